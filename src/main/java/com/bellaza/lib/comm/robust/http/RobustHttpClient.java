/*
 * Static facade that sends requests to a replaceable IHttpClient, HttpLauncherClientImpl by
 * default, under a settable host. get wraps the caller's listener so that a raw string result is
 * passed on unchanged or, when a class is given, parsed with fastjson into that type, with parse
 * failures reported as error 1001. downloadFile forwards to the client as is. The host and client
 * are static and shared by all callers, so setHost and setClient must run before any request that
 * depends on them.
 */
package com.bellaza.lib.comm.robust.http;

import android.content.ContentValues;
import android.content.Context;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Http 请求工具类
 */

public class RobustHttpClient {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Replaced by setClient for every later call.
     */
    private static IHttpClient sClientImpl = new HttpLauncherClientImpl();
    /**
     * Read by HttpLauncherClientImpl for any api that does not begin with "http".
     */
    private static String sHost = "https://api.example/";

    /**
     * 设置Host
     * @param host 服务器域名
     */
    public static void setHost(String host) {
        sHost = host;
    }

    public static String getHost() {
        return sHost;
    }

    /**
     * 设置网络请求实现，不设置则用默认实现
     * @param client 网络请求实现
     */
    public static void setClient(IHttpClient client) {
        sClientImpl = client;
    }


    public static void get(Context context, String api, @Nullable ContentValues params, @Nullable final Class<?> clazz, @Nullable final OnInternHttpListener listener) {
        if (PatchProxy.isSupport(new Object[]{context, api, params, clazz, listener}, null, changeQuickRedirect, true, 9797, new Class[]{Context.class, String.class, ContentValues.class, Class.class, OnInternHttpListener.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{context, api, params, clazz, listener}, null, changeQuickRedirect, true, 9797, new Class[]{Context.class, String.class, ContentValues.class, Class.class, OnInternHttpListener.class}, Void.TYPE);
            return;
        }
        // A new wrapper is built on each call and captures clazz and listener. With the default
        // client, success and status failures arrive on the main thread.
        sClientImpl.get(context, api, params, new OnHttpListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(String result) {
                if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 9799, new Class[]{String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, 9799, new Class[]{String.class}, Void.TYPE);
                    return;
                }
                if (listener != null) {
                    if (clazz == null) {
                        listener.onSuccess(result);
                    } else {
                        Object entity;
                        try {
                            // SupportArrayToBean lets a JSON array map onto the bean's fields in
                            // order, in addition to normal object syntax.
                            entity = JSON.parseObject(result, clazz, Feature.SupportArrayToBean);
                        } catch (Exception e) {
                            // Any parse exception is treated the same as a null result.
                            entity = null;
                        }
                        // A null entity, whether returned by the parser or set after an exception,
                        // becomes failure 1001 instead of onSuccess(null).
                        if (entity != null) {
                            listener.onSuccess(entity);
                        } else {
                            listener.onFailure(1001, "Json parse failed.");
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if (PatchProxy.isSupport(new Object[]{new Integer(errorCode), msg}, this, changeQuickRedirect, false, 9800, new Class[]{Integer.TYPE, String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Integer(errorCode), msg}, this, changeQuickRedirect, false, 9800, new Class[]{Integer.TYPE, String.class}, Void.TYPE);
                    return;
                }
                if (listener != null) {
                    listener.onFailure(errorCode, msg);
                }
            }
        });
    }

    /**
     * Forwards to the current client. With the default client the call blocks on the network, so
     * it must be called off the main thread.
     */
    public static boolean downloadFile(String url, String patchPath) {
        if (PatchProxy.isSupport(new Object[]{url, patchPath}, null, changeQuickRedirect, true, 9798, new Class[]{String.class, String.class}, Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{url, patchPath}, null, changeQuickRedirect, true, 9798, new Class[]{String.class, String.class}, Boolean.TYPE);
        }
        return sClientImpl.downloadFile(url, patchPath);
    }

    /**
     * Caller-facing callback: onSuccess receives the String when no class was given, and the
     * parsed object otherwise.
     */
    public interface OnInternHttpListener {
        void onSuccess(Object result);

        void onFailure(int errorCode, String msg);
    }

    /**
     * Raw callback that IHttpClient implementations report to; get adapts it to
     * OnInternHttpListener.
     */
    public interface OnHttpListener {
        void onSuccess(String result);

        void onFailure(int errorCode, String msg);
    }


}
