/*
 * Stand-in for the Getui push SDK (com.igexin.sdk, not served on Maven Central): the app's receiving service. The push service starts it with an intent whose "action" extra
 * says what arrived: a client id, a pass-through message (taskid, payload bytes), the online state,
 * the process id or a command result.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {
    public static final String EXTRA_ACTION = "action";
    public static final int ACTION_PAYLOAD = 10001;
    public static final int ACTION_CLIENTID = 10002;
    public static final int ACTION_ONLINE_STATE = 10007;
    public static final int ACTION_SERVICE_PID = 10008;
    public static final int ACTION_COMMAND = 10009;

    public GTIntentService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            switch (intent.getIntExtra(EXTRA_ACTION, 0)) {
                case ACTION_PAYLOAD:
                    onReceiveMessageData(this, new GTTransmitMessage(intent.getStringExtra("taskid"), intent.getByteArrayExtra("payload")));
                    break;
                case ACTION_CLIENTID:
                    onReceiveClientId(this, intent.getStringExtra("clientid"));
                    break;
                case ACTION_ONLINE_STATE:
                    onReceiveOnlineState(this, intent.getBooleanExtra("onlineState", false));
                    break;
                case ACTION_SERVICE_PID:
                    onReceiveServicePid(this, intent.getIntExtra("pid", 0));
                    break;
                case ACTION_COMMAND:
                    onReceiveCommandResult(this, new GTCmdMessage(intent.getIntExtra("cmd", 0)));
                    break;
                default:
                    break;
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);
}
