/*
 * Implements the GET half of IHttpClient on top of HttpLauncher and inherits the OkHttp file
 * download from DefaultDownloadClient. get builds a launcher from the configured host or an
 * absolute URL, copies each ContentValues entry in as a string parameter, and then starts the
 * request. Transport failures reach the listener through the completion listener's doFailure.
 * Responses go through the ParseResponseProcessor, which reposts them to the main thread and
 * splits them on status 200. One main-looper Handler, created in the constructor, serves every
 * request made through an instance.
 */
package com.bellaza.lib.comm.robust.http;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.http.core.ParseResponseProcessor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.net.HttpURLConnection;

/**
 * Http请求实现
 */

public class HttpLauncherClientImpl extends DefaultDownloadClient {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Bound to the main looper, so the callbacks posted from parse run on the UI thread whichever
     * thread parse is called on.
     */
    private Handler mUIHandler;


    public HttpLauncherClientImpl() {
        mUIHandler = new Handler(Looper.getMainLooper());
    }


    @Override
    public void get(Context context, String api, @Nullable ContentValues params, @Nullable final RobustHttpClient.OnHttpListener listener) {
        if (PatchProxy.isSupport(new Object[]{context, api, params, listener}, this, changeQuickRedirect, false, 9793, new Class[]{Context.class, String.class, ContentValues.class, RobustHttpClient.OnHttpListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, api, params, listener}, this, changeQuickRedirect, false, 9793, new Class[]{Context.class, String.class, ContentValues.class, RobustHttpClient.OnHttpListener.class}, Void.TYPE);
            return;
        }
        // Any api beginning with "http", "https" included, is treated as a full URL and gets an
        // empty host. Every other api is paired with RobustHttpClient.getHost().
        HttpLauncher launcher = new HttpLauncher(context, HttpCore.METHOD_GET, api.startsWith("http") ? "" : RobustHttpClient.getHost(), api);
        // A null or empty params skips the loop. Each value is read with getAsString, so
        // non-string values are passed in their string form.
        if (params != null && params.keySet() != null && params.keySet().size() > 0) {
            for (String key : params.keySet()) {
                launcher.putParam(key, params.getAsString(key));
            }
        }
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // Left empty; results reach the listener from parse below.
            @Override
            public void doSuccess(Object result) {
            }

            @Override
            public void doFailure(int errorCode, String msg) {
                // Unlike parse, this calls the listener directly rather than posting through
                // mUIHandler.
                if (PatchProxy.isSupport(new Object[]{new Integer(errorCode), msg}, this, changeQuickRedirect, false, 9794, new Class[]{Integer.TYPE, String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Integer(errorCode), msg}, this, changeQuickRedirect, false, 9794, new Class[]{Integer.TYPE, String.class}, Void.TYPE);
                    return;
                }
                if (listener != null) {
                    listener.onFailure(errorCode, msg);
                }
            }
        });
        launcher.excute(new ParseResponseProcessor() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void parse(final int statusCode, final byte[] responseBodyBytes) {
                // Only status 200 counts as success. Any other code, e.g. 204 or 404, goes to
                // onFailure with the body text as the message.
                if (PatchProxy.isSupport(new Object[]{new Integer(statusCode), responseBodyBytes}, this, changeQuickRedirect, false, 9795, new Class[]{Integer.TYPE, byte[].class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Integer(statusCode), responseBodyBytes}, this, changeQuickRedirect, false, 9795, new Class[]{Integer.TYPE, byte[].class}, Void.TYPE);
                    return;
                }
                if (listener != null) {
                    // statusCode and responseBodyBytes are final so the posted Runnable can still
                    // read them after parse has returned.
                    mUIHandler.post(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9796, new Class[0], Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9796, new Class[0], Void.TYPE);
                                return;
                            }
                            if (statusCode == HttpURLConnection.HTTP_OK) {
                                // The bytes are decoded with the platform default charset.
                                listener.onSuccess(new String(responseBodyBytes));
                            } else {
                                listener.onFailure(statusCode, new String(responseBodyBytes));
                            }

                        }
                    });
                }

            }
        });
    }

}
