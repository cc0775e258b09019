/*
 * Reads platform SDK credentials from the manifest meta-data through
 * SocialManifestUtil.getMetaDataValue. Each getter uses one fixed key, so every value comes from
 * the app's manifest entry under that exact name, and any rename must be made in both places.
 */
package com.bellaza.lib.comm.socialbase.utils;

import android.content.Context;

public class SdkParamUtils {

	/**
	 * The key is passed unchanged, so it must match the manifest's meta-data name exactly,
	 * including case.
	 */
	public static String getSinaAppKey(Context context){
		return SocialManifestUtil.getMetaDataValue(context, "SOCIAL_SINA_APP_KEY");
	}

	public static String getSinaAppRedirectUrl(Context context){
		return SocialManifestUtil.getMetaDataValue(context, "SOCIAL_SINA_APP_REDIRECT_URL");
	}

	public static String getQQZoneAppId(Context context){
		return SocialManifestUtil.getMetaDataValue(context, "SOCIAL_QQ_ZONE_APP_ID");
	}

	public static String getQQZoneAppKey(Context context){
		return SocialManifestUtil.getMetaDataValue(context, "SOCIAL_QQ_ZONE_APP_KEY");
	}

	public static String getWechatAppId(Context context){
		return SocialManifestUtil.getMetaDataValue(context, "SOCIAL_WECHAT_APP_ID");
	}

	public static String getWechatAppKey(Context context){
		return SocialManifestUtil.getMetaDataValue(context, "SOCIAL_WECHAT_APP_KEY");
	}

	public static String getInAppKey(Context context){
		return SocialManifestUtil.getMetaDataValue(context, "SOCIAL_IN_APP_KEY");
	}
}
