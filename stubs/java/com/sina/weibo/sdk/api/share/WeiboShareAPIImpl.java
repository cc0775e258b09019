/*
 * Stand-in for the old Weibo SDK (3.x API, not served on Maven Central). The share goes to the Weibo app ("com.sina.weibo"), which answers by starting the calling
 * activity again with the response extras. Without the app, the calling activity receives a
 * "failed" response the same way.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

class WeiboShareAPIImpl implements IWeiboShareAPI {
    static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final String KEY_ERRCODE = "_weibo_resp_errcode";
    private static final String KEY_ERRSTR = "_weibo_resp_errstr";
    private static final String KEY_TRANSACTION = "_weibo_transaction";

    private final Context context;
    private final String appKey;

    WeiboShareAPIImpl(Context context, String appKey) {
        this.context = context.getApplicationContext();
        this.appKey = appKey;
    }

    static boolean isWeiboInstalled(Context context) {
        try {
            context.getPackageManager().getApplicationInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean registerApp() {
        return appKey != null && !appKey.isEmpty() && isWeiboInstalled(context);
    }

    @Override
    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
        if (intent == null || response == null || !intent.hasExtra(KEY_ERRCODE)) {
            return false;
        }
        BaseResponse resp = new BaseResponse();
        resp.errCode = intent.getIntExtra(KEY_ERRCODE, 2);
        resp.errMsg = intent.getStringExtra(KEY_ERRSTR);
        resp.transaction = intent.getStringExtra(KEY_TRANSACTION);
        intent.removeExtra(KEY_ERRCODE);
        response.onResponse(resp);
        return true;
    }

    @Override
    public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token, WeiboAuthListener listener) {
        Intent intent;
        if (isWeiboInstalled(activity)) {
            intent = new Intent("com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY").setPackage(WEIBO_PACKAGE);
            intent.putExtra("_weibo_appPackage", activity.getPackageName());
            intent.putExtra("_weibo_appKey", appKey);
            intent.putExtra("_weibo_token", token);
            intent.putExtra(KEY_TRANSACTION, request.transaction);
            if (request instanceof SendMultiMessageToWeiboRequest) {
                SendMultiMessageToWeiboRequest r = (SendMultiMessageToWeiboRequest) request;
                if (r.multiMessage != null && r.multiMessage.textObject != null) {
                    intent.putExtra("_weibo_message_text", r.multiMessage.textObject.text);
                }
                if (r.multiMessage != null && r.multiMessage.imageObject != null) {
                    intent.putExtra("_weibo_message_image_path", r.multiMessage.imageObject.imagePath);
                    intent.putExtra("_weibo_message_image_data", r.multiMessage.imageObject.imageData);
                }
            }
        } else {
            intent = new Intent(activity, activity.getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(KEY_ERRCODE, 2);
            intent.putExtra(KEY_ERRSTR, "未安装微博");
            intent.putExtra(KEY_TRANSACTION, request.transaction);
        }
        activity.startActivity(intent);
        return true;
    }
}
