/*
 * Draws a progress bar from two drawable bitmaps. The grey bitmap is drawn whole as the
 * background, and the left part of the yellow one, clipped to a rectangle whose width follows the
 * progress, is drawn over it. Every constructor calls init, so both bitmaps exist before measuring
 * or drawing.
 */
package com.in66.inchat.chat.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.in66.inchat.chat.R;

public class BananaProgressView extends View {
    private int   mProgress  = 50;
    private Bitmap mBitmapBg;
    private Bitmap mBitmapFg;
    private int resourceBg = R.drawable.banana_progress_grey;
    private int resourceFg = R.drawable.banana_progress_yellow;

    Matrix mMatrix = new Matrix();
    Paint         mPaintBg = new Paint();
    Rect        mRectDraw;

    public BananaProgressView(Context context) {
        this(context, null);
    }

    public BananaProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BananaProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BananaProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        mBitmapBg = BitmapFactory.decodeResource(getContext().getResources(), resourceBg);
        mBitmapFg = BitmapFactory.decodeResource(getContext().getResources(), resourceFg);
        // The rectangle starts with zero width, so no foreground shows until setProgress runs,
        // even though mProgress defaults to 50.
        mRectDraw = new Rect(0, 0, 0, mBitmapBg.getHeight());
    }

    public void setProgress(int progress){
        mProgress = progress;
        // Progress is a percentage of the background width: 40 on a 200-pixel bitmap gives right =
        // 80.
        mRectDraw.right = (int) (mProgress/100.0f * mBitmapBg.getWidth());
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the view is always exactly the size of the background
        // bitmap.
        setMeasuredDimension(mBitmapBg.getWidth(), mBitmapBg.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(mBitmapBg, mMatrix, mPaintBg);
        // Source and destination use the same rectangle, so the foreground is cropped rather than
        // scaled.
        canvas.drawBitmap(mBitmapFg, mRectDraw, mRectDraw, null);
    }
}
