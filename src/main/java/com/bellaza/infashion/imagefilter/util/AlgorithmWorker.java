/*
 * Runs submitted tasks one at a time, in post order, on one background looper thread owned by a
 * lazily created singleton; callers either post and return at once, or post and block until their
 * task finishes.
 */
package com.bellaza.infashion.imagefilter.util;

import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;

public class AlgorithmWorker {
	
	private static AlgorithmWorker gInstance = null;
	private HandlerThread mThread;
	private Handler mHandler;
	
	private AlgorithmWorker(){}
	
	
	public synchronized static AlgorithmWorker getInstance(){
		if(gInstance == null){
			gInstance = new AlgorithmWorker();
		}
		return gInstance;
	}
	
	{
		// The initializer runs during construction, so the thread is started and its looper
		// obtained before getInstance hands the object out.
		mThread = new HandlerThread(getClass().getName());
		mThread.start();
		mHandler = new Handler(mThread.getLooper());
	}
	
	public void queueWorkAsync(Runnable r){
		mHandler.post(r);
	}
	
	public void queueWorkAndWait(final Runnable r){
		final ConditionVariable cv = new ConditionVariable();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				r.run();
				cv.open();
			}
		});
		// Blocks until the posted wrapper opens the variable after r returns; calling this on the
		// worker thread itself would never return.
		cv.block();
	}

}
