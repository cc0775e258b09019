/*
 * Base for fetchers that load a bitmap for an id and uri and report the outcome to an
 * OnResultObserver. Subclasses supply downloadAndDecode: fetchSync runs it on the caller's thread,
 * while fetchAsync runs it on a new thread through run. Results go out through notifySuccess and
 * notifyFailed. cancel only sets a flag, which subclasses must poll.
 */
package com.bellaza.infashion.lib.function.bitmapfetch;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class AbsBitmapFecher implements BitmapFetcher {

    private final String TAG = AbsBitmapFecher.class.getSimpleName();
    protected String mId;
    protected String mUri;
    protected Context mContext;
    protected Handler mHandler; // can produce only in main thread
    protected boolean mIsCanceled;
    protected OnResultObserver mOnResultObserver;
    protected Config mConfig;

    /**
     * Capturing the Handler here fixes the delivery thread. Built on the main thread, callbacks
     * are posted there. Built elsewhere, mHandler is null and callbacks run on whichever thread
     * calls notify.
     */
    public AbsBitmapFecher(Context context, String id, String uri) {
        mContext = context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mHandler = new Handler();
        } else {
            mHandler = null;
        }
        this.mId = id;
        this.mUri = uri;
        Log.d(TAG, "main thread id: " + Thread.currentThread().getId());
    }

    @Override
    public void setOnResultObserver(OnResultObserver ll) {
        this.mOnResultObserver = ll;
    }

    @Override
    public void setConfig(Config config) {
        this.mConfig = config;
    }

    public void run() {
        downloadAndDecode();
    }

    @Override
    public void cancel() {
        mIsCanceled = true;
    }

    protected abstract Bitmap downloadAndDecode();

    /**
     * The observer is looked up when the posted runnable runs, not when it is posted. So an
     * observer set or cleared between posting and delivery decides who gets the callback, and a
     * null observer drops it.
     */
    protected void notifyFailed(String id) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnResultObserver != null) {
                        mOnResultObserver.onFailed(id);
                    }
                }
            });
        } else if (mOnResultObserver != null) {
            mOnResultObserver.onFailed(id);
        }

    }

    protected void notifySuccess(String id, final Bitmap bitmap) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnResultObserver != null) {
                        mOnResultObserver.onSuccess(id, bitmap);
                    }
                }
            });
        } else if (mOnResultObserver != null) {
            mOnResultObserver.onSuccess(id, bitmap);
        }
    }

    @Override
    public void fetchAsync() {
        Thread thread = new Thread(this);
        thread.start();
    }

    @Override
    public Bitmap fetchSync() {
        return downloadAndDecode();
    }

}
