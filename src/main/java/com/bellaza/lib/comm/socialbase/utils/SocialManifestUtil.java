package com.bellaza.lib.comm.socialbase.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the platform keys that the app declares as application meta-data in its manifest.
 */
public class SocialManifestUtil {

    /**
     * Returns the meta-data value as a string (numbers included), or "" when the key is absent.
     */
    public static String getMetaDataValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key)).trim();
            }
        } catch (PackageManager.NameNotFoundException e) {
            SocialLog.e("SocialManifestUtil no meta-data " + key);
        }
        return "";
    }
}
