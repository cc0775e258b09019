/*
 * Provides a static logout hook taking a Context; its body performs no work.
 */
package com.in66.inchat.delegate.util;

import android.content.Context;

public class LogoutUtil {

    public static void out(Context mContext) {
    }
}
