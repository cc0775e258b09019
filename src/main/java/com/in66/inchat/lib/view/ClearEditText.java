/*
 * EditText that can place a clear icon in its right compound-drawable slot while keeping the other
 * three slots. mIconShown records whether the owner asked for the icon, so setClearIconRes puts a
 * new icon in place if one is showing. When a touch is released over the icon's width at the right
 * end, inside the padding, the text is emptied, the listener is told and the event is consumed.
 */
package com.in66.inchat.lib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear icon at its right end. A tap on the icon empties the text and tells the
 * listener. The owner decides when the icon shows.
 */
public class ClearEditText extends EditText {
	public interface OnClearIconClickListener {
		void onClear();
	}

	private Drawable mClearIcon;
	private boolean mIconShown;
	private OnClearIconClickListener mListener;

	public ClearEditText(Context context) {
		super(context);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setClearIconRes(int res) {
		mClearIcon = getResources().getDrawable(res);
		if (mClearIcon != null) {
			// Bounds must be set here because setCompoundDrawables draws with each drawable's
			// existing bounds.
			mClearIcon.setBounds(0, 0, mClearIcon.getIntrinsicWidth(), mClearIcon.getIntrinsicHeight());
		}
		if (mIconShown) {
			showClearIcon();
		}
	}

	public void setOnClearIconClickListener(OnClearIconClickListener listener) {
		mListener = listener;
	}

	public void showClearIcon() {
		mIconShown = true;
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], mClearIcon, d[3]);
	}

	public void hideClearIcon() {
		mIconShown = false;
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit area is an icon-wide strip left of the right padding; with width 300, padding 10
		// and icon 40, any release at x of 250 or more clears.
		if (mIconShown && mClearIcon != null && event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() >= getWidth() - getPaddingRight() - mClearIcon.getBounds().width()) {
			setText("");
			if (mListener != null) {
				mListener.onClear();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
