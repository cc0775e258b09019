package com.in66.inchat.lib.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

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

    /**
     * Tells the user a request failed: the server's message when there is one, else the code.
     */
    public static void handleHttpFalure(Activity activity, int errCode, String errMsg) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String text = TextUtils.isEmpty(errMsg) ? "网络错误(" + errCode + ")" : errMsg;
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
