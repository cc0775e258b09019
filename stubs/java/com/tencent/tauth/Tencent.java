/*
 * Stand-in for the QQ open SDK (com.tencent.tauth / com.tencent.connect, not served on Maven Central). Sign-in and share open the QQ app's agent screen for a result; the result comes back
 * through the host activity's onActivityResult into handleLoginData / onActivityResultData
 * ("key_error_code", "key_response" JSON). Without the QQ app the listener gets an error.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String AGENT_ACTIVITY = "com.tencent.open.agent.AgentActivity";
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    public static final int ERROR_NOT_INSTALLED = -6;

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public QQToken getQQToken() {
        return token;
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("scope", scope);
        return startAgent(activity, "action_login", params, REQUEST_LOGIN, listener) ? 0 : -1;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        startAgent(activity, "action_share_qq", params, REQUEST_QQ_SHARE, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        startAgent(activity, "action_share_qzone", params, REQUEST_QZONE_SHARE, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        startAgent(activity, "action_publish_qzone", params, REQUEST_QZONE_SHARE, listener);
    }

    private boolean startAgent(Activity activity, String action, Bundle params, int requestCode, IUiListener listener) {
        Intent intent = new Intent().setClassName(QQ_PACKAGE, AGENT_ACTIVITY);
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            listener.onError(new UiError(ERROR_NOT_INSTALLED, "未安装QQ", "未安装QQ"));
            return false;
        }
        intent.putExtra("key_action", action);
        intent.putExtra("key_params", params);
        intent.putExtra("key_appid", token.getAppId());
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    public boolean handleLoginData(Intent data, IUiListener listener) {
        deliver(data, listener);
        return true;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        deliver(resultCode == Activity.RESULT_CANCELED ? null : data, listener);
        return true;
    }

    private static void deliver(Intent data, IUiListener listener) {
        if (listener == null) {
            return;
        }
        if (data == null) {
            listener.onCancel();
            return;
        }
        int code = data.getIntExtra("key_error_code", 0);
        if (code != 0) {
            listener.onError(new UiError(code, data.getStringExtra("key_error_msg"), data.getStringExtra("key_error_detail")));
            return;
        }
        String response = data.getStringExtra("key_response");
        try {
            listener.onComplete(new JSONObject(response == null ? "{}" : response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "返回数据有误", response));
        }
    }
}
