/*
 * Stand-in for Huawei HMS push (HuaweiApiClient API, not served on Maven Central): the push API. getToken on a connected client derives the device token from the app package
 * and ANDROID_ID and hands it to the app's PushReceiver by the REGISTRATION broadcast, as HMS does.
 */
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;

import java.math.BigInteger;
import java.security.MessageDigest;

public class HuaweiPush {
    public static final Api<Object> PUSH_API = new Api<>("HuaweiPush.API");

    public static class HuaweiPushApi {
        public static PendingResult<TokenResult> getToken(final HuaweiApiClient client) {
            return new PendingResult<TokenResult>() {
                @Override
                public void setResultCallback(ResultCallback<TokenResult> callback) {
                    if (!client.isConnected()) {
                        callback.onResult(new TokenResult(907135000));
                        return;
                    }
                    Context context = client.getContext();
                    context.sendBroadcast(new Intent(PushReceiver.ACTION_REGISTRATION)
                            .setPackage(context.getPackageName())
                            .putExtra("device_token", token(context).getBytes())
                            .putExtra("belongId", "1"));
                    callback.onResult(new TokenResult(0));
                }
            };
        }
    }

    private static String token(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(("hms:" + context.getPackageName() + ":" + androidId).getBytes("UTF-8"));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
