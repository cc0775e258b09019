/*
 * Implements APayService in two ways. Dialog-based payment is delegated to an IPay (a PayDialog)
 * created in init. directPay starts a payment directly, choosing AliPay or WXPay by channel code.
 * init must first create mIPay with a non-null context and non-empty channel, because show,
 * dismiss and the setters other than setSupportPlatform call it unchecked. onDestroy drops the
 * dialog, and a later init builds a new one.
 */
package com.bellaza.lib.in.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bellaza.infashion.lib.pay.alipay.AliPay;
import com.bellaza.infashion.lib.pay.wepay.WXPay;
import com.bellaza.infashion.lib.pay.wepay.WXPayBean;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.comm.framework.pay.APayService;

import java.net.URLDecoder;

public class APayServiceImpl extends APayService {

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        mIPay = null;
    }

    @Override
    public void init(Context context, String channel, String wxKey) {
        // Runs on every init, before the guard, so the app id is refreshed even when a dialog
        // already exists.
        Pay.init(context, wxKey);
        // The dialog is created once. Repeated init calls keep it and ignore a new channel.
        if (mIPay == null && context != null && !TextUtils.isEmpty(channel)) {
            mIPay = new PayDialog(context, channel);
        }
    }

    @Override
    public APayService setSupportPlatform(int qqPay) {
        // Does nothing before init, but still returns this for chaining.
        if (mIPay != null) {
            mIPay.setSupportPlatform(qqPay);
        }
        return this;
    }

    @Override
    public void show(String orderId, String payType) {
        mIPay.show(orderId, payType);
    }

    @Override
    public void dismiss() {
        mIPay.dismiss();
    }

    @Override
    public APayService setDebug(boolean needDebug) {
        mIPay.setDebug(needDebug);
        return this;
    }

    @Override
    public APayService setPayShowRemind(boolean needRemind) {
        mIPay.setPayShowRemind(needRemind);
        return this;
    }

    @Override
    public APayService setResponseListener(APayService.OnResponseListener onResponseListener) {
        mIPay.setResponseListener(onResponseListener);
        return this;
    }

    @Override
    public APayService setPrePayListener(APayService.OnPrePayListener onPrePayListener) {
        mIPay.setPrePayListener(onPrePayListener);
        return this;
    }

    @Override
    public void directPay(final Activity activity, String payInfo, String payChannel, APayService.OnResponseListener onResponseListener) {

        // Without a listener no payment starts; only a toast is shown.
        if (onResponseListener != null) {
            // "ap" pays through AliPay, which receives the listener. "wp" pays through WXPay. Any
            // other code does nothing.
            if ("ap".equals(payChannel)) {
                // 调用支付宝处理
                AliPay aliPay = new AliPay(activity, onResponseListener);
                aliPay.pay(payInfo);
            } else if ("wp".equals(payChannel)) {
                // 调用微信支付处理
                WXPay wxPay = new WXPay(activity);
                // runOnUiThread lets directPay be called from any thread while the toast still
                // shows on the UI thread.
                if (!wxPay.isExistAccount()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showTextShort(activity, "您没有安装微信哦");
                        }
                    });
                } else {
                    // payInfo is URL-decoded and then parsed as JSON into a WXPayBean.
                    WXPayBean wxPayBean = JSON.parseObject(URLDecoder.decode(payInfo), WXPayBean.class);
                    wxPay.pay(wxPayBean);
                }
            }
        } else {
            ToastUtil.showTextShort(activity, "No ResponseListener Founded Pay failed!");
        }
    }

    public APayServiceImpl.IPay mIPay;

    /**
     * The setters return IPay so calls can be chained.
     */
    public interface IPay {
        IPay setPayShowRemind(boolean needRemind);

        IPay setSupportPlatform(int supportPlatform);

        void show(String orderNum, String price);

        void dismiss();

        IPay setDebug(boolean needDebug);

        IPay setResponseListener(APayService.OnResponseListener onResponseListener);

        IPay setPrePayListener(APayService.OnPrePayListener onPrePayListener);
    }
}
