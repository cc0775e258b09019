/*
 * Checks whether a user is logged in: true only when the login preferences hold saved login data
 * with a non-empty token, so missing data or an empty token counts as logged out.
 */
package com.bellaza.app.cityparty.main.login.util;

import android.content.Context;
import android.text.TextUtils;

import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

public class LoginUtil {
    public static boolean isLogin(Context mContext) {
        boolean flag = false;
        BeanLoginData loginData = LoginPrefs.getInstance(mContext).getLoginData();
        if (loginData != null && !TextUtils.isEmpty(loginData.token)) {
            flag = true;
        }
        return flag;
    }
}
