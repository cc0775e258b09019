/*
 * Receives Huawei push callbacks and forwards tokens, pass-through messages and notification
 * clicks to HuaweiPushPlatform.sPushMessageProvide. Each forward is posted to uiHandler, so the
 * provider is always called on the main thread after the SDK callback has returned. Message and
 * click bodies are parsed with fastjson as JSON arrays of BeanHwPush, and only the first element
 * is used.
 */
package com.bellaza.lib.comm.huaweipush;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.huawei.hms.support.api.push.PushReceiver;
import com.bellaza.lib.comm.pushcore.JYPushReceiver;
import com.bellaza.lib.comm.pushcore.PushMessage;
import com.bellaza.lib.comm.pushcore.utils.PushLogUtil;

import java.util.List;

public class HuaweiPushReceiver extends PushReceiver {
    public static final String TAG = "HuaweiPushReceiver";

    /**
     * Bound to the main looper when the receiver is created, so every posted runnable runs on the
     * main thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onToken(Context context, final String token, Bundle extras) {
        // The token is forwarded as the client id under the "huawei" channel name; belongId is
        // only logged.
        String belongId = extras.getString("belongId");
        String content = "获取token和belongId成功，token = " + token + "," + "belongId = " + belongId;
        PushLogUtil.loge(TAG, "onToken content: " + content);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // 更新到后台
                if (HuaweiPushPlatform.sPushMessageProvide != null) {
                    HuaweiPushPlatform.sPushMessageProvide.onClientIdFetched("huawei", token);
                }
            }
        });
    }

    /**
     * 接受透传消息
     */
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // Decoded with the platform default charset. A parse failure is caught below, and
            // nothing is posted.
            String msgString = new String(msg);
            // The runnable below runs later on the main thread, outside this try, so it catches its
            // own exceptions.
            final BeanHwMsg beanHwMsg = JSON.parseObject(msgString, BeanHwMsg.class);
            if (uiHandler != null) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                        if (beanHwMsg.extras != null) {
                            // extras is itself a JSON string holding an array. An empty array
                            // makes get(0) throw, which the catch here absorbs, so nothing is
                            // delivered.
                            List<BeanHwPush> extra = JSON.parseArray(beanHwMsg.extras, BeanHwPush.class);
                            if (extra != null) {
                                BeanHwPush beanHwPush = extra.get(0);
                                // 标题和内容取自通知字段
                                beanHwPush.title = beanHwMsg.notification_title;
                                beanHwPush.content = beanHwMsg.notification_content;
                                if (HuaweiPushPlatform.sPushMessageProvide != null) {
                                    PushMessage pushMessage = new PushMessage(beanHwPush, true, "huawei", beanHwPush.request_id);
                                    pushMessage.title = beanHwPush.title;
                                    pushMessage.protocol = beanHwPush.payload;
                                    pushMessage.description = beanHwPush.content;
                                    pushMessage.action = JYPushReceiver.ACTION_HUAWEIPUSH_PAYLOAD;
                                    // The raw extras string, not the whole message, is passed
                                    // alongside as the data.
                                    HuaweiPushPlatform.sPushMessageProvide.onPushReceive(pushMessage, beanHwMsg.extras);
                                }
                            }
                        }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false in every case, including success.
        return false;
    }

    /**
     * 通知栏 消息点击事件回调
     */
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        // Only opening a notification or pressing one of its buttons is handled. Every event,
        // handled or not, is still passed to the base class at the end.
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event) || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            PushLogUtil.loge(TAG, "opened");
            if (extras != null) {
                try {
                    final String pushMsg = extras.getString("pushMsg");
                    // 0 is the default when the id is missing, so no notification is cancelled in
                    // that case.
                    int notifyId = extras.getInt("pushNotifyId", 0);
                    // When the parse yields null, neither the cancel nor the click happens. A
                    // parse exception is caught below with the same result.
                    final List<BeanHwPush> extra = JSON.parseArray(pushMsg, BeanHwPush.class);
                    if (extra != null) {
                        if (notifyId != 0) {
                            // 点击消息，移除通知栏的消息
                            NotificationManager manager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                            manager.cancel(notifyId);
                        }
                        if (uiHandler != null) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        BeanHwPush beanHwPush = extra.get(0);
                                        if (HuaweiPushPlatform.sPushMessageProvide != null) {
                                            // Clicks pass request_id as the fourth argument, as
                                            // received messages do, and hand the raw pushMsg
                                            // string to onPushClick.
                                            PushMessage pushMessage = new PushMessage(beanHwPush, false, "huawei", beanHwPush.request_id);
                                            pushMessage.protocol = beanHwPush.payload;
                                            HuaweiPushPlatform.sPushMessageProvide.onPushClick(pushMessage, pushMsg);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        // Calls the base handler first, then only logs the connection state.
        super.onPushState(context, pushState);
        PushLogUtil.loge("TAG", "Push连接状态为:" + pushState);
    }
}
