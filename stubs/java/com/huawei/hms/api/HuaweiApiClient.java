/*
 * Stand-in for Huawei HMS push (HuaweiApiClient API, not served on Maven Central): the connection to HMS Core. It connects only when HMS Core ("com.huawei.hwid") is installed;
 * otherwise the failure listener gets SERVICE_MISSING. Callbacks run on the main thread.
 */
package com.huawei.hms.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class HuaweiApiClient {
    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final HuaweiApiClient client;

        public Builder(Context context) {
            client = new HuaweiApiClient(context.getApplicationContext());
        }

        public Builder addApi(Api<?> api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListener = listener;
            return this;
        }

        public HuaweiApiClient build() {
            return client;
        }
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ConnectionCallbacks callbacks;
    private OnConnectionFailedListener failedListener;
    private boolean connecting, connected;

    private HuaweiApiClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        if (connecting || connected) {
            return;
        }
        connecting = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                boolean hms;
                try {
                    context.getPackageManager().getApplicationInfo("com.huawei.hwid", 0);
                    hms = true;
                } catch (PackageManager.NameNotFoundException e) {
                    hms = false;
                }
                if (hms) {
                    connected = true;
                    if (callbacks != null) {
                        callbacks.onConnected();
                    }
                } else if (failedListener != null) {
                    failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
        if (connected) {
            connected = false;
            if (callbacks != null) {
                callbacks.onConnectionSuspended(1);
            }
        }
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isConnected() {
        return connected;
    }
}
