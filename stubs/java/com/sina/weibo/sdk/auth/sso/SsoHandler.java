/*
 * Stand-in for the old Weibo SDK (3.x API, not served on Maven Central): single sign-on through the Weibo app. The app's SSO screen is started for a result, which
 * comes back through authorizeCallBack. Without the app, the listener gets a WeiboException.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    private static final int REQUEST_CODE_SSO_AUTH = 32973;
    private final Activity activity;
    private final AuthInfo authInfo;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    /**
     * Without the Weibo app, this stub only reports a WeiboException to the listener, unlike the
     * real SDK's authorize, which falls back to web sign-in.
     */
    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        Intent intent = new Intent().setClassName("com.sina.weibo", "com.sina.weibo.SSOActivity");
        intent.putExtra("appKey", authInfo.getAppKey());
        intent.putExtra("redirectUri", authInfo.getRedirectUrl());
        intent.putExtra("scope", authInfo.getScope());
        intent.putExtra("packagename", authInfo.getPackageName());
        try {
            if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
                throw new ActivityNotFoundException();
            }
            activity.startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
        } catch (ActivityNotFoundException e) {
            listener.onWeiboException(new WeiboException("Weibo is not installed"));
        }
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            String error = data.getStringExtra("error");
            if (error == null) {
                listener.onComplete(data.getExtras());
            } else if ("access_denied".equals(error) || "OAuthAccessDeniedException".equals(error)) {
                listener.onCancel();
            } else {
                listener.onWeiboException(new WeiboException(error));
            }
        } else {
            listener.onCancel();
        }
    }
}
