/*
 * Supplies the User-Agent string for HTTP requests. In the main process, init reads the system
 * WebView default agent, appends the provider suffix, escapes it to printable ASCII, and stores it
 * in the "userAgent" SpStore. Other processes read that stored value on their first getUserAgent
 * call. init must run first, because mContext is used by both paths.
 */
package com.bellaza.lib.in.http.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bellaza.infashion.common.storage.SpStore;
import com.bellaza.lib.comm.util.app.ProcessUtil;
import com.bellaza.lib.in.http.Http;

public class UserAgentManager {

    private static final String spFileName = "userAgent";
    private static final String KEY_USER_AGENT = "key_user_agent";

    private static String DEFAULT_USER_AGENT = "Mozilla/5.0 (Linux; Android 6.0.1; Nexus 6 Build/MMB29X; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/44.0.2403.119 Mobile Safari/537.36";

    private static String currentUserAgent;

    private static Context mContext;

    public static String getUserAgent() {

        // In the main process init has normally set the value. If it has not, the default plus
        // suffix is used, unescaped and unstored.
        if (ProcessUtil.isMainProcess(mContext)) {
            if (TextUtils.isEmpty(currentUserAgent)) {
                currentUserAgent = DEFAULT_USER_AGENT + Http.sDataProvider.getUASuffix();
            }

            return currentUserAgent;
        } else {

            // The value is read from the store once and cached in the static, so later writes by
            // the main process are not seen here.
            if (TextUtils.isEmpty(currentUserAgent)) {

                SpStore spStore = new SpStore(mContext, spFileName);
                String localUserAgent = spStore.get(KEY_USER_AGENT, "");

                if (TextUtils.isEmpty(localUserAgent)) {
                    currentUserAgent = DEFAULT_USER_AGENT + Http.sDataProvider.getUASuffix();
                } else {
                    currentUserAgent = localUserAgent;
                }

            }

            return currentUserAgent;
        }

    }

    private static String getValidUA(String userAgent) {
        StringBuffer sb = new StringBuffer();
        char c;
        int length = userAgent.length();

        for (int i = 0; i < length; i++) {
            c = userAgent.charAt(i);
            if (c > '\u001f' && c < '\u007f') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", Integer.valueOf(c)));
            }
        }
        return sb.toString();
    }

    public static void init(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
            if (ProcessUtil.isMainProcess(mContext)) {
                // Starting from the default means a thrown lookup still leaves a usable agent.
                String originUA = DEFAULT_USER_AGENT;
                /**
                 * 获取 WebView UA 失败时忽略异常
                 */
                try {

                    originUA = getLocalUserAgent(context);

                } catch (Exception | Error e) {

                }

                // The system "http.agent" property is used only when the WebView lookup returned
                // an empty string.
                if (TextUtils.isEmpty(originUA)) {
                    originUA = System.getProperty("http.agent");
                }
                currentUserAgent = originUA + Http.sDataProvider.getUASuffix();

                currentUserAgent = getValidUA(currentUserAgent);
                // Stored so that non-main processes can read the same agent.
                storeUserAgent(context, currentUserAgent);
            }
        }
    }

    private static void storeUserAgent(Context context,String ua){
        SpStore spStore = new SpStore(context, spFileName);
        spStore.put(KEY_USER_AGENT, ua);
    }

    private static String getLocalUserAgent(Context ctx){
        String originUA;
        // Below API 19 a throwaway WebView is created and destroyed to read its settings. From API
        // 19 the static getDefaultUserAgent needs no WebView.
        if (Build.VERSION.SDK_INT < 19) {
            WebView webview = new WebView(ctx);

            WebSettings settings = webview.getSettings();

            originUA = settings.getUserAgentString();

            webview.destroy();
        } else {
            originUA = WebSettings.getDefaultUserAgent(ctx);
        }
        return originUA;
    }

}
