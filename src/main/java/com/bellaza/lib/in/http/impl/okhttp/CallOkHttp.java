/*
 * Sends form POSTs and query-string GETs through one static OkHttpClient. initialize builds that
 * client together with a cookie jar persisted in shared preferences and, when a DnsManager can be
 * created, a custom resolver. Each instance keeps its own parameters, request builder and inserted
 * cookies. A request method writes the parameters into the form body or the URL, adds a Cookie
 * header from inserted cookies, builds the request and runs it. Async results come back through
 * the okhttp3.Callback made in the constructor, sync ones through executeSync. initialize must run
 * before any request.
 */
package com.bellaza.lib.in.http.impl.okhttp;

import android.content.Context;

import com.bellaza.infashion.lib.http.utils.HappyDnsUtils;
import com.bellaza.lib.in.http.RequestParameters;
import com.bellaza.lib.in.http.Response;
import com.bellaza.lib.in.http.impl.BaseCall;
import com.bellaza.lib.in.http.impl.okhttp.cookie.ClearableCookieJar;
import com.bellaza.lib.in.http.impl.okhttp.cookie.PersistentCookieJar;
import com.bellaza.lib.in.http.impl.okhttp.cookie.cache.SetCookieCache;
import com.bellaza.lib.in.http.impl.okhttp.cookie.persistence.SharedPrefsCookiePersistor;
import com.bellaza.lib.in.http.impl.okhttp.interceptor.UserAgentInterceptor;
import com.bellaza.lib.in.http.interfaces.Callback;
import com.bellaza.lib.in.http.utils.HttpLog;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.Domain;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.Dns;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class CallOkHttp extends BaseCall<RequestParameters, Response> {

    /**
     * Created by initialize; HttpClient clears it and reads cookies through its persistor after
     * casting it to PersistentCookieJar.
     */
    public static ClearableCookieJar cookieJar;
    /**
     * The single cache instance handed to every jar initialize creates, so a repeated initialize
     * keeps the same in-memory cache object.
     */
    private static SetCookieCache sCookieCacheSetter = new SetCookieCache();
    public static OkHttpClient sOkHttpClient;
    private Request mRequest;
    /**
     * Reused for every request of this instance and never reset, so headers added through
     * addHeader or addCookieHeader stay on later requests built from it.
     */
    private final Request.Builder mBuilder = new Request.Builder();

    /**
     * The failure paths pass CODE_REQUEST_FAILED, code 0, which Response documents as a failed
     * request.
     */
    private final static int CODE_REQUEST_FAILED = 0;
    private final static int FAILURE = 1;
    private okhttp3.Callback mOkHttpCallback;
    private Call mOkHttpCall;
    private static final String TAG = "CallOkHttp";

    private List<Cookie> mCookiesHeader = new ArrayList<>();
    /**
     * Keyed by cookie name only, and null until insertCookie first runs.
     */
    private Map<String, Cookie> mCookies;

    public CallOkHttp(String host,String api) {
        super(host, api);
        mParams = new RequestParameters();
        // Shared by postAsync and getAsync; it reads mCallback when the request completes, so
        // whichever callback is set at that moment receives the result.
        mOkHttpCallback =new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {

                if (e != null){
                    HttpLog.e(TAG, "FAILURE" + e.getMessage());
                }
                if (validateCallback()){
                    Response response = new Response.Builder(CODE_REQUEST_FAILED).setBody(new byte[0]).build();
                    mCallback.onFailure(response);
                    mCallback.onFinish();
                }
            }
            @Override
            public void onResponse(Call call,final okhttp3.Response response) throws IOException {
                final int code = response.code();
                // Starts empty; a failed body read is reported through onFailure. onSuccess
                // is called for every HTTP status, including 4xx and 5xx.
                byte[] responseBody = new byte[]{};
                ResponseBody body = null;
                try {
                    body = response.body();
                    responseBody = body.bytes();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Routes a body read error through the same failure path, so the callback sees
                    // code 0 and an empty body instead of a partial success.
                    onFailure(call, e);
                    return;
                } finally {
                    if (body != null) {
                        body.close();
                    }
                }
                HttpLog.d(TAG, "SUCCESS");
                if (validateCallback()){
                    Response resp = new Response.Builder(code).setBody(responseBody).build();
                    mCallback.onSuccess(resp);
                    mCallback.onFinish();
                }
            }
        };
    }

    public void setParams(RequestParameters params) {
        mParams = params;
    }

    public static void initialize(Context ctx) {
        // Cookies are held in the shared in-memory cache and persisted to shared preferences for
        // the given context.
        cookieJar = new PersistentCookieJar(sCookieCacheSetter, new SharedPrefsCookiePersistor(ctx));
        // Connect and write time out after 10 seconds, reads after 30; the user-agent interceptor
        // runs as a network interceptor, and the jar supplies and stores cookies for every
        // request.
        OkHttpClient.Builder sOkHttpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .addNetworkInterceptor(new UserAgentInterceptor())
                .cookieJar(cookieJar);

        // When no DnsManager is returned, the client keeps OkHttp's default system DNS.
        DnsManager dnsManager = HappyDnsUtils.createDnsManager();
        if (dnsManager != null) {
            //* 接入happyDns
            sOkHttpClientBuilder.dns(new Dns() {
                @Override
                public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                    InetAddress[] address = null;
                    try {
                        address = dnsManager.queryInetAdress(new Domain(hostname));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Dns.lookup may only throw UnknownHostException, so lookup I/O errors are
                        // rewrapped with their message.
                        throw new UnknownHostException(e.getMessage());
                    }
                    // A null answer is reported as a failed lookup rather than returned as an
                    // empty list.
                    if (address == null){
                        throw new UnknownHostException(hostname + " resolve failed");
                    }
                    List<InetAddress> adds = new ArrayList<InetAddress>();
                    Collections.addAll(adds, address);
                    return adds;
                }
            });
        }

        sOkHttpClient = sOkHttpClientBuilder.build();
    }


    /**
     * Resets the URL to host plus API before appending each parameter, so repeated GETs from one
     * instance do not stack parameters; order follows the parameter map's iteration order.
     */
    private void appendUrl() {
        mUrl.delete(0, mUrl.length());
        mUrl.append(mHost).append(mAPI);
        Iterator<Map.Entry<String, String>> iter = mParams.mParams.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            buildUrl(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Every parameter becomes a form field; with no parameters the POST carries an empty form
     * body.
     */
    private RequestBody setRequestBody(){
        FormBody.Builder builder = new FormBody.Builder();
        Iterator<Map.Entry<String, String>> iter = mParams.mParams.entrySet().iterator();
        while(iter.hasNext()){
            Map.Entry<String,String> entry = iter.next();
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    /**
     * Blocks the calling thread. On IOException the Response has code 0 and a null body, unlike
     * the async failure path, which sets an empty array.
     */
    private Response executeSync(Request request){

        Response resp;
        mOkHttpCall = sOkHttpClient.newCall(request);
        ResponseBody body = null;
        try {
            okhttp3.Response response = mOkHttpCall.execute();
            body = response.body();
            resp = new Response.Builder(response.code()).setBody(body.bytes()).build();
        } catch (IOException e) {
            e.printStackTrace();
            resp = new Response.Builder(CODE_REQUEST_FAILED).build();
        } finally {
            if (body != null) {
                body.close();
            }
        }
        return resp;

    }

    /**
     * Joins name=value pairs with "; ", e.g. cookies a=1 and b=2 give "a=1; b=2"; an empty list
     * gives an empty string.
     */
    private String cookieHeader(List<Cookie> cookies) {
        StringBuilder cookieHeader = new StringBuilder();
        for (int i = 0, size = cookies.size(); i < size; i++) {
            if (i > 0) {
                cookieHeader.append("; ");
            }
            Cookie cookie = cookies.get(i);
            cookieHeader.append(cookie.name()).append('=').append(cookie.value());
        }
        return cookieHeader.toString();
    }

    /**
     * Adds one Cookie header built from all inserted cookies, and nothing before the first
     * insertCookie.
     */
    private void addCookieHeader(){
        if (mCookies != null){
            mCookiesHeader.clear();
            Iterator<Map.Entry<String, Cookie>> iter = mCookies.entrySet().iterator();
            while (iter.hasNext()){
                Map.Entry<String, Cookie> entry = iter.next();
                mCookiesHeader.add(entry.getValue());
            }
            String cookie = cookieHeader(mCookiesHeader);
            addHeader("Cookie", cookie);
        }
    }

    @Override
    public void postSync(Callback callback) {
        mCallback = callback;
        RequestBody body = setRequestBody();
        addCookieHeader();

        // POST sends mUrl as it stands, host plus API plus anything added through buildUrl;
        // parameters go only into the form body.
        mRequest = mBuilder.url(mUrl.toString())
                .post(body).build();

        if (validateCallback()){
            // The sync paths pass every outcome, including a code 0 failure, to onSuccess and
            // never call onStart.
            mCallback.onSuccess(executeSync(mRequest));
            mCallback.onFinish();
        }
    }

    @Override
    public void postAsync(final Callback callback) {
        mCallback = callback;
        if (validateCallback()){
            // onStart runs on the calling thread before the request is built.
            mCallback.onStart();
        }

        RequestBody body = setRequestBody();
        addCookieHeader();

        mRequest = mBuilder.url(mUrl.toString())
                .post(body).build();

        mOkHttpCall = sOkHttpClient.newCall(mRequest);
        mOkHttpCall.enqueue(mOkHttpCallback);

    }

    @Override
    public void getSync(Callback callback) {
        mCallback = callback;
        appendUrl();
        addCookieHeader();

        mRequest = mBuilder
                .url(mUrl.toString())
                .build();

        if (validateCallback()){
            mCallback.onSuccess(executeSync(mRequest));
            mCallback.onFinish();
        }
    }

    @Override
    public void getAsync(Callback callback) {
        HttpLog.d(TAG, "getAsync");
        mCallback = callback;
        if (validateCallback()){
            mCallback.onStart();
        }

        appendUrl();
        addCookieHeader();

		//早期接口遗留问题：timestamp 使用固定的完整地址
		if(mUrl.toString().contains("timestamp.php") && !mUrl.toString().contains("http://")){
			mUrl = new StringBuilder();
			mUrl.append("http://").append("www.host.example/").append("timestamp.php");
		}

        mRequest = mBuilder
                .url(mUrl.toString())
                .build();

        mOkHttpCall = sOkHttpClient.newCall(mRequest);
        mOkHttpCall.enqueue(mOkHttpCallback);
    }

    @Override
    public void cancel() {
        // Acts on the most recent call this instance started; mOkHttpCall is set only by
        // executeSync, postAsync and getAsync.
        mOkHttpCall.cancel();
    }

    @Override
    public void addHeader(String key, String value) {
        mBuilder.addHeader(key, value);
    }

    @Override
    public void putParam(String key, Object parameter) {
        mParams.putParam(key, parameter);
    }

    @Override
    public void removeParam(String key) {
        mParams.removeParam(key);
    }

    @Override
    public void insertCookie(String domain, String path, String key, String value, long expires) {
        if (mCookies == null){
            mCookies = new HashMap<>();
        }

        // expiresAt takes an epoch time in milliseconds; these cookies go out only through the
        // manual Cookie header and are not stored in cookieJar.
        Cookie cookie = new Cookie.Builder()
                .domain(domain)
                .path(path)
                .name(key)
                .value(value)
                .expiresAt(expires)
                .build();
        // A later cookie with the same name replaces this one, whatever its domain or path.
        mCookies.put(key, cookie);
    }

}
