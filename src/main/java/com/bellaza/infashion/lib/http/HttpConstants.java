/*
 * String constants for this HTTP layer: the Chinese characters for female and male, and the short
 * underscore-prefixed names of public request parameters.
 */
package com.bellaza.infashion.lib.http;

public class HttpConstants {
	public static final String GENDER_FEMALE_CHINESE = "女" ;
	public static final String GENDER_MALE_CHINESE = "男" ;
	
	
	/**
	 * Only the parameter names live in this class, each a short underscore-prefixed string.
	 * Nothing in this class assigns values to them.
	 */
	public static class HttpPublicParam {
		
		/** 数据平台 */
		public static final String KEY_PLATFORM = "_pf";
		
		/** 数据源 */
		public static final String KEY_SOURCE = "_s";
		
		
		/** 版本号 */
		public static final String KEY_VERSION = "_v";
		
		/** 验证键值 */
		public static final String KEY_AUTH = "_at";
		
		public static final String KEY_RES = "_res";

		/** 无线网络Wifi SSID */
		public static final String KEY_WFMN = "_wn";

		/** 无线网络MAC地址 */
		public static final String KEY_WFM = "_wm";

		/** GPS位置 */
		public static final String KEY_G = "_g";

		/** 网络状况 */
		public static final String KEY_NET = "_n";

		/** 客户端操作系统版本 */
		public static final String KEY_OSV = "_osv";
		
		/** 设备唯一标识 */
		public static final String KEY_UDID = "_udid";

		public static final String KEY_CT = "_ct";

		/** 客户端是否为模拟器 */
		public static final String KEY_EMU = "_emu";

		public static final String KEY_UIID = "_uiid";

		/** UUID */
		public static final String KEY_UUID = "_uuid";
		
		/** GPS 位置信息 */ 
		public static final String KEY_ACTION_GPS = "_gps";

		/** 手机IMEI(国际移动设备身份码) */
		public static final String KEY_IMEI = "_imei";
		
		/**推广渠道来源*/
		public static final String KEY_PROMOTION_CHANNEL = "_ch";
		
		/**token*/
		public static final String KEY_TOKEN = "_token";
	}
	
	/**
	 * Key name for a parameter spelled out as-is in the string.
	 */
	public static class Key {
		public static final String _DCARG = "_dcarg"; 
	}
}
