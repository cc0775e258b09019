package com.bellaza.lib.in.http.impl.okhttp.cookie;

import okhttp3.CookieJar;

/**
 * A CookieJar whose cookies can all be dropped at once, as on log out.
 */
public interface ClearableCookieJar extends CookieJar {

    void clear();
}
