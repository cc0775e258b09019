/*
 * Uploads a push platform's client id with login and device details to the notification host.
 * launch runs launchInner on a new thread. launchInner drops an empty key type or id, reads the
 * login data and login state once, and builds the parameters with generateParam. It then posts
 * execute to the main looper. execute encrypts the parameters and posts them. On a successful
 * "push_id_0" upload it records the id and the current time through IdGenerator.setClientId, which
 * PushUtils consults through IdGenerator before uploading the same Getui id again.
 */
package com.bellaza.lib.cityparty.delegate.push;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bellaza.infashion.common.storage.log.LogRecorder;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.IdGenerator;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.chat.ParamBuilder;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.http.encrypt.Encrypt;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.cityparty.delegate.prefs.LoginStatusUtil;
import com.bellaza.lib.comm.pushcore.utils.DeviceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * GCM 信息接口
 *
 */
public class GCMLauncher {

    /**
     * 上报
     */
    public static void launch(final Context context, final String keyType, final String value){
        // Builds the upload on a worker thread, and launchInner posts the send to the main looper
        // whatever thread the push SDK calls back on. The caller returns before anything is sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                launchInner(context, keyType, value);
            }
        }).start();
    }

    /**
     * Both the key type and the id must be non-empty, or nothing is built or sent. The login data
     * and status are read once here and passed to both generateParam and the success handler, so
     * the request and its success handling use the same snapshot.
     */
    public static void launchInner(final Context context, final String keyType, final String clientId){
        if(TextUtils.isEmpty(keyType) || TextUtils.isEmpty(clientId)){
            return;
        }
        final BeanLoginData loginData = LoginPrefs.getInstance(context).getLoginData();
        final boolean isLogged = LoginStatusUtil.isLogin(context);
        final ParamBuilder pb = generateParam(context, loginData, isLogged, keyType, clientId);
        // From here on, execute and the request it starts begin on the main thread, whichever
        // thread called launchInner.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                execute(context, loginData, isLogged, pb, keyType, clientId);
            }
        });
    }

    /**
     * Any exception while encrypting or setting up the request is caught and printed, so a failed
     * upload is dropped without any retry.
     */
    private static void execute(final Context context, final BeanLoginData loginData, final boolean isLogged, ParamBuilder pb, final String keyType, final String clientId) {
        try {
            String paramString = pb.param.toString();
            String param = Encrypt.encryptEvo(paramString);
            // push-server, 推送
            HttpLauncher httpLauncher = new HttpLauncher(context, HttpCore.METHOD_POST, Constants.Link.HOST_NOTIFY, "client/device/upsetToken");
            httpLauncher.setClientType(2);
            httpLauncher.putParam("_param", param, true);
            httpLauncher.putParam("_param", param, false);
            httpLauncher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
                @Override
                public void doSuccess(Object object) {
                    // 单独处理个推clientId
                    if ("push_id_0".equals(keyType)) {
                        // 消息上报成功时
                        BaseBean base = (BaseBean) object;
                        // The id is stored only if the server reported success, the request was
                        // made while logged in, and the login data has a non-empty id. For
                        // example, an upload with status 2 (logged out) stores nothing, so the
                        // next fetch of the same id uploads again.
                        if(base.succ && isLogged){
                            if(!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(loginData.id)){
                                // The timestamp stored here is the time of this success, not the
                                // time of the request.
                                IdGenerator.getInstance().setClientId(clientId, System.currentTimeMillis());
                            }
                        }
                    }
                }

                @Override
                public void doFailure(int code, String response) {
                    // Failures are only logged with their code, and the response body is
                    // discarded.
                    LogRecorder.instance().recordWidthTime("client/device/upsetToken doFailure code: " + code);
                }
            });
            httpLauncher.excute(BaseBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This runs on the worker thread started by launch, so the IMEI lookup and preference reads
     * stay off the main thread.
     */
    private static ParamBuilder generateParam(final Context context, final BeanLoginData loginData, final boolean isLogged, final String keyType, final String clientId){
        String imei = IdGenerator.blockingGetIMEI(context);

        String uid = loginData.id;
        int status = isLogged ? 1 : 2;
        String devicetype = "0";
        // MIUI is checked first, so a device for which both checks return 1 is reported as "1".
        if (DeviceUtil.MIUI.isMiui() == 1) {
            devicetype = "1";
        } else if (DeviceUtil.HUAWEI.isHUAWEI() == 1) {
            devicetype = "2";
        }
        String devicename = Build.MODEL;
        try {
            // The model is URL-encoded, so "Pixel 7" becomes "Pixel+7". If encoding throws, the
            // raw Build.MODEL value is kept.
            devicename = URLEncoder.encode(devicename, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String deviceversion = String.valueOf(Build.VERSION.SDK_INT);

        ParamBuilder pb = new ParamBuilder();
        // 登录后有效
        pb.build("uid", uid);
        // The key type itself is the parameter name, so a Huawei token goes out as "push_id_2" and
        // a Xiaomi id as "push_id_1".
        pb.build(keyType, clientId);
        pb.build("imei", imei);
        // 设备类型，1：小米，2：华为，0：其他
        pb.build("device_type", devicetype);
        // 用户设备名称字符串
        pb.build("device_name", devicename);
        // 系统 SDK 版本号
        pb.build("device_version", deviceversion);
        // 状态 1：已登录，2：未登录
        pb.build("status", status);
        // A fixed app tag sent with every upload regardless of platform.
        pb.build("_app", "CITY_PARTY");
        return pb;
    }

}
