/*
 * Tracks the device's connectivity and passes it on to registered observers through one shared
 * instance. Callers get the instance and register a NetworkObserver. On each broadcast, the nested
 * receiver reads the Wi-Fi and mobile states and calls notifyMessage with one of the three state
 * codes. The receiver does nothing until getInstance has created the instance, so observers hear
 * only of changes after that.
 */
package com.in66.inchat.delegate.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class NetworkStatusHelper {

    public static final int STATE_DISCONNECTED = 1;

    public static final int STATE_WIFI_CONNECTED = 2;

    public static final int STATE_MOBILE_CONNECTED = 3;

    private static NetworkStatusHelper mInstance;

    /**
     * Observers in registration order; notifyMessage walks them in that order.
     */
    private List<NetworkObserver> mList = new ArrayList();

    private NetworkStatusHelper() {
    }

    public static NetworkStatusHelper getInstance() {
        if(mInstance == null) {
            mInstance = new NetworkStatusHelper();
        }
        return mInstance;
    }

    /**
     * List.contains uses equals, so registering an equal observer a second time throws instead of
     * adding a duplicate.
     */
    public void register(NetworkObserver subscribe) {
        if(mList.contains(subscribe)) {
            throw new IllegalStateException("can not register over once");
        }
        mList.add(subscribe);
    }

    /**
     * Unregistering an observer that was never added, or was already removed, throws.
     */
    public void unregister(NetworkObserver subscribe) {
        if(!mList.contains(subscribe)) {
            throw new IllegalStateException("can not unregister not exist register");
        }
        mList.remove(subscribe);
    }

    /**
     * Calls each observer synchronously, on the calling thread, one after another.
     */
    public void notifyMessage(int state) {
        for (NetworkObserver observer : mList) {
            observer.update(state);
        }
    }

    public static class NetworkStatusBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(mInstance != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // Stays null when the device reports no Wi-Fi network info, which the checks below
                // treat as not connected.
                android.net.NetworkInfo.State state = null;
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (networkInfo != null) {
                    state = networkInfo.getState();
                }

                android.net.NetworkInfo.State state_gprs = null;
                networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (networkInfo != null) {
                    state_gprs = networkInfo.getState();
                }
                // Wi-Fi takes priority over mobile. With both CONNECTED, observers get
                // STATE_WIFI_CONNECTED (2); with neither, they get STATE_DISCONNECTED (1).
                if (android.net.NetworkInfo.State.CONNECTED != state && android.net.NetworkInfo.State.CONNECTED != state_gprs) {
                    mInstance.notifyMessage(STATE_DISCONNECTED);
                } else if (android.net.NetworkInfo.State.CONNECTED == state) {
                    mInstance.notifyMessage(STATE_WIFI_CONNECTED);
                } else if (android.net.NetworkInfo.State.CONNECTED == state_gprs) {
                    mInstance.notifyMessage(STATE_MOBILE_CONNECTED);
                }
            }
        }
    }

}
