/*
 * Forwards every Call operation unchanged to the wrapped implementation. This gives HttpClient one
 * stable type while setConcrete picks the concrete call. The wrapped call is held as a raw Call,
 * so arguments and the parameter entity pass through without generic type checks.
 * getParameterEntity returns whatever the concrete call holds, which HttpClient.toString tests
 * with instanceof.
 */
package com.bellaza.lib.in.http.impl;

import com.bellaza.lib.in.http.interfaces.Call;
import com.bellaza.lib.in.http.interfaces.Callback;

public class CallProxy implements Call<Callback, Object> {

    /**
     * Set once in the constructor and never replaced; HttpClient swaps the whole proxy instead.
     */
    private Call mCall;

    public CallProxy(Call call){
        mCall = call;
    }

    @Override
    public void postSync(Callback callback) {
        mCall.postSync(callback);
    }

    @Override
    public void postAsync(Callback callback) {
        mCall.postAsync(callback);
    }

    @Override
    public void getSync(Callback callback) {
        mCall.getSync(callback);
    }

    @Override
    public void getAsync(Callback callback) {
        mCall.getAsync(callback);
    }

    @Override
    public void cancel() {
        mCall.cancel();
    }

    @Override
    public void addHeader(String key, String value) {
        mCall.addHeader(key, value);
    }

    @Override
    public void putParam(String key, Object parameter) {
        mCall.putParam(key, parameter);
    }

    @Override
    public void buildUrl(String key, String value) {
        mCall.buildUrl(key, value);
    }

    @Override
    public void removeParam(String key) {
        mCall.removeParam(key);
    }

    @Override
    public String getHost() {
        return mCall.getHost();
    }

    @Override
    public String getAPI() {
        return mCall.getAPI();
    }

    @Override
    public StringBuilder getUrl() {
        return mCall.getUrl();
    }

    @Override
    public Object getParameterEntity() {
        return mCall.getParameterEntity();
    }

    @Override
    public void insertCookie(String domain,String path,String key,String value,long expires) {
        mCall.insertCookie(domain, path, key, value, expires);
    }
}
