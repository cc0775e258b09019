package com.in66.inchat.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

public class ColorfulView extends View {
    private int mColor;
    private int mResource;
    private Paint mPaint;


    public ColorfulView(Context context) {
        super(context);
        init();
    }

    public ColorfulView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorfulView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The SRC_IN pass in onDraw composites against this view's own pixels. A software layer
        // keeps the tint inside the bitmap's opaque area instead of tinting whatever lies behind
        // the view.
        ColorfulView.this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mPaint = new Paint();
    }

    /**
     * resId is decoded as a drawable resource. color goes straight to Paint.setColor, so it must
     * be an ARGB color value, not a color resource id.
     */
    public void setResource(int resId, int color) {
        mResource = resId;
        mColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing is skipped when no resource is set. The tint below needs the decoded bitmap to
        // keep its shape.
        if (mResource == 0) {
            return;
        }
        canvas.save();
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), mResource);
        int width = getWidth();
        int height = getHeight();
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        canvas.drawBitmap(newBitmap, 0, 0, mPaint);
        // tint the drawn bitmap with the color, keeping its shape
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        mPaint.setColor(mColor);
        canvas.drawRect(0, 0, width, height, mPaint);
        // mPaint is reused every frame, so the mode is cleared before the next drawBitmap, which
        // needs normal compositing.
        mPaint.setXfermode(null);
        canvas.restore();
    }
}
