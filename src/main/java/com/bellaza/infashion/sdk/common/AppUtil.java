/*
 * Package manager queries: whether an intent resolves to an activity, and whether a package is
 * installed.
 */
package com.bellaza.infashion.sdk.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class AppUtil {

	/**
	 * True when some activity can handle the intent.
	 */
	public static boolean checkActivityVaild(Context context, Intent intent) {
		return intent != null && intent.resolveActivity(context.getPackageManager()) != null;
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
