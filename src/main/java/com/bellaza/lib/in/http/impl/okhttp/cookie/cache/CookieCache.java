package com.bellaza.lib.in.http.impl.okhttp.cookie.cache;

import java.util.Collection;
import java.util.Set;

import okhttp3.Cookie;

/**
 * A temporary cache for storing cookies in memory.
 */
public interface CookieCache extends Iterable<Cookie> {

    /**
     * Add all the new cookies to the cache.
     *
     * @param cookies Cookies to add.
     */
    void addAll(Collection<Cookie> cookies);

    /**
     * Clears the contents of the cache.
     */
    void clear();

    /**
     * PersistentCookieJar removes and adds cookies on the returned set while loading cookies for a
     * request.
     */
    Set<Cookie> getCookies();
}
