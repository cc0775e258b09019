/*
 * Logging helpers whose shorter forms forward to loge(tag, message) under the HTTP tag.
 */
package com.bellaza.infashion.lib;

public class EncryptLog {
	public static final boolean SHOW_LOG = false;
	public static final String TAG_HTTP = "HTTP";

	public static void loge(String tag, String message) {
	}

	// HTTP专用调试方法
	public static void loge(String message) {
		loge(TAG_HTTP, message);
	}

	/**
	 * Forwards only when the flag is true; with false the message is dropped.
	 */
	public static void loge(String message, boolean isSetTagHttp) {
		if (isSetTagHttp) {
			loge(TAG_HTTP, message);
		}
	}
	
}
