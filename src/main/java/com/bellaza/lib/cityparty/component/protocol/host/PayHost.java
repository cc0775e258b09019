/*
 * Starts a payment through the registered PayService and reports its outcome back as events.
 * parseProtocolParam reads order detail, business party and platform from the query string; exec
 * gets a payment object, configures it with those values and shows it. Results arrive later
 * through listeners, each posting a WebViewCallBackEvent with the original protocol, a status code
 * and the callback name from the parsed base parameters.
 */
package com.bellaza.lib.cityparty.component.protocol.host;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bellaza.lib.cityparty.component.protocol.BaseProtocolParam;
import com.bellaza.lib.cityparty.component.protocol.ProtocolHost;
import com.bellaza.lib.cityparty.component.protocol.ProtocolParam;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.event.webview.WebViewCallBackEvent;
import com.bellaza.lib.comm.framework.core.impl.ServiceManager;
import com.bellaza.lib.comm.framework.pay.APayService;
import com.bellaza.lib.comm.framework.pay.PayService;

import org.greenrobot.eventbus.EventBus;

public class PayHost implements ProtocolHost {

    @Override
    public boolean exec(Context context, Intent intent, ProtocolParam protocolParam, final String protocol) {
        // Declared final, like protocol, so the anonymous listeners can capture it; the listeners
        // run after exec has already returned false.
        final PayProtocolParam payParam = (PayProtocolParam) protocolParam;

        // The pay service is found by its interface name through ServiceManager every time exec
        // runs.
        PayService payService = (PayService) ServiceManager.get().findServiceByInterface(PayService.class.getName());
        APayService aPayService = payService.newInstance();
        aPayService.init(context, payParam.businessParty, "");
        // The pre-pay listener does nothing; only the response listener reports back to the page.
        aPayService.setDebug(Constants.QA).setPrePayListener(new APayService.OnPrePayListener() {
            @Override
            public void onPrePay(int payway) {
            }
        }).setSupportPlatform(payParam.payPlatform).setResponseListener(new APayService.OnResponseListener() {
            // Status codes posted: 1 on success, 2 on failure or an unknown result, 0 when the
            // user cancels.
            @Override
            public void onSuccessListener(int payway) {
                EventBus.getDefault().post(new WebViewCallBackEvent(protocol, 1, payParam.baseProtocolParam.callback));
            }

            @Override
            public void onFailListener(int payway, String info) {
                EventBus.getDefault().post(new WebViewCallBackEvent(protocol, 2, payParam.baseProtocolParam.callback));
            }

            @Override
            public void onUnKnowListener(int payway) {
                EventBus.getDefault().post(new WebViewCallBackEvent(protocol, 2, payParam.baseProtocolParam.callback));
            }

            @Override
            public void onUserCancel(int payway) {
                EventBus.getDefault().post(new WebViewCallBackEvent(protocol, 0, payParam.baseProtocolParam.callback));
            }
        }).show(payParam.orderDetail, "");
        return false;
    }

    @Override
    public ProtocolParam parseProtocolParam(String protocol, BaseProtocolParam baseProtocolParam) {
        PayProtocolParam payProtocolParam = new PayProtocolParam(baseProtocolParam);
        payProtocolParam.parseParams(protocol);
        return payProtocolParam;
    }

    /**
     * An inner class, so each instance is tied to the PayHost that creates it in
     * parseProtocolParam.
     */
    public class PayProtocolParam extends ProtocolParam {

        public String orderDetail;

        public String businessParty;

        public int payPlatform;

        public PayProtocolParam(BaseProtocolParam baseProtocolParam) {
            super(baseProtocolParam);
        }

        public void parseParams(String protocol) {
            Uri uri = Uri.parse(protocol);
            this.orderDetail = uri.getQueryParameter("order_detail");
            this.businessParty = uri.getQueryParameter("business_party");

            // A missing or non-numeric pay_platform makes Integer.valueOf throw
            // NumberFormatException, so "3" gives 3 while "" or null gives 0.
            String payPlatformStr = uri.getQueryParameter("pay_platform");
            try {
                this.payPlatform = Integer.valueOf(payPlatformStr);
            } catch (NumberFormatException e) {
                this.payPlatform = 0;
            }
        }
    }
}
