/*
 * Wraps each response body so that reading it reports progress. intercept swaps in a ProgressBody,
 * whose source counts the bytes as they pass and calls the listener on every read. With no
 * listener, or a response without a body, the response passes through unchanged.
 */
package com.bellaza.lib.in.http.impl.okhttp.interceptor;

import com.bellaza.lib.in.http.interfaces.ProgressListener;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Reports to the listener how much of each response body has been read.
 */
public class ProgressResponseIntercepter implements Interceptor {

    private final ProgressListener mListener;

    public ProgressResponseIntercepter(ProgressListener listener) {
        mListener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (mListener == null || response.body() == null) {
            return response;
        }
        return response.newBuilder().body(new ProgressBody(response.body(), mListener)).build();
    }

    private static class ProgressBody extends ResponseBody {
        private final ResponseBody mBody;
        private final ProgressListener mListener;
        private BufferedSource mSource;

        ProgressBody(ResponseBody body, ProgressListener listener) {
            mBody = body;
            mListener = listener;
        }

        @Override
        public MediaType contentType() {
            return mBody.contentType();
        }

        @Override
        public long contentLength() {
            return mBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The counting source is built once and reused, so the running total keeps growing
            // across calls to source() instead of starting again at zero.
            if (mSource == null) {
                mSource = Okio.buffer(new ForwardingSource(mBody.source()) {
                    long total = 0;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long read = super.read(sink, byteCount);
                        // A read of -1 marks the end; it adds nothing and sets done. For a
                        // 1000-byte body read as 512 and then 488 bytes, the listener gets (512,
                        // 1000, false), then (1000, 1000, false), then (1000, 1000, true).
                        total += read != -1 ? read : 0;
                        mListener.update(total, mBody.contentLength(), read == -1);
                        return read;
                    }
                });
            }
            return mSource;
        }
    }
}
