/*
 * Runs Weibo single sign-on for an Activity and turns the outcome into calls on an IHandleData.
 * login stores the callback and starts SsoHandler authorization. The host activity must pass its
 * onActivityResult arguments to setOnActivityResult so the handler can finish, after which the
 * inner AuthListener reports back. On a valid token it saves the token through AccessTokenKeeper,
 * registers the share API and hands over a JSON string of uid, token, refresh and expires. Every
 * other outcome, including cancel, goes to handleFalure.
 */
package com.bellaza.lib.comm.socialsina.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.bellaza.lib.comm.socialbase.utils.SdkParamUtils;
import com.bellaza.lib.comm.socialbase.utils.SocialLog;
import com.bellaza.lib.comm.socialsina.AccessTokenKeeper;
import com.bellaza.lib.comm.socialsina.IHandleData;
import com.bellaza.lib.comm.socialsina.R;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.HashMap;

/**
 * 新浪微博登录类.
 */
public class InSinaLoginSupport {
	/**
	 * Set to the parsed token on each onComplete with a non-null bundle, whether or not the
	 * session is valid.
	 */
	public Oauth2AccessToken mAccessToken;

	private String uid;
	private String token;
	private String refresh;
	private String expires;

	private Context mContext;
	private SsoHandler mSsoHandler;
	private AuthInfo mWeiboAuth;
	private IHandleData iHandleData;

	/**
	 * The context must be an Activity because SsoHandler is built with a cast; any other Context
	 * fails here with ClassCastException.
	 */
	public InSinaLoginSupport(Context ctx) {
		this.mContext = ctx;
		mWeiboAuth = getAuthInfo(mContext);
		mSsoHandler = new SsoHandler((Activity) mContext, mWeiboAuth);
	}

	/**
	 * Replaces any earlier callback, so only the most recent caller receives the result.
	 */
	public void login(IHandleData data) {
		iHandleData = data;
		mSsoHandler.authorize(new AuthListener());
	}

	/**
	 * Must be called from the host's onActivityResult; without it the SSO result never reaches
	 * AuthListener.
	 */
	public void setOnActivityResult(int requestCode, int resultCode, Intent data) {
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Same construction as SinaApiProvider.getAuthInfo, and the constructor uses it.
	 */
	public static AuthInfo getAuthInfo(Context context) {
		return new AuthInfo(context,
				SdkParamUtils.getSinaAppKey(context),
				SdkParamUtils.getSinaAppRedirectUrl(context), "");
	}

	public static IWeiboShareAPI getWeiboShareAPI(Context context) {
		return WeiboShareSDK.createWeiboAPI(context,
				SdkParamUtils.getSinaAppKey(context));
	}

	private class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// Stays empty when the bundle is null, so the failure callback then gets an empty
			// string.
			String errorCode = "";
			// 从 Bundle 中解析 Token
			if (values != null) {
				mAccessToken = Oauth2AccessToken.parseAccessToken(values);
				if (mAccessToken.isSessionValid()) {
					// 保存 Token
					AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);

					IWeiboShareAPI mWeiboShareAPI = getWeiboShareAPI(mContext);
					// Registration happens on each successful login, before the callback is
					// invoked.
					mWeiboShareAPI.registerApp();
					SocialLog.e("sina logasdfasdfasdfasdfasfasfasfasfasd");
					// These are raw bundle keys; refresh comes from the parsed access token.
					uid = values.getString("uid");
					token = values.getString("access_token");
					refresh = mAccessToken.getRefreshToken();
					expires = values.getString("expires_in");

					HashMap<String, String> responseMap = new HashMap<>();
					if (TextUtils.isEmpty(refresh)) {
						responseMap.put("uid", uid);
						responseMap.put("token", token);
						responseMap.put("refresh", refresh);
						responseMap.put("expires", expires);
					} else {
						responseMap.put("uid", uid);
						responseMap.put("token", token);
						responseMap.put("refresh", refresh);
						responseMap.put("expires", expires);
					}

					// Produces one flat JSON object string with keys uid, token, refresh and
					// expires, e.g. {"uid":"123","token":"abc",...}.
					String info = JSONObject.toJSONString(responseMap);

					if (iHandleData != null) {
						iHandleData.handleData(info);
					}
					// Returning here keeps the success path from also reaching the failure call
					// below.
					return;
				} else {
					// An invalid session reports the bundle's code value, or an empty string if it
					// is absent.
					errorCode = values.getString("code", "");
				}
			}

			if (iHandleData != null) {
				iHandleData.handleFalure(errorCode);
			}

		}

		@Override
		public void onWeiboException(WeiboException e) {
			if (iHandleData != null) {
				iHandleData
						.handleFalure(e.getMessage() == null ? mContext.getResources()
								.getString(R.string.socialsina_text_sso_wrong) : e
								.getMessage());
			}
		}

		@Override
		public void onCancel() {
			if (iHandleData != null) {
				iHandleData.handleFalure(mContext.getResources().getString(
						R.string.socialsina_text_sso_cancel));
			}
		}
	}

}
