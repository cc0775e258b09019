/*
 * Keeps a server timestamp in static fields for five minutes and delivers it to waiting listeners.
 * Callers register with addListener and then call fetch. If the cache is empty or stale and no
 * request is running, fetch starts this Fetcher's GetTimeTask; otherwise it hands the cached value
 * straight to the listeners. When the task reports back, onGetTimestamp updates the cache,
 * notifies the listeners and clears the running flag. Every listener is removed once it has been
 * notified, so each delivery is one-shot and a caller must register again for the next fetch.
 */
package com.bellaza.infashion.lib.http.timestamp;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 时间戳获取类，单例的
 */
public class Fetcher implements GetTimeTask.OnGetTimestampListener {

    public static long sLastTime;//上次获取时间戳的时间

    public static String sTimestamp;//上次获取的时间戳

    public static final int INTERVAL = 300000;//时间戳的有效时长： 5分钟

    private static Fetcher mInstance;

    private GetTimeTask mTask;

    public interface OnFetchedListener{
        void onFetched(String timestamp);
    }

    private boolean isRunning = false;

    public void setRunning(boolean isRunning){
        this.isRunning = isRunning;
    }
    private List<OnFetchedListener> mOnFetchedListeners;
    public void addListener(OnFetchedListener onFetchedListener){
        mOnFetchedListeners.add(onFetchedListener);
    }
    public void removeListener(OnFetchedListener onFetchedListener){
        mOnFetchedListeners.remove(onFetchedListener);
    }
    public static Fetcher getInstance() {
        if(mInstance == null){
            mInstance = new Fetcher();
        }
        return mInstance;
    }

    public Fetcher() {
        // One task is created per Fetcher and is reused for every request it starts.
        mTask = new GetTimeTask(this);
        mOnFetchedListeners = new ArrayList<OnFetchedListener>();
    }

    /**
     * 获取时间戳
     */
    public synchronized void fetch() {
        if(TextUtils.isEmpty(sTimestamp)){
            // The isRunning flag keeps a second request from starting while one is outstanding.
            // Listeners added meanwhile are served when that request completes.
            if(!isRunning){
                mTask.execute();
                isRunning = true;
            }
        }else{
            long currentTime = System.currentTimeMillis();
            // For example, a timestamp cached at time t is stale on a fetch at t + 300001 ms,
            // which triggers a new request.
            if(currentTime - sLastTime > INTERVAL){
                if(!isRunning){
                    mTask.execute();
                    isRunning = true;
                }
            }else{
                if(mOnFetchedListeners.size() > 0){
                    try{
                        Iterator<OnFetchedListener> sListIterator = mOnFetchedListeners.iterator();
                        while(sListIterator.hasNext()){
                            OnFetchedListener onFetchedListener = sListIterator.next();
                            onFetchedListener.onFetched(sTimestamp);
                            // Removing through the iterator avoids a concurrent modification error
                            // and makes delivery one-shot.
                            sListIterator.remove();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        }

    }

    @Override
    public void onGetTimestamp(boolean isSuccess, String timestamp) {
        if (isSuccess) {
            sTimestamp = timestamp;
            sLastTime = System.currentTimeMillis();
        } else {
            // Storing "0" with sLastTime 0 means the next fetch sees the cache as stale, because
            // current time minus 0 exceeds 300000. That fetch therefore retries the request.
            sTimestamp = "0";
            sLastTime = 0;
        }
            // Listeners receive the value the task passed in, not sTimestamp. On a failure report
            // from GetTimeTask that value is "", while the cache holds "0".
            Iterator<OnFetchedListener> sListIterator = mOnFetchedListeners.iterator();
            try{
                while(sListIterator.hasNext()){
                    OnFetchedListener onFetchedListener = sListIterator.next();
                    onFetchedListener.onFetched(timestamp);
                    sListIterator.remove();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        // Clearing the flag only after notifying lets a later fetch on a stale or failed cache
        // start a new request.
        isRunning = false;
    }
}
