/*
 * Receives pushes from the Getui SDK service and forwards them to
 * GetuiPushPlatform.sPushMessageProvide. Transmitted payloads are parsed as BeanGePush JSON and
 * sent on as received messages, while payloads that fail handling go to onPushClick as raw text
 * instead. Client ids are passed on with the "getui" channel name, and the remaining callbacks
 * only log.
 */
package com.bellaza.lib.comm.getuipush;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.bellaza.lib.comm.pushcore.JYPushReceiver;
import com.bellaza.lib.comm.pushcore.PushMessage;
import com.bellaza.lib.comm.pushcore.utils.PushLogUtil;

public class GetuiPushIntentService extends GTIntentService {
    private static final String TAG = "GetuiPushIntentService";

    public GetuiPushIntentService() {
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        PushLogUtil.loge(TAG, "onReceiveServicePid -> " + pid);
    }

    /**
     * 透传消息
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        PushLogUtil.loge(TAG, "onReceiveMessageData");
        if (gtTransmitMessage != null) {
            String taskid = gtTransmitMessage.getTaskId();
            byte[] payload = gtTransmitMessage.getPayload();
            if (payload != null) {
                // Bytes are decoded with the platform default charset.
                String data = new String(payload);
                PushLogUtil.loge(TAG, "Got Payload:" + data);
                //解析json协议数据
                try {
                    // Any exception from here up to the inner try, including a failed parse, jumps
                    // to the outer catch and is treated as invalid content.
                    BeanGePush bean = JSON.parseObject(data, BeanGePush.class);
                    if (GetuiPushPlatform.sPushMessageProvide != null) {
                        PushMessage pushMessage = new PushMessage(bean, true, "getui", taskid);
                        pushMessage.title = bean.title;
                        pushMessage.protocol = bean.payload;
                        pushMessage.description = bean.description;
                        pushMessage.action = JYPushReceiver.ACTION_GETUIPUSH_PAYLOAD;
                        // The provider's own exceptions are caught here so they are only logged.
                        // If they reached the outer catch, the payload would be reported a second
                        // time as a click.
                        try {
                            GetuiPushPlatform.sPushMessageProvide.onPushReceive(pushMessage, data);
                        } catch (Exception e) {
                            PushLogUtil.loge(TAG, "onPushReceiveError:" + e.getMessage());
                        }
                    }
                } catch (Exception e) {
                    //非法内容
                    if (GetuiPushPlatform.sPushMessageProvide != null) {
                        // Invalid content gets no bean; the raw text is carried in protocol and
                        // also passed as the data to onPushClick.
                        PushMessage pushMessage = new PushMessage(null, false, "getui", taskid);
                        pushMessage.protocol = data;
                        GetuiPushPlatform.sPushMessageProvide.onPushClick(pushMessage, data);
                    }
                }
            }
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        PushLogUtil.loge(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        try {
            PushLogUtil.loge(TAG, "PushConsts.GET_CLIENTID: " + clientid);
            // Empty or null ids are dropped. If no provider is set, the call throws and the catch
            // only prints the trace.
            if (!TextUtils.isEmpty(clientid)) {
                // 更新到后台
                GetuiPushPlatform.sPushMessageProvide.onClientIdFetched("getui", clientid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        PushLogUtil.loge(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        PushLogUtil.loge(TAG, "onReceiveCommandResult -> " + cmdMessage);
    }

}
