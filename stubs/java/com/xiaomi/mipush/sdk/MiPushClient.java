/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk, not served on Maven Central). registerPush gives the app a registration id derived from the app id, the package and
 * ANDROID_ID, keeps it, and tells the app's PushMessageReceiver by the "register" command result;
 * an empty app id or key fails registration.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.Collections;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    private static final String PREFS = "mipush";
    private static final long ERROR_INVALID_PARAMS = 70000001L;

    public static void registerPush(Context context, String appId, String appKey) {
        String regId = null;
        long code = ERROR_INVALID_PARAMS;
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            regId = regId(context, appId);
            code = 0;
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("regId", regId).apply();
        }
        Logger.log("registerPush appId=" + appId + " result=" + code);
        MiPushCommandMessage result = new MiPushCommandMessage(COMMAND_REGISTER,
                regId == null ? Collections.<String>emptyList() : Collections.singletonList(regId), code);
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName()).putExtra("mipush_command", result));
    }

    public static void unregisterPush(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove("regId").apply();
    }

    public static String getRegId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("regId", null);
    }

    private static String regId(Context context, String appId) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((appId + ":" + context.getPackageName() + ":" + androidId).getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
