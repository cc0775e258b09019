/*
 * Stores the given pay app id in a static field. An empty id falls back to the wechat_app_id_pay
 * string resource. The context must be non-null.
 */
package com.bellaza.lib.in.pay;

import android.content.Context;
import android.text.TextUtils;

public class Pay {

    public static String sWechatAppid;

    public static void init(Context context, String wechatAppid) {

        Context applicationContext = context.getApplicationContext();

        sWechatAppid = wechatAppid;

        if (TextUtils.isEmpty(sWechatAppid)) {

            sWechatAppid = applicationContext.getResources().getString(R.string.wechat_app_id_pay);
        }

    }
}
