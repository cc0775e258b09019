package com.in66.inchat.delegate.widget.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

/**
 * Zoomable photo with a crop frame fixed in the centre of the view; outside the frame is dimmed.
 * getCropperRectForDrawable gives the frame relative to the displayed picture's top-left corner,
 * in display pixels; divide by getDisplayScale for picture pixels.
 */
public class PhotoCropViewCropCenter extends PhotoView {
    private final RectF mFrame = new RectF();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMaskPaint = new Paint();
    private int mFrameWidth;
    private int mFrameHeight;

    public PhotoCropViewCropCenter(Context context) {
        this(context, null);
    }

    public PhotoCropViewCropCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mMaskPaint.setColor(0x99000000);
    }

    /** Sets the frame's size in pixels, its line width and colour ("#RRGGBB"). */
    public void setFrameSize(int width, int height, int strokeWidth, String color) {
        mFrameWidth = width;
        mFrameHeight = height;
        mFramePaint.setStrokeWidth(strokeWidth);
        mFramePaint.setColor(Color.parseColor(color));
        updateFrame();
        invalidate();
    }

    private void updateFrame() {
        float left = (getWidth() - mFrameWidth) / 2f;
        float top = (getHeight() - mFrameHeight) / 2f;
        mFrame.set(left, top, left + mFrameWidth, top + mFrameHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateFrame();
    }

    /** Displayed width of the picture over its own width. */
    public float getDisplayScale() {
        Drawable d = getDrawable();
        RectF rect = getDisplayRect();
        if (d == null || rect == null || d.getIntrinsicWidth() <= 0) {
            return 1f;
        }
        return rect.width() / d.getIntrinsicWidth();
    }

    public RectF getCropperRectForDrawable() {
        RectF rect = getDisplayRect();
        RectF result = new RectF(mFrame);
        if (rect != null) {
            result.offset(-rect.left, -rect.top);
        }
        return result;
    }

    /** Back to the unzoomed fit. */
    public void reset() {
        setScale(getMinimumScale(), false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFrameWidth <= 0 || mFrameHeight <= 0) {
            return;
        }
        canvas.drawRect(0, 0, getWidth(), mFrame.top, mMaskPaint);
        canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mMaskPaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mMaskPaint);
        canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mMaskPaint);
        canvas.drawRect(mFrame, mFramePaint);
    }
}
