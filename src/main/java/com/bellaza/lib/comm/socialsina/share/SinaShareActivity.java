/*
 * Activity that runs one Weibo share and reports the outcome to the static
 * SocialShareSina.callback. The content arrives as a Serializable intent extra, and the first
 * onResume calls startShare. startShare logs in through InSinaLoginSupport when no stored token
 * exists; otherwise it parses the image and hands the content to SinaShareSupport. The Weibo
 * client's answer comes back through onNewIntent into onResponse, which notifies success, cancel
 * or failure and finishes. A first failure clears the stored token and retries once by way of
 * login.
 */
package com.bellaza.lib.comm.socialsina.share;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bellaza.lib.comm.socialbase.utils.SocialLog;
import com.bellaza.lib.comm.socialsina.AccessTokenKeeper;
import com.bellaza.lib.comm.socialsina.IHandleData;
import com.bellaza.lib.comm.socialsina.login.InSinaLoginSupport;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.io.Serializable;

public class SinaShareActivity extends FragmentActivity implements IWeiboHandler.Response {
	private static final String TAG = SinaShareActivity.class.getSimpleName();
	/**
	 * Written as true in onSaveInstanceState, so any recreated instance finishes at once instead
	 * of starting a second share.
	 */
	private String KEY_IS_RECYCLED = "key_is_recycled";

	private SinaShareContent mShareContent;
	private SinaShareSupport mSinaShareSupport;
	/**
	 * Limits the automatic startShare in onResume to the first resume.
	 */
	private boolean mHasStarted;
	/**
	 * Set once a login has been attempted. After that, startShare shares even without a token and
	 * failures are final.
	 */
	private boolean mHasTry;
	public static final String SHARE_CONTENT = "share content";
	public static IHandleData mHandleData;
	private InSinaLoginSupport mLoginSupport;
	private Handler mHandler = new Handler();
	/**
	 * False only until the first onResume ends, so the response check in onResume skips the launch
	 * resume.
	 */
	public boolean mIsCancle = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			boolean isRecycled = savedInstanceState.getBoolean(KEY_IS_RECYCLED);
			if (isRecycled) {
				finish();
				return;
			}
		}
		Intent intent = getIntent();
		if (intent != null) {
			Serializable c = intent.getSerializableExtra(SinaShareActivity.SHARE_CONTENT);
			// Missing content is reported as a failure, and the activity closes before any share
			// is set up.
			if (c == null) {
				notifyFailed("无分享内容");
				finish();
				return;
			} else {
				mShareContent = (SinaShareContent) c;
			}
		}

		mSinaShareSupport = new SinaShareSupport(this);

		SocialLog.e(TAG + "oncreate");
	}

	@Override
	protected void onStart() {
		super.onStart();
		SocialLog.e(TAG + "onStart");
	}

	/**
	 * 授权
	 */
	private void authSina() {
		SocialLog.e(TAG + "authSina no token");
		// This activity is the login host, so onActivityResult below must forward results to
		// mLoginSupport.
		mLoginSupport = new InSinaLoginSupport(this);
		mLoginSupport.login(new IHandleData() {

			@Override
			public void handleData(String token) {
				SocialLog.e(TAG + "handle data success");
				// Waits one second, then calls startShare again; mHasTry is already true there, so
				// it goes straight to sharing.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						startShare();
					}
				}, 1000);
			}

			@Override
			public void handleCancel() {
				SocialLog.e(TAG + "handle cancel");
				notifyCancel();
				SinaShareActivity.this.finish();
			}

			@Override
			public void handleFalure(String info) {
				SocialLog.e(TAG + " handle fail :" + info);
				notifyFailed("" + info);
				SinaShareActivity.this.finish();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (outState != null) {
			outState.putBoolean(KEY_IS_RECYCLED, true);
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * 开始分享.
	 */
	protected void startShare() {

		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(this);
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		}
		// Example: a first call with no stored token sets mHasTry and logs in. A later call with
		// mHasTry true shares even if the token is still empty.
		if (TextUtils.isEmpty(token) && !mHasTry) {
			mHasTry = true;
			authSina();
		} else {
			// parseImageObj must run before share so the image fields are filled.
			mShareContent.parseImageObj();
			mSinaShareSupport.share(mShareContent);
			SocialLog.e(TAG + " start share sina");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SocialLog.e(TAG + " onResume");
		if (!mHasStarted) {
			startShare();
			mHasStarted = true;
		}

		// On a later resume, before any login attempt, the original intent is checked for a Weibo
		// response. If none is handled, coming back here is treated as a cancel.
		if (mIsCancle && mSinaShareSupport != null && getIntent() != null && mSinaShareSupport.mWeiboShareAPI != null && !mHasTry) {
			boolean resp = mSinaShareSupport.mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
			if (!resp) {
				notifyCancel();
				SinaShareActivity.this.finish();
			}
		}
		mIsCancle = true;
	}

	@Override
	@Instrumented
	protected void onNewIntent(Intent intent) {
		VdsAgent.onNewIntent(this, intent);
		super.onNewIntent(intent);
		SocialLog.e(TAG + " onNewIntent");

		// Responses from the Weibo client arrive here and are dispatched to onResponse.
		if (mSinaShareSupport != null && intent != null && mSinaShareSupport.mWeiboShareAPI != null) {
			mSinaShareSupport.mWeiboShareAPI.handleWeiboResponse(intent, this);
		}
	}

	@Override
	protected void onStop() {
		SocialLog.e(TAG + " onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		SocialLog.e(TAG + "onDestroy");

		if (mSinaShareSupport != null) {
			// Resources held by the share support are released when the activity is destroyed.
			mSinaShareSupport.clearResourse();
		}
		super.onDestroy();
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		SocialLog.e("sina sina:" + baseResp.errMsg + "  si:" + baseResp.errCode);
		// Per the case comments, errCode 0 means success and 1 means cancel; any other value is a
		// failure.
		switch (baseResp.errCode) {
			case 0:// 分享成功
				notifySuccess();
				SocialLog.e(TAG + " sina ok");
				SinaShareActivity.this.finish();
				break;
			case 1:// 分享取消
				notifyCancel();
				SocialLog.e(TAG + " sina cancel");

				SinaShareActivity.this.finish();
				break;
			default:// 分享失败
				// After a login attempt the failure is final. Before one, the stored token is
				// cleared and startShare runs again after one second, which starts a login when no
				// token is read back.
				if (mHasTry) {
					if (baseResp != null) {
						notifyFailed(baseResp.errMsg + " " + baseResp.errCode);
					} else {
						notifyFailed("onResponse unknown");
					}
					SocialLog.e(TAG + " sina fail");
					SinaShareActivity.this.finish();
				} else {
					AccessTokenKeeper.clear(this);
					SocialLog.e(TAG + " sina first fail");
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							startShare();
						}
					}, 1000);
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		SocialLog.e(TAG + " onactivityResult ");
		// Forwards only once authSina has created mLoginSupport; earlier results go to the
		// superclass alone.
		if (mLoginSupport != null) {
			mLoginSupport.setOnActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void notifySuccess() {
		// The callback is a static field of SocialShareSina, and each notify method does nothing
		// when it is null.
		if (SocialShareSina.callback != null) {
			SocialShareSina.callback.onSuccess();
		}
	}

	private void notifyCancel() {
		if (SocialShareSina.callback != null) {
			SocialShareSina.callback.onCancel();
		}
	}

	private void notifyFailed(String reason) {
		if (SocialShareSina.callback != null) {
			SocialShareSina.callback.onFailed(reason);
		}
	}
}
