/*
 * Lazily creates one process-wide Tencent instance from the QQ app id and the application context,
 * then returns that same instance on every later call.
 */
package com.bellaza.lib.comm.socialqq;

import android.content.Context;

import com.bellaza.lib.comm.socialbase.utils.SdkParamUtils;
import com.tencent.tauth.Tencent;

public class QQApiProvider {

    private static Tencent mTencent;

    /**
     * @return instance of tencent
     */
    public static Tencent getAPI(Context context) {
        if (mTencent == null) {
            mTencent = Tencent.createInstance(SdkParamUtils.getQQZoneAppId(context), context.getApplicationContext());
        }
        return mTencent;
    }

}
