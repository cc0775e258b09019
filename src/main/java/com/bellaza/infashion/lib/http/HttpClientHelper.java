/*
 * Sends asynchronous OkHttp GET and form POST requests and reports the results through
 * ResponseCallBack. Entries from ContentValues become query parameters or form fields. A request
 * either reuses the shared CallOkHttp.sOkHttpClient or, when progress is wanted, gets a client
 * built from it with a progress-reporting network interceptor added. For get, downloadFile and
 * post, OkHttpCallBack takes OkHttp's background-thread result, and AttachUIResponseCallBack reads
 * the body through processResponse before posting success, failure and progress to the main
 * looper. downloadWithNonUIThreadCallback skips that hand-off and calls back on OkHttp's own
 * thread.
 */
package com.bellaza.infashion.lib.http;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bellaza.lib.in.http.Response;
import com.bellaza.lib.in.http.impl.okhttp.CallOkHttp;
import com.bellaza.lib.in.http.impl.okhttp.interceptor.ProgressResponseIntercepter;
import com.bellaza.lib.in.http.interfaces.ProgressListener;
import com.bellaza.lib.in.http.utils.GetRequestUrlBuilder;
import com.bellaza.lib.in.http.utils.HttpCallWrapper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public class HttpClientHelper {

    /**
     * Outcome of a request. With get, downloadFile and post, both methods run on the main thread.
     * onFailure gets the IOException message, or an empty string when there is none.
     */
    public static interface ResponseCallBack {
        public void onSuccess(Response response);

        public void onFailure(String errMsg);
    }

    /**
     * 需要下载大文件的时候，设置关注进度回调
     */
    public static interface ResponseCallBackWithProgress extends ResponseCallBack {
        /**
         * Receives the byte counts reported by ProgressResponseIntercepter, where done marks the
         * end of the body. It is only reached for requests issued through downloadFile or
         * downloadWithNonUIThreadCallback.
         */
        public void onProgress(long bytesRead, long contentLength, boolean done);
    }

    /**
     * Plain GET through the shared client without a progress interceptor. Callbacks are posted to
     * the main thread.
     */
    public static HttpCallWrapper get(String url, ContentValues paramsMap, ResponseCallBack callBack) {
        return get(url, paramsMap, callBack, false);
    }

    /**
     * 回调方法是非UI线程，用于大文件下载
     */
    public static HttpCallWrapper downloadWithNonUIThreadCallback(String url, ContentValues paramsMap, final
    ResponseCallBackWithProgress callBackWithProgress) {
        HttpCallWrapper callWrapper;

        if (!TextUtils.isEmpty(url)) {
            StringBuilder urlBuilder = new StringBuilder(url);
            OkHttpClient localOkHttpClient;
            // Builds a per-request client from the shared one so that the progress interceptor
            // applies to this call only. OkHttp's newBuilder keeps the shared client's settings,
            // connection pool and dispatcher.
            OkHttpClient.Builder clientBuilder = CallOkHttp.sOkHttpClient.newBuilder();
            // Progress is forwarded directly on the thread the interceptor runs on. Nothing is
            // posted to the main looper, so UI code in onProgress must switch threads itself.
            clientBuilder.addNetworkInterceptor(new ProgressResponseIntercepter(new ProgressListener() {
                @Override
                public void update(long bytesRead, long contentLength, boolean done) {
                    if(callBackWithProgress != null){
                        callBackWithProgress.onProgress(bytesRead, contentLength, done);
                    }
                }
            }));
            localOkHttpClient = clientBuilder.build();

            // Each entry is appended to the URL by GetRequestUrlBuilder in keySet order. With a
            // null map the URL is sent unchanged.
            if (paramsMap != null && paramsMap.keySet() != null) {
                for (String key : paramsMap.keySet()) {
                    GetRequestUrlBuilder.buildUrl(urlBuilder, key, paramsMap.getAsString(key));
                }
            }

            Request.Builder requestBuilder = new Request.Builder();
            Request localRequest = requestBuilder.url(urlBuilder.toString()).build();
            Call localCall = localOkHttpClient.newCall(localRequest);
            localCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if(callBackWithProgress != null){
                        String errMsg = "";
                        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                            errMsg = e.getMessage();
                        }
                        callBackWithProgress.onFailure(errMsg);
                    }
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) throws IOException {
                    // The whole body is read into memory here, on OkHttp's callback thread.
                    // onSuccess fires for any HTTP status, including 404 or 500, so the caller
                    // must check the status in Response.
                    Response result = processResponse(response);
                    if(callBackWithProgress != null){
                        callBackWithProgress.onSuccess(result);
                    }
                }
            });
            callWrapper = new HttpCallWrapper(localCall);
        }else{
            // With an empty URL nothing is enqueued, the wrapper holds null, and no callback
            // method is invoked.
            callWrapper = new HttpCallWrapper(null);
        }
        return callWrapper;
    }

    /**
     * Progress-reporting GET without query parameters. Progress and the result are delivered on
     * the main thread.
     */
    public static HttpCallWrapper downloadFile(String url, ResponseCallBackWithProgress callBackWithProgress) {
        return get(url, null, callBackWithProgress, true);
    }

    private static HttpCallWrapper get(String url, ContentValues paramsMap, ResponseCallBack callBack, boolean needProgress) {
        HttpCallWrapper callWrapper;

        if (!TextUtils.isEmpty(url)) {
            StringBuilder urlBuilder = new StringBuilder(url);
            // The callback is created first because the interceptor needs its lazily built
            // ProgressListener.
            OkHttpCallBack okHttpCallBack = new OkHttpCallBack(callBack);
            OkHttpClient localOkHttpClient;
            if (needProgress) {
                OkHttpClient.Builder clientBuilder = CallOkHttp.sOkHttpClient.newBuilder();
                clientBuilder.addNetworkInterceptor(new ProgressResponseIntercepter(okHttpCallBack.getProgressListener()));
                localOkHttpClient = clientBuilder.build();
            } else {
                localOkHttpClient = CallOkHttp.sOkHttpClient;
            }

            if (paramsMap != null && paramsMap.keySet() != null) {
                for (String key : paramsMap.keySet()) {
                    GetRequestUrlBuilder.buildUrl(urlBuilder, key, paramsMap.getAsString(key));
                }
            }

            Request.Builder requestBuilder = new Request.Builder();
            Request localRequest = requestBuilder.url(urlBuilder.toString()).build();
            Call localCall = localOkHttpClient.newCall(localRequest);
            localCall.enqueue(okHttpCallBack);
            callWrapper = new HttpCallWrapper(localCall);
        } else {
            callWrapper = new HttpCallWrapper(null);
        }

        return callWrapper;
    }

    /**
     * Sends the parameters as a url-encoded form body. Unlike get, it does not check the URL for
     * emptiness and returns no wrapper, so the Call is not handed back to the caller.
     */
    public static void post(String url, ContentValues paramsMap, ResponseCallBack callBack) {
        FormBody.Builder builder = new FormBody.Builder();
        if (paramsMap != null && paramsMap.keySet() != null) {
            for (String key : paramsMap.keySet()) {
                builder.add(key, paramsMap.getAsString(key));
            }
        }

        OkHttpClient localOkHttpClient = CallOkHttp.sOkHttpClient;
        FormBody formBody = builder.build();
        Request.Builder requestBuilder = new Request.Builder();
        Request localRequest = requestBuilder.url(url).post(formBody).build();
        Call localCall = localOkHttpClient.newCall(localRequest);
        localCall.enqueue(new OkHttpCallBack(callBack));
    }

    /**
     * Adapts OkHttp's Callback to ResponseCallBack. There is one instance per request, and it
     * creates its main-thread dispatcher and progress listener on first use.
     */
    private static class OkHttpCallBack implements Callback {
        private ResponseCallBack mCallBack;

        private AttachUIResponseCallBack mAttachUICallBack;
        private ProgressListener mProgressListener;

        public OkHttpCallBack(ResponseCallBack callBack) {
            this.mCallBack = callBack;
        }

        private AttachUIResponseCallBack getAttachUICallBack(){
            if(mAttachUICallBack == null){
                mAttachUICallBack = new AttachUIResponseCallBack();
            }
            return mAttachUICallBack;
        }

        /**
         * Returns the same listener every time. Updates reach the caller only when mCallBack also
         * implements ResponseCallBackWithProgress, and each update is posted to the main looper.
         */
        public ProgressListener getProgressListener() {
            if (mProgressListener == null) {
                mProgressListener = new ProgressListener() {
                    @Override
                    public void update(long bytesRead, long contentLength, boolean done) {
                        if (mCallBack != null) {
                            if (mCallBack instanceof ResponseCallBackWithProgress) {
                                getAttachUICallBack().onProgress((HttpClientHelper.ResponseCallBackWithProgress) mCallBack, bytesRead,
                                        contentLength, done);
                            }
                        }
                    }
                };
            }
            return mProgressListener;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            if (mCallBack != null) {
                getAttachUICallBack().onFailure(mCallBack, call, e);
            }
        }

        @Override
        public void onResponse(Call call, okhttp3.Response response) throws IOException {
            if (mCallBack != null) {
                getAttachUICallBack().onSuccess(mCallBack, call, response);
            }
        }
    }

    /**
     * Reads the whole body into a byte array and closes the body in finally. A null response gives
     * status 0 and an empty body.
     */
    private static Response processResponse(okhttp3.Response response){
        ResponseBody responseBody = null;
        byte[] bytes = new byte[0];
        int statusCode = 0;
        if (response != null) {
            try {
                responseBody = response.body();
                bytes = responseBody.bytes();
                // The status is read after the body. If an IOException is thrown mid-read, the
                // result therefore keeps status 0 and an empty body instead of the real code.
                statusCode = response.code();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (responseBody != null) {
                    responseBody.close();
                }
            }
        }

        return new Response.Builder(statusCode).setBody(bytes).build();
    }

    /**
     * Moves callback delivery onto the main thread through a Handler on Looper.getMainLooper(),
     * which is created on first use.
     */
    private static class AttachUIResponseCallBack {
        private Handler mDispatchHandler;

        private Handler getDispatchHandler() {
            if (mDispatchHandler == null) {
                mDispatchHandler = new Handler(Looper.getMainLooper());
            }
            return mDispatchHandler;
        }

        public void onSuccess(final ResponseCallBack callBack, Call call, okhttp3.Response response) {
            // The body is consumed on the calling OkHttp thread, and only the finished Response is
            // handed to the main thread.
            final Response res = processResponse(response);
            getDispatchHandler().post(new Runnable() {
                @Override
                public void run() {
                    if(callBack != null){
                        callBack.onSuccess(res);
                    }
                }
            });
        }

        public void onProgress(final ResponseCallBackWithProgress callBackWithProgress, final long bytesRead, final long
                contentLength, final boolean done) {
            getDispatchHandler().post(new Runnable() {
                @Override
                public void run() {
                    if(callBackWithProgress != null){
                        callBackWithProgress.onProgress(bytesRead, contentLength, done);
                    }
                }
            });
        }

        public void onFailure(final ResponseCallBack callBack, final Call call, final IOException e) {
            getDispatchHandler().post(new Runnable() {
                @Override
                public void run() {
                    if(callBack != null){
                        String errMsg = "";
                        // An exception without a message gives an empty errMsg rather than null.
                        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                            errMsg = e.getMessage();
                        }
                        callBack.onFailure(errMsg);
                    }
                }
            });
        }
    }
}
