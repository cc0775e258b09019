/*
 * Receives the payment SDK's callback intent, lets the SDK parse it, posts the parsed response on
 * the default EventBus and closes. onCreate builds the API object from Pay.sWechatAppid before
 * handling the launch intent. onNewIntent reuses that object for later deliveries, so it relies on
 * onCreate having run first.
 */
package com.in66.cityparty.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bellaza.lib.in.pay.Pay;
import com.bellaza.infashion.lib.pay.wepay.WXPayEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * The screen WeChat answers a pay request through (<package>.wxapi.WXPayEntryActivity): its answer is
 * posted as a WXPayEvent, which the pay sheet (PayDialog) reads.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Pay.sWechatAppid);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest delivery.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Every response, whatever its result code, is posted as it is, so the subscriber must
        // check the outcome.
        EventBus.getDefault().post(new WXPayEvent(resp));
        finish();
    }
}
