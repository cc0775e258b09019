/*
 * Keeps OkHttp cookies in an in-memory CookieCache backed by a CookiePersistor, and merges
 * key/value pairs from Http.sDataProvider into every request. The constructor seeds the cache from
 * the persistor. saveFromResponse adds to both, but persists only unexpired cookies.
 * loadForRequest replaces provider-named cookies with freshly built ones, drops expired cookies
 * from the cache set and the persistor, and returns the cookies that match the URL. The mutating
 * methods are synchronized on the jar, so cache and persistor updates from different calls do not
 * interleave.
 */
package com.bellaza.lib.in.http.impl.okhttp.cookie;

import android.net.Uri;
import android.text.TextUtils;

import com.bellaza.infashion.lib.util.LogUtil;
import com.bellaza.lib.in.http.Http;
import com.bellaza.lib.in.http.impl.okhttp.cookie.cache.CookieCache;
import com.bellaza.lib.in.http.impl.okhttp.cookie.persistence.CookiePersistor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * A cookie jar that keeps cookies in a cache and persists non-expired cookies
 * using the provided persistence layer.
 */
public class PersistentCookieJar implements ClearableCookieJar {

    private CookieCache cache;
    private CookiePersistor persistor;

    public PersistentCookieJar(CookieCache cache, CookiePersistor persistor) {
        this.cache = cache;
        this.persistor = persistor;

        // Loading here puts persisted cookies in the cache before any loadForRequest reads from
        // it.
        this.cache.addAll(persistor.loadAll());
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cache.addAll(cookies);
        // The cache receives every cookie, but only cookies not yet expired are handed to the
        // persistor.
        persistor.saveAll(filterPersistentCookies(cookies));
    }

    /**
     * 获取将要持久化的cookies
     */
    private static List<Cookie> filterPersistentCookies(List<Cookie> cookies) {

        // Builds a new list, so the caller's list is not changed; empty input gives an empty list.
        List<Cookie> persistentCookies = new ArrayList<>();

        for (Cookie cookie : cookies) {
            if (!isCookieExpired(cookie)) {
                persistentCookies.add(cookie);
            }
        }

        return persistentCookies;
    }

    /**
     * 构建额外的键值对Cookies
     */
    private Set<Cookie> createExtraCookies(String url) {
        // A null provider map yields an empty set.
        Map<String, String> cookies = Http.sDataProvider.getCookies();
        Set<Cookie> rtnCookies = new HashSet<>();

        if (!TextUtils.isEmpty(url) && cookies != null) {

            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            // Drops everything up to and including the first dot, e.g. host "api.shop.example"
            // gives domain "shop.example"; with no dot indexOf is -1 and substring(0) keeps the
            // whole host.
            int firstDotIndex = host.indexOf(".");

            String domain = host.substring(firstDotIndex + 1);

            Calendar calendar = new GregorianCalendar();
            // Each built cookie expires one month from now, so the expiry check in loadForRequest
            // keeps it.
            calendar.add(Calendar.MONTH, 1);

            for (String s : cookies.keySet()) {
                // Entries with an empty name or value are skipped.
                if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(cookies.get(s))) {
                    Cookie cookie = new Cookie.Builder()
                            .domain(domain)
                            .path("/")
                            .name(s)
                            .value(cookies.get(s))
                            .expiresAt(calendar.getTimeInMillis())
                            .build();

                    rtnCookies.add(cookie);
                }
            }
        }

        return rtnCookies;
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        LogUtil.e("cookie#", "url: " + url.toString());
        Map<String, String> map = Http.sDataProvider.getCookies();
        // A null map is treated as empty, so no cached cookie is removed.
        if (map == null) {
            map = new HashMap<>();
        }

        Set<Cookie> extraCookies = createExtraCookies(url.toString());

        Set<Cookie> cacheCookies = cache.getCookies();

        Set<Cookie> needRemovedCookies = new HashSet<>();
        for (Cookie c : cacheCookies) {
            // A cached cookie whose name is a provider key is removed whatever its domain or path.
            // Removing before adding the extras means an older value is not sent alongside the new
            // one.
            if (map.containsKey(c.name())) {
                needRemovedCookies.add(c);
            }
        }

        cacheCookies.removeAll(needRemovedCookies);

        cacheCookies.addAll(extraCookies);

        List<Cookie> removedCookies = new ArrayList<>();
        List<Cookie> validCookies = new ArrayList<>();

        Iterator<Cookie> it = cacheCookies.iterator();
        while (it.hasNext()) {
            Cookie currentCookie = it.next();

            // Expired cookies leave the set and are collected for the persistor. Unexpired cookies
            // that do not match the URL stay but are not sent.
            if (isCookieExpired(currentCookie)) {
                removedCookies.add(currentCookie);
                it.remove();

            } else if (currentCookie.matches(url)) {
                validCookies.add(currentCookie);
            }
        }

        persistor.removeAll(removedCookies);

        return validCookies;
    }

    private static boolean isCookieExpired(Cookie cookie) {
        // Strict less-than: a cookie expiring exactly now still counts as valid.
        return cookie.expiresAt() < System.currentTimeMillis();
    }

    @Override
    public synchronized void clear() {
        cache.clear();
        persistor.clear();
    }

    public CookiePersistor getPersistor() {
        return persistor;
    }
}
