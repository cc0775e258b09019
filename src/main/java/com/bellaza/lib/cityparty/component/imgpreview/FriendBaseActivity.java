/*
 * Base activity that runs a fixed setup order, toggles a waiting view against content, and keeps a
 * page counter per request index for paginated loading. onCreate calls initMembers, initView and
 * setDataToView in that order, listeners are set on each start, and the activity unregisters from
 * EventBus on destroy.
 */
package com.bellaza.lib.cityparty.component.imgpreview;

import android.os.Bundle;
import android.view.View;

import com.bellaza.lib.cityparty.component.R;
import com.bellaza.lib.cityparty.component.base.BaseActivity;
import com.bellaza.lib.cityparty.component.imgpreview.interfaces.IHandlePagination;

import org.greenrobot.eventbus.EventBus;

public abstract class FriendBaseActivity extends BaseActivity implements View.OnClickListener, IHandlePagination {

	public View waiting;
	/**每条请求的页码*/
	public 			int[]   mPaginations;

	//通用
	protected abstract void initMembers();
	@Override
	protected abstract void initView();
	protected abstract void setDataToView();
	protected abstract void setListeners();
	/**
	 * 预留init操作
	 */
	private void init() {
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Looked up right after super.onCreate, so it is found only if a layout holding it is
		// already set by then; setWaiting tolerates null.
		waiting = findViewById(R.id.waiting);
		init();
		initMembers();
		initView();
		setDataToView();
	}
	@Override
	protected void onStart() {
		super.onStart();
		setListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	 public void setWaiting(boolean flag, View content) {
		if (content != null) {
			content.setVisibility(flag ? View.GONE : View.VISIBLE);
		}
		if (waiting != null) {
			waiting.setVisibility(flag ? View.VISIBLE : View.GONE);
		}
	}


	@Override
	public int fetch(int taskPosition) {
		return mPaginations[taskPosition];
	}

	@Override
	public void reset(int taskPosition) {
		// Pages start at 1; mPaginations must be allocated, with one slot per task index, before
		// any of these calls.
		mPaginations[taskPosition] = 1;
	}

	@Override
	public void increase(int taskPosition) {
		++mPaginations[taskPosition];
	}

	@Override
	public int getPagination(int taskPosition) {
		return mPaginations[taskPosition];
	}

	@Override
	public void decreasePagination(int taskPosition) {
		--mPaginations[taskPosition];
	}

	@Override
	public void launchPaginationTask(int page, int position) {
		//留给需要分页的子类自己实现
	}
}
