/*
 * Keeps a static handle to the running Application, the class names of activities created and not
 * yet destroyed, and one lazily made FlexibleToast shared by all toastShowByBuilder calls.
 */
package com.in66.inchat.lib.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.in66.inchat.lib.widget.toast.FlexibleToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Application base: keeps the running instance for getInstance(), the names of the activities
 * alive now, and the one app-wide FlexibleToast.
 */
public class BaseApplication extends Application {
	private static BaseApplication sInstance;
	private final List<String> mActivities = new ArrayList<>();
	private FlexibleToast mFlexibleToast;

	public static BaseApplication getInstance() {
		return sInstance;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Set here as well as in onCreate because attachBaseContext runs first, so code run
		// between the two, such as content providers, already gets the instance.
		sInstance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				// Names, not instances, are kept: two live instances of one class add it twice,
				// and isActivityExist stays true until both are destroyed.
				mActivities.add(activity.getClass().getName());
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				mActivities.remove(activity.getClass().getName());
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	public boolean isActivityExist(String className) {
		return mActivities.contains(className);
	}

	public void toastShowByBuilder(FlexibleToast.Builder builder) {
		if (mFlexibleToast == null) {
			mFlexibleToast = new FlexibleToast(this);
		}
		mFlexibleToast.toastShow(builder);
	}
}
