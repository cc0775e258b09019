/*
 * Shows toasts described by a Builder and keeps the last Toast, so each new call cancels the one
 * still showing. Without a custom view it builds a TextView from the first text, white on a
 * rounded, translucent black background. A custom view is detached from any parent before use.
 * Gravity defaults to centre and duration to short.
 */
package com.in66.inchat.lib.widget.toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast described by a Builder: either a custom view or a short text, at a gravity with an
 * offset. A new toast replaces the one still showing.
 */
public class FlexibleToast {
	private final Context mContext;
	private Toast mToast;

	public FlexibleToast(Context context) {
		// Keeping the application context means this holder does not keep an activity alive.
		mContext = context.getApplicationContext();
	}

	public void toastShow(Builder builder) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = new Toast(mContext);
		View view = builder.mCustomerView;
		if (view == null) {
			TextView tv = new TextView(mContext);
			tv.setText(builder.mFirstText);
			tv.setTextColor(Color.WHITE);
			// The padding is 12 dp at the sides and 6 dp at top and bottom, and the corner radius
			// reuses the 12 dp value; at density 2 these are 24 px and 12 px.
			int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
			tv.setPadding(pad, pad / 2, pad, pad / 2);
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(0xcc000000);
			bg.setCornerRadius(pad);
			tv.setBackground(bg);
			view = tv;
		} else if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		mToast.setView(view);
		mToast.setDuration(builder.mDuration);
		mToast.setGravity(builder.mGravity, builder.mXOffset, builder.mYOffset);
		mToast.show();
	}

	/**
	 * A chain of setters whose fields toastShow reads directly; mFirstText matters only when no
	 * custom view is set.
	 */
	public static class Builder {
		private String mFirstText;
		private View mCustomerView;
		private int mGravity = Gravity.CENTER;
		private int mXOffset;
		private int mYOffset;
		private int mDuration = Toast.LENGTH_SHORT;

		public Builder(Context context) {
		}

		public Builder setFirstText(String text) {
			mFirstText = text;
			return this;
		}

		public Builder setCustomerView(View view) {
			mCustomerView = view;
			return this;
		}

		public Builder setGravity(int gravity) {
			mGravity = gravity;
			return this;
		}

		public Builder setGravityOffset(int x, int y) {
			mXOffset = x;
			mYOffset = y;
			return this;
		}

		public Builder setDuration(int duration) {
			mDuration = duration;
			return this;
		}
	}
}
