/*
 * Holds cookies in memory in insertion order; addAll drops every cached cookie that sameCookie
 * matches before adding the new one, so addAll keeps at most one cookie per name, domain, path,
 * secure flag and host-only flag. addAll and clear lock the cache, while getCookies and iterator
 * hand out the live set itself.
 */
package com.bellaza.lib.in.http.impl.okhttp.cookie.cache;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import okhttp3.Cookie;

/**
 * Keeps cookies in memory. A cookie added with the name, domain and path of a cached one replaces
 * it, as a browser does.
 */
public class SetCookieCache implements CookieCache {

    private final Set<Cookie> cookies = new LinkedHashSet<>();

    @Override
    public synchronized void addAll(Collection<Cookie> newCookies) {
        if (newCookies == null) {
            return;
        }
        for (Cookie cookie : newCookies) {
            Iterator<Cookie> it = cookies.iterator();
            while (it.hasNext()) {
                if (sameCookie(it.next(), cookie)) {
                    it.remove();
                }
            }
            cookies.add(cookie);
        }
    }

    /**
     * A cookie that differs only in its secure or host-only flag counts as a different cookie, so
     * both are kept side by side.
     */
    static boolean sameCookie(Cookie a, Cookie b) {
        return a.name().equals(b.name()) && a.domain().equals(b.domain()) && a.path().equals(b.path())
                && a.secure() == b.secure() && a.hostOnly() == b.hostOnly();
    }

    @Override
    public synchronized void clear() {
        cookies.clear();
    }

    @Override
    public Set<Cookie> getCookies() {
        return cookies;
    }

    @Override
    public Iterator<Cookie> iterator() {
        return cookies.iterator();
    }
}
