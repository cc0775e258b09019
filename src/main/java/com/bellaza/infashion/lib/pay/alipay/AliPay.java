/*
 * Runs an Alipay payment through the SDK's PayTask and maps the result status to listener
 * callbacks, passing platform code 2 to each one. payV2's result is used directly, so pay returns
 * only once the SDK call has finished. Status "9000" means success, "8000" unknown, "6001" user
 * cancel, and anything else failure. The SDK's result string is returned, or "" when the SDK gives
 * back no map.
 */
package com.bellaza.infashion.lib.pay.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.bellaza.lib.comm.framework.pay.APayService;

import java.util.Map;

public class AliPay implements IPay {

    private Activity mActivity;

    public APayService.OnResponseListener mListener;

    public AliPay(Activity activity, APayService.OnResponseListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    @Override
    public boolean isExistAccount() {
        // Always reports that an account exists, without checking.
        return true;
    }

    @Override
    public String pay(String requestOrderInfo) {
        // 构造PayTask 对象
        PayTask alipay = new PayTask(mActivity);
        // 调用支付接口，获取支付结果
        String result = "";
        // "-1" is the status reported to onFailListener when payV2 returns null.
        String resultStatus = "-1";
        int platform = 2;
        Map<String, String> https = alipay.payV2(requestOrderInfo, true);
        if (https != null) {
            PayResult payResult = new PayResult(https);
            resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
            if (TextUtils.equals(resultStatus, "9000")) {
                // 支付成功
                if (mListener != null) {
                    mListener.onSuccessListener(platform);
                }
            } else if (TextUtils.equals(resultStatus, "8000")) {
                if (mListener != null) {
                    mListener.onUnKnowListener(platform);
                }
            } else if (TextUtils.equals(resultStatus, "6001")) {
                if (mListener != null) {
                    mListener.onUserCancel(platform);
                }
            } else {
                // 支付失败
                if (mListener != null) {
                    mListener.onFailListener(platform, resultStatus);
                }
            }
            // The result string is returned for every status, failures included.
            result = payResult.getResult();
        } else {
            if (mListener != null) {
                mListener.onFailListener(platform, resultStatus);
            }
        }
        return result;
    }
}
