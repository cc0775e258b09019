/*
 * Connects the push SDK to the app. registerListener installs a provider on the PushServiceManager
 * singleton. For each platform it uploads fetched client ids through GCMLauncher, skipping Getui
 * and Huawei ids that IdGenerator reports as already stored and unexpired. It shows payload pushes
 * as notifications, registers them for duplicate detection, and reports arrivals and clicks
 * through PushStatistics. On a click, redirect opens the push's protocol. convertNameToChannel
 * turns SDK platform names into the short channel codes sent with each report.
 */
package com.bellaza.lib.cityparty.delegate.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bellaza.infashion.lib.function.AppRunStateTracer;
import com.bellaza.infashion.lib.function.Log;
import com.bellaza.infashion.lib.http.IdGenerator;
import com.bellaza.infashion.lib.util.LogUtil;
import com.bellaza.lib.cityparty.delegate.R;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;
import com.bellaza.lib.comm.pushcore.PushMessage;
import com.bellaza.lib.comm.pushcore.PushService;
import com.bellaza.lib.comm.pushcore.PushServiceManager;
import com.bellaza.lib.comm.pushcore.utils.PushLogUtil;

public class PushUtils {

    /**
     * These short codes are sent as "channel_type" in the push statistics.
     */
    public static final String MI_PUSH_S = "mt";// 小米推送
    public static final String GE_PUSH_S = "gt";// 个推
    public static final String HW_PUSH_S = "hw";// 华为推送
    public static final String UMENG_PUSH_S = "um";// 友盟推送


