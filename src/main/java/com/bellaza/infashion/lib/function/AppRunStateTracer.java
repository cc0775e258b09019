/*
 * Decides whether the app is in the foreground by keeping a visible or not-visible flag for each
 * activity name, fed by onPause and onResume calls. Each call records the flag, drops any pending
 * check and schedules a new one two seconds later. So only the last event in a burst is evaluated.
 * When the check runs, the app counts as background if no recorded activity is visible. Listeners
 * hear about it only when that result differs from the last one reported.
 */
package com.bellaza.infashion.lib.function;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 知道自己处于前台还是后台
 *
 */
public class AppRunStateTracer {

    /** 在activity的onPause/Resume中注册Activity的名字，以及可见标识(true:前台可见,false:不可见) */
    private static Map<String, Boolean> sMapVisibility = new HashMap<String, Boolean>();


    /**
     * Delay in milliseconds before a check runs; a switch that pauses one activity and resumes
     * another within this window produces no background/foreground flip.
     */
    private final long CHECK_APP_STATE_DELAY = 2000;

    private static AppRunStateTracer mTracer;
    private Handler mHandler;

    /** 前后台状态改变监听 */
    private Set<OnAppStateChangeListener> mListener;

    /** 当前程序是否处于后台 */
    private boolean mIsCurInBackground = true;

    private AppRunStateTracer() {
        mListener = new HashSet<OnAppStateChangeListener>();
        // new DelayCheckHandler() binds to the creating thread's looper, so creation is limited to
        // the main thread to keep the delayed checks on it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("This class mast be called in main thread, thank U");
        }
        mHandler = new DelayCheckHandler();
    }

    /**
     * 单例模式，获取AppRunStateTracer实例。
     */
    public static AppRunStateTracer getInstance() {
        // Created lazily on the first call, so the main-thread check in the constructor applies
        // only to that first call.
        if (mTracer == null) {
            mTracer = new AppRunStateTracer();
        }
        return mTracer;
    }

    /**
     * onpause方法中调用此方法，注册Activity的名字，同时表明该Activity已不可见
     */
    public void onPause(String activityName) {
        sMapVisibility.put(activityName, false);
        // Clearing every pending message leaves only the latest event to be checked: A pauses at 0
        // ms, B resumes at 300 ms, the single check fires at 2300 ms, sees B visible and reports
        // nothing.
        mHandler.removeCallbacksAndMessages(null);
        Message msg = new Message();
        msg.obj = activityName;

        mHandler.sendMessageDelayed(msg, CHECK_APP_STATE_DELAY);
    }

    /**
     * onResume方法中调用此方法，注册Activity的名字，同时表明该Activity处于前台可见
     */
    public void onResume(String activityName) {
        sMapVisibility.put(activityName, true);
        mHandler.removeCallbacksAndMessages(null);
        Message msg = new Message();
        msg.obj = activityName;

        mHandler.sendMessageDelayed(msg, CHECK_APP_STATE_DELAY);
    }

    /**
     * 验证App进程是否处于后台状态
     */
    public boolean isAppRunInBackground() {
        // An empty map, with no activity ever registered, counts as background, matching the
        // initial value of mIsCurInBackground.
        if (sMapVisibility.size() == 0) {
            return true;
        }

        // Entries are never removed, so each name keeps its last flag; any single true entry makes
        // the app foreground.
        for (Boolean isVisible : sMapVisibility.values()) {
            if (isVisible) {
                return false;
            }
        }

        return true;
    }

    /**
     * 注册前后台状态改变监听
     */
    public void registerAppStateChangeListener(OnAppStateChangeListener listener) {
        if (listener != null) {
            mListener.add(listener);
        }
    }

    /**
     * 反注册前后台状态改变监听
     */
    public void unregisterAppStateChangeListener(OnAppStateChangeListener listener) {
        if (listener != null) {
            mListener.remove(listener);
        }
    }

    private void notifyToForeground(String topActivityName) {
        for (OnAppStateChangeListener it : mListener) {
            it.onAppToForeground(topActivityName);
        }
    }

    private void notifyToBackground(String topActivityName) {
        for (OnAppStateChangeListener it : mListener) {
            it.onAppToBackground(topActivityName);
        }
    }

    private class DelayCheckHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            String top = (String) msg.obj;
            boolean isInBackground = isAppRunInBackground();
            // mIsCurInBackground starts true, so the first check that finds a visible activity
            // reports foreground, while a check finding none stays silent.
            if (isInBackground != mIsCurInBackground) {
                mIsCurInBackground = isInBackground;
                if (isInBackground) {
                    notifyToBackground(top);
                } else {
                    notifyToForeground(top);
                }
            }
        }
    }

    /**
     * 程序前后台状态改变监听接口
     *
     */
    public interface OnAppStateChangeListener {
        /**
         * 程序切入后台
         * @param lastActivityName 最后一个处于前台的activity名字
         */
        public void onAppToBackground(String lastActivityName);

        /**
         * 程序到前台
         * @param topActivityName 最前面那个ac的名字
         */
        public void onAppToForeground(String topActivityName);
    }
}
