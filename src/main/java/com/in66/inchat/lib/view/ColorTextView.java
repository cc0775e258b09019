/*
 * TextView that meets IColorable by setting one text colour, which replaces any colour state list.
 */
package com.in66.inchat.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.in66.inchat.lib.inf.IColorable;

/**
 * TextView whose text colour can be set as an IColorable.
 */
public class ColorTextView extends TextView implements IColorable {
	public ColorTextView(Context context) {
		super(context);
	}

	public ColorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setColor(int color) {
		setTextColor(color);
	}
}
