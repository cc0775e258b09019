/*
 * Adds three services to every subclass screen: toasts that can be requested from any thread, an
 * optional full-window loading overlay, and analytics calls on pause and resume. The overlay
 * exists only when a subclass overrides enableLoadingPage to return true. onCreate builds it,
 * onStart attaches it to the window's decor view, and onDestroy detaches it, so showLoadingView
 * and hideLoadingView work between those calls. getRealScreenHeight gives subclasses the full
 * display height, read through reflection.
 */
package com.in66.inchat.lib.base.activity;

import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.in66.inchat.lib.utils.NotOverlayToast;
import com.in66.inchat.lib.widget.load.CustomLoadingView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;

public class BaseActivity extends BaseFrameActivity {
	/**
	 * Null unless enableLoadingPage returned true during onCreate.
	 */
	private CustomLoadingView mLoadingView;
	private NotOverlayToast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any toast can be requested, since every toast method goes through it.
		mToast = new NotOverlayToast(this);
		if (enableLoadingPage()) {
			mLoadingView = new CustomLoadingView(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Passes the pause to the Umeng MobclickAgent; it is paired with the
		// MobclickAgent.onResume call in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including after a restart; the getParent check inside keeps the
		// overlay from being added twice.
		addLoadingPage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeLoadingPage();
	}

	/**
	 * Skipped once the activity is finishing, so a closing screen does no string lookup and shows
	 * no toast.
	 */
	public void toastShort(int resource) {
		if (!isFinishing()) {
			toastShort(getString(resource));
		}
	}

	public void toastLong(int resource) {
		if (!isFinishing()) {
			toastLong(getString(resource));
		}
	}

	public void toastShort(final String text) {
		// On the main thread the toast is shown directly; from any other thread it is posted
		// through runOnUiThread, so background work may call this.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			mToast.toastShow(text, Toast.LENGTH_SHORT);
		} else {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mToast.toastShow(text, Toast.LENGTH_SHORT);
				}
			});
		}
	}

	public void toastLong(final String text) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			mToast.toastShow(text, Toast.LENGTH_LONG);
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mToast.toastShow(text, Toast.LENGTH_LONG);
				}
			});
		}
	}

	private void addLoadingPage() {
		// getParent is null only while the overlay is detached, and Android refuses to add a view
		// that already has a parent.
		if (enableLoadingPage() && mLoadingView.getParent() == null) {
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			((ViewGroup) getWindow().getDecorView()).addView(mLoadingView, lp);
			// Consumes every touch that reaches the overlay, so touches do not fall through to the
			// content beneath.
			mLoadingView
					.setOnTouchListener(new android.view.View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return true;
						}
					});
		}
	}

	private void removeLoadingPage() {
		if (enableLoadingPage()) {
			((ViewGroup) getWindow().getDecorView()).removeView(mLoadingView);
		}
	}

	public void showLoadingView() {
		if (enableLoadingPage() && mLoadingView != null) {
			mLoadingView.showLoadingPage();
		}
	}

	public void hideLoadingView() {
		if (enableLoadingPage() && mLoadingView != null) {
			mLoadingView.loadFinish();
		}
	}

	/**
	 * Subclasses return true to get the loading overlay; the default false leaves mLoadingView
	 * null and makes showLoadingView and hideLoadingView do nothing.
	 */
	public boolean enableLoadingPage() {
		return false;
	}

	protected int getRealScreenHeight() {
		Display display = getWindowManager().getDefaultDisplay();
		int height = 0;
		DisplayMetrics dm = new DisplayMetrics();
		Class<?> c;
		// Display.getRealMetrics is looked up by name and invoked; if the lookup or the call
		// throws, the trace is printed and 0 is returned.
		try {
			c = Class.forName("android.view.Display");
			Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
			method.invoke(display, dm);
			height = dm.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return height;
	}
}
