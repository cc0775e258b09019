/*
 * Holds the state every call implementation shares: host, API path, the parameter entity of type
 * T, the callback and a mutable URL seeded with the host followed directly by the API.
 */
package com.bellaza.lib.in.http.impl;

import com.bellaza.lib.in.http.interfaces.Call;
import com.bellaza.lib.in.http.interfaces.Callback;
import com.bellaza.lib.in.http.utils.GetRequestUrlBuilder;

public abstract class BaseCall<T, Resp> implements Call<Callback, T> {

    protected T mParams;
    protected Callback mCallback;
    protected String mHost;
    protected String mAPI;
    protected StringBuilder mUrl;

    public BaseCall(String host,String api) {
        mHost = host;
        mAPI = api;
        mUrl = new StringBuilder();
        // Joined with no separator, e.g. host "h" and api "/v1" give "h/v1".
        mUrl.append(mHost).append(mAPI);

    }

    /**
     * Request paths check this before invoking callback methods; with a null callback results are
     * dropped.
     */
    protected boolean validateCallback(){
        return mCallback != null;
    }

    @Override
    public void buildUrl(String key,String value){
        GetRequestUrlBuilder.buildUrl(mUrl,key,value);

    }

    @Override
    public String getHost() {
        return mHost;
    }

    @Override
    public String getAPI() {
        return mAPI;
    }

    @Override
    public StringBuilder getUrl() {
        return mUrl;
    }

    @Override
    public T getParameterEntity() {
        return mParams;
    }
}
