package com.in66.inchat.lib.inf;

/**
 * Lifecycle listener that BaseCallbackActivity calls from each of its lifecycle methods.
 */
public interface IActivityCallback {
	void onCreate();

	void onStart();

	void onResume();

	void onRestart();

	void onPause();

	void onStop();

	void onDestroy();
}
