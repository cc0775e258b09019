/*
 * Keeps the last-used pay platform code as an int in a private SharedPreferences file opened
 * through the application context.
 */
package com.bellaza.lib.in.pay;

import android.content.Context;
import android.content.SharedPreferences;

public class PayPlatformStore {

    private static final String KEY_SP_FILE_NAME = "pay_platform_store";
    private static final String KEY_PLATFORM = "key_platform";

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(KEY_SP_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static int getDefaultPlatform(SharedPreferences sp) {
        int defaultPlatform = 1;
        // A null SharedPreferences or a missing key both yield 1.
        if (sp != null) {
            defaultPlatform = sp.getInt(KEY_PLATFORM, 1);
        }
        return defaultPlatform;
    }

    /**
     * sp must be non-null, since edit() is called on it directly; commit writes synchronously on
     * the calling thread.
     */
    public static void saveDefaultPlatform(SharedPreferences sp, int platform) {
        SharedPreferences.Editor editor = sp.edit();
        if (editor != null) {
            editor.putInt(KEY_PLATFORM, platform);
            editor.commit();
        }
    }


}
