/*
 * ImageView that clips its content to the largest circle centred in the view. When a border width
 * above zero is set, it strokes a ring over the circle's edge. The border paint starts as opaque
 * white, and each setter updates the paint and invalidates.
 */
package com.in66.inchat.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView clipped to a circle, with an optional ring of the border colour.
 */
public class CircleImageView extends ImageView {
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mClip = new Path();
	private int mBorderWidth;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(0xffffffff);
	}

	public void setBorderWidth(int width) {
		mBorderWidth = width;
		mBorderPaint.setStrokeWidth(width);
		invalidate();
	}

	public void setBorderColor(int color) {
		mBorderPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The radius is half the shorter side; a 100 by 60 view gives r = 30.
		float r = Math.min(cx, cy);
		mClip.reset();
		mClip.addCircle(cx, cy, r, Path.Direction.CW);
		// Only the image is drawn under the saved clip, so the border drawn after restore is not
		// clipped.
		canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restore();
		if (mBorderWidth > 0) {
			// The stroke is centred half a width inside r so the whole ring stays inside the
			// circle; width 4 and r 30 put the stroke path at 28.
			canvas.drawCircle(cx, cy, r - mBorderWidth / 2f, mBorderPaint);
		}
	}
}
