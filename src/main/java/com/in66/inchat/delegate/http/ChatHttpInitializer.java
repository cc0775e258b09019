package com.in66.inchat.delegate.http;

import android.content.Context;

import java.util.Map;

public class ChatHttpInitializer {
    private static final String TAG = ChatHttpInitializer.class.getSimpleName();

    private static final String _AUTH = "_auth";
    private static final String _TOKEN = "_token";

    public static void init(Context context) {
    }


    public static String getAuthCookieStringFromCookies(String cookie_key) {
        return "";
    }

    public static void clearCookies() {
    }

    public static Map<String, String> getCommonParams() {
        return null;
    }

    public static String getAuthCookieStringForH5() {
        String auth_string = "";
        return auth_string;
    }
}
