/*
 * Draws a rounded rectangle, filled or outlined, with a separate radius for each corner. Setters
 * only store values and call invalidateSelf. draw calls update, which copies the stored radii,
 * color, alpha, style and border width into the Paint and the draw rectangle using the current
 * bounds, then draws the rectangle as a Path. Because the paint and rectangle are rebuilt on each
 * draw, setter order does not matter and bounds changes are picked up on the next draw.
 */
package com.bellaza.lib.cityparty.component.photopick.adapter.base;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 按钮背景圆角形状(可以四个角半径大小不一样)，支持实心和空心描边
 * 
 */
public class RoundCornerShapeDrawable extends Drawable {
	private final String TAG = RoundCornerShapeDrawable.class.getSimpleName();

	private float[] mCornerRadius;
	/**
	 * Holds an x and a y radius per corner in the order Path.addRoundRect expects: top-left,
	 * top-right, bottom-right, bottom-left.
	 */
	private float[] mPathRadii = new float[8];
	private Paint mPaint;
	private RectF mDrawRoundRect;
	private Path mPath;
	private int mColor;
	private int mAlpha = 255;
	private Paint.Style mPaintStyle;// 底图画笔的样式
	private float mBorderWidth;// 边线宽度

	/**
	 * 画笔样式
	 *
	 */
	public enum Style {
		SOLID, // 实心
		HOLLOW; // 空心
	}

	/**
	 * 构造函数
	 */
	public RoundCornerShapeDrawable() {
		mCornerRadius = new float[4];
		mCornerRadius[0] = 0.0f;
		mCornerRadius[1] = 0.0f;
		mCornerRadius[2] = 0.0f;
		mCornerRadius[3] = 0.0f;
		mPaint = new Paint();
		mDrawRoundRect = new RectF();
		mPath = new Path();
		mPathRadii = new float[8];
		mPathRadii[0] = 0.0f;
		mPathRadii[1] = 0.0f;
		mPathRadii[2] = 0.0f;
		mPathRadii[3] = 0.0f;
		mPathRadii[4] = 0.0f;
		mPathRadii[5] = 0.0f;
		mPathRadii[6] = 0.0f;
		mPathRadii[7] = 0.0f;
		mColor = Color.TRANSPARENT;
		mPaintStyle = Paint.Style.FILL;

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		update();
	}

	private void update() {
		// Each corner radius is copied into both its x and y slot, making circular corners;
		// setCornerRadius(8) gives eight 8s.
		mPathRadii[0] = mCornerRadius[0];
		mPathRadii[1] = mCornerRadius[0];
		mPathRadii[2] = mCornerRadius[1];
		mPathRadii[3] = mCornerRadius[1];
		mPathRadii[4] = mCornerRadius[2];
		mPathRadii[5] = mCornerRadius[2];
		mPathRadii[6] = mCornerRadius[3];
		mPathRadii[7] = mCornerRadius[3];

		// 设置画笔样式
		mPaint.setStyle(mPaintStyle);
		// 设置颜色
		mPaint.setColor(mColor);
		// Multiplies the color's alpha by the drawable alpha: color alpha 255 with setAlpha(128)
		// gives 128, and color alpha 128 with setAlpha(128) gives 16384 / 255 = 64 after integer
		// division.
		mPaint.setAlpha(Color.alpha(mColor) * mAlpha / 255);
		// 设置笔宽
		mPaint.setStrokeWidth(mBorderWidth);
		// 动态各种不同样式的需要设置的部分
		if (mPaintStyle == Paint.Style.FILL) {
			// 实心的尺寸
			mDrawRoundRect.set(0, 0, getBounds().width(), getBounds().height());
		} else if (mPaintStyle == Paint.Style.STROKE) {
			// 要留一个边线的宽度
			// 矩形向内部收缩（去除掉线条的宽度，不然底部会被裁剪掉）
			int halfBoder = (int) Math.ceil(mPaint.getStrokeWidth() / 2f);
			// Example: a border of 3 gives an inset of ceil(1.5) = 2, so 100 by 40 bounds draw the
			// outline in (2, 2, 98, 38).
			mDrawRoundRect.set(halfBoder, halfBoder, getBounds().width() - halfBoder, getBounds().height() - halfBoder);

		}
	}

	/**
	 * 设置形状颜色
	 * 
	 * @param color
	 */
	public void setColor(int color) {
		this.mColor = color;
		invalidateSelf();
	}

	/**
	 * 设置画笔样式
	 *
	 * @param style
	 *            画笔样式
	 */
	public void setPaintStyle(Style style) {
		if (style == Style.SOLID) {
			mPaintStyle = Paint.Style.FILL;
		} else if (style == Style.HOLLOW) {
			mPaintStyle = Paint.Style.STROKE;
		}
		invalidateSelf();
	}

	/**
	 * 设置描边宽度
	 *
	 * @param width
	 *            描边宽度(px单位)
	 */
	public void setBorderWidth(float width) {
		this.mBorderWidth = width;
		invalidateSelf();
	}

	/**
	 * 设置圆角大小
	 * 
	 * @param radius
	 *            圆角大小数组(float[]: {top-left, top-right, bottom-right, bottom-left})
	 */
	public void setCornerRadii(float radius[]) {
		// The array is stored as given, not copied, and must have at least four entries, since
		// update reads indexes 0 to 3.
		mCornerRadius = radius;
		invalidateSelf();
	}

	/**
	 * 设置圆角大小(四个角相同)
	 * 
	 * @param params
	 *            设置的参数float
	 */
	public void setCornerRadius(float params) {
		mCornerRadius = new float[] { params, params, params, params };
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		update();
		canvas.save();
		// Clean the canvas
		canvas.drawColor(0x00000000);
		mPath.reset();
		// 创建从圆角(注意总共有四个角)
		mPath.addRoundRect(mDrawRoundRect, mPathRadii, Path.Direction.CW);
		canvas.drawPath(mPath, mPaint);
		canvas.restore();
	}

	@Override
	public void setAlpha(int alpha) {
		mAlpha = alpha;
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}


	@Override
	public int getOpacity() {
		return 0;
	}
}
