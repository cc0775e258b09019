/*
 * Draws a column of mTotalVolume rounded bars. The upper bars are drawn in the background color
 * and the lower mCurVolume bars in the foreground color, so the level rises from the bottom. Each
 * bar is 14dp wide and mItemHeight tall. Bars are spaced mDivider apart, measured top to top,
 * starting at the view's top-left. Only setCurVolume requests a redraw; the other setters take
 * effect at the next draw.
 */
package com.in66.inchat.yikyak.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.in66.inchat.topic.R;
import com.bellaza.infashion.lib.util.DisplayUtil;

/**
 * 音量条
 */

public class VolumeView extends View {
    private static final int DEFAULT_TOTAL_VOLUME = 10;
    private static final int DEFAULT_BG_COLOR = 0;
    private static final int DEFAULT_FG_COLOR = 0;
    private static final int DEFAULT_DIVIDER = 10;
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int mOrientation;
    /**
     * Used instead of DEFAULT_TOTAL_VOLUME as the starting total.
     */
    private int mTotalVolume = 8; // 音量总条数 用户可设定
    private int mCurVolume; // 当前音量条

    private Paint mPaintFg;
    private Paint mPaintBg;
    private int mBgColor; // 背景色
    private int mFgColor; // 前景色
    private int mItemHeight;
    private int mDivider;
    private RectF mRectF;

    public VolumeView(Context context) {
        super(context);
        init();
    }

    public VolumeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaintBg = new Paint();
        mPaintBg.setAntiAlias(true);

        mPaintFg = new Paint();
        mPaintFg.setAntiAlias(true);

        // Default colors are read from resources here. setVolumeColor replaces them later.
        mBgColor = getContext().getResources().getColor(R.color.rcolor_959590);
        mFgColor = getContext().getResources().getColor(R.color.rcolor_1ecfff);

        mItemHeight = DisplayUtil.dip2px(getContext(), 2);
        mDivider = DisplayUtil.dip2px(getContext(), 8);

        mRectF = new RectF();
    }

    public void setTotalVolume(int volume) {
        mTotalVolume = volume;
    }

    /**
     * Values above the total are dropped without a redraw. A negative value is kept: with a total
     * of 8, a value of -2 draws 10 background bars and no foreground bars.
     */
    public void setCurVolume(int volume) {
        if (volume <= mTotalVolume) {
            mCurVolume = volume;
        } else {
            return;
        }

        invalidate();
    }

    public void setVolumeColor(int bgColor, int fgColor) {
        mBgColor = bgColor;
        mFgColor = fgColor;
    }

    /**
     * Given in pixels, measured top to top. The visible gap is divider minus bar height, which is
     * 8dp - 2dp = 6dp by default.
     */
    public void setDivider(int divider) {
        mDivider = divider;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int startX = 0;
        int startY = 0;
        // The bar width is fixed at 14dp, whatever the view's measured width.
        int width = DisplayUtil.dip2px(getContext(), 14);

        mPaintBg.setColor(mBgColor);
        mPaintFg.setColor(mFgColor);

        canvas.save();
        // With a total of 8 and a current level of 3, five background bars sit at 0, 8dp, ...
        // 32dp. The three foreground bars then continue from the same startY at 40dp, 48dp and
        // 56dp. The radius is half the bar height in integer pixels, fully rounding the ends.
        for (int i = 0; i < mTotalVolume - mCurVolume; i++) {
            changeRectF(startX, startY, width, startY + mItemHeight);
            canvas.drawRoundRect(mRectF, mItemHeight / 2, mItemHeight / 2, mPaintBg);

            startY += mDivider;
        }
        canvas.restore();

        canvas.save();
        for (int i = 0; i < mCurVolume; i++) {
            changeRectF(startX, startY, width, startY + mItemHeight);
            canvas.drawRoundRect(mRectF, mItemHeight / 2, mItemHeight / 2, mPaintFg);
            startY += mDivider;
        }
        canvas.restore();
    }

    /**
     * Refills the single RectF, so drawing each bar creates no new objects.
     */
    private void changeRectF(float left, float top, float right, float bottom) {
        mRectF.left = left;
        mRectF.top = top;
        mRectF.right = right;
        mRectF.bottom = bottom;
    }
}
