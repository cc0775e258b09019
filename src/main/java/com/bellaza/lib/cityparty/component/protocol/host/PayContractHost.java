/*
 * Requests a payment agreement signature from a payment server and opens the returned sign value
 * as a URI. parseProtocolParam copies four query parameters into a PayContractProtocolParam. exec
 * checks that a specific payment app is installed, sends those parameters to the QA or production
 * host chosen by Constants.QA, and handles the reply in a completion listener. A successful reply
 * with a non-empty sign is launched through an ACTION_VIEW intent, while a reply without one, or a
 * request failure, shows a toast.
 */
package com.bellaza.lib.cityparty.component.protocol.host;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.in66.inchat.lib.constant.Constants;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.component.protocol.BaseProtocolParam;
import com.bellaza.lib.cityparty.component.protocol.ProtocolHost;
import com.bellaza.lib.cityparty.component.protocol.ProtocolParam;
import com.bellaza.lib.cityparty.component.protocol.bean.BeanPayContract;

public class PayContractHost implements ProtocolHost {
    static String PAY_HOST_DEBUG = "http://qa.payment.example";
    static String PAY_HOST = "https://payment.example";
    static String PAY_API = "/api/payment/agreement/signature";
    @Override
    public boolean exec(final Context context, Intent intent, ProtocolParam param, String protocol) {
        PayContractProtocolParam contractParam = (PayContractProtocolParam) param;
        String alipayPackageName = "com.eg.android.AlipayGphone";
        // If the app's package is not found, only a toast is shown and no request is sent.
        boolean isAliPayInstall = checkApkExist(context,alipayPackageName);
        if(!isAliPayInstall){
            ToastUtil.showTextShort(context, "请先安装支付宝客户端");
        }else {
            // The launcher gets the application context, while the listener keeps the caller's
            // context for its toasts and startActivity.
            HttpLauncher launcher = new HttpLauncher(context.getApplicationContext(), 0, Constants.QA ? PAY_HOST_DEBUG : PAY_HOST, PAY_API);
            launcher.putParam("payment_channel",contractParam.paymentChannel);
            launcher.putParam("business_party",contractParam.businessParty);
            launcher.putParam("order_detail",contractParam.orderDetail);
            launcher.putParam("extend_params",contractParam.extendParams);
            launcher.excute(BeanPayContract.class);
            launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
                @Override
                public void doSuccess(Object response) {
                    // A response that is null or not a BeanPayContract is ignored, with no toast.
                    if(response!=null&&response instanceof BeanPayContract){
                        BeanPayContract beanContract = (BeanPayContract) response;
                        // The check needs succ true, non-null data and a non-empty sign; for
                        // example, succ true with an empty sign falls through to the server-error
                        // toast.
                        boolean hasContract = beanContract.succ&&beanContract.data!=null&& !TextUtils.isEmpty(beanContract.data.sign);
                        if(hasContract){
                            // Any exception from parsing or starting the activity, such as no app
                            // handling the URI, becomes a toast instead of a crash.
                            try{
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(beanContract.data.sign));
                                context.startActivity(intent);
                            }catch (Exception e){
                                ToastUtil.showTextShort(context, "协议出错！！");
                            }
                        }else{
                            ToastUtil.showTextShort(context, "服务器开小差！！!");
                        }
                    }
                }
                @Override
                public void doFailure(int oiriginalCode, String bizMsg) {
                    ToastUtil.showTextShort(context, "服务器开小差！！!");
                }
            });
        }
        return false;
    }

    @Override
    public ProtocolParam parseProtocolParam(String protocol, BaseProtocolParam parameter) {
        PayContractProtocolParam payContractProtocolParam = new PayContractProtocolParam(parameter);
        payContractProtocolParam.parseParams(protocol);
        return payContractProtocolParam;
    }

    class PayContractProtocolParam extends ProtocolParam{
        String paymentChannel;
        String businessParty;
        String orderDetail;
        String extendParams;
        PayContractProtocolParam(BaseProtocolParam parameter) {
            super(parameter);
        }

        /**
         * A field is null when its query key is absent, and the values are passed to putParam as
         * read.
         */
        public void parseParams(String protocol){
            Uri uri = Uri.parse(protocol);
            paymentChannel = uri.getQueryParameter("payment_channel");
            businessParty = uri.getQueryParameter("business_party");
            orderDetail = uri.getQueryParameter("order_detail");
            extendParams = uri.getQueryParameter("extend_params");
        }
    }
    /**
     * Looks the package up with getApplicationInfo, where NameNotFoundException means it is not
     * installed; a null or empty name returns false without a lookup.
     */
    public static boolean checkApkExist(Context context, String packageName){
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // package not installed
        }
        return false;
    }
}
