/*
 * Returns the version name that AppUtil.getVersionName gives for context.
 */
package com.bellaza.infashion.lib.util;

import android.content.Context;

public class VersionUtil {

	public static String getAppVersionName(Context context) {
		return AppUtil.getVersionName(context);
	}
}
