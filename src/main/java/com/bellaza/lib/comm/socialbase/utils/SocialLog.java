package com.bellaza.lib.comm.socialbase.utils;

import android.util.Log;

/**
 * Log of the social login and share modules; silent unless Social.logEnable(true) was called.
 */
public class SocialLog {

    private static final String TAG = "Social";

    public static boolean enable = false;

    public static void e(String msg) {
        if (enable) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
