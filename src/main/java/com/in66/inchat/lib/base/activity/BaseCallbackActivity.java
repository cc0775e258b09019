/*
 * Forwards each activity lifecycle event to a list of registered IActivityCallback objects. Each
 * override calls the platform method first, then each callback in registration order. The list is
 * cleared once onDestroy has been forwarded, so no callback is kept after the activity is
 * destroyed. showToast shows a short toast through the GrowingIO VdsAgent.
 */
package com.in66.inchat.lib.base.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.in66.inchat.lib.inf.IActivityCallback;

import java.util.LinkedList;

public abstract class BaseCallbackActivity extends FragmentActivity {
	private LinkedList<IActivityCallback> mActivityCallbacks;

	public BaseCallbackActivity() {
		// Built in the constructor so callbacks registered before onCreate runs still receive it.
		mActivityCallbacks = new LinkedList<IActivityCallback>();
	}

	protected void registerActivityCallback(IActivityCallback callback) {
		// Null callbacks, duplicates and registrations made while finishing are ignored, so each
		// callback is called at most once per event.
		if (!isFinishing() && callback != null && !mActivityCallbacks.contains(callback)) {
			mActivityCallbacks.add(callback);
		}
	}

	protected void unregisterActivityCallback(IActivityCallback callback) {
		if (callback != null && mActivityCallbacks.contains(callback)) {
			mActivityCallbacks.remove(callback);
		}
	}

	protected void clearActivityCallbacks() {
		mActivityCallbacks.clear();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Callbacks must not register or unregister during dispatch, because the list is iterated
		// directly.
		for (IActivityCallback callback : mActivityCallbacks) {
			callback.onCreate();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		for (IActivityCallback callback : mActivityCallbacks) {
			callback.onStart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (IActivityCallback callback : mActivityCallbacks) {
			callback.onResume();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		for (IActivityCallback callback : mActivityCallbacks) {
			callback.onRestart();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (IActivityCallback callback : mActivityCallbacks) {
			callback.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (IActivityCallback callback : mActivityCallbacks) {
			callback.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (IActivityCallback callback : mActivityCallbacks) {
			callback.onDestroy();
		}
		// Runs only after onDestroy has reached every callback.
		clearActivityCallbacks();
	}

	protected void showToast(String text) {
		// Null or empty text shows nothing.
		if (!TextUtils.isEmpty(text)) {
			Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
			if (toast instanceof Toast) {
				VdsAgent.showToast(toast);
			} else {
				toast.show();
			}
		}
	}
}
