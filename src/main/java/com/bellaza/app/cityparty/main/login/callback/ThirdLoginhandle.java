/*
 * Turns a third-party sign-in result into an app session by posting it to the backend and
 * reporting the outcome to the login screen. For WeChat and the in-app provider, the social SDK
 * calls onSuccess with a JSON string, which is parsed into a map and posted to the matching login
 * endpoint. For Alipay, loginAlipay first fetches an auth info string from the server, runs the
 * blocking AuthTask on a worker thread, then posts the JSON-encoded SDK result to the server from
 * the UI thread. Every login endpoint's success reply goes through loginSuccess, which stores the
 * login data and calls gotoInit, while the single LoginActivity is shared by all paths for
 * requests, toasts and outcome callbacks.
 */
package com.bellaza.app.cityparty.main.login.callback;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alipay.sdk.app.AuthTask;
import com.bellaza.app.cityparty.main.login.LoginActivity;
import com.in66.inchat.user.bean.AuthResult;
import com.bellaza.app.cityparty.main.login.bean.BeanAlipayAuthInfo;
import com.bellaza.app.cityparty.main.login.constant.LoginConstants;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.LogUtil;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanBaseLoginData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.comm.socialbase.ILoginCallback;

import java.util.HashMap;
import java.util.Map;

public class ThirdLoginhandle implements ILoginCallback {
    /**
     * These values select the branch in onSuccess; LOGIN_TYPE_ALIPAY is not checked there because
     * the Alipay flow is started by calling loginAlipay directly.
     */
    public static final int LOGIN_TYPE_IN       = 1;
    public static final int LOGIN_TYPE_WECHAT   = 2;
    public static final int LOGIN_TYPE_ALIPAY   = 3;
    private static String TAG = ThirdLoginhandle.class.getSimpleName();

    /**
     * Kept for the handler's lifetime and used as the request context, the AuthTask host, the
     * UI-thread poster and the receiver of loginSuccess, loginFail and loginCancel.
     */
    private LoginActivity mActivity;
    private int mLoginType;

    public ThirdLoginhandle(LoginActivity activity, int loginType){
        this.mActivity = activity;
        this.mLoginType = loginType;
    }

    /**
     * Expects the response to be a JSON object whose uid, token and expires values are strings; a
     * number there would make the casts throw ClassCastException, while a missing key just sends
     * null.
     */
    public void loginWeiXin(String response){
        HashMap<String, Object> map = JSONObject.parseObject(response, new TypeReference<HashMap<String, Object>>() {
        });
        final String open_id = (String) map.get("uid");
        final String access_token = (String) map.get("token");
        final String expires_in = (String) map.get("expires");

        HttpLauncher mHttpCore = new HttpLauncher(mActivity.getApplicationContext(), HttpCore.METHOD_POST,
                Constants.Link.HOST, LoginConstants.Api.WEIXIN_LOGIN);
        mHttpCore.putParam(LoginConstants.Key.CHAT_LOGIN_OPEN_ID, open_id, false);
        mHttpCore.putParam(LoginConstants.Key.CHAT_LOGIN_ACCESS_TOKEN, access_token, false);
        mHttpCore.putParam(LoginConstants.Key.CHAT_LOGIN_EXPIRES_IN, expires_in, false);
        mHttpCore.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object data) {
                loginSuccess(data);
            }

