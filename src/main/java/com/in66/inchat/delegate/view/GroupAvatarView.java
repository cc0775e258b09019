/*
 * Draws up to five avatar images, fetched by URL through Glide, as bordered circles laid out
 * inside a square view. setImageUrls clears earlier loads, resizes the parallel per-slot arrays
 * and requests layout. onMeasure then fixes the square side and three circle sizes, and onLayout
 * places each slot's Rect before starting its load. Each PositionTarget writes its bitmap into its
 * own slot, builds a shader for it and redraws that area. onDraw paints a placeholder for empty
 * slots and a clipped circle for loaded ones.
 */
package com.in66.inchat.delegate.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.in66.inchat.delegate.R;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.util.Collection;
import java.util.Collections;

public class GroupAvatarView extends View {

	private final Matrix matrix = new Matrix();
	private final Paint mPaint = new Paint();
	private final Paint mRoundStrok = new Paint();
	/**
	 * Starts empty so the constructor's first setImageUrls call has no earlier targets to clear
	 * while mBitmaps is still null.
	 */
	private Target<Bitmap>[] mTargets = new Target[0];
	/**
	 * mBitmaps, mDrawRects, mAvatarUrls, mBitmapShaders and mTargets are parallel arrays indexed
	 * by slot, all sized together in setImageUrls.
	 */
	private Bitmap[] mBitmaps;
	private Rect[] mDrawRects;
	private String[] mAvatarUrls;
	private BitmapShader[] mBitmapShaders;

	private int mBorderWidth; // 边框宽度
	private int mBorderColor; // 边框颜色
	private int mSquare; // 正方形的边长
	private int mBigWidth; // 尺寸为控件宽度
	private int mNormalWidth; // 尺寸为0.54*控件宽度
	private int mSmallWidth; // 尺寸为0.46*控件宽度
	private final Drawable mPlaceHolder; // 占位图片
	
	/**
	 * Glide target bound to one slot index, so each finished load lands in the right position.
	 */
	private class PositionTarget extends SimpleTarget<Bitmap>{

		private final int i;
		
		PositionTarget(int i) {
			this.i = i;
		}

		@Override
		public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
			mBitmaps[i] = resource;
			// mDrawRects[i] is already set here, because onLayout calls calculateRect before
			// starting any load.
			processBitmap(i);
			// Only this slot's area is redrawn.
			invalidate(mDrawRects[i]);
		}

