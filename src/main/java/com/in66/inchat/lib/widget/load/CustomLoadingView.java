package com.in66.inchat.lib.widget.load;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Full-window overlay with a spinner. It starts hidden; showLoadingPage shows it and loadFinish
 * hides it again.
 */
public class CustomLoadingView extends FrameLayout {
	public CustomLoadingView(Context context) {
		super(context);
		setBackgroundColor(0x33000000);
		addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setVisibility(GONE);
	}

	public void showLoadingPage() {
		setVisibility(VISIBLE);
		bringToFront();
	}

	public void loadFinish() {
		setVisibility(GONE);
	}
}
