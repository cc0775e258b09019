package com.in66.inchat.lib.utils;

import android.text.TextUtils;

public class HttpUtil {
    /**
     * Only the exact string "0" counts as success. Null or empty is false.
     */
    public static boolean isSucc(String status) {
        boolean result = false;
        if (!TextUtils.isEmpty(status) && "0".equals(status)){
            result = true;
        }
        return result;
    }
}
