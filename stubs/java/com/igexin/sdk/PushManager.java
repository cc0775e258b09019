/*
 * Stand-in for the Getui push SDK (com.igexin.sdk, not served on Maven Central). initialize starts
 * the app's push service and gives the app its client id, derived from the app package and the
 * device's ANDROID_ID (stable, as the real one). Once the service runs, the client id and the
 * online state also go to the registered GTIntentService. With no Getui server, no messages
 * arrive by themselves.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Class<? extends Service> serviceClass;
    private Class<? extends GTIntentService> intentServiceClass;
    private boolean online;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> userServiceClass) {
        serviceClass = userServiceClass;
        context.startService(new Intent(context, userServiceClass));
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> userIntentService) {
        intentServiceClass = userIntentService;
        if (online) {
            onServiceOnline(context);
        }
    }

    public void stopService(Context context) {
        if (serviceClass != null) {
            context.stopService(new Intent(context, serviceClass));
        }
        onServiceOffline(context);
    }

    public String getClientid(Context context) {
        return serviceClass != null ? clientId(context) : null;
    }

    void onServiceOnline(Context context) {
        online = true;
        if (intentServiceClass != null) {
            context.startService(new Intent(context, intentServiceClass)
                    .putExtra(GTIntentService.EXTRA_ACTION, GTIntentService.ACTION_CLIENTID)
                    .putExtra("clientid", clientId(context)));
            context.startService(new Intent(context, intentServiceClass)
                    .putExtra(GTIntentService.EXTRA_ACTION, GTIntentService.ACTION_ONLINE_STATE)
                    .putExtra("onlineState", true));
        }
    }

    void onServiceOffline(Context context) {
        online = false;
    }

    private static String clientId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((context.getPackageName() + ":" + androidId).getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
