/*
 * ImageView that ignores its scale type and paints its drawable itself. onDraw turns the drawable
 * into a bitmap through getBitmap. It scales the bitmap so its shorter side fills the largest
 * circle inside the padding, centres it, and draws that circle with the view's colour filter. When
 * mBorderWidth is positive, a ring in mBorderColor is drawn over the circle's edge, and both
 * setters redraw the view.
 */
package com.bellaza.infashion.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its image centre-cropped into a circle, with an optional border ring.
 */
public class CircleImageView extends ImageView {

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();
    /**
     * Zero by default, which draws no ring.
     */
    private int mBorderWidth;
    private int mBorderColor = Color.WHITE;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
        invalidate();
    }

    public void setBorderWidth(int width) {
        mBorderWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = getBitmap(getDrawable());
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no bitmap, or no room inside the padding, the view falls back to ImageView's own
        // drawing.
        if (bitmap == null || w <= 0 || h <= 0) {
            super.onDraw(canvas);
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float radius = Math.min(w, h) / 2f;

        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Centre-crop scale: a 100x60 content box gives radius 30, so a 400x200 bitmap is scaled
        // by 60/200 = 0.3 to 120x60, then shifted so its middle sits at the circle centre.
        float scale = 2 * radius / Math.min(bitmap.getWidth(), bitmap.getHeight());
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        shader.setLocalMatrix(mShaderMatrix);
        mBitmapPaint.setShader(shader);
        mBitmapPaint.setColorFilter(getColorFilter());
        canvas.drawCircle(cx, cy, radius, mBitmapPaint);

        if (mBorderWidth > 0) {
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            mBorderPaint.setColor(mBorderColor);
            // A stroke is centred on its path, so pulling the radius in by half the width keeps
            // the whole ring inside the circle's edge.
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }

    /**
     * The drawable as a bitmap; other drawables are drawn once into one of their own size.
     */
    private Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size, such as plain colours, take the view's size instead.
        int dw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int dh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        if (dw <= 0 || dh <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, dw, dh);
        drawable.draw(canvas);
        return bitmap;
    }
}
