/*
 * Takes an authorization result delivered by Intent, either at launch or to an already running
 * instance, and passes it to the login callback held by InApi. handleIntent reads the extras into
 * a LoginAuthResp and sends status 0 to onSuccess and any other status to onFail, then closes the
 * activity. The activity sets no content view of its own.
 */
package com.bellaza.infashion.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bellaza.infashion.sdk.model.LoginAuthResp;
import com.bellaza.infashion.sdk.openapi.InApi;

public class InAuthHookActivity extends Activity {
    private final static String TAG = InAuthHookActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        handleIntent(intent);

    }

    private void handleIntent(Intent intent) {
        // With no Intent or no registered callback there is nothing to deliver to, so the activity
        // logs, closes and skips parsing.
        if (intent == null || InApi.getLoginCallback() == null) {
            Log.e(TAG, "进程已被杀死，无法启动回调");
            finish();
            return;
        }
        Bundle bundle = intent.getExtras();
        LoginAuthResp loginAuthResp = new LoginAuthResp();
        loginAuthResp.fromBundle(bundle);
        if (loginAuthResp.status == 0) {
            InApi.getLoginCallback().onSuccess(loginAuthResp);
        } else {
            String errMsg;
            // Status 1 gets a fixed message, 2 appends the response's own message text, and any
            // other nonzero value gets a generic one; the raw status is passed to onFail as well.
            switch (loginAuthResp.status) {
                case 1:
                    errMsg = "授权取消";
                    break;
                case 2:
                    errMsg = "授权失败:" + loginAuthResp.message;
                    break;
                default:
                    errMsg = "未知错误";
                    break;
            }
            InApi.getLoginCallback().onFail(loginAuthResp.status, errMsg);
        }
        // Checked so finish is requested only once per delivery.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // Uses the same handling as onCreate, so a result that reaches an existing instance is
        // still delivered and the activity closes.
        handleIntent(intent);
    }
}
