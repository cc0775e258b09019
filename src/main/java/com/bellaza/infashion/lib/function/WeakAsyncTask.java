/*
 * Base AsyncTask holding its target only through a WeakReference and passing it to subclass hooks.
 * Each step reads the reference first and skips the hook if the target has been collected.
 */
package com.bellaza.infashion.lib.function;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public abstract class WeakAsyncTask<Params, Progress, Result, WeakTarget> extends AsyncTask<Params, Progress, Result> {
	protected WeakReference<WeakTarget> mTarget;

	public WeakAsyncTask(WeakTarget target){
		mTarget = new WeakReference<WeakTarget>(target);
	}
	@Override
	protected final void onPreExecute(){
		WeakTarget target = mTarget.get();
		if(target != null){
			onPreExecute(target);
		}
	}

	@Override
	protected final Result doInBackground(Params... params){
		WeakTarget target = mTarget.get();
		if(target != null){
			return doInBackground(target,params);
		}
		// When the target is gone the subclass is not called and null becomes the task's result.
		return null;
	}

	@Override
	protected final void onPostExecute(Result result){
		WeakTarget target = mTarget.get();
		if(target != null){
			onPostExecute(target, result);
		}
	}

	protected void onPreExecute(WeakTarget target){
		// do nothing
	}

	protected abstract Result doInBackground(WeakTarget target, Params... params);

	protected abstract void onPostExecute(WeakTarget target, Result result);

}
