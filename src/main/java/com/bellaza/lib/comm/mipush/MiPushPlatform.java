/*
 * Adapts the MiPush client to the PushPlatform interface: registering runs MiPushUtil.init, while
 * unregistering and disabling both end in MiPushClient.unregisterPush, and the client id is the
 * MiPush registration id. Alias, tag and activity-start calls do nothing on this platform. The
 * message provider is kept in a static field, so the last provider set through any instance is the
 * one every reader of that field sees.
 */
package com.bellaza.lib.comm.mipush;

import android.content.Context;

import com.bellaza.lib.comm.pushcore.PushPlatform;
import com.bellaza.lib.comm.pushcore.PushService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.xiaomi.mipush.sdk.MiPushClient;

public class MiPushPlatform implements PushPlatform {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Static and public, so it is shared by all instances and overwritten by each
     * setMessageProvider call.
     */
    public static PushService.PushMessageProvider sPushMessageProvider;

    @Override
    public void registerPush(Context context) {
        // If PatchProxy reports a replacement for this method, the call is handed to it and the
        // body below is skipped; the same guard opens each patchable method here.
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 9578, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 9578, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        MiPushUtil.init(context);
    }

    @Override
    public void unRegisterPush(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 9579, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 9579, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        MiPushClient.unregisterPush(context);
    }

    /**
     * Alias and tag requests are accepted but have no effect for this platform.
     */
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
    public void onActivityStart(Context context) {

    }

    @Override
    public String tryGetClientId(Context context) {
        // Same PatchProxy guard in ternary form: the patched result if one is installed, otherwise
        // whatever MiPushClient.getRegId returns.
        return PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 9580, new Class[]{Context.class}, String.class) ? 
          (String) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 9580, new Class[]{Context.class}, String.class) :
          MiPushClient.getRegId(context);
    }

    @Override
    public void disable(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 9581, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 9581, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        // Disabling is just unregistering; calling unRegisterPush rather than MiPushClient
        // directly means a patch on that method also applies here.
        unRegisterPush(context);
    }

    @Override
    public void setMessageProvider(PushService.PushMessageProvider provider) {
        sPushMessageProvider = provider;
    }

    @Override
    public String getName() {
        // Fixed platform name returned to callers of getName.
        return "xiaomi";
    }
}
