/*
 * Reports login status by checking the token of the cached LoginPrefs login data; a null context
 * or empty token means logged out.
 */
package com.bellaza.lib.cityparty.delegate.prefs;

import android.content.Context;
import android.text.TextUtils;

/**
 * 登录状态
 */
public class LoginStatusUtil {
    /**
     * 是否登陆
     */
    public static boolean isLogin(Context atx){
        boolean isLogin = false;
        if (atx != null) {
            String token = LoginPrefs.getInstance(atx).getLoginData().token;
            if (!TextUtils.isEmpty(token)) {
                isLogin = true;
            }
        }
        return isLogin;
    }

}
