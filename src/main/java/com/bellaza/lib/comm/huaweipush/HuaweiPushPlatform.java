/*
 * Connects to Huawei Mobile Services' push API through a HuaweiApiClient held by this instance,
 * which also serves as the client's connection and failure listener. registerPush builds the
 * client once and connects, and later calls reconnect only when it is idle. unRegisterPush
 * disconnects and drops the client, so the next register builds a new one. tryGetClientId only
 * starts an asynchronous token request and returns null. Connection and token callbacks only log,
 * and alias, tag, activity-start and disable calls do nothing.
 */
package com.bellaza.lib.comm.huaweipush;

import android.content.Context;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.bellaza.lib.comm.pushcore.PushPlatform;
import com.bellaza.lib.comm.pushcore.PushService;
import com.bellaza.lib.comm.pushcore.utils.PushLogUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class HuaweiPushPlatform implements PushPlatform, HuaweiApiClient.OnConnectionFailedListener, HuaweiApiClient.ConnectionCallbacks {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static PushService.PushMessageProvider sPushMessageProvide;
    /**
     * Simple class name used as the log tag; unlike the Getui service's tag it is not final.
     */
    public static String TAG = HuaweiPushPlatform.class.getSimpleName();
    /**
     * Null until the first registerPush and again after unRegisterPush; getTokenAsyn dereferences
     * it, so tryGetClientId needs a prior registerPush.
     */
    private HuaweiApiClient client;

    @Override
    public void registerPush(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 9563, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 9563, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        if (client == null) {
            // Built from the context as passed, with the push API enabled and this object
            // registered for both connection outcomes.
            client = new HuaweiApiClient.Builder(context)
                    .addApi(HuaweiPush.PUSH_API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            client.connect();
        }
        // Reconnects only when the client is neither connecting nor connected. For example, a
        // second register call while a connect is pending does nothing, while one made after the
        // connection has dropped connects again.
        if (!client.isConnecting() && !client.isConnected()) {
            client.connect();
        }
    }

    @Override
    public void unRegisterPush(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 9564, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 9564, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        if (client != null) {
            client.disconnect();
            // Dropping the reference makes the next registerPush build a fresh client with its
            // listeners.
            client = null;
        }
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
        return "huawei";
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
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 9565, new Class[]{Context.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 9565, new Class[]{Context.class}, String.class);
        }
        // The token, if any, arrives later through the callback, so on this path the caller always
        // gets null.
        getTokenAsyn();
        return null;
    }

    private void getTokenAsyn() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9566, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9566, new Class[0], Void.TYPE);
            return;
        }
        // When disconnected, the failure is logged and a connect is started instead. The token
        // request is not issued again once that connect succeeds.
        if (!client.isConnected()) {
            PushLogUtil.loge(TAG, "获取token失败，原因：HuaweiApiClient未连接");
            client.connect();
        } else {
            PushLogUtil.loge(TAG, "异步接口获取push token");
            // getToken returns at once with a PendingResult, and the TokenResult is delivered to
            // the callback set on it.
            PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(client);
            tokenResult.setResultCallback(new ResultCallback<TokenResult>() {
                // The anonymous callback has its own Robust hook, separate from the outer class's.
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onResult(TokenResult result) {
                    if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 9570, new Class[]{TokenResult.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, 9570, new Class[]{TokenResult.class}, Void.TYPE);
                        return;
                    }
                    // The TokenResult's contents are not read; receiving it is only logged.
                    PushLogUtil.loge(TAG, "on result");
                }
            });
        }
    }

    @Override
    public void disable(Context context) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (PatchProxy.isSupport(new Object[]{connectionResult}, this, changeQuickRedirect, false, 9567, new Class[]{ConnectionResult.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{connectionResult}, this, changeQuickRedirect, false, 9567, new Class[]{ConnectionResult.class}, Void.TYPE);
            return;
        }
        // Only the numeric error code is logged, and no retry is scheduled.
        PushLogUtil.loge(TAG, "connect failed:" + connectionResult.getErrorCode());
    }

    @Override
    public void onConnected() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9568, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9568, new Class[0], Void.TYPE);
            return;
        }
        // Success is only logged, and no token request is started from here.
        PushLogUtil.loge(TAG, "connected");
    }

    @Override
    public void onConnectionSuspended(int i) {
        if (PatchProxy.isSupport(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 9569, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 9569, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // The suspension cause passed as i is not used or logged.
        PushLogUtil.loge(TAG, "on connect suspend");
    }
}
