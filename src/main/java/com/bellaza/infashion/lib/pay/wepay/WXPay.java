/*
 * Wraps the WeChat open SDK: the constructor creates the api for the app id in Pay.sWechatAppid
 * and registers it, and pay copies a signed WXPayBean into a PayReq and sends it.
 */
package com.bellaza.infashion.lib.pay.wepay;

import android.content.Context;
import android.text.TextUtils;

import com.bellaza.lib.in.pay.Pay;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Sends a signed order to WeChat. The result comes back to wxapi.WXPayEntryActivity, which posts a
 * WXPayEvent.
 */
public class WXPay {

    private final IWXAPI mApi;
    private final String mAppId;

    public WXPay(Context context) {
        mAppId = Pay.sWechatAppid;
        // The application context is used so the api does not keep an activity alive.
        mApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), mAppId);
        mApi.registerApp(mAppId);
    }

    /**
     * True when WeChat is installed.
     */
    public boolean isExistAccount() {
        return mApi.isWXAppInstalled();
    }

    public boolean pay(WXPayBean bean) {
        if (bean == null) {
            return false;
        }
        PayReq req = new PayReq();
        // An order without an appid falls back to the configured one; every other field is passed
        // on as given.
        req.appId = TextUtils.isEmpty(bean.appid) ? mAppId : bean.appid;
        req.partnerId = bean.partnerid;
        req.prepayId = bean.prepayid;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.noncestr;
        req.timeStamp = bean.timestamp;
        req.sign = bean.sign;
        // True only means WeChat accepted the request; the payment's outcome arrives later as a
        // WXPayEvent.
        return mApi.sendReq(req);
    }
}
