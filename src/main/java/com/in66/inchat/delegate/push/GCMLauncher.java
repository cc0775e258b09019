/*
 * Forwards a client id key and value to launchInner on the main thread by posting to a Handler
 * bound to the main Looper, so launch can be called from any thread.
 */
package com.in66.inchat.delegate.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GCMLauncher {
	
	public static void launch(final Context context, final String clientIdKey, final String clientIdValue){
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				launchInner(context, clientIdKey, clientIdValue);
			}
		});
	}
	
	public static void launchInner(Context context, String clientIdKey, String clientIdValue) {
	}
}
