/*
 * A FrameLayout that draws its children and then erases part of them with a mask image. The
 * constructor sets up a DST_OUT paint and decodes the mask drawable once. dispatchDraw draws the
 * children into an offscreen layer and stretches the mask over the whole canvas with that paint.
 * It then merges the layer back.
 */
package com.bellaza.app.cityparty.main.homepage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bellaza.app.cityparty.main.R;

/**
 * 提供绘制mask图层的framelayout
 */
public class MaskFrameLayout extends FrameLayout {

    /**
     * Decoded once in the constructor. If it is null, the children are drawn with no mask.
     */
    private Bitmap mMaskBitmap;
    private Rect mMaskRect = new Rect();
    private Rect mViewRect = new Rect();
    private Paint mMaskPaint = new Paint();

    public MaskFrameLayout(Context context) {
        this(context, null);
    }

    public MaskFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With DST_OUT, the result alpha is the child's alpha × (1 − mask alpha). A mask pixel at
        // alpha 255 clears the child pixel, and alpha 0 leaves it unchanged.
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        mMaskPaint.setAntiAlias(true);
        mMaskPaint.setDither(true);
        mMaskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cityparty_home_banner_mask_bg);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing into an offscreen layer makes DST_OUT erase only the children's pixels, not what
        // lies behind this view.
        int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        if (null != mMaskBitmap) {
            // The source is the whole bitmap and the target is the whole canvas, so the mask is
            // stretched to fill the view without keeping its aspect ratio.
            mMaskRect.set(0, 0, mMaskBitmap.getWidth(), mMaskBitmap.getHeight());
            mViewRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
            // Turns on bitmap filtering so the stretched mask is smoothed.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawBitmap(mMaskBitmap, mMaskRect, mViewRect, mMaskPaint);
        }
        // Merges the layer onto the canvas. It runs even without a mask, to balance saveLayer.
        canvas.restoreToCount(saveCount);
    }
}
