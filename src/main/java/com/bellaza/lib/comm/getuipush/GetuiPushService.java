/*
 * Android Service that hosts the Getui SDK's work. It forwards each lifecycle callback (create,
 * start, bind, destroy and low memory) to the GTServiceManager singleton after the framework's own
 * handling. Each callback except onLowMemory logs its call first. GetuiPushPlatform.registerPush
 * names this class when initializing PushManager, which ties the SDK to this service. Every
 * callback starts with a Robust patch check and returns early when a patch takes it over.
 */
package com.bellaza.lib.comm.getuipush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.GTServiceManager;
import com.bellaza.lib.comm.pushcore.utils.PushLogUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GetuiPushService extends Service {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Fully qualified class name, used both as the log tag and as the prefix of the onCreate and
     * onStartCommand messages.
     */
    public static final String TAG = GetuiPushService.class.getName();

    public GetuiPushService() {
    }

    @Override
    public void onCreate() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9558, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9558, new Class[0], Void.TYPE);
            return;
        }
        PushLogUtil.loge(TAG, TAG + " call -> " + "onCreate -------");
        // The base Service is set up before GTServiceManager receives this service instance.
        super.onCreate();
        GTServiceManager.getInstance().onCreate(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (PatchProxy.isSupport(new Object[]{intent, new Integer(flags), new Integer(startId)}, this, changeQuickRedirect, false, 9559, new Class[]{Intent.class, Integer.TYPE, Integer.TYPE}, Integer.TYPE)) {
            // The primitive arguments are boxed to fit the Object array, and the patch's boxed
            // Integer result is unboxed back to the int start mode.
            return ((Integer) PatchProxy.accessDispatch(new Object[]{intent, new Integer(flags), new Integer(startId)}, this, changeQuickRedirect, false, 9559, new Class[]{Intent.class, Integer.TYPE, Integer.TYPE}, Integer.TYPE)).intValue();
        }
        PushLogUtil.loge(TAG, TAG + " call -> " + "onStartCommand -------");
        // The base class result is discarded, so the start mode returned to Android, and with it
        // the restart behaviour, is whatever GTServiceManager decides.
        super.onStartCommand(intent, flags, startId);
        return GTServiceManager.getInstance().onStartCommand(this, intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (PatchProxy.isSupport(new Object[]{intent}, this, changeQuickRedirect, false, 9560, new Class[]{Intent.class}, IBinder.class)) {
            return (IBinder) PatchProxy.accessDispatch(new Object[]{intent}, this, changeQuickRedirect, false, 9560, new Class[]{Intent.class}, IBinder.class);
        }
        PushLogUtil.loge(TAG, "onBind -------");
        // Binding is left entirely to the SDK, and the IBinder it returns goes straight back to
        // the binding client.
        return GTServiceManager.getInstance().onBind(intent);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9561, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9561, new Class[0], Void.TYPE);
            return;
        }
        PushLogUtil.loge(TAG, "onDestroy -------");
        super.onDestroy();
        // The framework's teardown runs first, and then the SDK is told the service is going away.
        GTServiceManager.getInstance().onDestroy();
    }

    @Override
    public void onLowMemory() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9562, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9562, new Class[0], Void.TYPE);
            return;
        }
        super.onLowMemory();
        // The only callback that forwards without logging.
        GTServiceManager.getInstance().onLowMemory();
    }
}
