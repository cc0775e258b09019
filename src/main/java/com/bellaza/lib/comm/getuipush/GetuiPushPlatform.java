/*
 * Adapts the Getui push SDK to the PushPlatform interface. Registering initializes the SDK's
 * PushManager with GetuiPushService as its host service and GetuiPushIntentService as the receiver
 * of push intents, and unregistering stops that service. The client id is read straight from
 * PushManager, and disable reduces to unregistering. Alias, tag and activity-start calls are
 * accepted and ignored, while every method with a body first asks Robust's PatchProxy whether a
 * patch applies and runs that instead.
 */
package com.bellaza.lib.comm.getuipush;

import android.content.Context;

import com.igexin.sdk.PushManager;
import com.bellaza.lib.comm.pushcore.PushPlatform;
import com.bellaza.lib.comm.pushcore.PushService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GetuiPushPlatform implements PushPlatform {
    /**
     * Robust hook shared by all instances; while it is null or covers no method, each method runs
     * its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set only through setMessageProvider and static, so one provider is shared by every instance;
     * nothing in this class reads it.
     */
    public static PushService.PushMessageProvider sPushMessageProvide;

    @Override
    public void registerPush(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 9554, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 9554, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        // The application context is handed to the SDK so it does not hold on to the caller's own
        // context, such as an Activity.
        PushManager.getInstance().initialize(context.getApplicationContext(), GetuiPushService.class);
        PushManager.getInstance().registerPushIntentService(context.getApplicationContext(), GetuiPushIntentService.class);
    }

    @Override
    public void unRegisterPush(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 9555, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 9555, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        // Unlike registerPush, the context is passed through as given rather than converted to the
        // application context.
        PushManager.getInstance().stopService(context);
    }

    @Override
    public void setAlias(Context context, String alias) {

    }

    @Override
    public void unsetAlias(Context context, String alias) {

    }

    @Override
    public void setTags(Context context, String... tags) {

    }

    @Override
    public void unsetTags(Context context, String... tags) {

    }

    @Override
    public String getName() {
        return "getui";
    }

    @Override
    public void setMessageProvider(PushService.PushMessageProvider provider) {
        sPushMessageProvide = provider;
    }

    @Override
    public void onActivityStart(Context context) {

    }

    @Override
    public String tryGetClientId(Context context) {
        // A patch result when one applies, otherwise whatever client id PushManager currently
        // reports for this context.
        return PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 9556, new Class[]{Context.class}, String.class) ? (String) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 9556, new Class[]{Context.class}, String.class) : PushManager.getInstance().getClientid(context);
    }

    @Override
    public void disable(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 9557, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 9557, new Class[]{Context.class}, Void.TYPE);
        } else {
            // Delegates to unRegisterPush, so that method's own patch check also runs on this
            // path.
            unRegisterPush(context);
        }
    }
}
