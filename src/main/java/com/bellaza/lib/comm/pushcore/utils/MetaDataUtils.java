/*
 * Reads one string entry from the app's own manifest meta-data through the package manager,
 * returning an empty string, null or the value depending on where the lookup stops.
 */
package com.bellaza.lib.comm.pushcore.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MetaDataUtils {
	public static ChangeQuickRedirect changeQuickRedirect;

	public static String getMetaDataFromApplication(Context context, String key) {
        if (PatchProxy.isSupport(new Object[]{context, key}, null, changeQuickRedirect, true, 9625, new Class[]{Context.class, String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context, key}, null, changeQuickRedirect, true, 9625, new Class[]{Context.class, String.class}, String.class);
        }
		// Stays empty only if the package lookup throws; a missing meta-data bundle yields null,
		// and Bundle.getString also gives null for an absent or non-string key.
		String value = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			value = appInfo.metaData != null ? appInfo.metaData.getString(key) : null;
		} catch (PackageManager.NameNotFoundException e) {
			// The exception is printed, not rethrown, so callers receive the initial empty string.
			e.printStackTrace();
		}
		return value;
	}
}
