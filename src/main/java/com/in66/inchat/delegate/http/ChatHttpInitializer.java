/*
 * Reads the saved login record through LoginPrefs, using the app context from ContextProvider, and
 * turns its token or auth value into a cookie string. The record is read afresh on every call, so
 * a changed login shows up with no caching step.
 */
package com.in66.inchat.delegate.http;

import android.content.Context;

import com.bellaza.infashion.ContextProvider;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

import java.util.Map;

public class ChatHttpInitializer {
    private static final String TAG = ChatHttpInitializer.class.getSimpleName();

    private static final String _AUTH = "_auth";
    private static final String _TOKEN = "_token";

    public static void init(Context context) {
    }


    /** "name=value" of the login's token or auth, under the cookie names the app's requests carry (see HttpConfiger). */
    public static String getAuthCookieStringFromCookies(String cookie_key) {
        BeanLoginData data = LoginPrefs.getInstance(ContextProvider.get()).getLoginData();
        // Any key other than the two constants yields a null value; e.g. "_token" with token "abc"
        // returns "_token=abc", while "other" returns "", as does a known key whose stored value
        // is null.
        String value = _TOKEN.equals(cookie_key) ? data.token : _AUTH.equals(cookie_key) ? data.auth : null;
        return value == null ? "" : cookie_key + "=" + value;
    }

    public static void clearCookies() {
    }

    public static Map<String, String> getCommonParams() {
        return null;
    }

    public static String getAuthCookieStringForH5() {
        return "";
    }
}
