/*
 * Starts three GET requests through HttpLauncher and handles their results in callbacks. The app
 * initial request stores its data in LoginPrefs and sets the static isInitRequestSucc flag. It
 * posts InitRequestResultEvent both on success and on failure. The disturb-list request passes the
 * group config to MsgDisturbManager. The settings request stores initial data and posts
 * InitialCompleteEvent. Results arrive asynchronously, so the flag and the stored data should be
 * read after the matching event. init resets the flag to false.
 */
package com.bellaza.lib.cityparty.delegate.init;

import android.content.Context;

import com.in66.inchat.delegate.bean.BeanMsgDisturbConfig;
import com.in66.inchat.delegate.bean.InitialDataBean;
import com.in66.inchat.delegate.store.MsgDisturbManager;
import com.in66.inchat.lib.utils.HttpUtil;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.LogUtil;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.event.initquest.InitRequestResultEvent;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanAppInitialData;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanAppInitialInfo;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

import org.greenrobot.eventbus.EventBus;

/**
 * 请求帮手类
 */

public class RequestUtils {
    /**
     * Set to true only after a response that has succ true and non-null data. A failure sets it
     * back to false. A successful response without data leaves it unchanged and posts no event.
     */
    public static boolean isInitRequestSucc = false;

    public static void init(){
        isInitRequestSucc = false;
    }

    /**
     * 应用初始接口
     */
    public static void sendInitRequest(Context context){
        // The callbacks capture the application context rather than the caller's Context, so a
        // short-lived caller is not kept alive by the pending request.
        final Context applicationContext = context.getApplicationContext();

        HttpLauncher initialTask = new HttpLauncher(context.getApplicationContext(), HttpCore.METHOD_GET, Constants.Link.HOST, "client/setting/initial");
        initialTask.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object object) {
                if (applicationContext == null) {
                    return;
                }
                BeanAppInitialInfo resultData = (BeanAppInitialInfo) object;
                LoginPrefs mLoginPrefs = LoginPrefs.getInstance(applicationContext);
                // Both succ and non-null data are required. Otherwise nothing is stored and no
                // event is posted.
                if (resultData.succ && resultData.data != null) {
                    mLoginPrefs.setCityPartyInitialData(resultData.data);
                    isInitRequestSucc = true;

                    EventBus.getDefault().post(new InitRequestResultEvent());
                }
            }

            @Override
            public void doFailure(int i, String s) {
                if (applicationContext == null) {
                    return;
                }

                LogUtil.d("request init failed","doFailure " + i +" " + s);

                LoginPrefs mLoginPrefs = LoginPrefs.getInstance(applicationContext);
                // Any station from an earlier successful response is replaced by the default, and
                // is_municipality stays false. If no initial data had ever been stored and this
                // returned null, the assignment below would throw.
                BeanAppInitialData initData = mLoginPrefs.getCityPartyInitialData();
                BeanAppInitialData.BeanStation station = new BeanAppInitialData.BeanStation(); //new后 code和name添加默认到杭州
                station.code = "2101";
                station.province_code = "21";
                station.name = "杭州";
                initData.station = station;
                mLoginPrefs.setCityPartyInitialData(initData);
                isInitRequestSucc = false;

                // The event is posted on failure as well, so listeners have to check
                // isInitRequestSucc to tell the two outcomes apart.
                EventBus.getDefault().post(new InitRequestResultEvent());
            }
        });
        // The bean class passed here is the type that doSuccess casts its result to.
        initialTask.excute(BeanAppInitialInfo.class);
    }

    /**
     * 获取后台设置的消息免打扰群列表
     */
    public static void initMsgDisturbList(Context context) {
        HttpLauncher httpLauncher = new HttpLauncher(context.getApplicationContext(), HttpCore.METHOD_GET,
                com.in66.inchat.lib.constant.Constants.Link.HOST, "im/group/querySessionConfigList");
        // The uid comes from the saved login data, so that data has to exist before this is
        // called.
        httpLauncher.putParam("uid", LoginPrefs.getInstance(context.getApplicationContext()).getLoginData().id);
        httpLauncher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object data) {
                // Only this callback guards its cast with instanceof. On a non-success code or a
                // failure, nothing is changed here.
                if (data instanceof BeanMsgDisturbConfig) {
                    BeanMsgDisturbConfig bean = (BeanMsgDisturbConfig)data;
                    if (HttpUtil.isSucc(bean.code)) {
                        MsgDisturbManager.getInstance().setMsgDisturb(bean.data);
                    }
                }
            }
            @Override
            public void doFailure(int code, String tips) {
                // no-op
            }
        });
        httpLauncher.excute(BeanMsgDisturbConfig.class);
    }

    /**
     * 获取Banana的初始设置数据
     */
    public static void initBananaSettingData(final Context context) {
        HttpLauncher initialTask = new HttpLauncher(context.getApplicationContext(), HttpCore.METHOD_GET,
                com.in66.inchat.lib.constant.Constants.Link.HOST, "api/v200/setting/initial");
        initialTask.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object o) {
                InitialDataBean bean = (InitialDataBean)o;
                // bean.getData() is stored whatever its value, including null.
                // InitialCompleteEvent is posted only when it is non-null. Failures are ignored.
                LoginPrefs.getInstance(context.getApplicationContext()).setInitialData(bean.getData());
                if(bean != null && bean.getData() != null) {
                    EventBus.getDefault().post(new com.in66.inchat.delegate.event.InitialCompleteEvent());
                }
            }
            @Override
            public void doFailure(int code, String tips) {
            }
        });
        initialTask.excute(InitialDataBean.class);
    }
}
