/*
 * Gives one Uploader created on first use through getInstance. init takes a Context, and
 * uploadSingle takes a file path, ext, type and an UploadService listener.
 */
package com.in66.inchat.delegate.upload;

import android.content.Context;

import com.in66.inchat.delegate.upload.token.TokenFetcher;
import com.bellaza.lib.comm.framework.upload.UploadService;

import java.util.concurrent.ExecutorService;

public class Uploader {

    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static Uploader sInstance = null;

    public static Uploader getInstance() {
        if (sInstance == null) {
            sInstance = new Uploader();
        }
        return sInstance;
    }

    private ExecutorService mExecutorService;
    private TokenFetcher mTokenFetcher;

    public void init(Context context) {
    }

    public void uploadSingle(String filepath, String ext, String type, UploadService.UploadListener uploadListener) {
    }

}
