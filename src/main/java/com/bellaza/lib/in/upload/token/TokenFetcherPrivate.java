/*
 * Hands out upload keys one at a time from a blocking queue and refills the queue from the server
 * when it runs empty. take() calls fetch() if the queue is empty and then blocks until a key
 * arrives. fetch() posts a message to UIHandler, which sends an HTTP GET carrying the requested
 * count and registers this object as the listener. doSuccess and doFailure clear the running flag
 * and enqueue either the returned keys or one placeholder key, so a blocked taker always wakes.
 * The atomic flag stops overlapping requests.
 */
package com.bellaza.lib.in.upload.token;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bellaza.infashion.common.storage.log.LogRecorder;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.lib.in.upload.Upload;
import com.bellaza.lib.in.upload.UploadLog;
import com.bellaza.lib.in.upload.bean.Bean_Key;
import com.bellaza.lib.in.upload.bean.privates.BeanUploadTokenPrivate;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class TokenFetcherPrivate implements HttpCore.OnCompleteListener, ITokenFetcherAction {
    private AtomicBoolean mIsRunning = new AtomicBoolean(false);
    public boolean isRunning() {
        return mIsRunning.get();
    }

    private BlockingQueue<Bean_Key> mBeanKeys;
    private Context mContext;
    private String mAPI = Upload.GET_TOKEN;
    private String mHost = Upload.HOST;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this object. A caller
     * of take on that same thread would block before the request is ever sent.
     */
    private UIHandler mUIHandler = new UIHandler(this);
    /**
     * Holds the batch size to request. It is overwritten on each accepted fetch, so the handler
     * uses the last value set before it runs.
     */
    private int mCountOnce;
    /**
     * The lazy init is unsynchronized. Once the instance exists, later calls return it and ignore
     * their own context, host and api.
     */
    private static TokenFetcherPrivate sInstance; 
    
    public static TokenFetcherPrivate getInstance(Context context, String host, String api){
        if (sInstance == null) {
            sInstance = new TokenFetcherPrivate(context, host, api);
        }
        return sInstance;
    }
    
    public TokenFetcherPrivate(Context context, String host, String api){
        mContext = context;
        mBeanKeys = new LinkedBlockingQueue<Bean_Key>();
        mHost = host;
        mAPI = api;
    }
    
    @Override
    public Bean_Key take(int count, String ext, String type) {
        // An empty queue triggers a request. If one is already in flight, nothing new is posted
        // and take simply waits for that response.
        if (mBeanKeys.peek() == null) {
            fetch(count, ext, type);
        }
        
        Bean_Key key;
        try {
            key = mBeanKeys.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag and returns the placeholder key, so the caller still
            // gets a non-null value.
            Thread.currentThread().interrupt();
            
            key = makeFakeKeyForException();
        }
        
        return key;
    }
    
    @Override
    public void fetch(int count, String ext, String type){
        // The flag becomes true only when the handler actually sends the request. Two quick calls
        // can therefore post two messages, and the handler checks the flag again.
        if (mIsRunning.get() == false) {
            UploadLog.printLog("TokenFetcher", "fetch>>>" + count);
            mCountOnce = count;
            
            mUIHandler.sendEmptyMessage(0);
        }
    }
    
    private static class UIHandler extends Handler{
        private TokenFetcherPrivate mReference;
        
        public UIHandler(TokenFetcherPrivate instance){
            mReference = instance;
        }
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                if (mReference.mIsRunning.get() == false) {
                    HttpLauncher httpLauncher = new HttpLauncher(mReference.mContext, HttpCore.METHOD_GET, mReference.mHost, mReference.mAPI);
                    httpLauncher.putParam(Upload.COUNT, String.valueOf(mReference.mCountOnce));
                    httpLauncher.setOnCompleteListener(mReference);
                    httpLauncher.excute(BeanUploadTokenPrivate.class);
                    // The flag is set after the launch and cleared in doSuccess or doFailure.
                    mReference.mIsRunning.set(true);
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void doSuccess(Object object) {
        // Cleared first so a later fetch can start even if enqueuing below is interrupted.
        mIsRunning.set(false);
        BeanUploadTokenPrivate base = (BeanUploadTokenPrivate)object;
        UploadLog.printLog("Token doSuccess: " + base.succ + base.msg);
        if (base.succ) {
            BeanUploadTokenPrivate.BeanUploadTokenPrivateData mTokenTmp = base.data;
            boolean queued = false;
            // Only the "qiniu" channel produces keys. Any other channel falls through to the
            // placeholder below.
            if ("qiniu".equals(mTokenTmp.channel)) {
                if (mTokenTmp.qiniu.upload_list != null) {
                    for (int i = 0, size = mTokenTmp.qiniu.upload_list.size(); i < size; i++) {
                        BeanUploadTokenPrivate.BeanUploadList uploadList = mTokenTmp.qiniu.upload_list.get(i);
                        
                        Bean_Key localKey = new Bean_Key();
                        localKey.channel = "qiniu";
                        // Every key in one batch shares the batch's expiration.
                        localKey.expiration = mTokenTmp.qiniu.expiration;
                        localKey.token = uploadList.upload_token;
                        localKey.key = uploadList.key;
                        try {
                            mBeanKeys.put(localKey);
                            queued = true;
                        } catch (InterruptedException e) {
                            LogRecorder.instance().recordWidthTime("Get Token InterruptedException");
                            UploadLog.printLog("TokenFetcher", "put: " + e.getMessage());
                            Thread.currentThread().interrupt();
                        }
                    }
                }
            } else if ("upyun".equals(mTokenTmp.channel)) {
                
            } else if ("bellaza".equals(mTokenTmp.channel)) {
                
            }
            // Guarantees at least one queue entry per response. For example, succ true with a null
            // upload_list enqueues exactly one placeholder.
            if (!queued) {
                try {
                    mBeanKeys.put(makeFakeKeyForException());
                } catch (InterruptedException e) {
                    UploadLog.printLog("TokenFetcher", "empty: " + e.getMessage());
                    Thread.currentThread().interrupt();
                }
            }
        } else {
            try {
                mBeanKeys.put(makeFakeKeyForException());
            } catch (InterruptedException e) {
                UploadLog.printLog("TokenFetcher", "false: " + e.getMessage());
                Thread.currentThread().interrupt();
            }
        }
    }
    
    @Override
    public void doFailure(int code, String response) {
        LogRecorder.instance().recordWidthTime("Token doFailure:  code: " + code + " response: " + response);
        UploadLog.printLog("Token doFailure:  code: " + code + " response " + response);
        // Cleared before enqueuing so the next empty-queue take can issue a new request.
        mIsRunning.set(false);
        
        try {
            mBeanKeys.put(makeFakeKeyForException());
        } catch (InterruptedException e) {
            UploadLog.printLog("TokenFetcher", "fail: " + e.getMessage());
            Thread.currentThread().interrupt();
        }
    }
    
    /**
     * The placeholder sets only the key field. Channel, token and expiration keep Bean_Key's
     * defaults.
     */
    private Bean_Key makeFakeKeyForException() {
        Bean_Key fakeKey = new Bean_Key();
        fakeKey.key = "Morgan";
        return fakeKey;
    }
}
