/*
 * Broadcast receiver that turns a push-payload broadcast into a click for the shared message
 * provider. The action string, built from the app's package name plus a per-platform suffix,
 * decides the platform name. The intent carries the serialized PushMessage under key_push_message
 * and the detail string under push_extras. Only a known action with a non-empty detail string and
 * a registered provider reaches onPushClick, with the message marked as a payload.
 */
package com.bellaza.lib.comm.pushcore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bellaza.infashion.ContextProvider;
import com.bellaza.infashion.lib.util.PackageUtil;
import com.bellaza.lib.comm.pushcore.utils.PushLogUtil;

/**
 * 推送相关的统一广播接收器，若未作特殊处理则在AndroidManifest中统一注册即可
 */
public class JYPushReceiver extends BroadcastReceiver {
    /**
     * Resolved once when the class loads; every action constant below is built from it.
     */
    public static String packageName = PackageUtil.getPackageNameOfMe(ContextProvider.get());
    /**
     * For a package name p the actions are p.mipush.playload, p.huawei.payload, p.getui.payload
     * and p.umeng.payload; senders must use these exact strings.
     */
    public static final String ACTION_MIPUSH_PAYLOAD = packageName + ".mipush.playload";
    public static final String ACTION_HUAWEIPUSH_PAYLOAD = packageName + ".huawei.payload";
    public static final String ACTION_GETUIPUSH_PAYLOAD = packageName + ".getui.payload";
    public static final String ACTION_UMENG_PAYLOAD = packageName + ".umeng.payload";

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        PushLogUtil.loge("JYPushReceiver", "onReceive action: " + action);
        String pushMessageStr = intent.getStringExtra("push_extras");
        PushMessage pushMessage = (PushMessage) intent.getSerializableExtra("key_push_message");

        String platformName = null;
        // Any other action leaves platformName null, and the broadcast is ignored.
        if (ACTION_MIPUSH_PAYLOAD.equals(action)) {
            platformName = PushService.PushPlatformName.PUSH_PLATFORM_XIAOMI;
        } else if (ACTION_HUAWEIPUSH_PAYLOAD.equals(action)) {
            platformName = PushService.PushPlatformName.PUSH_PLATFORM_HUAWEI;
        } else if (ACTION_GETUIPUSH_PAYLOAD.equals(action)) {
            platformName = PushService.PushPlatformName.PUSH_PLATFORM_GETUI;
        } else if (ACTION_UMENG_PAYLOAD.equals(action)) {
            platformName = PushService.PushPlatformName.PUSH_PLATFORM_UMENG;
        }
        if (!TextUtils.isEmpty(platformName) && PushServiceManager.getPushMessageProvider() != null) {
            // With an empty detail string nothing is forwarded. Otherwise the received message is
            // overwritten with isPayload true and the platform chosen by the action.
            if (!TextUtils.isEmpty(pushMessageStr)) {        // isPayload: true
                pushMessage.isPayload = true;
                pushMessage.platformName = platformName;
                PushServiceManager.getPushMessageProvider().onPushClick(pushMessage, pushMessageStr);
            }
        }
    }
}
