/*
 * Runs each save task passed to doSaveTask on one background thread, one at a time, in the order
 * submitted; destroy stops the executor from taking new tasks.
 */
package com.in66.inchat.delegate.widget.videopop.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 单线程执行保存任务
 */
public class PhotoExecutor {

    private ExecutorService mExecutorService;

    public PhotoExecutor() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newSingleThreadExecutor();
        } else if (mExecutorService.isShutdown()) {
            mExecutorService = Executors.newSingleThreadExecutor();
        }
    }

    public void doSaveTask(Runnable runnable){
        mExecutorService.execute(runnable);
    }

    public void destroy(){
        if(!mExecutorService.isShutdown()){
            // shutdown lets queued tasks finish, but any later doSaveTask call is rejected with
            // RejectedExecutionException.
            mExecutorService.shutdown();
        }
    }
}
