/*
 * Tells whether a user id belongs to the logged-in account by comparing it with the id held in
 * LoginPrefs; null or empty ids give false.
 */
package com.in66.cityparty.chat.util;

import android.content.Context;
import android.text.TextUtils;

import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

public class ChatUserUtil {

    public static boolean isMyself(Context context, String userId) {
        if (!TextUtils.isEmpty(userId)) {
            return userId.equals(LoginPrefs.getInstance(context).getLoginData().id);
        }
        return false;
    }
}
