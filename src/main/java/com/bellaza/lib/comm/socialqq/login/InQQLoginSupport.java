/*
 * Runs QQ login through the Tencent SDK in two stages and reports a single JSON result to
 * IHandleData. login checks that the QQ client is installed, then starts mTencent.login with
 * mLoginListener, and setOnActivityResult feeds activity results back to the SDK for that
 * listener. On success the listener stores openid, token and expiry in mInfo and requests the user
 * profile with mUserInfo. Every outcome of that profile request ends in handleComplete, which
 * serializes mInfo.
 */
package com.bellaza.lib.comm.socialqq.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bellaza.lib.comm.socialbase.utils.SdkParamUtils;
import com.bellaza.lib.comm.socialbase.utils.SocialLog;
import com.bellaza.lib.comm.socialbase.utils.SocialUtil;
import com.bellaza.lib.comm.socialqq.R;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class InQQLoginSupport extends BaseLoginSupport {
    /**
     * Static, so one Tencent instance is shared by every InQQLoginSupport in the process and by
     * getAPI.
     */
    private static Tencent mTencent;
    private HashMap<Object, Object> mInfo;

    @Override
    public void init(Context context) {
        // This runs from the superclass constructor, before this class's field initializers, so
        // only statics and base fields may be set here.
        mTencent = getAPI(context);
        mContext = context;
    }

    public static Tencent getAPI(Context context) {
        if (mTencent == null) {
            mTencent = Tencent.createInstance(SdkParamUtils.getQQZoneAppId(context), context.getApplicationContext());
        }
        return mTencent;
    }

    public InQQLoginSupport(Context context) {
        super(context);
    }

    @Override
    public void login(IHandleData iHandleData) {
        mHandleData = iHandleData;
        boolean isInstalled = SocialUtil.checkApkExist(mContext, "com.tencent.mobileqq");
        if (!isInstalled) {
            // Fails at once with a string resource message and never starts the SDK login.
            iHandleData.handleFalure(mContext.getString(R.string.socialqq_text_hint_no_qq_client));
        } else {
            String SCOPE = "get_user_info";
            SocialLog.e("qq开始登录");
            // The cast requires an Activity context; any other Context throws ClassCastException.
            mTencent.login((Activity) mContext, SCOPE, mLoginListener);
        }
    }

    private IUiListener mUserInfo = new IUiListener() {

        @Override
        public void onError(UiError uiError) {
            // A failed or cancelled profile request still reports success, carrying only the login
            // fields already in mInfo.
            handleComplete(null);
        }

        @Override
        public void onComplete(Object response) {
            if (response instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) response;
                Iterator<String> it = jsonObject.keys();
                if (it != null) {
                    while (it.hasNext()) {
                        String key = it.next();
                        // Each profile value is stored as a string, and a key equal to openid,
                        // access_token or expires_in replaces the login value.
                        mInfo.put(key, jsonObject.optString(key));
                        SocialLog.e("qq获取用户信息成功:" + key);
                    }
                }
            }
            handleComplete(null);
        }

        @Override
        public void onCancel() {
            handleComplete(null);
        }
    };

    @Override
    public void handleComplete(Object obj) {
        // The argument is ignored; the result is the current mInfo as JSON.
        String result = com.alibaba.fastjson.JSONObject.toJSONString(mInfo);
        if (mHandleData != null) {
            mHandleData.handleData(result);
        }
    }

    private IUiListener mLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            SocialLog.e("qq完成登录");

            String mToken = String.valueOf(((JSONObject) response).opt("access_token"));
            String mOpenid = String.valueOf(((JSONObject) response).opt("openid"));
            String mExpires_in = String.valueOf(((JSONObject) response).opt("expires_in"));
            // opt returns null for a missing key and String.valueOf turns that into "null", so a
            // response without expires_in ends up with the default "3600"; the token and openid
            // get no default.
            if (TextUtils.isEmpty(mExpires_in) || "null".equals(mExpires_in)) {
                mExpires_in = "3600";
            }

            mInfo = new HashMap<Object, Object>();
            mInfo.put("openid", mOpenid);
            mInfo.put("access_token", mToken);
            mInfo.put("expires_in", mExpires_in);

            SocialLog.e("qq开始获取用户信息");
            mTencent.setOpenId(mOpenid);
            // Stores the credentials on the shared instance so that getQQToken below carries them
            // to the profile request.
            mTencent.setAccessToken(mToken, mExpires_in);
            UserInfo userinfo = new UserInfo(mContext, mTencent.getQQToken());
            userinfo.getUserInfo(mUserInfo);
        }

        @Override
        public void onError(UiError uiError) {
            SocialLog.e("qq登录出错:" + uiError.errorDetail);
            handleFailure("qq登录出错:" + uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            SocialLog.e("qq登录取消");
            handleCancle();
        }

    };

    @Override
    public void setOnActivityResult(int requestCode, int resultCode, Intent data) {
        SocialLog.e("qqsetOnActivityResult11111:" + requestCode + "  resultCode:" + resultCode);
        if (mTencent != null) {
            // Passes the returned intent to the SDK together with mLoginListener, which is how the
            // login outcome reaches that listener.
            mTencent.handleLoginData(data, mLoginListener);
        }
    }

    @Override
    public void handleUnknowException(InLoginException exception) {
        if (mHandleData != null) {
            String msg = null;
            if (exception != null) {
                msg = exception.getMessage();
            }
            // A null exception and an empty message both become "unknow".
            if (TextUtils.isEmpty(msg)) {
                msg = "unknow";
            }
            mHandleData.handleFalure(msg);
        }
    }
}
