/*
 * Draws a rounded rectangle over its bounds, filled or outlined, with a separate radius for each
 * corner. The setters only store values and invalidate; draw calls update first, which expands the
 * radii into the eight-value form, configures the paint's style, color, combined alpha and stroke
 * width, and sizes the rect from the current bounds. Because of this, every change takes effect on
 * the next draw.
 */
package com.in66.inchat.lib.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 自定义圆角Drawable.
 */
public class RoundCornerShapeDrawable extends Drawable {
  private final String TAG = RoundCornerShapeDrawable.class.getSimpleName();
  public enum Style {
    SOLID, HOLLOW
  }

  // cornerRadius: top-left, top-right, bottom-right, bottom-left
  private float[]             mCornerRadius = new float[] { 0, 0, 0, 0 };
  private Paint               mPaint        = new Paint();
  private RectF               mDrawRoundRect= new RectF();
  private Path                mPath         = new Path();

  private float[]             mPathRadii    = new float[] { 0, 0, 0, 0, 0, 0,
      0, 0 };
  /**
   * The default color is fully transparent, so nothing shows until setColor is called.
   */
  private int                 mColor        = 0x00000000;
  /**
   * Scales the color's own alpha in update rather than replacing it.
   */
  private int                 mAlpha        = 255;
  private Paint.Style         mPaintStyle   = Paint.Style.FILL;
  private float               mBorderWidth;
  
  public RoundCornerShapeDrawable() {
    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    update();
  }

  private void update() {
    mPathRadii[0] = mCornerRadius[0];
    mPathRadii[1] = mCornerRadius[0];
    mPathRadii[2] = mCornerRadius[1];
    mPathRadii[3] = mCornerRadius[1];
    mPathRadii[4] = mCornerRadius[2];
    mPathRadii[5] = mCornerRadius[2];
    mPathRadii[6] = mCornerRadius[3];
    mPathRadii[7] = mCornerRadius[3];
    mPaint.setStyle(mPaintStyle);
    mPaint.setColor(mColor);
    // Multiplies before dividing so integer math keeps precision: a color alpha of 128 with mAlpha
    // 128 gives 128*128/255 = 64.
    mPaint.setAlpha(Color.alpha(mColor) * mAlpha / 255);
    mPaint.setStrokeWidth(mBorderWidth);
    if (mPaintStyle == Paint.Style.FILL) {
      // The rect starts at (0, 0), not at the bounds' left and top, and is recomputed on each
      // draw, so bounds changes are picked up.
      mDrawRoundRect.set(0, 0, getBounds().width(), getBounds().height());
    } else if (mPaintStyle == Paint.Style.STROKE) {
      // Insets by half the stroke width, rounded up, so the centered stroke stays inside the
      // bounds; a width of 5 gives an offset of 3.
      int offset = (int) Math.ceil(mPaint.getStrokeWidth() / 2f);
      mDrawRoundRect.set(offset, offset, getBounds().width() - offset, getBounds().height() - offset);
    }
  }

  /**
   * 设置颜色
   */
  public void setColor(int color) {
    mColor = color;
    invalidateSelf();
  }
  
  /**
   * 设置风格
   */
  public void setPaintStyle(Style style){
    // A null style keeps the previous style.
    if (style == Style.SOLID) {
      mPaintStyle = Paint.Style.FILL;
    } else if (style == Style.HOLLOW) {
      mPaintStyle = Paint.Style.STROKE;
    }
    invalidateSelf();
  }
  
  /**
   * 设置描边的宽度，该属性仅在空心下有效
   */
  public void setBorderWidth(float width){
    mBorderWidth = width;
    invalidateSelf();
  }

  /**
   * 设置圆角
   */
  public void setCornerRadii(float[] radii) {
    // The array is stored by reference and needs at least four entries, in the order top-left,
    // top-right, bottom-right, bottom-left.
    mCornerRadius = radii;
    invalidateSelf();
  }

  /**
   * 设置圆角
   */
  public void setCornerRadius(float cornerRadius) {
    mCornerRadius = new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius };
    invalidateSelf();
  }

  @Override
  public void draw(Canvas canvas) {
    update();
    canvas.save();
    
    canvas.drawColor(Color.TRANSPARENT);

    mPath.reset();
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
    return PixelFormat.UNKNOWN;
  }

}
