/* Stand-in for the Getui push SDK (com.igexin.sdk, not served on Maven Central): runs the push connection inside the app's own service (see PushManager). */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class GTServiceManager {
    public static Context context;
    private static final GTServiceManager INSTANCE = new GTServiceManager();

    public static GTServiceManager getInstance() {
        return INSTANCE;
    }

    public void onCreate(Service service) {
        context = service.getApplicationContext();
        PushManager.getInstance().onServiceOnline(context);
    }

    public int onStartCommand(Service service, Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDestroy() {
        if (context != null) {
            PushManager.getInstance().onServiceOffline(context);
        }
    }

    public void onLowMemory() {
    }
}
