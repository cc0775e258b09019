package com.in66.inchat.lib.inf;

import android.app.Activity;
import android.os.Bundle;

/**
 * Lifecycle listener that BaseCallbackFragment calls from each of its lifecycle methods.
 */
public interface IFragmentCallback {
	void onAttach(Activity activity);

	void onCreate(Bundle savedInstanceState);

	void onActivityCreated(Bundle savedInstanceState);

	void onStart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroyView();

	void onDestroy();

	void onDetach();
}