    /**
     * The given context is captured by the provider and used for every later callback, including
     * uploads, notifications, reports and redirects.
     */
    public static void registerListener(final Context context){
        final PushService pushServiceManager = PushServiceManager.getInstance();

        pushServiceManager.setPushMessageProvider(new PushService.PushMessageProvider() {
            @Override
            public void onClientIdFetched(String pushplatform, String clientId) {
                LogUtil.e("onClientIdFetched", "pushplatform: "+pushplatform+" clientId: "+clientId);
                // 上报
                /**
                 * 小米，每次都上报
                 * 个推，本地未过期且相同就不上报，否则上报
                 * 华为，本地未过期且相同就不上报，否则上报
                 * umeng，每次都上报
                 */
                switch(pushplatform){
                    // Getui is uploaded unless a stored id exists, is not expired and equals the
                    // new one. For example, a stored, unexpired "abc" skips a fetched "abc" but
                    // uploads a fetched "abd".
                    case "getui":// 个推
                        if(Constants.DEBUG){
                            Log.e("GE_PUSH", "client id: "+clientId);
                        }
                        if(!TextUtils.isEmpty(clientId)){
                            boolean needCall = true;
                            IdGenerator.BeanGetuiCid bean = IdGenerator.getInstance().getGetuiClientId();
                            if(bean == null || IdGenerator.getInstance().isExpired()){
                                //call
                            } else {
                                String localCid = bean.clientId;
                                if(clientId.equals(localCid)){
                                    needCall = false;
                                }
                            }
                            if(needCall){
                                GCMLauncher.launch(context, "push_id_0", clientId);
                            }
                        }
                        break;
                    // Xiaomi ids are uploaded on every fetch without a local check. An empty id is
                    // still dropped later by GCMLauncher.launchInner.
                    case "xiaomi":
                        // 小米推送
                        GCMLauncher.launch(context, "push_id_1", clientId);
                        break;
                    // Huawei follows the Getui rule, comparing against the stored token and using
                    // the separate isExpiredHW check.
                    case "huawei":
                        if(!TextUtils.isEmpty(clientId)){
                            boolean needCall = true;
                            IdGenerator.BeanHuaweiBid bean = IdGenerator.getInstance().getDeviceToken();
                            if(bean == null || IdGenerator.getInstance().isExpiredHW()){
                                //call
                            } else {
                                String localCid = bean.token;
                                if(clientId.equals(localCid)){
                                    needCall = false;
                                }
                            }
                            if(needCall){
                                GCMLauncher.launch(context, "push_id_2", clientId);
                            }
                        }
                        break;
                    // Umeng ids are uploaded on every fetch. A platform name matching none of
                    // these cases uploads nothing.
                    case "umeng":
                        GCMLauncher.launch(context, "push_id_4", clientId);
                        break;
                }
            }

            @Override
            public void onPushReceive(PushMessage pushMessage, String originData) {
                if(pushMessage != null){
                    String push_id = "";
                    String push_type = "";
                    boolean isPayload = pushMessage.isPayload;
                    // Only payload messages are passed to showNotification here. Duplicate
                    // detection and the arrival report below apply to both kinds.
                    if(isPayload){
                        // 普通消息
                        pushServiceManager.showNotification(context, pushMessage, originData, R.drawable.push, R.drawable.push_small);
                    }
                    // 自定义去重机制
                    if(pushMessage.beanBasePush != null ){
                        // Duplicate detection is keyed by the push's push_id and is skipped when
                        // the message has no beanBasePush.
                        pushServiceManager.addDuplicateDetection(context, pushMessage.beanBasePush.push_id, pushMessage.beanBasePush);
                        push_id = pushMessage.beanBasePush.push_id;
                        push_type = pushMessage.beanBasePush.push_type;
                    }
                    String displayType = isPayload ? "message" : "notification";
                    // An empty string is passed for messageId. push_id and push_type stay empty
                    // when beanBasePush is null, and PushStatistics then omits them.
                    PushStatistics.statisticReach(context, pushMessage.protocol, originData, convertNameToChannel(pushMessage.platformName), pushMessage.taskId, "", push_id, push_type, displayType);
                }
            }

            @Override
            public void onPushClick(PushMessage pushMessage, String originData) {
                if(pushMessage != null ){
                    String push_id = "";
                    String push_type = "";
                    boolean isPayload = pushMessage.isPayload;
                    String displayType = isPayload ? "message" : "notification";
                    // The redirect runs before the click report. With an empty protocol it only
                    // logs, and PushStatistics.statistic then also returns without sending.
                    redirect(context, pushMessage.protocol);// 点击
                    if(pushMessage.beanBasePush != null){
                        push_id = pushMessage.beanBasePush.push_id;
                        push_type = pushMessage.beanBasePush.push_type;
                    }
                    PushStatistics.statistic(context, pushMessage.protocol, originData, convertNameToChannel(pushMessage.platformName), pushMessage.taskId, "", push_id, push_type, displayType);
                }
            }

            @Override
            public void onNotificationIntentCreated(Intent notificationIntent) {
                //可以设置一些额外的操作，如更改notificationIntent
            }
        });
    }

    /**
     * Any name not listed keeps the default, so an unrecognised platform is reported as Getui
     * ("gt").
     */
    private static String convertNameToChannel(String pushplatform){
        String push_name = GE_PUSH_S;
        switch(pushplatform){
            case "getui":// 个推
                push_name = GE_PUSH_S;
                break;
            case "xiaomi":
                push_name = MI_PUSH_S;
                break;
            case "huawei":
                push_name = HW_PUSH_S;
                break;
            case "umeng":
                push_name = UMENG_PUSH_S;
                break;
        }
        return push_name;
    }

    private static void redirect(Context context, String protocol){
        if(!TextUtils.isEmpty(protocol)){
            PushLogUtil.loge("InPushUtils", "protocol:" + protocol);
            try {
                // In the background the protocol is handed to the launch activity through the
                // "jump_protocal_string" extra, tagged "from_push", and FLAG_ACTIVITY_NEW_TASK is
                // needed to start it from a non-activity context. In the foreground RouteManager
                // handles the protocol directly.
                if (AppRunStateTracer.getInstance().isAppRunInBackground()) {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("jump_protocal_string", protocol);
                    intent.putExtra("from", "from_push");
                    intent.setComponent(new ComponentName(context, RouteManager.LaunchActivityClsName));
                    context.startActivity(intent);
                } else {
                    RouteManager.route(context, protocol);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            PushLogUtil.loge("InPushUtils", "protocol is empty");
        }
    }

}
