/*
 * Runs an AsyncTask that holds its target only through a weak reference, and calls the subclass
 * hooks only while the target is still reachable, so the task does not keep the target alive.
 */
package com.in66.inchat.lib.function;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public abstract class WeakAsyncTask<Params, Progress, Result, WeakTarget> extends AsyncTask<Params, Progress, Result> {
    protected WeakReference<WeakTarget> mTarget;

    public WeakAsyncTask(WeakTarget target) {
        mTarget = new WeakReference<WeakTarget>(target);
    }

    @Override
    protected final void onPreExecute() {
        WeakTarget target = mTarget.get();
        if (target != null) {
            onPreExecute(target);
        }
    }

    protected void onPreExecute(WeakTarget target) {
    }

    @Override
    protected final Result doInBackground(Params... params) {
        WeakTarget target = mTarget.get();
        if (target != null) {
            return doInBackground(target, params);
        }
        // A cleared weak reference stays cleared, so if the target is gone here, onPostExecute
        // skips its hook as well.
        return null;
    }

    @Override
    protected final void onPostExecute(Result result) {
        WeakTarget target = mTarget.get();
        if (target != null) {
            onPostExecute(target, result);
        }
    }

    protected abstract Result doInBackground(WeakTarget target, Params... params);

    protected abstract void onPostExecute(WeakTarget target, Result result);
}
