/*
 * Adapts InSinaLoginSupport to the SocialLogin contract, forwarding its success, cancel and
 * failure callbacks to an ILoginCallback. Each login call creates a fresh support object, and
 * onActivityResult reaches it only after login has run. checkExist reports true unconditionally.
 */
package com.bellaza.lib.comm.socialsina.login;

import android.content.Context;
import android.content.Intent;

import com.bellaza.lib.comm.socialbase.ILoginCallback;
import com.bellaza.lib.comm.socialbase.SocialLogin;
import com.bellaza.lib.comm.socialsina.IHandleData;

/**
 * 新浪微博登录.
 */
public class SocialLoginSina extends SocialLogin {
	private InSinaLoginSupport mSinaSupport;
	public SocialLoginSina(Context context) {
		super(context);
	}

	@Override
	public void login(final ILoginCallback callback) {
		// The inherited context is passed on, so it must be an Activity for the SsoHandler cast to
		// succeed.
		mSinaSupport = new InSinaLoginSupport(context);
		mSinaSupport.login(new IHandleData() {
			@Override
			public void handleData(String token) {
				// The string passed on is the JSON built in InSinaLoginSupport, not a bare token.
				callback.onSuccess(token);
			}

			@Override
			public void handleCancel() {
				callback.onCancel();
			}

			@Override
			public void handleFalure(String info) {
				callback.onFailed(info);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mSinaSupport != null) {
			mSinaSupport.setOnActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean checkExist(Context context) {
		return true;
	}
}