		// 加载被清除时释放对应的图片
		@Override
		public void onLoadCleared(Drawable placeholder) {
			super.onLoadCleared(placeholder);
			if (mBitmaps != null)
				mBitmaps[i] = null;
			if (mBitmapShaders != null)
				mBitmapShaders[i] = null;
			invalidate(mDrawRects[i]);
		}
	}

	public GroupAvatarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mBorderColor = context.getResources().getColor(R.color.rcolor_ffffff);
		mBorderWidth = DisplayUtil.dip2px(context, 2);
		mPaint.setAntiAlias(true);
		mRoundStrok.setAntiAlias(true);
		mRoundStrok.setColor(mBorderColor);
		mPlaceHolder = getResources().getDrawable(R.drawable.icon_place_holder);
		// Passing null gives every array length zero, so measure, layout and draw can read the
		// lengths before any URL is set.
		setImageUrls(null);
	}

	public GroupAvatarView(Context context) {
		this(context, null);
	}

	public GroupAvatarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Rects must be computed before the loads start, since processBitmap reads them when a
		// bitmap arrives.
		calculateRect(mAvatarUrls.length);
		for (int i = 0; i < mAvatarUrls.length; i++) {
			loadBitmap(i, mAvatarUrls[i]);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no URLs the view measures normally; otherwise it forces a square.
		if (mAvatarUrls.length != 0) {
			int widthSize = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
			int heightSize = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
			//make this to be a square
			if (widthSize != heightSize){
				// A 120 by 100 space gives a side of 100.
				mSquare = Math.min(widthSize, heightSize);
			}else{
				mSquare = widthSize;
			}
			// These sizes come from mSquare. For example, a side of 100 gives
			// mNormalWidth 54 and mSmallWidth 46 with integer division.
			mBigWidth = mSquare; // 边界也算进去了
			mNormalWidth = mSquare * 27 /50;
			mSmallWidth = mSquare * 23 / 50;
			setMeasuredDimension(mSquare, mSquare);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmaps.length == 0)
			return;

		for (int i = 0; i < mBitmaps.length; i++) {
			Bitmap bitmap = mBitmaps[i];
			if (bitmap == null) {
				mPlaceHolder.setBounds(mDrawRects[i]);
				mPlaceHolder.draw(canvas);
			} else {
				mPaint.setShader(mBitmapShaders[i]);
				
				// The border circle uses the full radius; the image circle is smaller by
				// mBorderWidth but keeps the same center. For example, radius 27 with a 4 px
				// border gives an image radius of 23, centered at left + 23 + 4 = left + 27.
				int radius = getRadius(mBitmaps.length);
				canvas.drawCircle(mDrawRects[i].left + radius, mDrawRects[i].top + radius,
						radius,
						mRoundStrok); // 画边框
				radius = radius - mBorderWidth;
				canvas.drawCircle(mDrawRects[i].left + radius + mBorderWidth, mDrawRects[i].top + radius + mBorderWidth,
						radius,
						mPaint);
			}
		}
	}

	/**
	 * 计算图片放置的位置
	 * 
	 * @param len
	 *            图片数量
	 */
	private void calculateRect(int len) {
		// With a side of 100 (normal 54, small 46): two circles sit at y 23 and x 0 and 46,
		// overlapping by 8. Three give a bottom pair at y 41 and a top one at x 23, y 5. Four use
		// the corners, with the lower pair at y 45. Five put slots 0 and 1 at the bottom (x 9 and
		// 45, y 54), 2 on the right and 4 on the left at y 21, and 3 at the top center at x 27. A
		// count of zero sets nothing.
		switch (len) {
		case 1: {
			mDrawRects[0].set(0, 0, mBigWidth, mBigWidth);
			break;
		}
		case 2: {
			int y = (mSquare - mNormalWidth) / 2;
			mDrawRects[0].set(0, y, mNormalWidth, y + mNormalWidth);
			int x = mSquare - mNormalWidth;
			mDrawRects[1].set(x, y, x + mNormalWidth, y + mNormalWidth);
			break;
		}
		case 3: {
			int x = mSquare - mNormalWidth;
			int y = mSquare * 17 / 25 - mNormalWidth / 2;
			mDrawRects[0].set(0, y, mNormalWidth, y + mNormalWidth);
			mDrawRects[1].set(x, y, x + mNormalWidth, y + mNormalWidth);
			x = (mSquare - mNormalWidth) / 2;
			y = mSquare * 8 / 25 - mNormalWidth / 2;
			mDrawRects[2].set(x, y, x + mNormalWidth, y + mNormalWidth);
			break;
		}
		case 4: {
			int x = mSquare - mNormalWidth;
			int y = mSquare * 18 / 25 - mNormalWidth / 2;
			mDrawRects[0].set(0, 0, mNormalWidth, mNormalWidth);
			mDrawRects[1].set(0, y, mNormalWidth, y + mNormalWidth);
			mDrawRects[2].set(x, y, x + mNormalWidth, y + mNormalWidth);
			mDrawRects[3].set(x, 0, x + mNormalWidth, mNormalWidth);
			break;
		}
		case 5: {
			int x = mSquare * 8 / 25 - mSmallWidth / 2;
			int y = mSquare - mSmallWidth;
			mDrawRects[0].set(x, y, x + mSmallWidth, y + mSmallWidth);
			x = mSquare - mSquare * 8 / 25 - mSmallWidth / 2;
			mDrawRects[1].set(x, y, x + mSmallWidth, y + mSmallWidth);
			x = mSquare - mSmallWidth;
			y = mSquare * 11 / 25 - mSmallWidth / 2;
			mDrawRects[2].set(x, y, x + mSmallWidth, y + mSmallWidth);
			mDrawRects[4].set(0, y, mSmallWidth, y + mSmallWidth);
			x = (mSquare - mSmallWidth) / 2;
			mDrawRects[3].set(x, 0, x + mSmallWidth, mSmallWidth);
			break;
		}
		}
	}

	/**
	 * Requests a bitmap of mBigWidth square and delivers it to the slot's PositionTarget.
	 */
	private void loadBitmap(int i, String url) {
		GlideApp.with(getContext())
				.asBitmap()
				.load(url)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.override(mBigWidth, mBigWidth)
				.into(mTargets[i]);
	}

	/**
	 * 设置图像资源
	 */
	public void setImageUrls(Collection<String> avatarUrls) {
		// Old requests are cleared against the old arrays before those arrays are replaced, so
		// late results cannot write into the new slots.
		for (int i = 0; i < mTargets.length; i++) {
			GlideApp.with(this).clear(mTargets[i]);
			mBitmaps[i] = null;
		}

		if (avatarUrls == null) {
			avatarUrls = Collections.emptyList();
		}
		int len = avatarUrls.size();
		// Six or more URLs throw.
		if (len > 5) { // 超过5张时抛出异常
			throw new IllegalArgumentException(GroupAvatarView.class.getSimpleName()
					+ " only supports Max 5 avatars.");
		}
		// The collection's iteration order decides which slot each URL takes.
		mAvatarUrls = avatarUrls.toArray(new String[len]);
		mBitmaps = new Bitmap[len];
		mDrawRects = new Rect[len];
		mTargets = new Target[len];
		mBitmapShaders = new BitmapShader[len];
		for (int i = 0; i < avatarUrls.size(); i++) {
			mTargets[i] = new PositionTarget(i);
			mDrawRects[i] = new Rect();
		}
		// The new layout pass computes the rects and starts the loads.
		requestLayout();
	}
	
	/**
	 * 获取每个圆的半径
	 * @param length mAvatarUrls的长度
	 */
	private int getRadius(int length){
		// Returns 0 when there are no avatars.
		switch (length) {
		case 1:
			return mBigWidth /2;
		case 2:
		case 3:
		case 4:
			return mNormalWidth /2;
		case 5:
			return mSmallWidth /2;
		default:
			return 0;
		}
	}

	/**
	 * Centers the {@link Bitmap} represented by {@link #mBitmaps} in its {@link Rect} represented by
	 * {@link #mDrawRects}
	 */
	private void processBitmap(int i) {
		float dx = 0;
		float dy = 0;
		float scale;

		// Keep a square region centered in the middle of the bitmap to avoid irregular image sizes
		if (mBitmaps[i].getWidth() * mDrawRects[i].height() > mDrawRects[i].width() * mBitmaps[i].getHeight()) {
			scale = (float) mDrawRects[i].height() / (float) mBitmaps[i].getHeight();
			dx = (mDrawRects[i].width() - (mBitmaps[i].getWidth()) * scale) * 0.5f;
		} else {
			scale = (float) mDrawRects[i].width() / (float) mBitmaps[i].getWidth();
			dy = (mDrawRects[i].height() - (mBitmaps[i].getHeight()) * scale) * 0.5f;
		}

		matrix.setScale(scale, scale);
		// Shifts by the rect origin so the shader lines up with the circle, which onDraw draws in
		// view coordinates.
		matrix.postTranslate(mDrawRects[i].left + Math.round(dx), mDrawRects[i].top + Math.round(dy));

		// CLAMP repeats edge pixels for any part of the circle outside the scaled bitmap.
		mBitmapShaders[i] = new BitmapShader(mBitmaps[i], Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		mBitmapShaders[i].setLocalMatrix(matrix);
	}
}
