package com.in66.inchat.delegate.longconnection;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.lang.ref.WeakReference;

public class ServiceHelper
{
    private static boolean sIsMsgServiceBound = false;
    private static WeakReference<Context> boundContextRef;

    /**
     * Scans the running services by class name and starts MsgService only when none matches.
     */
    public static void startIfNotAlive(Context context)
    {
        boolean isServiceRunning = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
        {
            // Must match MsgService's fully qualified class name if the class is moved or renamed.
            if ("com.in66.inchat.delegate.longconnection.MsgService".equals(service.service.getClassName()))
            {
                isServiceRunning = true;
                break;
            }
        }
        if (!isServiceRunning)
        {
            startMsgService(context);
        }
    }

    public static void startMsgService(Context context)
    {
        Intent intent = new Intent(context, MsgService.class);
        intent.setAction("com.in66.inchat.msgservice");
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    public static void bindMsgService(Context context, ServiceConnection sc)
    {
        Intent intent = new Intent(context, MsgService.class);
        intent.setAction("com.in66.inchat.msgservice");
        intent.setPackage(context.getPackageName());
        context.bindService(intent, sc, Context.BIND_AUTO_CREATE);
        sIsMsgServiceBound = true;
        // The binding context is held weakly, so it is not kept alive, and the flag is only cleared
        // when that same context unbinds.
        boundContextRef = new WeakReference<>(context);
    }

    /**
     * Unbinds the caller's connection, and clears the flag only when the context matches the last
     * binding context or that context has been collected.
     */
    public static void unbindMsgService(Context context, ServiceConnection sc)
    {
        if (sIsMsgServiceBound)
        {
            Context boundContext = boundContextRef.get();
            if (boundContext == null || boundContext == context)
            {
                sIsMsgServiceBound = false;
            }
            context.unbindService(sc);
        }
    }
}
