/*
 * View that draws one dot per page of an attached ViewPager and marks the selected page.
 * setViewPager registers it as the pager's page-change listener and reads the current item.
 * onPageSelected moves the filled dot, and all three page callbacks are passed on to the optional
 * listener from setOnPageChangeListener. The page count is read from the adapter at every measure
 * and draw, so notifyDataSetChanged only has to re-measure and redraw.
 */
package com.in66.inchat.lib.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewPager: the current page is filled with the fill colour, the others
 * with the page colour, each ringed with a stroke.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mRadius;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// The radius defaults to 3 dp and the stroke to 1 dp.
		mRadius = 3 * density;
		mPaintPage.setColor(0x66ffffff);
		mPaintFill.setColor(Color.WHITE);
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setColor(0x33000000);
		mPaintStroke.setStrokeWidth(density);
	}

	public void setRadius(float radius) {
		mRadius = radius;
		requestLayout();
		invalidate();
	}

	public void setStrokeWidth(float width) {
		mPaintStroke.setStrokeWidth(width);
		invalidate();
	}

	public void setFillColor(int color) {
		mPaintFill.setColor(color);
		invalidate();
	}

	public void setPageColor(int color) {
		mPaintPage.setColor(color);
		invalidate();
	}

	public void setViewPager(ViewPager view) {
		// Passing the same pager again does nothing. A different pager first detaches this view
		// from the old one, so it never listens to two. The pager must not be null, because its
		// listener is added straight away.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	public void setCurrentItem(int item) {
		if (mViewPager != null) {
			mViewPager.setCurrentItem(item);
		}
		// mCurrentPage is also set here, so the dot moves even when no pager is attached.
		mCurrentPage = item;
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	protected int getCount() {
		// This is zero when there is no pager or no adapter, and then onDraw draws nothing.
		return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Each dot takes a cell of four radii: its diameter plus an equal gap. Five pages at
		// radius 6 need 120 px plus padding, and the +1 covers the truncation to int.
		int w = (int) (count * 4 * mRadius + getPaddingLeft() + getPaddingRight() + 1);
		// The height is one diameter plus the stroke width, so the outer half of the ring is not
		// cut off.
		int h = (int) (2 * mRadius + mPaintStroke.getStrokeWidth() + getPaddingTop() + getPaddingBottom() + 1);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float gap = 4 * mRadius;
		// This centres the row, with the first dot half a cell in. For width 200, five pages and
		// radius 6, the row is 120 wide, left = 40 + 12 = 52, and the dots fall at 52, 76, 100,
		// 124 and 148.
		float left = (getWidth() - gap * count) / 2f + 2 * mRadius;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			float cx = left + i * gap;
			canvas.drawCircle(cx, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
			// A stroke width of 0 would draw a hairline in Android, so the ring is skipped then.
			if (mPaintStroke.getStrokeWidth() > 0) {
				canvas.drawCircle(cx, cy, mRadius, mPaintStroke);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Only a selection moves the filled dot; scroll callbacks are just passed on.
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
