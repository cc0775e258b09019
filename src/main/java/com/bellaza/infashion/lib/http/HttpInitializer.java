/*
 * Thin static wrapper over HttpClient's cookie functions that passes the same fixed argument, 2,
 * to each of them.
 */
package com.bellaza.infashion.lib.http;

import android.app.Application;
import android.content.Context;

import com.bellaza.lib.in.http.HttpClient;

public class HttpInitializer {
	public static boolean sDebug = false;
	@SuppressWarnings("unused")
	private static final String TAG = HttpInitializer.class.getSimpleName();

	/**
	 * Rejects any Context that is not an Application instance, such as an Activity, by throwing
	 * IllegalArgumentException before HttpClient is called.
	 */
	public static void initCookies(Context context){
		if(!(context instanceof Application)){
			throw new IllegalArgumentException("Must be a application context");
		}
		HttpClient.initCookies(context, 2);
	}

	public static void clearCookies(){
		HttpClient.clearCookies(2);
	}

	public static String getAuthCookieStringFromCookies(){
		return HttpClient.getAuthCookieStringFromCookies(2);
	}
}
