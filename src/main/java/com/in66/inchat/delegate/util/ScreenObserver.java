/*
 * Listens for the system screen-on, screen-off and user-present broadcasts and forwards each one
 * to a single ScreenStateListener. startObserver stores the listener and registers the receiver on
 * the given context. shutdownObserver unregisters the receiver and drops the listener. The
 * mRegistered flag lets shutdownObserver be called without a prior start, or more than once.
 */
package com.in66.inchat.delegate.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports screen on, screen off and unlock to a listener while started.
 */
public class ScreenObserver {
    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

    private final Context mContext;
    private ScreenStateListener mListener;
    /**
     * Matches the action against the three registered ones; a null listener, for example one
     * passed as null to startObserver, turns each broadcast into a no-op.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mListener == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                mListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mListener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                mListener.onUserPresent();
            }
        }
    };
    /**
     * True between startObserver and shutdownObserver; unregistering a receiver that was never
     * registered throws, so shutdownObserver checks this flag first.
     */
    private boolean mRegistered;

    public ScreenObserver(Context context) {
        mContext = context;
    }

    public void startObserver(ScreenStateListener listener) {
        mListener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(mReceiver, filter);
        mRegistered = true;
    }

    public void shutdownObserver() {
        if (mRegistered) {
            mContext.unregisterReceiver(mReceiver);
            mRegistered = false;
        }
        mListener = null;
    }
}
