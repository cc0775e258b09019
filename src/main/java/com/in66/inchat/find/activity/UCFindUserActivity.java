/*
 * Activity that shows the signed-in user's friends as a paged list loaded from the server, with a
 * title bar, an invite dialog that shares a link through WeChat or QQ, and a search fragment laid
 * over the list. mPage and mLoadEnabled carry the paging state between requests. onResume resets
 * both and fetches page 1. Later pages come from the scroll listener or a footer tap. Each
 * response updates the adapter and its footer text. Back closes the search fragment before it
 * closes the activity.
 */
package com.in66.inchat.find.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.bean.BeanFriends;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.im.manager.ImClient;
import com.in66.inchat.delegate.listener.RecyclerOnScrollListener;
import com.in66.inchat.delegate.share.ShareToolManager;
import com.in66.inchat.find.adapter.FindUserAdapter;
import com.in66.inchat.find.fragment.FindSearchFragment;
import com.in66.inchat.lib.base.BaseApplication;
import com.in66.cityparty.chat.base.BaseRecyclerAdapterWithHeaderFooter;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.widget.backswipe.SwipeBackActivity;
import com.in66.inchat.lib.widget.toast.FlexibleToast;
import com.in66.inchat.user.R;
import com.bellaza.indialog.DialogManager;
import com.bellaza.indialog.dialog.InCommonDialog;
import com.bellaza.infashion.ContextProvider;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.delegate.login.bean.banana.InitalContentBean;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.comm.socialqq.share.QQShareContent;
import com.bellaza.lib.comm.socialqq.share.SocialShareQQ;
import com.bellaza.lib.comm.socialwechat.share.SocialShareWechat;
import com.bellaza.lib.comm.socialwechat.share.WeixinShareContent;

