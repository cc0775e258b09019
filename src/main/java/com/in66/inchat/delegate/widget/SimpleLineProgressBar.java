/*
 * Draws a thin horizontal bar centred vertically in the view: a white rounded track with a blue
 * rounded fill on top. The track spans mDrawPercent percent of the view width, and the fill covers
 * progress / maxProgress of that track. Both setters feed one calculation that every onDraw
 * redoes. Nothing shows until a nonzero draw percent is set.
 */
package com.in66.inchat.delegate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;

import com.bellaza.infashion.lib.util.DisplayUtil;

/**
 * 进度条
 */

public class SimpleLineProgressBar extends View {

    @ColorInt
    public static final int COLOR_BG = Color.parseColor("#FFFFFF");
    @ColorInt
    public static final int COLOR_PROGRESS = Color.parseColor("#1ECFFF");
    private static final int DEFAULT_LINE_HEIGHT_DP = 3; // 线条的高度
    private static final int DEFAULT_PROGRESS_LEVEL = 100;
    private Paint mPaint;
    private RectF mRect;
    private int mHeight;
    private int mWidth;
    private int mLineWidthMax;
    private int mDrawPercent;
    private int mLineHeight;
    private int mLineDrawMax;
    private int mProgress;
    private int mMaxProgress = DEFAULT_PROGRESS_LEVEL;

    public SimpleLineProgressBar(Context context) {
        super(context);
        init();
    }

    public SimpleLineProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleLineProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mRect = new RectF();
        mLineHeight = DisplayUtil.dip2px(getContext(), DEFAULT_LINE_HEIGHT_DP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mWidth = getWidth();
        mHeight = getHeight();
        mLineWidthMax = mWidth;
        // Example: a width of 300 px and a draw percent of 50 give a 150 px track; with progress
        // 40 of 100, the fill below is 60 px.
        mLineDrawMax = mLineWidthMax * mDrawPercent / 100;
        mRect.left = 0;
        mRect.right = mLineDrawMax;
        // 绘制进度条背景
        mRect.top = (mHeight / 2) - (mLineHeight / 2);
        mRect.bottom = (mHeight / 2) + (mLineHeight / 2);
        mRect.right = mLineDrawMax;
        mPaint.setColor(COLOR_BG);
        canvas.drawRoundRect(mRect, mLineHeight / 2, mLineHeight / 2, mPaint);
        // 绘制内层进度条
        mRect.right = mLineDrawMax * mProgress / mMaxProgress;
        mPaint.setColor(COLOR_PROGRESS);
        canvas.drawRoundRect(mRect, mLineHeight / 2, mLineHeight / 2, mPaint);
    }

    /**
     * 设置可见进度百分比
     *
     * @param drawPercent
     */
    public void setDrawPercent(int drawPercent) {
        this.mDrawPercent = drawPercent;
        invalidate();
    }

    /**
     * 设置进度
     *
     * @param progress
     */
    public void setProgress(int progress) {
        this.mProgress = progress;
        invalidate();
    }

    /**
     * 设置进度条总等级
     *
     * @param maxProgress
     */
    public void setProgressLevel(int maxProgress) {
        // Unlike the other setters, this does not invalidate, so the new level shows on the next
        // redraw.
        this.mMaxProgress = maxProgress;
    }

    /**
     * 设置进度条高度
     */
    public void setLineHeight(int height) {
        // Takes pixels, not dp, unlike the default set in init.
        this.mLineHeight = height;
        invalidate();
    }
}
