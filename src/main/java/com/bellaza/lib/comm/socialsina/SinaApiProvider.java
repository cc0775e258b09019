/*
 * Static factories that build a Weibo share API object and an AuthInfo, both keyed by the Sina app
 * key read through SdkParamUtils from the given context. Every call creates a new object and
 * nothing is cached.
 */
package com.bellaza.lib.comm.socialsina;

import android.content.Context;

import com.bellaza.lib.comm.socialbase.utils.SdkParamUtils;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * 为第三方提供API方法.
 */
public class SinaApiProvider {

	/**
	 * 获取用于分享的微博api对象.
	 */
	public static IWeiboShareAPI getWeiboShareAPI(Context context) {
		return WeiboShareSDK
				.createWeiboAPI(context, SdkParamUtils.getSinaAppKey(context));
	}

	/**
	 * The redirect URL also comes from SdkParamUtils, and the last argument is passed as an empty
	 * string.
	 */
	public static AuthInfo getAuthInfo(Context context) {
		return new AuthInfo(context, SdkParamUtils.getSinaAppKey(context),
				SdkParamUtils.getSinaAppRedirectUrl(context), "");
	}
}
