/*
 * Adds finger erasing to a plain ImageView by keeping an off-screen ARGB_8888 copy of what the
 * view shows. init must be called first: it builds the clearing paint and registers the touch and
 * layout listeners. Each layout pass recreates the bitmap at the view's size and draws the view
 * into it. Each finger move clears a line on that bitmap and sets the bitmap as the view's image.
 */
package com.in66.inchat.chat.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class EraserImageContainer
{
	private final ImageView mImageView;

	private Canvas mDrawCanvas;
	private Bitmap mDrawBitmap;
	private Paint mPaint;

	/**
	 * Copied into the paint only inside init.
	 */
	private int mStrokeWidth = 10;
	private boolean eraserable;

	public EraserImageContainer(ImageView iv)
	{
		mImageView = iv;
	}
	
	public void init()
	{
		mPaint = new Paint();
		mPaint.setARGB(254, 255, 255, 255);
		mPaint.setStrokeWidth(mStrokeWidth);
		// CLEAR sets the covered pixels to transparent whatever the paint's colour is.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		mImageView.setOnTouchListener(mLocalOnTouchListener);

		mImageView.getViewTreeObserver().addOnGlobalLayoutListener(mLocalOnGlobalLayoutListener);
	}

	public void enableEraser(boolean eraser)
	{
		this.eraserable = eraser;
	}

	public void setStrokeWidth(int StrokeWidth)
	{
		mStrokeWidth = StrokeWidth;
	}

	public void switchImage()
	{
		// Needs a completed layout first, because mDrawCanvas is created only by the layout
		// listener.
		mImageView.draw(mDrawCanvas);
	}

	private View.OnTouchListener mLocalOnTouchListener = new View.OnTouchListener()
	{
		int startX;
		int startY;

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if (!eraserable)
			{
				// Returning false leaves the touch to the view's normal handling.
				return false;
			}

			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					// 手指点下
					System.out.println("手指点下");
					startX = (int) event.getX();
					startY = (int) event.getY();
					break;

				case MotionEvent.ACTION_MOVE:
					// 手指移动
					System.out.println("手指移动");
					int stopX = (int) event.getX();
					int stopY = (int) event.getY();

					// Each move clears a straight segment from the previous sample to the current
					// one.
					mDrawCanvas.drawLine(startX, startY, stopX, stopY, mPaint);
					mImageView.setImageBitmap(mDrawBitmap);
					// 再次更新起始坐标，因为你不能保证用户是跳着画的，你要时刻为下一条线的生成做好准备工作。这里你可以打印出坐标查看
					startX = (int) event.getX();
					startY = (int) event.getY();
					break;
				default:
					break;
			}
			return true;
		}
	};

	private ViewTreeObserver.OnGlobalLayoutListener mLocalOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
	{

		@Override
		public void onGlobalLayout()
		{
			// A zero-sized layout is skipped because Bitmap.createBitmap rejects zero dimensions.
			if (mImageView.getWidth() <= 0 || mImageView.getHeight() <= 0)
			{
				return;
			}
			// A new bitmap is made on every layout pass, which replaces any earlier erasing.
			mDrawBitmap = Bitmap.createBitmap(mImageView.getWidth(), mImageView.getHeight(), Bitmap.Config.ARGB_8888);
			mDrawCanvas = new Canvas(mDrawBitmap);

			mImageView.draw(mDrawCanvas);
		}
	};
}
