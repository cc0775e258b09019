/*
 * Abstract payment service: implementations are initialised with an id and key, configured through
 * chained setters that return the service, and then either show a payment view for a price and
 * detail or pay directly from an Activity. Outcomes are reported through OnResponseListener as
 * unknown, success, failure with message, or user cancel.
 */
package com.bellaza.lib.comm.framework.pay;

import android.app.Activity;
import android.content.Context;

import com.bellaza.lib.comm.framework.core.service.CommonService;

public abstract class APayService extends CommonService {
    public interface PayPlatform {
        String PAY_ALIPAY = "ap";
        String PAY_WECHAT_ = "wp";

        /**
         * Integer platform selectors, separate from the two string codes above.
         */
        int PAY_PLATFORM_ALL = 0;
        int PAY_PLATFORM_WECHAT = 1;
        int PAY_PLATFORM_ALIPAY = 2;
    }


    public abstract void init(Context context, String pId, String pKey);

    public abstract APayService setPrePayListener(OnPrePayListener listener);

    public abstract APayService setDebug(boolean debug);

    public abstract APayService setSupportPlatform(int support);

    public abstract APayService setPayShowRemind(boolean show);

    public abstract APayService setResponseListener(OnResponseListener responseListener);

    public abstract void show(String orderPrice, String orderDetail);

    public abstract void directPay(Activity activity, String orderPrice, String orderDetail,
            OnResponseListener onResponseListener);

    public abstract void dismiss();

    public interface OnPrePayListener {
        public void onPrePay(int checkState);
    }

    public interface OnResponseListener {
        public void onUnKnowListener(int state);
        public void onSuccessListener(int state);
        public void onFailListener(int state, String errMsg);
        public void onUserCancel(int state);
    }

    public static class PayParams {
        public String orderPrice;
        public String orderDetail;

        /**
         * Parameter order is detail then price, the reverse of the field order.
         */
        public PayParams(String orderDetail, String orderPrice) {
            this.orderPrice = orderPrice;
            this.orderDetail = orderDetail;
        }
    }
}
