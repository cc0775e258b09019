package com.bellaza.infashion.lib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppUtil {

	/**
	 * versionName from the manifest, or "" when the package cannot be read.
	 */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * The application label, or the package name when it has none.
	 */
	public static String getAppName(Context context) {
		ApplicationInfo info = context.getApplicationInfo();
		CharSequence label = info.loadLabel(context.getPackageManager());
		return label == null ? context.getPackageName() : label.toString();
	}
}
