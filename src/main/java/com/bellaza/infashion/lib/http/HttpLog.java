/*
 * Logging helpers under the tag "HTTP". Every overload ends in loge(tag, content), whose body is
 * empty, so no call produces output.
 */
package com.bellaza.infashion.lib.http;

public class HttpLog {
	public static final boolean SHOW_LOG = false;
	public static final String TAG_HTTP = "HTTP";
	
	/**
	 * When showLog is false, it returns without reaching the two-argument form.
	 */
	public static void loge(String content,  boolean showLog) {
		if(showLog) {
			loge(TAG_HTTP, content);	
		}
	}
	
	public static void loge(String content) {
		loge(TAG_HTTP, content);
	}
	
	public static void loge(String tag, String content) {
	}
}
