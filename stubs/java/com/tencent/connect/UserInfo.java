/* Stand-in for the QQ open SDK (com.tencent.tauth / com.tencent.connect, not served on Maven Central): reads the signed-in user's profile from the QQ open API (graph.qq.com) off the main thread. */
package com.tencent.connect;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    String url = Uri.parse("https://graph.qq.com/user/get_user_info").buildUpon()
                            .appendQueryParameter("access_token", token.getAccessToken())
                            .appendQueryParameter("oauth_consumer_key", token.getAppId())
                            .appendQueryParameter("openid", token.getOpenId()).build().toString();
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try (InputStream in = conn.getInputStream()) {
                        byte[] buf = new byte[4096];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        conn.disconnect();
                    }
                    JSONObject json = new JSONObject(out.toString("UTF-8"));
                    result = json.optInt("ret", 0) == 0 ? json
                            : new UiError(json.optInt("ret"), json.optString("msg"), json.toString());
                } catch (Exception e) {
                    result = new UiError(-2, "网络异常", String.valueOf(e.getMessage()));
                }
                final Object answer = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer instanceof UiError) {
                            listener.onError((UiError) answer);
                        } else {
                            listener.onComplete(answer);
                        }
                    }
                });
            }
        }).start();
    }
}