            @Override
            public void doFailure(int code, String msg) {
                // Only the numeric code reaches the activity; the server message is dropped.
                loginFail("code: " + code);
            }
        });
        // The reply is parsed as BeanBaseLoginData, which is the type loginSuccess casts the data
        // back to.
        mHttpCore.excute(BeanBaseLoginData.class);
    }

    /**
     * Same request and callback flow as loginWeiXin, but only the response's code value is sent,
     * under the parameter name code.
     */
    public void loginInApp(String response){
        Log.i("ThirdLoginhandle", "response:"+response);
        HashMap<String, Object> map = JSONObject.parseObject(response, new TypeReference<HashMap<String, Object>>() {
        });
        String code = (String) map.get("code");

        HttpLauncher mHttpCore = new HttpLauncher(mActivity.getApplicationContext(), HttpCore.METHOD_POST,
                Constants.Link.HOST, LoginConstants.Api.INAPP_LOGIN);
        mHttpCore.putParam(LoginConstants.Key.CHAT_LOGIN_IN_CODE, code);
        mHttpCore.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object data) {
                loginSuccess(data);
            }

            @Override
            public void doFailure(int code, String msg) {
                loginFail("code: " + code);
            }
        });
        mHttpCore.excute(BeanBaseLoginData.class);
    }

    /**
     * Alipay runs in two steps: fetch the auth info from the server, then authorize through the
     * SDK and send its result to the server.
     */
    public void loginAlipay(){
        getAlipayAuthInfo();
    }

    private void getAlipayAuthInfo() {
        HttpLauncher mHttpCore = new HttpLauncher(mActivity.getApplicationContext(), HttpCore.METHOD_POST,
                Constants.Link.HOST, LoginConstants.Api.CITYPARTY_GET_ALIPAY_AUTHINFO);
        mHttpCore.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object data) {
                BeanAlipayAuthInfo beanAlipayAuthInfo = (BeanAlipayAuthInfo) data;
                // A missing data block or empty auth_info_str ends the flow with a toast only;
                // loginFail is not called, so the activity gets no failure callback.
                if(beanAlipayAuthInfo.data == null || TextUtils.isEmpty(beanAlipayAuthInfo.data.auth_info_str)){
                    ToastUtil.showTextShort(mActivity,"无法获取auth info");
                    return;
                }
                String authInfoStr = beanAlipayAuthInfo.data.auth_info_str;
                doLoginAlipay(authInfoStr);
            }

            @Override
            public void doFailure(int i, String s) {
                loginFail("code: " + i + " " + s);
            }
        });
        mHttpCore.excute(BeanAlipayAuthInfo.class);
    }

    /**
     * Sends the whole SDK result map, serialized as JSON, under the name aliResult; a failure of
     * this request is written to the log only.
     */
    private void loginAlipayToServer(String aliResult){
        HttpLauncher mHttpCore = new HttpLauncher(mActivity.getApplicationContext(), HttpCore.METHOD_POST,
                Constants.Link.HOST, LoginConstants.Api.CiTYPARTY_LOGIN_ALIPAY);
        mHttpCore.putParam("aliResult",aliResult);
        mHttpCore.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object data) {
                loginSuccess(data);
            }

            @Override
            public void doFailure(int code, String msg) {
                Log.e(TAG, "code: " + code + "  msg: " + msg);
            }
        });
        mHttpCore.excute(BeanBaseLoginData.class);
    }

    /**
     * authV2 blocks until the user finishes authorizing, so it runs on a new thread and its result
     * is handled back on the UI thread.
     */
    private void doLoginAlipay(final String authInfo) {
        //1.请求开放平台接口  need authInfo
        //2.所请求的 url 是同步接口，需要开发者放在非 UI 线程中执行

        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(mActivity);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);
                // The result check, the toasts and the follow-up HTTP request all use the
                // activity, so they are posted to the UI thread rather than run on the worker
                // thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result, or an activity that is finishing or destroyed by the time
                        // authorization returns, ends the flow with a toast instead of a server
                        // call.
                        if (result == null || mActivity == null || isActivityDestroid(mActivity)) {
                            ToastUtil.showTextShort(mActivity, "授权失败或取消");
                            return;
                        }
                        AuthResult authResult = new AuthResult(result, true);
                        String resultStatus = authResult.getResultStatus();
                        // 判断resultStatus 为“9000”且result_code
                        // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                        if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                            try {
                                // The full result map is sent rather than single fields; if
                                // serializing yields an empty string, no server call is made.
                                String aliResult = JSON.toJSONString(result);
                                if (!TextUtils.isEmpty(aliResult)) {
                                    LogUtil.i(TAG,aliResult);
                                    loginAlipayToServer(aliResult);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // 其他状态值则为授权失败
                            Log.e(TAG, "授权失败 " + resultStatus + " " + authResult.getResultCode());
                        }

                    }
                });

            }
        };

        // 必须异步调用
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so on older devices the check rests on
     * isFinishing alone.
     */
    private static boolean isActivityDestroid(Activity activity) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) || activity.isFinishing();
    }

    /**
     * A reply with succ false or a null data block counts as failure and passes the server's msg
     * to the activity; otherwise the login data is saved in LoginPrefs before gotoInit(true) runs,
     * so it is already stored when that call starts.
     */
    public void loginSuccess(Object data){
        BeanBaseLoginData beanAllLoginData = (BeanBaseLoginData) data;
        if(!beanAllLoginData.succ || beanAllLoginData.data == null) {
            mActivity.loginFail(beanAllLoginData.msg);
            return;
        }
        LoginPrefs.getInstance(mActivity).setLoginData(beanAllLoginData.data);

        mActivity.gotoInit(true);
    }

    public void loginFail(String msg){
        mActivity.loginFail(msg);
    }

    /**
     * Dispatches on the type fixed at construction; any type other than WeChat or in-app is
     * ignored here.
     */
    @Override
    public void onSuccess(String response) {
        if(mLoginType == LOGIN_TYPE_WECHAT) {
            loginWeiXin(response);
        } else if(mLoginType == LOGIN_TYPE_IN) {
            loginInApp(response);
        }
    }

    @Override
    public void onCancel() {
        mActivity.loginCancel();
    }

    @Override
    public void onFailed(String msg) {
        loginFail(msg);
    }
}
