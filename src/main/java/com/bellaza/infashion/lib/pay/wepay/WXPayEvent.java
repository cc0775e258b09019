package com.bellaza.infashion.lib.pay.wepay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Bus event carrying WeChat's answer to a pay request, posted by the app's wxapi.WXPayEntryActivity.
 */
public class WXPayEvent {
    private final BaseResp mBaseResp;

    public WXPayEvent(BaseResp baseResp) {
        mBaseResp = baseResp;
    }

    public BaseResp getBaseResp() {
        return mBaseResp;
    }
}
