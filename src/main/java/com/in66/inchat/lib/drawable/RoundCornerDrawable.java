/*
 * Draws either a bitmap clipped to a rounded rectangle or, when there is no bitmap, a rounded
 * rectangle filled with one color. Corner radii are kept as four values, one per corner, and
 * update expands them into the eight x/y values that Path.addRoundRect expects, and also pushes
 * the stored color into the paint. In bitmap mode draw paints the bitmap into an offscreen layer
 * and then draws the rounded path with DST_IN, so only bitmap pixels inside the path survive.
 */
package com.in66.inchat.lib.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 全局统一圆角Drawable.
 */
public class RoundCornerDrawable extends Drawable {
  // cornerRadius: top-left, top-right, bottom-right, bottom-left
  private float[] mCornerRadius = new float[] { 0, 0, 0, 0 };
  /**
   * When null, draw fills the rounded rectangle with the paint color instead of drawing a bitmap.
   */
  private Bitmap mBitmap;
  private Paint mPaint = new Paint();
  private RectF mDrawRoundRect = new RectF();
  private Path mPath = new Path();
  /**
   * Holds an x and a y radius for each corner, in the same corner order as mCornerRadius.
   */
  private float[] mPathRadii = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
  private int mColor = 0;

  public RoundCornerDrawable() {
    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    update();
  }
  
  public RoundCornerDrawable(Drawable drawable) {
    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Any drawable that is not a BitmapDrawable makes this cast throw ClassCastException.
    BitmapDrawable bd = (BitmapDrawable) drawable;
    mBitmap = bd.getBitmap();
    update();
  }
  
  public RoundCornerDrawable(Bitmap bitmap) {
    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mBitmap = bitmap;
    update();
  }

  private void update() {
    // Each corner's radius is used for both x and y; radii {10, 0, 10, 0} become {10, 10, 0, 0,
    // 10, 10, 0, 0}.
    mPathRadii[0] = mCornerRadius[0];
    mPathRadii[1] = mCornerRadius[0];
    mPathRadii[2] = mCornerRadius[1];
    mPathRadii[3] = mCornerRadius[1];
    mPathRadii[4] = mCornerRadius[2];
    mPathRadii[5] = mCornerRadius[2];
    mPathRadii[6] = mCornerRadius[3];
    mPathRadii[7] = mCornerRadius[3];
    mPaint.setColor(mColor);
  }
  
  public void setColor(int color) {
    mColor = color;
    update();
    invalidateSelf();
  }

  public void setCornerRadii(float[] radii) {
    // The array is stored by reference and needs at least four entries, or update throws
    // ArrayIndexOutOfBoundsException.
    mCornerRadius = radii;
    update();
    invalidateSelf();
  }

  @Override
  public void draw(Canvas canvas) {
    // The offscreen layer limits the DST_IN step to this drawable's own pixels; the layer and all
    // drawing start at (0, 0), not at the bounds' left and top.
    canvas.saveLayer(0, 0, getBounds().width(), getBounds().height(), null,
        Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
            | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
            | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
            | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

    canvas.drawColor(Color.TRANSPARENT);

    // The color is read before reset because reset returns the paint to its default color.
    int color = mPaint.getColor();
    mPaint.reset();

    mPaint.setAntiAlias(true);
    mPaint.setXfermode(null);
    
    if(mBitmap != null) {
      float mW = (float) getBounds().width() / (float) mBitmap.getWidth();
      float mH = (float) getBounds().height() / (float) mBitmap.getHeight();
      // Takes the larger scale so the bitmap covers the bounds: with bounds of 200x100 and a
      // 100x100 bitmap, mW is 2, mH is 1, mS is 2, and the rect becomes 100x50 in bitmap
      // coordinates.
      float mS = mW < mH ? mH: mW;
      mDrawRoundRect.set(0, 0, getBounds().width()/mS, getBounds().height()/mS);
      // 圆角按缩放比例换算到位图坐标系
      for(int i=0;i<mPathRadii.length;i++) {
        // Radii are divided by the scale so that after canvas.scale they come out at the requested
        // size: a radius of 20 with mS of 2 becomes 10.
        mPathRadii[i] = mCornerRadius[i / 2] / mS;
      }
      canvas.scale(mS, mS);
      canvas.drawBitmap(mBitmap, 0, 0, mPaint);
      // DST_IN keeps the bitmap pixels already in the layer only where the path is drawn next.
      mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    } else {
      mDrawRoundRect.set(0, 0, getBounds().width(), getBounds().height());
      mPaint.setColor(color);
    }
    

    mPath.reset();

    mPath.addRoundRect(mDrawRoundRect, mPathRadii, Path.Direction.CW);

    canvas.drawPath(mPath, mPaint);

    // Restoring composites the offscreen layer back onto the canvas.
    canvas.restore();
  }

  @Override
  public void setAlpha(int alpha) {
    // update re-applies the stored color first, so the alpha set next replaces that color's own
    // alpha.
    update();
    mPaint.setAlpha(alpha);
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
