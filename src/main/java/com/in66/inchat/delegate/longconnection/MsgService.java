/*
 * Runs as a bound service, promoted to the foreground, that drives BellazaAPI's event connection
 * for the user in the supplied login data. Clients talk to it through a Messenger. An INITIAL
 * message carries the reply Messenger and the login data and starts the connection. Other codes
 * send chat or live messages, report whether the app is in the background, or open, close and
 * reset the connection. Pushes go to a GlobalMessageListener that shares the reply template and
 * offline list. A minute-tick receiver registered in onCreate restarts the service through
 * ServiceHelper when it is not found running.
 */
package com.in66.inchat.delegate.longconnection;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.in66.inchat.delegate.bean.BeanChatMsgList;
import com.in66.inchat.delegate.bean.BeanSendMsg;
import com.in66.inchat.delegate.bean.ChatMsg;
import com.in66.inchat.delegate.longconnection.global.GlobalMessageListener;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.store.log.LogRecorder;
import com.bellaza.infashion.lib.api.BellazaAPI;
import com.bellaza.infashion.lib.api.BellazaEventAPI;
import com.bellaza.infashion.lib.util.LogUtil;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgService extends Service
{

    private static final int GRAY_SERVICE_ID = 95277;

    /**
     * The reply template, filled for every reply and sent as a copy (a sent Message belongs to the
     * receiving queue). Its replyTo is the Messenger from the latest connect request.
     */
    private Message mMessage = Message.obtain();
    private GlobalMessageListener mGlobalMessageListener;
    private BeanLoginData mLoginData;
    /**
     * True only between a start call that returns normally and the next stopIm. It keeps startIm
     * from starting twice and stopIm from stopping an idle connection.
     */
    private boolean isImRunning;
    /**
     * Created on the first start and handed to the listener. It is emptied on each start and again
     * after initMsg forwards it.
     */
    private List<ChatMsg> mOfflineList;
    private TimeChangeReceiver timeChangeReceiver;

    public class AppStatus implements Serializable {
        public boolean background;
    }

    /**
     * The Handler is built on the thread that constructs the service, so messages are handled one
     * at a time on that thread. Unknown codes fall through to the default handling.
     */
    private Messenger mMessenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Constants.MSG.INITIAL) {
                initMsg(msg);
            } else if (msg.what == Constants.MSG.SEND_MSG) {
                sendMsgStatus(msg);
            } else if (msg.what == Constants.MSG.IM_OPEN) {
                startIm();
            } else if (msg.what == Constants.MSG.IM_CLOSE) {
                stopIm();
            } else if (msg.what == Constants.MSG.IM_RESET) {
                resetIm();
            } else if (msg.what == Constants.MSG.IM_BACKGROUND) {
                sendMsgStatus(true);
            } else if (msg.what == Constants.MSG.IM_FOREGROUND) {
                sendMsgStatus(false);
            }
            super.handleMessage(msg);
        }
    });

    /**
     * Runs a stop and then a start. The start still returns early if no login data has arrived
     * yet.
     */
    public void resetIm() {
        stopIm();
        startIm();
    }

    private void initMsg(Message msg)
    {
        // Stored on the shared template, so replies go to the most recent client that sent
        // INITIAL.
        mMessage.replyTo = msg.replyTo;
        // Login data is read from the key chat_msg. A missing entry leaves null, and startIm then
        // does nothing.
        mLoginData = (BeanLoginData) msg.getData().getSerializable("chat_msg");

        LogUtil.d("mytest", "service receive the connect request!");
        startIm();

        // Offline messages are forwarded only when the list is non-empty. startIm replaces the
        // list's contents each time it gets past its running check.
        if (mOfflineList != null && mOfflineList.size() > 0)
        {
            BeanChatMsgList.ChatMsgList chatMsgList = BeanChatMsgList.instanceChatMsgList();
            // The list is copied before the clear below, so the bundle keeps the messages.
            chatMsgList.msg_list = new ArrayList<>(mOfflineList);
            mOfflineList.clear();
            Bundle bundle = new Bundle();
            bundle.putSerializable("chat_msg", chatMsgList);
            mMessage.setData(bundle);
            mMessage.what = Constants.MSG.CHAT_MSG_PACTH;

            try
            {
                if(mMessage.replyTo!=null){
                    mMessage.replyTo.send(Message.obtain(mMessage));
                }
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }
    }


    /**
     * Type 0 goes out as a chat_msg_send event on exmsg. Any other type uses its own
     * send_live_type as the event name on inlive. The result code is only logged.
     */
    private void sendMsgStatus(Message msg)
    {
        BeanSendMsg beanSendMsg = (BeanSendMsg) msg.getData().getSerializable("send_msg");
        if (beanSendMsg != null)
        {
            int res;
            if (beanSendMsg.type == 0)
            {
                res = BellazaAPI.instance().event().sendMessage("chat_msg_send", beanSendMsg.data, "exmsg");
            }
            else
            {
                res = BellazaAPI.instance().event().sendMessage(beanSendMsg.send_live_type, beanSendMsg.data, "inlive");
            }
            LogUtil.d("mytest", "res=" + res + ",im send msg:" + beanSendMsg.data);
        }
    }

    /**
     * Sends the app state as JSON, for example {"background":true}, on the exmsg channel.
     */
    private void sendMsgStatus(boolean b){
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("background", b);
            String msg = jsonObject.toString();
            BellazaAPI.instance().event().sendMessage("status", msg, "exmsg");
            LogUtil.d("mytest", "im send app status:" + msg);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        LogUtil.d("mytest", "MyService onCreate() executed");
        isImRunning = false;
        forceForeground();

        registerAllReceiver();
    }

    private void registerAllReceiver() {

        timeChangeReceiver = new TimeChangeReceiver();
        // TIME_TICK arrives once a minute and is delivered only to receivers registered in code,
        // as this one is.
        registerReceiver(timeChangeReceiver, new IntentFilter("android.intent.action.TIME_TICK"));
    }

    private void unregisterAllReceiver() {

        unregisterReceiver(timeChangeReceiver);
    }

    private void startIm()
    {
        // Skips when the connection is already running, or before INITIAL has supplied login data.
        if(isImRunning|| mLoginData == null) return;

        if (mOfflineList == null) {
            mOfflineList = new ArrayList<>();
        } else {
            mOfflineList.clear();
        }

        String uid = mLoginData.id;
        String auth = mLoginData.auth;
        String token = mLoginData.token;
        String name = mLoginData.name;

        // A missing credential returns here after the list has already been cleared, leaving the
        // connection down.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(auth) || TextUtils.isEmpty(token))
        {
            return;
        }

        // A single listener handles both push messages and push commands. The previous one is
        // removed first (a stop clears them all, a failed start does not).
        if (mGlobalMessageListener != null) {
            BellazaAPI.instance().event().removeEventListener(BellazaEventAPI.EV_PUSH_MESSAGE, mGlobalMessageListener);
            BellazaAPI.instance().event().removeEventListener(BellazaEventAPI.EV_PUSH_COMMAND, mGlobalMessageListener);
        }
        // The new listener shares the reply template and offline list with this service, so both
        // sides see the same objects.
        mGlobalMessageListener = new GlobalMessageListener(this, mMessage, mOfflineList, uid);
        BellazaAPI.instance().event().addEventListener(BellazaEventAPI.EV_PUSH_MESSAGE, mGlobalMessageListener);
        BellazaAPI.instance().event().addEventListener(BellazaEventAPI.EV_PUSH_COMMAND, mGlobalMessageListener);

        // Used only in the log line below; the start call passes its own literal.
        String versionName = "1.2.0";

        try {
            // Host, port 80, an empty string, version and path are passed as fixed arguments.
            // isImRunning becomes true only if start returns without the exception.
            BellazaAPI.instance().event().start(uid, auth, Constants.Link.HOST_MC, "80", "", "1.2.0", "/wire/getWireList", token);
            isImRunning = true;
        }
        catch (IllegalThreadStateException e)
        {
            e.printStackTrace();
            // At this point isImRunning is still false, so this stopIm call does nothing.
            stopIm();
            // Handler needs a Looper. Off the main thread one is prepared, and loop() then blocks
            // that thread so it can run the delayed retry.
            boolean isMainThread = (Looper.myLooper() == Looper.getMainLooper());
            if (!isMainThread)
            {
                Looper.prepare();
            }

            // Retry the connection after a short delay.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // The retry passes through the same guards, so it may start, skip, or fail and
                    // schedule yet another retry 3000 ms later.
                    startIm();
                }
            }, 3000);

            if (!isMainThread)
            {
                Looper.loop();
            }
        }

        // Logged on every pass past the credential check, whether the start succeeded or a retry
        // was scheduled.
        String log = String.format("startIm.......uid=%s,name=%s,version=%s", uid, name, versionName);
        LogUtil.d("mytest", log);
        LogRecorder.instance().recordWidthTime(log);
    }

    private void stopIm()
    {
        if(isImRunning){
            BellazaAPI.instance().event().stop();

            isImRunning = false;
            String log = "stopIm........";
            LogUtil.d("mytest", log);
            LogRecorder.instance().recordWidthTime(log);
        }
    }

    private String getVersionName()
    {
        // Stays empty if the package lookup throws.
        String name = "";

        try
        {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            name = info.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return name;
    }

    /**
     * Below API 18 it starts the foreground with an empty Notification. From 18 on it also starts
     * GrayInnerService, which uses the same id.
     */
    private void forceForeground() {
        if (Build.VERSION.SDK_INT < 18)
        {
            startForeground(GRAY_SERVICE_ID, new Notification());
        } else
        {
            Intent innerIntent = new Intent(this, GrayInnerService.class);
            startService(innerIntent);
            startForeground(GRAY_SERVICE_ID, new Notification());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {

        LogUtil.d("mytest", "MyService onStartCommand() executed");

        // Returns Service's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public IBinder onBind(Intent intent)
    {
        LogUtil.d("mytest", "MyService onBind() executed");
        // Every bind gets the same Messenger binder, so all clients share one handler and one
        // reply template.
        return mMessenger.getBinder();
    }

    @Override
    public void onDestroy()
    {
        // Stops the connection and unregisters the tick receiver that onCreate registered.
        super.onDestroy();
        stopIm();
        unregisterAllReceiver();
    }

    /**
     * On start it enters the foreground with the shared id, leaves it at once and removes its
     * notification, then stops itself.
     */
    public static class GrayInnerService extends Service
    {

        @Override
        public int onStartCommand(Intent intent, int flags, int startId)
        {
            startForeground(GRAY_SERVICE_ID, new Notification());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Nullable
        @Override
        public IBinder onBind(Intent intent)
        {
            return null;
        }
    }

}
