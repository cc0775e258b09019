/*
 * Uploads a file or a byte array to Qiniu through one shared UploadManager. launch keeps the
 * UploadFileToken in a field and calls put with three helpers: a progress handler, a cancellation
 * signal that asks the listener, and a completion handler. The completion handler writes the
 * result fields back into that same token and then passes it to onComplete.
 */
package com.bellaza.lib.in.upload.concrete;

import android.os.SystemClock;

import com.bellaza.lib.comm.framework.upload.UploadFileToken;
import com.bellaza.lib.comm.framework.upload.UploadService;
import com.bellaza.lib.in.upload.proxy.IUploadAction;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

/**
 * 类描述: 具体的上传到七牛云的逻辑
 */
public class UploadQiniu implements IUploadAction {

    /**
     * Created by the first constructor call and shared by all later instances.
     */
    public static UploadManager sUploadManager;
    private static final String GEEKEYE = "geekeye";
    private static final String HASH = "hash";
    private static final String KEY = "key";

    private UploadService.UploadListener mUploadListener;
    private UploadFileToken mQiniu;

    private UpProgressHandler mUpProgressHandler = new UpProgressHandler() {
        @Override
        public void progress(String key, double percent) {
            mUploadListener.onProgress(percent);
        }
    };

    public UploadQiniu(UploadService.UploadListener uploadListener) {
        mUploadListener = uploadListener;
        if (sUploadManager == null) {
            sUploadManager = new UploadManager();
        }
    }

    @Override
    public boolean checkStatus() {
        return false;
    }

    @Override
    public boolean launch(UploadFileToken info) {
        // Only a null token is rejected; any non-null token starts an upload and returns true
        // before it finishes.
        if (info != null && info instanceof UploadFileToken) {
            mQiniu = info;
            MyUpCancellationSignal signal = new MyUpCancellationSignal(mUploadListener);
            // No extra params or MIME type, and CRC checking is off; progress and cancellation go
            // through the handlers defined here.
            UploadOptions uploadOptions = new UploadOptions(null, null, false, mUpProgressHandler, signal);

            // Bytes in data take priority; the file at originPath is read only when data is null.
            if (mQiniu.data == null) {
                // The start time is taken at this call, so the reported duration runs from put to
                // completion.
                sUploadManager.put(mQiniu.originPath, mQiniu.key, mQiniu.token, new QiniuUploadHandler(SystemClock.uptimeMillis()), uploadOptions);
            } else {
                sUploadManager.put(mQiniu.data, mQiniu.key, mQiniu.token, new QiniuUploadHandler(SystemClock.uptimeMillis()), uploadOptions);
            }
            return true;
        }
        return false;
    }

    private long getDuration(long start) {
        return SystemClock.uptimeMillis() - start;
    }

    private static class MyUpCancellationSignal implements UpCancellationSignal {

        private UploadService.UploadListener mUploadListener;

        public MyUpCancellationSignal(UploadService.UploadListener uploadListener) {
            mUploadListener = uploadListener;
        }

        @Override
        public boolean isCancelled() {
            // Polled by the SDK; with no listener the upload is never cancelled.
            return mUploadListener != null && mUploadListener.isCanceled();
        }
    }

    private class QiniuUploadHandler implements UpCompletionHandler {

        private long mStartTime;

        public QiniuUploadHandler(long startTime) {
            mStartTime = startTime;
        }

        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            String keyValue = "";
            String hashValue = "";
            String geekeyeValue = "";
            // Captured before any branching, so info is filled even when response is null.
            String infoValue = info.toString();
            if (response != null) {
                keyValue = response.optString(KEY, "");
                hashValue = response.optString(HASH, "");
                geekeyeValue = response.optString(GEEKEYE, "");
            }
            // Only the zero-size and invalid-file statuses set a failure code; any other failing
            // status leaves mQiniu.code at whatever it held before.
            if (info.isOK()) {
                mQiniu.code = UploadService.CODE_SUCC;
            } else {
                switch (info.statusCode) {
                    case ResponseInfo.ZeroSizeFile:
                    case ResponseInfo.InvalidFile:
                        mQiniu.code = UploadService.CODE_INVALID;
                        break;
                }
            }

            mQiniu.channel = "qiniu";
            // Replaces the requested key with the one from the response, which becomes an empty
            // string when the response is null or lacks it.
            mQiniu.key = keyValue;
            mQiniu.hash = hashValue;
            mQiniu.geekeye = geekeyeValue;
            mQiniu.info = infoValue;
            mQiniu.duration = getDuration(mStartTime);
            mUploadListener.onComplete(mQiniu);
        }
    }
}
