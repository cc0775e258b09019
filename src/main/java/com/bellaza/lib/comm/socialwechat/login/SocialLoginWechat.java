/*
 * Adapts WeChat login to the SocialLogin contract. Each login call builds a fresh
 * InWeXinLoginSupport and maps its data, cancel and failure callbacks one-to-one onto the caller's
 * ILoginCallback.
 */
package com.bellaza.lib.comm.socialwechat.login;

import android.content.Context;
import android.content.Intent;

import com.bellaza.lib.comm.socialbase.ILoginCallback;
import com.bellaza.lib.comm.socialbase.SocialLogin;
import com.bellaza.lib.comm.socialbase.utils.SocialUtil;
import com.bellaza.lib.comm.socialwechat.IHandleData;

public class SocialLoginWechat extends SocialLogin {
	private InWeXinLoginSupport mWexinSupport;

	public SocialLoginWechat(Context context) {
		super(context);
	}

	@Override
	public void login(final ILoginCallback callback) {
		// A new support object per call, so each login registers its own EventBus subscriber.
		mWexinSupport = new InWeXinLoginSupport(context);

		mWexinSupport.login(new IHandleData() {

			@Override
			public void handleData(String result) {
				callback.onSuccess(result);
			}

			@Override
			public void handleCancel() {
				callback.onCancel();
			}

			@Override
			public void handleFalure(String message) {
				callback.onFailed(message);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public boolean checkExist(Context context) {
		return SocialUtil.checkApkExist(context, "com.tencent.mm");
	}


}
