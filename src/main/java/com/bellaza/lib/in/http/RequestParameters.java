package com.bellaza.lib.in.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of one request, kept in the order they were put. CallOkHttp sends them as the
 * query of a GET or the form body of a POST.
 */
public class RequestParameters {

    public final Map<String, String> mParams = new LinkedHashMap<>();

    /**
     * A null value removes the key, since neither a query nor a form field can carry null.
     */
    public void putParam(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            mParams.remove(key);
        } else {
            mParams.put(key, String.valueOf(value));
        }
    }

    public void removeParam(String key) {
        mParams.remove(key);
    }
}
