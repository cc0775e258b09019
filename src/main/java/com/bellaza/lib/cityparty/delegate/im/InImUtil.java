/*
 * init takes a Context and does nothing with it, so calling it has no effect.
 */
package com.bellaza.lib.cityparty.delegate.im;

import android.content.Context;

/**
 * im包数据初始化
 */

public class InImUtil {

    public static void init(final Context context) {
    }
}
