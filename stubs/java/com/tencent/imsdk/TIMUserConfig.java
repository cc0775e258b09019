/* Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose native libraries cannot load on this JVM.
 * Only the members the project calls; messages travel through the backend stand-in (TIMTransport). */
package com.tencent.imsdk;

public class TIMUserConfig {
    TIMUserStatusListener userStatusListener;
    TIMConnListener connListener;
    TIMRefreshListener refreshListener;

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
        return this;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        connListener = listener;
        return this;
    }

    public TIMUserConfig setRefreshListener(TIMRefreshListener listener) {
        refreshListener = listener;
        return this;
    }
}
