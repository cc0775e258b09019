/*
 * Saves, loads and removes cookies as JSON strings in a private SharedPreferences file, with one
 * entry per cookie under key(), so saving a cookie with the same key replaces the stored one. Each
 * write batches its changes in one editor and commits them with apply. loadAll decodes every entry
 * and skips any that decode rejects.
 */
package com.bellaza.lib.in.http.impl.okhttp.cookie.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

/**
 * Keeps cookies in the SharedPreferences file "CookiePersistence", one JSON entry per cookie,
 * keyed by scheme, domain, path and name.
 */
public class SharedPrefsCookiePersistor implements CookiePersistor {

    private final SharedPreferences sharedPreferences;

    public SharedPrefsCookiePersistor(Context context) {
        sharedPreferences = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    @Override
    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        // getAll returns whatever the file holds, and String.valueOf lets a non-string entry reach
        // decode, which returns null for it.
        for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            Cookie cookie = decode(String.valueOf(entry.getValue()));
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    @Override
    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            editor.remove((cookie.secure() ? "http" : "https") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name());
            editor.putString(key(cookie), encode(cookie));
        }
        editor.apply();
    }

    @Override
    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            editor.remove(key(cookie));
        }
        editor.apply();
    }

    @Override
    public void clear() {
        sharedPreferences.edit().clear().apply();
    }

    private static String key(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    private static String encode(Cookie cookie) {
        try {
            return new JSONObject()
                    .put("name", cookie.name())
                    .put("value", cookie.value())
                    .put("expiresAt", cookie.expiresAt())
                    .put("domain", cookie.domain())
                    .put("path", cookie.path())
                    .put("secure", cookie.secure())
                    .put("httpOnly", cookie.httpOnly())
                    .put("hostOnly", cookie.hostOnly())
                    .toString();
        } catch (JSONException e) {
            // An empty string is stored instead; decode fails on it and returns null, so loadAll
            // leaves that entry out.
            return "";
        }
    }

    /**
     * Returns null for an entry that cannot be read back.
     */
    private static Cookie decode(String json) {
        try {
            JSONObject o = new JSONObject(json);
            Cookie.Builder builder = new Cookie.Builder()
                    .name(o.getString("name"))
                    .value(o.getString("value"))
                    .expiresAt(o.getLong("expiresAt"))
                    .path(o.getString("path"));
            // optBoolean gives false when the key is missing, so such an entry is rebuilt with a
            // domain that also matches subdomains.
            if (o.optBoolean("hostOnly")) {
                builder.hostOnlyDomain(o.getString("domain"));
            } else {
                builder.domain(o.getString("domain"));
            }
            if (o.optBoolean("secure")) {
                builder.secure();
            }
            if (o.optBoolean("httpOnly")) {
                builder.httpOnly();
            }
            return builder.build();
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }
}
