/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk, not served on Maven Central): the app's receiver. The push service broadcasts RECEIVE_MESSAGE with either a command result
 * ("mipush_command") or a message ("mipush_message" and "mipush_type": 0 pass-through,
 * 1 notification arrived, 2 notification clicked).
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra("mipush_command");
        if (command != null) {
            if (MiPushClient.COMMAND_REGISTER.equals(command.getCommand())) {
                onReceiveRegisterResult(context, command);
            }
            onCommandResult(context, command);
        }
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra("mipush_message");
        if (message != null) {
            int type = intent.getIntExtra("mipush_type", 0);
            if (type == 1) {
                onNotificationMessageArrived(context, message);
            } else if (type == 2) {
                onNotificationMessageClicked(context, message);
            } else {
                onReceivePassThroughMessage(context, message);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
