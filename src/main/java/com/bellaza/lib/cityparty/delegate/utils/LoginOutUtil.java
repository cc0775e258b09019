/*
 * Logs the user out by clearing local session state and then routing to the login screen. out()
 * resets the init-request flag and login prefs, posts events that close IM and exit the main
 * screen, and clears HTTP and WebView cookies. It also marks template and friend sync as not done,
 * clears the blocked-user store and client id, and quits the chat database. The analytics user
 * fields are cleared last. type goes to the login route, the LOGIN_OUT constants are values for
 * it, and title is not read.
 */
package com.bellaza.lib.cityparty.delegate.utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.growingio.android.sdk.collection.GrowingIO;
import com.in66.inchat.delegate.event.ImSwitchEvent;
import com.in66.inchat.delegate.im.manager.ImClient;
import com.in66.inchat.delegate.store.BlackUserListStore;
import com.bellaza.infashion.lib.http.HttpInitializer;
import com.bellaza.infashion.lib.http.IdGenerator;
import com.bellaza.lib.cityparty.delegate.bean.MainExitEvent;
import com.bellaza.lib.cityparty.delegate.init.RequestUtils;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanUserSetData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;

import org.greenrobot.eventbus.EventBus;

public class LoginOutUtil {
    private static final String LOG_TAG = "LoginOutUtil";
    public static final int LOGIN_OUT_NORMAL = 0;
    public static final int LOGIN_OUT_HX = 1;
    public static final int LOGIN_OUT_SERVICE = 2;

    public static void out(Context context, String title, int type) {
        RequestUtils.isInitRequestSucc = false;
        LoginPrefs.getInstance(context).cleanInitialData();
        LoginPrefs.getInstance(context).cleanLoginData();
        EventBus.getDefault().post(new ImSwitchEvent(ImSwitchEvent.CLOSE));
        HttpInitializer.clearCookies();

        // 清除WebView的cookie
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        try {
            CookieSyncManager.getInstance().sync();
        } catch (IllegalStateException e) {
            CookieSyncManager.createInstance(context);
            CookieSyncManager.getInstance().sync();
        }

        // The stored settings are rewritten so they show neither templates nor friends as synced.
        BeanUserSetData data = LoginPrefs.getInstance(context).getUserSetData();
        data.hasSyncTemplate = false;
        data.hasSyncFriend = false;
        LoginPrefs.getInstance(context).setUserSetData(data);
        BlackUserListStore.getInstance(context).onLogout();
        // The client id is replaced with an empty string and 0.
        IdGenerator.getInstance().setClientId("", 0L);
        EventBus.getDefault().post(new MainExitEvent());
        ImClient.getInstance().chatManager.quitDB();
        RouteManager.Login.routeLoginActivityWithConflict(context, "", type);

        GrowingIO growingIO = GrowingIO.getInstance();
        growingIO.setCS1("user_id", null);
        growingIO.setCS2("user_name", null);
    }
}
