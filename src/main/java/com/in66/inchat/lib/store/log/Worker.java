/*
 * Runs queued jobs one after another on its own thread. assign() adds a job from any thread to an
 * unbounded queue. run() blocks in take() until a job arrives and runs jobs in the order received.
 * endWork() interrupts the thread, so a waiting take() throws or the loop test fails, and jobs
 * still queued are never run.
 */
package com.in66.inchat.lib.store.log;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 文件描述: 负责日志的处理
 */

public class Worker  extends Thread{
    public static final String LOG_TAG = "Worker";
    @SuppressLint("NewApi")
    private BlockingQueue<IWorkble> mWorkingQueue  = new LinkedBlockingDeque<IWorkble>();
    private boolean mIsAborted = false;

    public Worker(){
        Log.i(LOG_TAG,"construct a worker .");
    }

    public void startWork(){
        start();
    }

    public void endWork(){

        interrupt();
        mIsAborted = true;
    }

    public void assign( IWorkble work){
        try {
            mWorkingQueue.put(work);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {

        try {

            while (!Thread.interrupted() && !mIsAborted) {
                IWorkble work = mWorkingQueue.take();
                // An unchecked exception thrown by a job is not caught here and ends the thread.
                work.work();
            }
        }catch ( InterruptedException e ){
            Log.i(LOG_TAG,"work exception abort");
            e.printStackTrace();
            mIsAborted = true;
        }

        Log.i(LOG_TAG,"work end.");
    }
}
