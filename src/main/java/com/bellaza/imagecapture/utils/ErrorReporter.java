/*
 * Process-wide holder that shows toast messages on one activity's UI thread. The activity is held
 * only weakly so it can be reclaimed. init must run before getInstance returns non-null, and later
 * init calls are ignored. uninit drops the activity, after which postMessage does nothing;
 * gInstance is not reset, so calling init again has no effect.
 */
package com.bellaza.imagecapture.utils;

import android.app.Activity;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

import java.lang.ref.WeakReference;

public class ErrorReporter {
	private static ErrorReporter gInstance = null;
	private WeakReference<Activity> mActivity= null;

	private ErrorReporter(Activity act){
		mActivity = new WeakReference<Activity>(act);
	}
	
	public static ErrorReporter getInstance(){
		return gInstance;
	}
	
	public synchronized static void init(Activity act){
		if(gInstance == null){
			gInstance = new ErrorReporter(act);
		}
	}
	
	public void postMessage(final String mes, final boolean important){
		final WeakReference<Activity> ref = mActivity;
		final Activity act = ref == null ? null : ref.get();
		// Nothing is posted once the activity has been collected or uninit has run.
		if(act == null) return;
		
		act.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// The reference is read again because the activity may be collected between
				// posting and running.
				Activity a = ref.get();
				if(a == null) return;
            	// important selects the long toast duration; otherwise the short one is used.
            	if(important){
            		VdsAgent.showToast(Toast.makeText(a, mes, Toast.LENGTH_LONG));
            	}else{
            		VdsAgent.showToast(Toast.makeText(a, mes, Toast.LENGTH_SHORT));
            	}
			}
		});
	} 
	
	public void uninit(){
		if(mActivity != null){
			mActivity.clear();
		}
		mActivity = null;
	}
}
