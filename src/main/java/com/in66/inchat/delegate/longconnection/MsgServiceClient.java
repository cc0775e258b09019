package com.in66.inchat.delegate.longconnection;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.in66.inchat.chat.chatlist.ImMsgCenter;
import com.in66.inchat.delegate.bean.BeanSendMsg;
import com.in66.inchat.delegate.event.ImSwitchEvent;
import com.in66.inchat.delegate.event.SendMsgEvent;
import com.in66.inchat.lib.constant.Constants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's side of the chat long connection. It binds MsgService and talks to it by Messenger:
 * the login data goes as INITIAL (952700), every SendMsgEvent as SEND_MSG (952701), and the app
 * going to the background or coming back as IM_BACKGROUND / IM_FOREGROUND. Every reply of the
 * service (952702-952728) is handed to ImMsgCenter on the main thread. Commands sent before the
 * service is bound wait and go out once it is.
 */
public class MsgServiceClient implements ServiceConnection {
    private final Context mContext;
    private final Messenger mReplyTo;
    private final List<Message> mPending = new ArrayList<>();
    private Messenger mService;
    private boolean mConnecting;
    private int mStartedActivities;

    public MsgServiceClient(Context context) {
        mContext = context.getApplicationContext();
        mReplyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ImMsgCenter.getInstance().receiveImMsg(mContext, msg);
            }
        });
    }

    /** Binds the service, sends the login data once bound, and starts forwarding. */
    public void connect() {
        if (mConnecting) {
            return;
        }
        mConnecting = true;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (mContext instanceof Application) {
            ((Application) mContext).registerActivityLifecycleCallbacks(new ForegroundTracker());
        }
        ServiceHelper.bindMsgService(mContext, this);
        login();
    }

    /** Sends the stored login data, which starts the connection; nothing while logged out. */
    public void login() {
        BeanLoginData loginData = LoginPrefs.getInstance(mContext).getLoginData();
        if (loginData == null || loginData.id == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("chat_msg", loginData);
        send(Constants.MSG.INITIAL, bundle);
    }

    /** Stops the connection, as on logout. */
    public void close() {
        send(Constants.MSG.IM_CLOSE, null);
    }

    /** The app's IM switch (ImSwitchEvent OPEN..FOREGROUND), e.g. CLOSE on logout, so the next login's data starts it again. */
    @Subscribe
    public void onImSwitchEvent(ImSwitchEvent event) {
        int[] what = {Constants.MSG.IM_OPEN, Constants.MSG.IM_CLOSE, Constants.MSG.IM_RESET,
                Constants.MSG.IM_BACKGROUND, Constants.MSG.IM_FOREGROUND};
        if (event.status >= ImSwitchEvent.OPEN && event.status <= ImSwitchEvent.FOREGROUND) {
            send(what[event.status - ImSwitchEvent.OPEN], null);
        }
    }

    @Subscribe
    public void onSendMsgEvent(SendMsgEvent event) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("send_msg", new BeanSendMsg(event.type, event.data, event.send_live_type));
        send(Constants.MSG.SEND_MSG, bundle);
    }

    private synchronized void send(int what, Bundle data) {
        Message msg = Message.obtain(null, what);
        if (data != null) {
            msg.setData(data);
        }
        msg.replyTo = mReplyTo;
        if (mService == null) {
            mPending.add(msg);
            return;
        }
        try {
            mService.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
            // a dead service is bound again (onServiceConnected), which sends what waits
            if (e instanceof DeadObjectException) {
                mService = null;
                mPending.add(msg);
            }
        }
    }

    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder service) {
        mService = new Messenger(service);
        List<Message> pending = new ArrayList<>(mPending);
        mPending.clear();
        for (Message msg : pending) {
            try {
                mService.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName name) {
        mService = null;
        // the binding comes back when the service is recreated; it then needs the login data again
        login();
    }

    /** Counts started activities to tell the service when the app leaves or re-enters the screen. */
    private class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            if (mStartedActivities++ == 0) {
                send(Constants.MSG.IM_FOREGROUND, null);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (--mStartedActivities == 0) {
                send(Constants.MSG.IM_BACKGROUND, null);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
