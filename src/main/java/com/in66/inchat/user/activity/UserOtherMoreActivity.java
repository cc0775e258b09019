/*
 * Shows another user's "more" screen: a square cover built from their avatar, an alias row that
 * only friends can tap, a blacklist toggle and a complaint entry. The user comes from the "user"
 * intent extra, and the toggle starts from the local BlackUserListStore. Each flip of the toggle
 * sends a GET request; the local store follows the server's answer, and a rejected or failed
 * request turns the toggle back. The screen registers with EventBus in onCreate and unregisters in
 * onDestroy, and in between alias-change events rewrite the alias label.
 */
package com.in66.inchat.user.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.bean.BeanUserProfile;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.event.ChatEvent;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.store.BlackUserListStore;
import com.in66.inchat.delegate.widget.ToggleButton;
import com.in66.inchat.lib.base.container.TitleBarContainer;
import com.in66.inchat.lib.base.container.titilbar.TitleBar;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.widget.backswipe.SwipeBackActivity;
import com.in66.inchat.user.R;
import com.in66.inchat.user.widget.FeedLinearLayout;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Function : 设置黑名单、投诉
 */
public class UserOtherMoreActivity extends SwipeBackActivity implements
		View.OnClickListener {

	private FeedLinearLayout mLlComplaint;
	private ImageView mIvCover;
	private ToggleButton mTbBlack;
	private TextView mTvAlias;
	/**
	 * Profile passed in by the caller; its alias field is overwritten in place when a matching
	 * alias-change event arrives.
	 */
	private BeanUserProfile.BeanUserInfo mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_user_other_more);
		// Must run before initView and setData, because both dereference mUser without a null
		// check, so the intent has to carry a "user" extra.
		mUser = (BeanUserProfile.BeanUserInfo) getIntent().getSerializableExtra("user");
		// EventBus throws if the same subscriber is registered twice, so registration is guarded
		// by isRegistered.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		initView();
		setData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
	}

	private void initView() {
		mLlComplaint = (FeedLinearLayout) this
				.findViewById(R.id.ll_user_other_complaint);
		mLlComplaint.setOnClickListener(this);

		// Only friends get a clickable alias row; for anyone else the row is removed, so onClick
		// never sees its id.
		if (mUser.is_friend) {
			this.findViewById(R.id.ll_user_other_alias).setOnClickListener(this);
		} else {
			this.findViewById(R.id.ll_user_other_alias).setVisibility(View.GONE);
		}

		mIvCover = (ImageView) this.findViewById(R.id.iv_user_other_more_cover);
		mTbBlack = (ToggleButton) this.findViewById(R.id.tb_user_other_add_black);
		mTvAlias = (TextView) this.findViewById(R.id.tv_user_other_alias);

		// Runs before the listener below is attached, so setting the initial state cannot reach
		// addToBlack or releaseToBlack through that listener.
		initBlackStatus();
		mTbBlack.setOnSwitchStateChangeListener(new ToggleButton.OnSwitchStateChangeListener() {
			@Override
			public void onSwitchStateChange(boolean on) {
				if (on) {
					addToBlack();
				} else {
					releaseToBlack();
				}
			}

		});

		TitleBarContainer mTitleContainer = (TitleBarContainer) this
				.findViewById(R.id.title_bar_container);
		mTitleContainer.setDefault(new TitleBar.DefaultTitleBarListener(this) {
			@Override
			public String setMiddleText() {
				return getString(R.string.more_info);
			}
		});

	}

	/**
	 * 初始化黑名单状态
	 */
	private void initBlackStatus() {
		// A local lookup only; no request is made to find the starting state.
		boolean isInBlackList = BlackUserListStore.getInstance(this)
				.isUserInBlackList(mUser.id);
		// 如果在黑名单，开关默认为on，否则为off
		if (isInBlackList) {
			mTbBlack.setOn(true);
		} else {
			mTbBlack.setOn(false);
		}
	}

	/**
	 * 添加到黑名单
	 */
	private void addToBlack() {
		// The server's answer decides the outcome. On success the id is added to the local store.
		// On rejection the toggle is set back to off and the id is removed.
		HttpLauncher launcher = new HttpLauncher(this, HttpCore.METHOD_GET,
				Constants.Link.HOST, "api/user/defriend");
		launcher.putParam("user_id", mUser.id);
		launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
			@Override
			public void doSuccess(Object object) {
				BaseBean baseBean = (BaseBean) object;
				// HttpUtil.isSucc judges the response code; in the else branch the server's msg is
				// shown, with "" + turning a null msg into the text "null".
				if (HttpUtil.isSucc(baseBean.code)) {
					ToastUtil.showTextShort(UserOtherMoreActivity.this, "设置成功");
					BlackUserListStore.getInstance(UserOtherMoreActivity.this)
							.addUserToBlackList(mUser.id);
				} else {
					ToastUtil.showTextShort(UserOtherMoreActivity.this,
							"" + baseBean.msg);
					mTbBlack.setOn(false);
					BlackUserListStore.getInstance(UserOtherMoreActivity.this)
							.removeUserFromBlackList(mUser.id);
				}
			}

			@Override
			public void doFailure(int code, String response) {
				ToastUtil.showTextShort(UserOtherMoreActivity.this, "设置失败");
				// On a transport failure only the toggle is reverted, because the store was not
				// changed before the request.
				mTbBlack.setOn(false);
			}
		});
		launcher.excute(BaseBean.class);
	}

	/**
	 * 从黑名单删除
	 */
	private void releaseToBlack() {
		// Mirror of addToBlack: success removes the id from the store, while rejection or failure
		// puts the toggle back on, and rejection also re-adds the id.
		HttpLauncher launcher = new HttpLauncher(this, HttpCore.METHOD_GET,
				Constants.Link.HOST, "api/user/undefriend");
		launcher.putParam("user_id", mUser.id);
		launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {

			@Override
			public void doSuccess(Object object) {
				BaseBean baseBean = (BaseBean) object;
				if (HttpUtil.isSucc(baseBean.code)) {
					ToastUtil.showTextShort(UserOtherMoreActivity.this, "设置成功");
					BlackUserListStore.getInstance(UserOtherMoreActivity.this)
							.removeUserFromBlackList(mUser.id);
				} else {
					ToastUtil.showTextShort(UserOtherMoreActivity.this,
							"" + baseBean.msg);
					mTbBlack.setOn(true);
					BlackUserListStore.getInstance(UserOtherMoreActivity.this)
							.addUserToBlackList(mUser.id);
				}
			}

			@Override
			public void doFailure(int code, String response) {
				ToastUtil.showTextShort(UserOtherMoreActivity.this, "设置失败");
				mTbBlack.setOn(true);
			}
		});
		launcher.excute(BaseBean.class);
	}

	private void setData() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The cast assumes the cover's parent is a LinearLayout.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mIvCover
				.getLayoutParams();
		lp.width = metrics.widthPixels;
		// Both sides are set to the screen width to make the cover square, e.g. a 1080 px wide
		// screen gives a 1080×1080 cover.
		lp.height = metrics.widthPixels;
		mIvCover.setLayoutParams(lp);

		Drawable avatarPH = ContextCompat.getDrawable(this, R.drawable.icon_place_holder);
		// With an empty avatar Glide is not called at all, so the placeholder is not applied and
		// the ImageView keeps whatever the layout gave it.
		if (!TextUtils.isEmpty(mUser.avatar)) {
            GlideApp
                    .with(this)
                    .load(mUser.avatar)
                    .centerCrop()
                    .placeholder(avatarPH)
                    .into(mIvCover);
		}

		// An alias equal to the name counts as not set, so name "Ann" with alias "Ann" shows the
		// not-set text. Because of the short-circuit, name is only dereferenced when alias is
		// non-empty.
		if (!TextUtils.isEmpty(mUser.alias) && !mUser.name.equals(mUser.alias)) {
			mTvAlias.setText(mUser.alias);
		} else {
			mTvAlias.setText(R.string.user_other_more_alias_noset);
		}
	}

	@Override
	public void onBackFinished() {

	}

	private void goToReport() {
		LauncherFacade.Report.launcherReportUser(this, mUser.id, false);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		int i = v.getId();
		if (i == R.id.ll_user_other_complaint) {
			goToReport();

		} else if (i == R.id.ll_user_other_alias) {
			// Opens the alias editor for this user and records the same click through both
			// BuryPoint channels.
			LauncherFacade.Chat.launchSetAliasName(this, mUser);
			BuryPoint.TD.onEvent(R.string.um_persondetail_more_setremark);
			BuryPoint.In.post(this, R.string.um_persondetail_more_setremark);
		}
	}

	/**
	 * Delivered on the main thread because it writes to a TextView. Entries whose id differs from
	 * mUser's are ignored. Unlike setData, there is no comparison with the name here, so an alias
	 * equal to the name is shown as-is.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ChatEvent event) {

		if (event != null) {
			if (event.mOprate == ChatEvent.CHANGE_ALIAS_NAME) {
				if (event.mObject instanceof ArrayList<?>) {
					@SuppressWarnings("unchecked")
					ArrayList<BeanUserProfile.BeanUserInfo> list = (ArrayList<BeanUserProfile.BeanUserInfo>) event.mObject;
					for (BeanUserProfile.BeanUserInfo user : list) {
						if(mUser.id.equals(user.id)) {
							mUser.alias = user.alias;
							if(TextUtils.isEmpty(mUser.alias)) {
								mTvAlias.setText(R.string.user_other_more_alias_noset);
							} else {
								mTvAlias.setText(mUser.alias);
							}
						}
					}

				}
			}
		}

	}


}
