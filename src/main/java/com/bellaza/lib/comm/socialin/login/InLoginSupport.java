/*
 * Drives a login through the In SDK and turns its outcome into calls on IHandleData. The
 * constructor runs init, which stores the context and initializes InApi with the app key from
 * SdkParamUtils. login then saves the handler and, for an Activity context, starts InApi.login
 * with mLoginCallback. Success fields reach the handler through handleComplete as a JSON string,
 * while failure codes map to the base class's cancel or failure helpers.
 */
package com.bellaza.lib.comm.socialin.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.bellaza.infashion.sdk.model.LoginAuthResp;
import com.bellaza.infashion.sdk.openapi.InApi;
import com.bellaza.infashion.sdk.openapi.InLoginCallback;
import com.bellaza.lib.comm.socialbase.utils.SdkParamUtils;
import com.bellaza.lib.comm.socialbase.utils.SocialLog;
import com.bellaza.lib.comm.socialin.IHandleData;

import java.util.HashMap;

/** In 登录 支持 */
public class InLoginSupport extends BaseLoginSupport {

    public InLoginSupport(Context context) {
        super(context);
    }

    /**
     * This field is created only after the superclass constructor has already run init, so init
     * must not use it.
     */
    InLoginCallback mLoginCallback = new InLoginCallback() {

        @Override
        public void onSuccess(LoginAuthResp authInfo) {
            SocialLog.e("InLoginSupport login success");
            HashMap<String, Object> info = new HashMap<String, Object>();
            info.put("code", authInfo.code);
            info.put("status", authInfo.status);
            info.put("openid", authInfo.openId);
            info.put("message", authInfo.message);
            // handleComplete serializes this map, so these four keys become the JSON field names
            // the handler receives.
            handleComplete(info);
        }

        @Override
        public void onFail(int error, String msg) {
            SocialLog.e("InLoginSupport code is " + error + " message is " + msg);
            // Code 1 reports a cancel; every other code, including 2, reports a failure carrying
            // msg.
            switch (error) {
                // user cancelled
                case 1:
                    handleCancle();
                    break;

                case 2:
                    handleFailure(msg);
                    break;

                default:
                    handleFailure(msg);
                    break;
            }
        }
    };

    @Override
    public void init(Context context) {
        mContext = context;
        InApi.init(mContext.getApplicationContext(), SdkParamUtils.getInAppKey(mContext));
    }

    @Override
    public void login(IHandleData iHandleData) {
        mHandleData = iHandleData;

        if (mContext instanceof Activity) {
            Activity activityContent = (Activity) mContext;
            InApi.login(activityContent, mLoginCallback);
        } else {
            // No handler method is called on this path, so the caller gets no result from this
            // login.
            SocialLog.e("InLoginSupport Context Must Be Activity");
        }
    }

    @Override
    public void setOnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void handleComplete(Object obj) {
        // fastjson serializes the map built in onSuccess into a JSON object string.
        String result = JSONObject.toJSONString(obj);
        if (mHandleData != null) {
            mHandleData.handleData(result);
        }
    }

    @Override
    public void handleUnknowException(InLoginException exception) {
    }

}
