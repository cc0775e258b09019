/*
 * On each broadcast, here the minute tick registered by MsgService, it restarts MsgService through
 * ServiceHelper if that service is not found running.
 */
package com.in66.inchat.delegate.longconnection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TimeChangeReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {

        ServiceHelper.startIfNotAlive(context);
    }
}
