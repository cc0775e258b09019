/*
 * Holds one shared WeChat IWXAPI, created and registered with the configured app id on first
 * request and released by destroyWXAPI.
 */
package com.bellaza.lib.comm.socialwechat;

import android.content.Context;

import com.bellaza.lib.comm.socialbase.utils.SdkParamUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享接口的提供类
 * 使用单例模式，每个IWXAPI接口只被初始化一次
 */
public class WXApiProvider {

    public static IWXAPI mApi = null;

    public static IWXAPI getWXAPI(Context ctx) {
        if (mApi == null) {
            // Only the first caller's context is used; later contexts are ignored until
            // destroyWXAPI clears the instance.
            mApi = WXAPIFactory.createWXAPI(ctx, SdkParamUtils.getWechatAppId(ctx), true);
            mApi.registerApp(SdkParamUtils.getWechatAppId(ctx));
        }

        return mApi;
    }

    public static void destroyWXAPI() {
        if (mApi != null) {
            mApi.unregisterApp();
            mApi = null;
        }
    }
}
