package com.bellaza.lib.in.http.impl.okhttp.cookie.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * Stores cookies across runs of the app.
 */
public interface CookiePersistor {

    List<Cookie> loadAll();

    /**
     * A cookie with the name, domain and path of a stored one overwrites it.
     */
    void saveAll(Collection<Cookie> cookies);

    void removeAll(Collection<Cookie> cookies);

    void clear();
}