public class UCFindUserActivity extends SwipeBackActivity implements View.OnClickListener {
	private RecyclerView mRecyclerView;
	private FindUserAdapter mAdapter;
	/**
	 * Gates only scroll-triggered loading. It is cleared when a later page comes back with null
	 * data, and it is set again in onResume.
	 */
	private boolean mLoadEnabled = true;
	/**
	 * One-based number of the next page to request. It advances only after a non-empty successful
	 * page.
	 */
	private int mPage = 1;
	private RecyclerOnScrollListener mScrollListener;
	/**
	 * Tag for finding the search fragment. Because closing removes the fragment, finding it by
	 * this tag is how the activity tells that search is open.
	 */
	private static final String FRAGMENT_TAG = FindSearchFragment.class.getSimpleName();
	private FindSearchFragment mSearchFragment;
	/**
	 * Built on the first invite tap and reused for later ones.
	 */
	private InCommonDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_find_act_user);

		initTitleBar();
		initContent();
	}

	private void initContent() {
		mRecyclerView = (RecyclerView) findViewById(R.id.find_recyclerview);

		LinearLayoutManager llm = new LinearLayoutManager(this);
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(llm);

		mAdapter = new FindUserAdapter(this);
		// Header and footer rows are both enabled. requestFriends uses the footer text for the
		// loading, load-more and end-of-list states.
		mAdapter.setIsUserHeader(true);
		mAdapter.setIsUserFooter(true);
		mRecyclerView.setAdapter(mAdapter);

		// A footer tap requests the next page directly, without checking mLoadEnabled.
		mAdapter.setOnItemClickListener(new BaseRecyclerAdapterWithHeaderFooter.DefaultRecyclerItemClickListener() {

			@Override
			public void onFooterViewClick() {
				requestFriends();
			}
		});

		mScrollListener = new RecyclerOnScrollListener();
		mRecyclerView.addOnScrollListener(mScrollListener);
		mScrollListener.setOnLoadMoreListener(new RecyclerOnScrollListener.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				if (mLoadEnabled) {
					requestFriends();
				}
			}
		});
	}

	private void initTitleBar() {
		TextView left = (TextView) (findViewById(R.id.transition_common_navigation_bar_left));
		Drawable drawable = getResources().getDrawable(R.drawable.icon_back);
		// setCompoundDrawables draws using the drawable's own bounds, so without these bounds the
		// back icon would have zero size.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		left.setCompoundDrawables(drawable, null, null, null);
		left.setOnClickListener(this);

		TextView center = (TextView) (findViewById(R.id.transition_common_navigation_bar_mid));
		center.setText(R.string.find_user);
		center.setTextColor(0xff000000);
		center.setOnClickListener(this);

		TextView right = (TextView) (findViewById(R.id.transition_common_navigation_bar_right));
		right.setText(R.string.find_invite);
		right.setTextColor(0xff1ecfff);
		right.setOnClickListener(this);

		// The invite entry is fully set up but hidden.
		right.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the screen restarts paging, so requestFriends clears the old rows and
		// reloads from page 1.
		mPage = 1;
		mLoadEnabled = true;
		mScrollListener.setIsLoadMoreEnable(true);
		requestFriends();
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);

		switch (v.getId()) {
		case R.id.transition_common_navigation_bar_left:
			this.finish();
			break;
		case R.id.transition_common_navigation_bar_mid:
			break;
		case R.id.transition_common_navigation_bar_right:
			//邀请好友
			BuryPoint.ALL.post(R.string.um_findperson_invite);
			toShare();
			break;

		default:
			break;
		}
	}

	private void toShare() {
		final InitalContentBean.ShareInfoBean shareInfo = LoginPrefs.getInstance(this).getInitialData().getShare_info();
		// With no share info from the initial data, a toast shows instead of the dialog.
		if (shareInfo == null) {
			FlexibleToast.Builder builder =
					new FlexibleToast.Builder(ContextProvider.get()).setFirstText("初始化未成功");
			BaseApplication.getInstance().toastShowByBuilder(builder);
		} else {
			if (mDialog == null) {
				initDialog();
			}
			mDialog.show();
		}
	}

	private void initDialog() {
		mDialog = DialogManager.createInCommonDialog(this);
		LayoutInflater inflater = LayoutInflater.from(UCFindUserActivity.this);
		View view = inflater.inflate(R.layout.dialog_invite, null);
		// 把dialog contentView到dialog中
		mDialog.setGravity(Gravity.BOTTOM);
		mDialog.setContentView(view);
		mDialog.setCancelAble(true);
		mDialog.setCanceledOnTouchOutside(true);
		View weixinInvite = view.findViewById(R.id.weixinInvite);
		View qqInvite = view.findViewById(R.id.qqInvite);
		View btnCancel = view.findViewById(R.id.btnCancel);
		// This share info is captured once, when the dialog is built. The reused dialog keeps
		// using it even if the initial data changes later.
		final InitalContentBean.ShareInfoBean shareInfo = LoginPrefs.getInstance(this).getInitialData().getShare_info();
		// Appended to each share URL to identify the inviter. For example, a login id of 42 gives
		// the link url + "?from_uid=42".
		final String params = "?from_uid=" + LoginPrefs.getInstance(this).getLoginData().id;
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				mDialog.dismiss();
			}
		});

		weixinInvite.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				BuryPoint.ALL.post(R.string.um_findperson_invite_weixin);
				SocialShareWechat shareWeixin = new SocialShareWechat(UCFindUserActivity.this);
				// If the app is not installed, a toast asks the user to install WeChat. The dialog
				// is dismissed in either case.
				if (shareWeixin.checkExist(UCFindUserActivity.this)) {
					InitalContentBean.ShareInfoBean.InfoContent weixin = shareInfo.getWeixin();
					WeixinShareContent weixinShareContent = new WeixinShareContent.Builder().setContentType(WeixinShareContent.TYPE_CONTENT_PHOTO_AND_TEXT)
							.setShareChannel(WeixinShareContent.WXSceneSession).setTitle(weixin.getTitle())
							.setContent(weixin.getDesc()).setLink(weixin.getUrl() + params).build();
					shareWeixin.share(weixinShareContent, new ShareToolManager.DefaultShareCallback(UCFindUserActivity.this));
				} else {
					ToastUtil.showTextLong(UCFindUserActivity.this, "请先安装微信");
				}
				mDialog.dismiss();

			}
		});
		qqInvite.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				BuryPoint.ALL.post(R.string.um_findperson_invite_qq);
				SocialShareQQ shareQQ = new SocialShareQQ(UCFindUserActivity.this);
				// Same flow as WeChat, using the QQ share content and the QQ install check.
				if (shareQQ.checkExist(UCFindUserActivity.this)) {
					InitalContentBean.ShareInfoBean.InfoContent qq = shareInfo.getQq();
					QQShareContent qqShareContent = new QQShareContent.Builder().setContentType(QQShareContent.TYPE_CONTENT_PHOTO_AND_TEXT)
							.setShareChannel(QQShareContent.TYPE_QQ).setTitle(qq.getTitle()).setContent(qq.getDesc())
							.setLink(qq.getUrl() + params).build();
					shareQQ.share(qqShareContent, new ShareToolManager.DefaultShareCallback(UCFindUserActivity.this));
				} else {
					ToastUtil.showTextLong(UCFindUserActivity.this, "请先安装QQ");
				}
				mDialog.dismiss();
			}
		});
	}

	private void requestFriends() {
		// A page-1 request clears the current rows first, so a refresh does not append onto stale
		// data.
		if (mPage == 1 && mAdapter != null) {
			mAdapter.clearDatas();
		}

		// The footer shows loading text while the request is in flight.
		mAdapter.setFooterLoading(true, R.string.find_loading);
		HttpLauncher launcher = new HttpLauncher(getApplicationContext(), HttpCore.METHOD_GET, Constants.Link.HOST, "api/v200/user/friends");
		launcher.putParam("page", String.valueOf(mPage));
		launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {

			@Override
			public void doSuccess(Object obj) {

				BeanFriends bean = (BeanFriends) obj;
				if (bean != null && HttpUtil.isSucc(bean.code)) {
					if (bean.data != null) {
						if (bean.data.size() > 0) {
							// isRefresh is computed before mPage++, so only the first page
							// replaces the list.
							handleData(bean, mPage == 1);
							// Each non-empty page is also saved to the local friend store through
							// the IM client.
							ImClient.getInstance().userManager.saveFriendToDb(bean.data);
							// For example, a non-empty page 1 moves mPage to 2, so the next scroll
							// or footer tap fetches page 2.
							mPage++;
							mAdapter.showEmpty(false);
							mAdapter.setFooterLoading(false, R.string.find_load_more);
							mScrollListener.setIsLoadMoreEnable(true);
						} else {

							// An empty list on page 1 shows the empty state with a blank footer.
							// On a later page it shows the end-of-list text but leaves
							// mLoadEnabled unchanged.
							if (mPage == 1) {
								mAdapter.showEmpty(true);
								mAdapter.setFooterLoading(false, "");
							} else {
								mAdapter.setFooterLoading(false, R.string.find_load_over);
							}
						}
					} else {
						// Null data is handled like an empty list, except that on a later page it
						// also stops scroll loading until the next onResume.
						if (mPage == 1) {
							mAdapter.showEmpty(true);
							mAdapter.setFooterLoading(false, "");
						} else {
							mAdapter.setFooterLoading(false, R.string.find_load_over);
							mLoadEnabled = false;
						}
					}
				} else {
					// A non-success code restores the load-more footer and leaves mPage unchanged,
					// so the next attempt asks for the same page again.
					mAdapter.setFooterLoading(false, R.string.find_load_more);

				}
			}

			@Override
			public void doFailure(int errorCode, String strErrorMsg) {
				// A network failure is treated the same way: the footer returns to load-more and
				// the page stays the same.
				mAdapter.setFooterLoading(false, R.string.find_load_more);
			}
		});
		// The response is parsed as BeanFriends, which is why doSuccess can cast its argument to
		// that type.
		launcher.excute(BeanFriends.class);
	}

	/**
	 * A refresh replaces the adapter's rows and hides the empty state. Any other call appends the
	 * new rows.
	 */
	private void handleData(BeanFriends bean, boolean isRefresh) {
		if (isRefresh) {
			mAdapter.showEmpty(false);
			mAdapter.resetDatas(bean.data);
		} else {
			mAdapter.addDatas(bean.data);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Closes this screen when the group chat request returns its matching result code. Other
		// results are ignored.
		if (requestCode == Constants.CODE.CODE_REQ_GROUP_CHAT && resultCode == Constants.CODE.CODE_RSP_GROUP_CHAT) {
			this.finish();
		}
	}

	@Override
	public void onBackFinished() {

	}

	/**
	 * Hands result code 101 back to the caller, then closes.
	 */
	public void goToTopic() {

		setResult(101);
		finish();
	}

	/**
	 * Adds the search fragment into find_search_page if it is not present, or shows the existing
	 * one. commitAllowingStateLoss avoids the exception a normal commit throws after the state has
	 * been saved. Any other exception returns false.
	 */
	public boolean openSearchPage() {

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment f = fm.findFragmentByTag(FRAGMENT_TAG);
		if (f == null) {
			f = new FindSearchFragment();
			try {
				ft.add(R.id.find_search_page, f, FRAGMENT_TAG);
				ft.show(f);
				ft.commitAllowingStateLoss();
			} catch (Exception e) {
				return false;
			}
		} else {
			try {
				ft.show(f);
				ft.commitAllowingStateLoss();
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Removes the fragment rather than hiding it, so the next open creates a new one. The result
	 * is true in every case because exceptions are swallowed.
	 */
	public boolean closeSearchPage() {

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment f = fm.findFragmentByTag(FRAGMENT_TAG);
		if (f != null) {
			try{
				ft.remove(f);
				ft.commitAllowingStateLoss();
			}catch (Exception e){

			}
		}
		return true;
	}

	private boolean isSearchFragmentShowing() {

		FragmentManager fm = getSupportFragmentManager();
		Fragment f = fm.findFragmentByTag(FRAGMENT_TAG);
		if (f != null) {
			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {

		// Back closes an open search first and leaves the activity only when no search fragment is
		// attached.
		if (isSearchFragmentShowing()) {
			closeSearchPage();
		} else {
			super.onBackPressed();
		}
	}
}
