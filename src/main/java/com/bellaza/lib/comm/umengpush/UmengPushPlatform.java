package com.bellaza.lib.comm.umengpush;

import android.content.Context;

import com.bellaza.lib.comm.pushcore.PushPlatform;
import com.bellaza.lib.comm.pushcore.PushService;
import com.bellaza.lib.comm.pushcore.utils.PushLogUtil;

/**
 * Umeng channel, loaded by name by PushServiceManager. The Umeng push SDK is not part of this
 * build, so the channel gets no device token and only logs; taps on its notifications still come in
 * through JYPushReceiver.ACTION_UMENG_PAYLOAD.
 */
public class UmengPushPlatform implements PushPlatform {
    private static final String TAG = "UmengPushPlatform";
    public static PushService.PushMessageProvider sPushMessageProvider;

    @Override
    public void registerPush(Context context) {
        PushLogUtil.loge(TAG, "registerPush: no Umeng push SDK in this build");
    }

    @Override
    public void unRegisterPush(Context context) {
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
        return PushService.PushPlatformName.PUSH_PLATFORM_UMENG;
    }

    @Override
    public void setMessageProvider(PushService.PushMessageProvider provider) {
        sPushMessageProvider = provider;
    }

    @Override
    public void onActivityStart(Context context) {
    }

    @Override
    public String tryGetClientId(Context context) {
        return null;
    }

    @Override
    public void disable(Context context) {
        unRegisterPush(context);
    }
}
