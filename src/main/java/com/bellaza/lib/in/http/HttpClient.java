/*
 * Wraps a new CallOkHttp for the given host and API in a CallProxy, exposed as mProxy, through
 * which callers set parameters and send requests. The static helpers act on CallOkHttp's static
 * cookie jar, so initCookies must run before cookies are cleared or read or requests are sent.
 */
package com.bellaza.lib.in.http;

import android.app.Application;
import android.content.Context;

import com.bellaza.lib.in.http.impl.CallProxy;
import com.bellaza.lib.in.http.impl.okhttp.CallOkHttp;
import com.bellaza.lib.in.http.impl.okhttp.cookie.PersistentCookieJar;
import com.bellaza.lib.in.http.interfaces.Call;
import com.bellaza.lib.in.http.interfaces.Callback;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

public class HttpClient {

    /**
     * The only type the switches handle; setConcrete falls back to OkHttp for any other value,
     * while the static cookie helpers do nothing or return null.
     */
    public final static int OKHTTP =2;
    private String mHost;
    private String mAPI;
    private Context mContext;
    public CallProxy mProxy;

    public HttpClient(Context ctx,String host,String api) {
        mContext = ctx;
        mHost = host;
        mAPI = api;
        setConcrete(OKHTTP);
    }

    public static void initCookies(Context ctx, int type){
        // Only an Application instance passes; any other Context, such as an Activity, throws.
        if (!(ctx instanceof Application)){
            throw new IllegalArgumentException("Must be a application context");
        }

        switch (type){
            case OKHTTP:
                CallOkHttp.initialize(ctx);
                break;
            default:
                break;
        }
    }

    public static void clearCookies(int type){
        switch (type){
            case OKHTTP:
                if (CallOkHttp.cookieJar != null){
                    CallOkHttp.cookieJar.clear();
                }
            default:
                break;
        }
    }

    /**
     * Reads all persisted cookies and returns the last one named "_aries" as "_aries=value", or
     * null when none match; e.g. persisted cookies _aries=x and id=y give "_aries=x".
     */
    public static String getAuthCookieStringFromCookies(int type) {
        String authKey = "_aries";

        switch (type){
            case OKHTTP:
                List<Cookie> cookiesOkHttp = ((PersistentCookieJar)CallOkHttp.cookieJar).getPersistor().loadAll();
                String cookiesOkHttpString = null;
                if (cookiesOkHttp != null){
                    for (Cookie cookie : cookiesOkHttp){
                        if (authKey.equals(cookie.name())){
                            cookiesOkHttpString = cookie.name() + "=" + cookie.value();
                        }
                    }
                }
                return cookiesOkHttpString;
            default:
                return null;
        }
    }

    /**
     * Replaces mProxy with a proxy over a fresh call, so parameters, headers and cookies set
     * through the previous proxy are not carried over.
     */
    public void setConcrete(int type){
        Call<Callback, RequestParameters> call;
        switch (type){
            case OKHTTP:
                call = new CallOkHttp(mHost, mAPI);
                break;
 
            default:
                call = new CallOkHttp(mHost, mAPI);
        }

        mProxy = new CallProxy(call);
    }

    @Override
    public String toString(){
        // Host "h", api "a" and params x=1, y=2 give "h/a?x=1&y=2"; with no parameters the result
        // ends in "?".
        StringBuilder sb = new StringBuilder();
        sb.append(mHost).append("/").append(mAPI).append("?");
        Object entity = mProxy.getParameterEntity();
        if (entity instanceof RequestParameters){
            RequestParameters param = (RequestParameters)entity;
            Iterator<Map.Entry<String, String>> iter = param.mParams.entrySet().iterator();
            while (iter.hasNext()){
                Map.Entry<String, String> entry = iter.next();
                sb.append(entry.getKey()).append("=").append(entry.getValue());
                if (iter.hasNext()){
                    sb.append("&");
                }
            }
        }
        return sb.toString();
    }
}
