/*
 * Runs one background thread that takes work items from a blocking queue and runs them one at a
 * time, in arrival order. Callers start the thread once with startWork and hand over items with
 * assign. endWork interrupts the thread, so it stops waiting or stops after the current item, and
 * any items still queued are never run.
 */
package com.bellaza.infashion.common.storage.log;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 工作者，使用线程，一直等待工作指派，如果有工作者进来，则进行工作
 *   
 */
public class Worker extends Thread {
    public static final String LOG_TAG = "Worker";
    
    public Worker(){
        Log.i(LOG_TAG , "construct a worker .");
    }
	public void startWork( ){
        start();
    }
    public void endWork(){
        interrupt();
        mIsAborted = true;
    }

    @SuppressLint("NewApi")
    private BlockingQueue<IWorkble> mWorkingQueue = new LinkedBlockingDeque<IWorkble>();
    //指派工作
    public void assign(IWorkble work){
        try {
            // The queue is built with no set capacity, so in practice put does not wait for space
            // and assign returns at once.
            mWorkingQueue.put(work);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    private boolean mIsAborted = false;
	@Override
    public void run() {
        try{
            while(!Thread.interrupted() && !mIsAborted){
                IWorkble work = mWorkingQueue.take();
                work.work();
            }
        }
        catch(InterruptedException e){
            Log.i(LOG_TAG , "work exception abort" );
            e.printStackTrace();
            mIsAborted = true;
        }
        Log.i(LOG_TAG , "work end.");
    }
}
