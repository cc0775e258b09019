package com.bellaza.lib.in.http.impl.okhttp.interceptor;

import com.bellaza.lib.in.http.utils.UserAgentManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the app's User-Agent (WebView UA plus the DataProvider suffix) on every request.
 */
public class UserAgentInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .removeHeader("User-Agent")
                .addHeader("User-Agent", UserAgentManager.getUserAgent())
                .build();
        return chain.proceed(request);
    }
}
