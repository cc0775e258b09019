/*
 * A dialog that shows one user's "join together" details. The constructor sets the given layout,
 * makes the window full-width and centred, hides two action views and caches the views the other
 * methods use. setData fills the user header and the info text, then adds one row per joined
 * activity to the container, with a spacer between rows and a coloured dot that cycles through
 * three colours. setData also wires the profile button, whose click needs join_together.user.
 * hideLoadingView and showFail each change only their own view's visibility, so the owner decides
 * when to call each.
 */
package com.bellaza.app.cityparty.main.homepage.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.igexin.sdk.GTServiceManager;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.homepage.bean.BeanJoinTogether;
import com.bellaza.app.cityparty.main.homepage.util.UserInfoFillUtil;
import com.bellaza.infashion.lib.util.DisplayUtil;

import java.util.List;

public class JoinTogetherDialog extends Dialog {

	/**
	 * Indexed by i % 3 in setData, so rows 0, 1, 2, 3 get blue, pink, yellow, then blue again.
	 */
	private int[] dotRes = {R.drawable.cityparty_blue_dot_icon, R.drawable.cityparty_pink_dot_icon, R.drawable.cityparty_yellow_dot_icon};
	private final TextView mTvJoinTogetherInfo;
	private final LinearLayout mLlContainer;
	private View mLoadingView, mFailView;

	public JoinTogetherDialog(Context context, @LayoutRes int layoutRes) {
		super(context, R.style.more_dialog_style);
		this.setContentView(layoutRes);
		Window window = getWindow();
		// Called after setContentView: width fills the screen and height follows the content.
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);

		mTvJoinTogetherInfo = (TextView) findViewById(R.id.feed_item_join_together_info_tv);
		// The layout's watch and join-together actions are hidden in this dialog.
		findViewById(R.id.feed_item_watch_tv).setVisibility(View.GONE);
		findViewById(R.id.feed_item_join_together_tv).setVisibility(View.GONE);
		mLlContainer = (LinearLayout) findViewById(R.id.together_active_container_ll);
		mLoadingView=findViewById(R.id.join_together_dialog_loading);
		mFailView=findViewById(R.id.join_together_dialog_fail);
	}

	/**
	 * 一起参加接口
	 * @param join_together
	 */
	public void setData(final BeanJoinTogether.BeanJoinTogetherData join_together) {
		// join_together and its user must be non-null, since user.id is read again when the
		// profile button is clicked.
		UserInfoFillUtil.fillUserInfo(findViewById(R.id.userinfo_ll), join_together.user);
		mTvJoinTogetherInfo.setText(join_together.join_info);
		List<BeanJoinTogether.BeanJoinInfo> joins = join_together.joins;

		// A null joins list adds no rows, because the null check is part of the loop condition.
		for (int i = 0; joins != null && i < joins.size(); i++) {
			// A spacer goes before every row except the first, so n rows get n - 1 spacers.
			if (i > 0) {
				// 添加间隔线
				View decoration = LayoutInflater.from(getContext()).inflate(R.layout.together_decoration_item, null);
				// The spacer is sized 5dp wide by 8dp tall, converted to pixels.
				mLlContainer.addView(decoration, DisplayUtil.dip2px(getContext(), 5), DisplayUtil.dip2px(GTServiceManager.context, 8));
			}

			View view = LayoutInflater.from(getContext()).inflate(R.layout.together_act_item, null);
			ImageView ivDot = (ImageView) view.findViewById(R.id.together_color_dot_iv);
			TextView tvDate = (TextView) view.findViewById(R.id.together_act_date_tv);
			TextView tvActName = (TextView) view.findViewById(R.id.together_act_name_tv);

			tvDate.setText(joins.get(i).join_date);
			tvActName.setText(joins.get(i).act_name);

			// 点数从左至右有规律蓝-粉-黄循环
			ivDot.setImageResource(dotRes[i % 3]);
			// Rows are appended after the container's existing children in list order.
			mLlContainer.addView(view);
		}

		findViewById(R.id.goto_user_home_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				// Reports the click to GrowingIO before handling it.
				VdsAgent.onClick(this, v);
				// Opens the shown user's profile by id, then closes the dialog.
				LauncherFacade.User.launcherUserProfile(getContext(), join_together.user.id);
				JoinTogetherDialog.this.dismiss();
			}
		});

	}

	/**
	 * Only the loading view is hidden; the fail view keeps its current visibility.
	 */
	public void hideLoadingView(){
		mLoadingView.setVisibility(View.GONE);
	}

	/**
	 * Only the fail view is shown; the loading view is left as it is.
	 */
	public void showFail(){
		mFailView.setVisibility(View.VISIBLE);
	}
}
