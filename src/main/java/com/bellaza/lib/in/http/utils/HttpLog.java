/*
 * Forwards each call to android.util.Log at the matching level only while mNeedLog is true. The
 * flag is copied from HttpInitializer.sDebug at class initialization and, being public, can be
 * reassigned later.
 */
package com.bellaza.lib.in.http.utils;

import android.util.Log;

import com.bellaza.infashion.lib.http.HttpInitializer;

public class HttpLog {

	public static  boolean mNeedLog = HttpInitializer.sDebug ;
	public static void v(String tag, String msg) {
		if(mNeedLog) {
			Log.v(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if(mNeedLog) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if(mNeedLog) {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if(mNeedLog) {
			Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if(mNeedLog) {
			Log.e(tag, msg);
		}
	}
}
