package com.bellaza.infashion.lib.function;

/**
 * Logcat output for the lib classes.
 */
public class Log {
	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
