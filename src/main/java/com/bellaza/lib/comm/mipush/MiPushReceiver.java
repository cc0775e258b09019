/*
 * Receives MiPush SDK callbacks and forwards them to the message provider held statically by
 * MiPushPlatform. Arriving notifications and pass-through messages are rebuilt field by field into
 * a BeanMiPush by generateBean and wrapped in a PushMessage for onPushReceive. Clicks instead
 * parse the JSON of the extras map into the bean and go to onPushClick. Registration results store
 * the registration id in mRegId, which is then reported through onClientIdFetched. Every forward
 * is skipped while MiPushPlatform.sPushMessageProvider is null, so messages that arrive before a
 * provider is set are dropped.
 */
package com.bellaza.lib.comm.mipush;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bellaza.lib.comm.pushcore.JYPushReceiver;
import com.bellaza.lib.comm.pushcore.PushMessage;
import com.bellaza.lib.comm.pushcore.PushService;
import com.bellaza.lib.comm.pushcore.utils.PushLogUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * 小米push消息的回调接口
 */
public class MiPushReceiver extends PushMessageReceiver {
    /**
     * Instance field, so it only holds a value set by an earlier result on this same receiver
     * object.
     */
    private String mRegId;
    private static String TAG = "MiPushReceiver";

    /**
     * 接收透传
     *
     * @param context
     * @param message
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // A pass-through flag of 1 marks the message as a payload; 0 or any other value leaves it
        // false.
        boolean isPayload = false;
        if (message.getPassThrough() == 1) {
            isPayload = true;
        } else if (message.getPassThrough() == 0) {
            isPayload = false;
        }
        // Title, description and content come from the SDK message itself, and push_id, show_type,
        // push_type and payload come from its extras; see generateBean.
        final BeanMiPush beanMiPush = generateBean(message);
        // The whole extras map is serialized to JSON and handed to the provider as the detail
        // string alongside the PushMessage.
        String extras = JSON.toJSONString(message.getExtra());
        PushLogUtil.loge(TAG, "onReceivePassThroughMessage: " + extras + " message.getPassThrough(): " + message.getPassThrough());
        if (MiPushPlatform.sPushMessageProvider != null) {
            // The MiPush message id becomes the PushMessage task id.
            PushMessage pushMessage = new PushMessage(beanMiPush, isPayload, PushService.PushPlatformName.PUSH_PLATFORM_XIAOMI, message.getMessageId());
            // Here the protocol is the message content, because generateBean copies getContent
            // into protocol.
            pushMessage.protocol = beanMiPush.protocol;
            pushMessage.title = beanMiPush.title;
            pushMessage.description = beanMiPush.content;
            // JYPushReceiver maps this action back to the xiaomi platform name when it comes in as
            // a broadcast action.
            pushMessage.action = JYPushReceiver.ACTION_MIPUSH_PAYLOAD;
            MiPushPlatform.sPushMessageProvider.onPushReceive(pushMessage, extras);
        }
    }

    /**
     * 点击通知消息
     *
     * @param context
     * @param message
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // Unlike the other callbacks, the bean is rebuilt from the extras JSON alone. Title,
        // content and protocol are therefore filled only if the extras carry keys with those
        // names.
        String extras = JSON.toJSONString(message.getExtra());
        PushLogUtil.loge(TAG, "onNotificationMessageClicked: " + extras);
        if (MiPushPlatform.sPushMessageProvider != null) {
            // Any parse failure is caught and logged, and the click is then not forwarded.
            try {
                BeanMiPush beanMiPush = JSON.parseObject(extras, BeanMiPush.class);
                PushMessage pushMessage = new PushMessage(beanMiPush, false, PushService.PushPlatformName.PUSH_PLATFORM_XIAOMI, message.getMessageId());
                // For clicks the protocol is the extras' payload entry, not the message content
                // used on arrival; e.g. extras {"payload":"x"} give protocol "x".
                pushMessage.protocol = beanMiPush.payload;
                MiPushPlatform.sPushMessageProvider.onPushClick(pushMessage, extras);
            } catch (Exception e) {
                PushLogUtil.loge(TAG, e.getMessage());
            }
        }
    }

    /**
     * 通知消息到达
     *
     * @param context
     * @param message
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // Handled like a pass-through message, except that isPayload is always false.
        final BeanMiPush beanMiPush = generateBean(message);
        String extras = JSON.toJSONString(message.getExtra());
        PushLogUtil.loge(TAG, "onNotificationMessageArrived: " + extras);
        if (MiPushPlatform.sPushMessageProvider != null) {
            PushMessage pushMessage = new PushMessage(beanMiPush, false, PushService.PushPlatformName.PUSH_PLATFORM_XIAOMI, message.getMessageId());
            pushMessage.protocol = beanMiPush.protocol;
            pushMessage.title = beanMiPush.title;
            pushMessage.description = beanMiPush.content;
            pushMessage.action = JYPushReceiver.ACTION_MIPUSH_PAYLOAD;
            MiPushPlatform.sPushMessageProvider.onPushReceive(pushMessage, extras);
        }
    }

    /**
     * 各命令执行结果回调
     *
     * @param context
     * @param message
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first two command arguments, or null when the list is missing or too short.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // Only result code 0 updates mRegId; any other code keeps the previous value.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
            }
        }

    }

    /**
     * 接收向miliao推送服务请求注册后的返回结果
     * @param context
     * @param message
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        // The same register handling as onCommandResult, followed by reporting the id.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        }
        // The id is reported whenever mRegId is non-empty. This includes a value kept from an
        // earlier successful result even when this result failed.
        if (!TextUtils.isEmpty(mRegId)) {
            if (MiPushPlatform.sPushMessageProvider != null) {
                MiPushPlatform.sPushMessageProvider.onClientIdFetched(PushService.PushPlatformName.PUSH_PLATFORM_XIAOMI, mRegId);
            }
        }
        // Logged even when unset, in which case it prints as null.
        PushLogUtil.loge(TAG, "mRegId: " + mRegId);
    }

    /**
     * Copies the SDK message into a new BeanMiPush: title, description and content fill title,
     * content and protocol. Keys missing from the extras leave push_id, show_type, push_type or
     * payload null.
     */
    private BeanMiPush generateBean(MiPushMessage message) {
        String push_id = message.getExtra().get("push_id");
        String show_type = message.getExtra().get("show_type");
        String push_type = message.getExtra().get("push_type");
        String payload = message.getExtra().get("payload");

        String title = message.getTitle();
        String content = message.getDescription();
        String protocol = message.getContent();
        BeanMiPush beanMiPush = new BeanMiPush();
        // push_id, show_type and push_type are inherited from BeanBasePush; push_id is the key
        // that PushServiceManager uses for duplicate detection.
        beanMiPush.push_id = push_id;
        beanMiPush.show_type = show_type;
        beanMiPush.push_type = push_type;

        beanMiPush.title = title;
        beanMiPush.content = content;
        beanMiPush.protocol = protocol;
        beanMiPush.payload = payload;

        return beanMiPush;
    }

}
