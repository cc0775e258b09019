/*
 * Downloads one URL with an AsyncHttpClient, stores the body in a file through FileStore, and
 * reports progress, success or failure by id to one observer. Every report is posted to a Handler
 * created in the constructor, so observer calls run on the thread that built the downloader, and
 * that thread needs a looper. The observer is kept in one field that each download call replaces,
 * so results of an earlier request on the same instance reach the latest observer.
 */
package com.in66.inchat.lib.store.download;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.bellaza.infashion.common.storage.FileStore;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 简单网络文件下载
 */
public class SingleFileDownloader {
    private final String TAG = "SingleFileDownloader";

    /**
     * Set by cancel and never reset; a success that arrives after it is neither written to disk
     * nor reported.
     */
    private boolean mIsCanceled;
    private AsyncHttpClient client = new AsyncHttpClient();
    private Context mContext;
    private Handler mHandler;

    public SingleFileDownloader(Context context) {
        mContext = context;
        mHandler = new Handler();
        Log.d(TAG, "main thread id: " + Thread.currentThread().getId());
    }

    public void cancel() {
        mIsCanceled = true;
        // Cancels every request this client started; true lets running requests be interrupted.
        client.cancelAllRequests(true);
    }

    private void notifyProgress(final String id, final int progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The observer field is read when the posted run executes, not when the run was
                // posted.
                if (mOnResultObserver != null) {
                    mOnResultObserver.onProgress(id, progress);
                }
            }
        });
    }

    private void notifyFailed(final String id) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnResultObserver != null) {
                    mOnResultObserver.onFailed(id);
                }
            }
        });
    }

    private void notifySuccess(final String id) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnResultObserver != null) {
                    mOnResultObserver.onSuccess(id);
                }
            }
        });
    }

    private OnResultObserver mOnResultObserver;

    public void download(String id, String url, String fileFullName, OnResultObserver o) {
        mOnResultObserver = o;
        downloadFile(id, url, fileFullName);
    }

    private void downloadFile(final String id, final String url, final String fileFullName) {
        if (TextUtils.isEmpty(url)) {
            // A null or empty URL fails without a request, but the failure is still posted, so it
            // arrives asynchronously like the other results.
            notifyFailed(id);
            return;
        }

        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // For example, 512 of 2048 bytes gives 25. With an unknown or zero totalSize no
                // percentage can be computed, so no progress is reported.
                if (totalSize <= 0) {
                    return;
                }
                float curProgress = (float) bytesWritten / (float) totalSize;
                float fMax = curProgress * 100;
                // The observer takes a float but receives the truncated whole percentage.
                notifyProgress(id, (int) fMax);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                notifyFailed(id);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                //已经取消的还是不处理
                if (!mIsCanceled) {
                    Log.d(TAG, "callback thread id: " + Thread.currentThread().getId());
                    if (responseBody != null) {
                        // store reports whether the write worked; a false result and a null body
                        // both end as failure.
                        boolean isSucc = FileStore.instance().store(fileFullName, responseBody);
                        if (isSucc) {
                            notifySuccess(id);
                        } else {
                            notifyFailed(id);
                        }
                    } else {
                        notifyFailed(id);
                    }
                }
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "download id " + id + " be canceled");
            }
        });
    }

    public interface OnResultObserver {
        void onProgress(String id, float progress);

        void onSuccess(String id);

        void onFailed(String id);
    }
}
