package com.bellaza.lib.comm.pushcore;

import android.content.Context;

/**
 * One push channel (getui, xiaomi, huawei, umeng). PushServiceManager loads the implementations by
 * class name and drives them through this interface.
 */
public interface PushPlatform {

    void registerPush(Context context);

    void unRegisterPush(Context context);

    void setAlias(Context context, String alias);

    void unsetAlias(Context context, String alias);

    void setTags(Context context, String... tags);

    void unsetTags(Context context, String... tags);

    /**
     * @return the name under PushService.PushPlatformName
     */
    String getName();

    void setMessageProvider(PushService.PushMessageProvider provider);

    void onActivityStart(Context context);

    /**
     * @return the client id if the channel already has one, otherwise null
     */
    String tryGetClientId(Context context);

    void disable(Context context);
}
