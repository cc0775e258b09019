/*
 * Answers a protocol request for the device udid. It reads the id from the IdGenerator singleton,
 * then posts a WebViewCallBackEvent on the default EventBus carrying the protocol, a success or
 * failure status and the request's callback, so the result travels by event rather than by the
 * return value.
 */
package com.bellaza.lib.cityparty.component.protocol.host;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bellaza.infashion.lib.http.IdGenerator;
import com.bellaza.lib.cityparty.component.protocol.BaseProtocolParam;
import com.bellaza.lib.cityparty.component.protocol.ProtocolHost;
import com.bellaza.lib.cityparty.component.protocol.ProtocolParam;
import com.bellaza.lib.cityparty.delegate.event.webview.WebViewCallBackEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * udid获取
 *
 */
public class UdidFetchHost implements ProtocolHost{

    @Override
    public boolean exec(Context context, Intent intent, ProtocolParam param, String protocol) {
        String udid = IdGenerator.getInstance().getUdid();

        String callback = param.baseProtocolParam.callback;
        // A null or empty udid gives STATUS_FAILED; the event is still posted, carrying that
        // value.
        int resultCode = TextUtils.isEmpty(udid) ? WebViewCallBackEvent.STATUS_FAILED : WebViewCallBackEvent.STATUS_SUCC;
        WebViewCallBackEvent event = new WebViewCallBackEvent(protocol, resultCode, callback, udid);
        EventBus.getDefault().post(event);

        return false;
    }

    @Override
    public ProtocolParam parseProtocolParam(String protocol, BaseProtocolParam baseParams) {
        return new ProtocolParam(baseParams);
    }
}
