/*
 * ImageView that meets IColorable by tinting its picture with a colour filter.
 */
package com.in66.inchat.lib.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.in66.inchat.lib.inf.IColorable;

/**
 * ImageView whose picture is tinted with one colour.
 */
public class ColorImageView extends ImageView implements IColorable {
	public ColorImageView(Context context) {
		super(context);
	}

	public ColorImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setColor(int color) {
		// SRC_IN keeps the picture's alpha and replaces its colour, so the shape shows as a solid
		// silhouette in the given colour.
		setColorFilter(color, PorterDuff.Mode.SRC_IN);
	}
}
