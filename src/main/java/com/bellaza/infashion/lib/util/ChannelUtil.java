/*
 * Resolves the app's distribution channel as a string: the Walle channel is tried first, then the
 * UMENG_CHANNEL manifest meta-data, and the shared default when both are empty or any step throws.
 */
package com.bellaza.infashion.lib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;

/**
 * 获取渠道信息工具类
 */
public class ChannelUtil {

	/**
	 * Static and shared, so a change through setDefaultChannel affects every later call made from
	 * any instance.
	 */
	private static String defaultChannel = "itugo";
	
	/**
	 * 获取渠道信息
	 * @param context
	 * @return
	 */
	public static String getChannelInfo(Context context) {

		String channel = defaultChannel;
		// A null context cannot reach either source, so it gets the default at once.
		if (context == null) {
			return channel;
		}
		
		try {
			//获取Walle 渠道信息
			channel = WalleChannelReader.getChannel(context);
			if (TextUtils.isEmpty(channel)) {
				//获取manifest 渠道信息
				ApplicationInfo appinfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				channel = appinfo.metaData.getString("UMENG_CHANNEL");
				channel = TextUtils.isEmpty(channel) ? defaultChannel : channel;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			channel = defaultChannel;
		}catch (Exception e1) {
			e1.printStackTrace();
			channel = defaultChannel;
		}
		return channel;
	}
	
	/**
	 * 设置默认的渠道value
	 * @param defaultChannel
	 */
	public void setDefaultChannel(String defaultChannel) {
		ChannelUtil.defaultChannel = defaultChannel;
	}
}
