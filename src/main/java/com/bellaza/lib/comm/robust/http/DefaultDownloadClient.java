/*
 * Downloads a URL into a local file synchronously with OkHttp and Okio, giving IHttpClient
 * subclasses a ready downloadFile so they only need to supply get. The response body is streamed
 * into a buffered file sink, and the written byte count is then checked against the declared
 * length. A non-2xx code, a missing body, a length mismatch, an empty result or any exception all
 * yield false. The sink and the body are closed in finally on every path.
 */
package com.bellaza.lib.comm.robust.http;

import com.bellaza.lib.comm.robust.HotfixLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public abstract class DefaultDownloadClient implements IHttpClient {
    /**
     * Robust hotfix hook: when a patch sets this, PatchProxy.isSupport returns true and the patch
     * runs in place of the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public boolean downloadFile(String url, String patchPath) {
        // If a patch covers this method, the patch's result is returned and the code below is
        // skipped.
        if (PatchProxy.isSupport(new Object[]{url, patchPath}, this, changeQuickRedirect, false, 9792, new Class[]{String.class, String.class}, Boolean.TYPE)){
            return (Boolean) PatchProxy.accessDispatch(new Object[]{url, patchPath}, this, changeQuickRedirect, false, 9792, new Class[]{String.class, String.class}, Boolean.TYPE);
        }

        File patchFile = new File(patchPath);
        ResponseBody body = null;
        BufferedSink sink = null;
        try {
            Request request = new Request.Builder().url(url).build();
            // A fresh client is built on each call, so downloads share no connection pool or
            // settings.
            OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
            // execute() blocks until the response arrives, so callers must invoke this off the
            // main thread.
            Response response = okHttpClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                //非法返回码
                HotfixLog.w("syncDownloadOnlyByOkio: response return invalide code: " + response.code());
                // Keeping the body here lets finally close it on this error path too.
                body = response.body();
                return false;
            }
            body = response.body();
            if (body == null) {
                HotfixLog.w("syncDownloadOnlyByOkio: body is null");
                return false;
            }
            // contentLength() is -1 when the server sends no length, which is why the check below
            // applies only when the length is positive.
            long contentLength = body.contentLength();
            HotfixLog.i("syncDownloadOnlyByOkio: contentLength " + contentLength);

            BufferedSource source = body.source();
            sink = Okio.buffer(Okio.sink(patchFile));
            //回写文件
            long writtenLength = sink.writeAll(source);
            //flush to file
            sink.flush();
            // Example: a declared length of 2048 with 1500 bytes written means a truncated
            // transfer, so the result is false; an unknown length of -1 skips this check.
            if (contentLength > 0 && contentLength != writtenLength) {
                HotfixLog.w("syncDownloadOnlyByOkio: contentLength: " + contentLength + " writtenLength: " + writtenLength + " not match!");
                return false;
            }
            //既没有限制文件大小，也没有透传大小的情况，简单判断一下
            if (writtenLength <= 0) {
                HotfixLog.w("syncDownloadOnlyByOkio: writtenLength: " + writtenLength + " !");
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // A failure while closing is only printed and does not change the value already chosen
            // for return.
            try {
                if (sink != null) {
                    sink.close();
                }
                if (body != null) {
                    body.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
