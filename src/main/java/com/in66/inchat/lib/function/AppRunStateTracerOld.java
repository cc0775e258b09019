/*
 * Decides whether the app is in the foreground or background from per-activity pause and resume
 * reports, and tells registered listeners when that decision changes. Each report updates a shared
 * name-to-visibility map and restarts a single two-second delayed check, so only the last report
 * in a burst triggers a check. The check recomputes the state from the map and notifies listeners
 * only when it differs from the stored state.
 */
package com.in66.inchat.lib.function;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 统计App运行时状态，处于前台还是后台
 *
 * @des 实现原理
 * 监听onPause与onResume
 */
public class AppRunStateTracerOld {
    /**
     * Created lazily on the first getInstance call without locking, so that first call must come
     * from the main thread or the constructor throws.
     */
    private static AppRunStateTracerOld mTracer;
    //状态延迟2s检查
    private final long CHECK_APP_STATE_DELAY = 2 * 1000;
    private static Map<String, Boolean> sMapVisibility = new HashMap<>();
    /**
     * Starts true, so the first check that finds a visible activity reports a move to the
     * foreground.
     */
    private boolean mIsCurInBackground = true;
    private Set<OnAppStateChangeListener> mListener = new HashSet<>();

    private Handler mHandler;

    private AppRunStateTracerOld() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("This class mast be called in main thread, thank U");
        }
        // The no-argument Handler binds to the current looper, here the main one, so delayed
        // checks run on the main thread.
        mHandler = new DelayCheckHandler();
    }

    public static AppRunStateTracerOld getInstance() {
        if (mTracer == null) {
            mTracer = new AppRunStateTracerOld();
        }
        return mTracer;
    }

    public void onPause(String activityName) {
        sMapVisibility.put(activityName, false);
        // Dropping every pending check debounces transitions: pausing A and resuming B within two
        // seconds leaves one check, which sees B visible and reports nothing.
        mHandler.removeCallbacksAndMessages(null);

        Message msg = new Message();
        msg.obj = activityName;
        mHandler.sendMessageDelayed(msg, CHECK_APP_STATE_DELAY);
    }

    public void onResume(String activityName) {
        sMapVisibility.put(activityName, true);
        mHandler.removeCallbacksAndMessages(null);

        Message msg = new Message();
        msg.obj = activityName;
        mHandler.sendMessageDelayed(msg, CHECK_APP_STATE_DELAY);
    }

    private class DelayCheckHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            String topActivity = (String) msg.obj;
            boolean isBackground = isAppRunInBackground();
            if (isBackground != mIsCurInBackground) {
                mIsCurInBackground = isBackground;
                if (isBackground) {
                    notifyToBackground(topActivity);
                } else {
                    notifyToForeground(topActivity);
                }
            }
        }
    }

    public boolean isAppRunInBackground() {
        boolean ret = true;
        // Entries are never removed, so the app counts as background when the map is empty or
        // every recorded name is false.
        if (sMapVisibility.size() == 0) {
            ret = true;
        } else {
            for (Boolean e : sMapVisibility.values()) {
                if (e) {
                    ret = false;
                    break;
                }
            }
        }
        return ret;
    }

    public void registerAppStateChangeListener(OnAppStateChangeListener listener) {
        if (listener != null) {
            mListener.add(listener);
        }
    }

    public void unregisterAppStateChangeListener(OnAppStateChangeListener listener) {
        if (listener != null) {
            mListener.remove(listener);
        }
    }

    private void notifyToForeground(String topActivityName) {
        for (OnAppStateChangeListener listener : mListener) {
            listener.onAppToForeground(topActivityName);
        }
    }

    private void notifyToBackground(String topActivityName) {
        for (OnAppStateChangeListener listener : mListener) {
            listener.onAppToBackground(topActivityName);
        }
    }

    public interface OnAppStateChangeListener {
        void onAppToForeground(String topActivityName);
        void onAppToBackground(String topActivityName);
    }
}
