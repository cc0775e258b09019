/*
 * Stand-in for Huawei HMS push (HuaweiApiClient API, not served on Maven Central): the app's push receiver. HMS broadcasts a token (REGISTRATION), a pass-through message
 * (RECEIVE), a notification tap (click, with "pushMsg" and "pushNotifyId") or the connection state.
 */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_CLICK = "com.huawei.android.push.intent.CLICK";
    public static final String ACTION_PUSH_STATE = "com.huawei.intent.action.PUSH_STATE";

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if (ACTION_REGISTRATION.equals(action)) {
            byte[] token = intent.getByteArrayExtra("device_token");
            onToken(context, token == null ? "" : new String(token), extras);
        } else if (ACTION_RECEIVE.equals(action)) {
            byte[] msg = intent.getByteArrayExtra("msg_data");
            if (msg != null) {
                onPushMsg(context, msg, extras);
            }
        } else if (ACTION_CLICK.equals(action)) {
            onEvent(context, intent.getIntExtra("click_btn", 0) == 0 ? Event.NOTIFICATION_OPENED : Event.NOTIFICATION_CLICK_BTN, extras);
        } else if (ACTION_PUSH_STATE.equals(action)) {
            onPushState(context, intent.getBooleanExtra("push_state", false));
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
