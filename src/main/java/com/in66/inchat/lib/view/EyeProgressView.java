/*
 * Draws a pair of outlined eyes whose pupils swing back and forth beneath their centres, animating
 * by asking to be redrawn every 45 ms. Each running onDraw advances a frame counter and turns it
 * into a position in a 30-frame cycle. It then paints the whites and outlines through drawCircle,
 * and the pupils through drawEyeGo in the first half of the cycle or drawEyeBack in the second.
 * All drawing shares one Paint, so each step sets its own colour and style first. The loop runs
 * from construction until stopAnim, and startAnim restarts it from frame zero.
 */
package com.in66.inchat.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bellaza.infashion.lib.util.DisplayUtil;

public class EyeProgressView extends View {

    private Paint mPaint;
    private int mRadius;
    private int mPaintWidth;
    private int mOffset;
    /**
     * Position in the 30-frame cycle, always in [0, 1); it is refreshed on each running frame and
     * reused for the still frame once stopped.
     */
    private float interval = 0;
    private int count = 0;
    private float phase;
    private Context mContext;
    private final int COUNT_MAX = 30;
    private boolean isRunning = false;
    private int mPaintColor;
    private int width;
    private int height;
    /**
     * Delay in ms before the next frame is requested, so one 30-frame cycle takes roughly 1350 ms.
     */
    private int frameRate =45;

    public EyeProgressView(Context context) {
        this(context, null, 0);
    }

    public EyeProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EyeProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Sizes derive from the radius. With mRadius of 36 px, mOffset is 12, width is 144 + 24 - 18 =
     * 150 and height is 72 + 24 = 96.
     */
    private void init() {
        mRadius = DisplayUtil.dip2px(mContext, 12);
        mPaintWidth = DisplayUtil.dip2px(mContext, 2);
        mOffset = mRadius / 3;
        mPaint = new Paint();
        mPaintColor = Color.BLACK;
        // Running is already on here, so the first draw starts the loop without a call to
        // startAnim.
        isRunning = true;
        width = mRadius * 2 * 2 + mOffset * 2 - mRadius / 2;
        height = mRadius * 2 + mOffset * 2;
    }

    /**
     * Only acts when stopped: it resets the counter and requests one draw, and onDraw then keeps
     * rescheduling itself.
     */
    public void startAnim() {
        if (!isRunning) {
            isRunning = true;
            count = 0;
            postInvalidate();
        }
    }

    /**
     * Takes effect on the next draw, which paints a still frame and schedules nothing further.
     */
    public void stopAnim() {
        isRunning = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isRunning) {
            count++;
            // The integer remainder is divided as a float, so count 10 gives 0.333, count 20 gives
            // 0.667 and count 30 wraps back to 0.
            interval = count % COUNT_MAX / (float) COUNT_MAX;
            drawBackground(canvas);
            drawCircle(canvas);
            // Each half is rescaled to a phase of 0..1. For example, interval 0.333 gives phase
            // 0.667 on the outward sweep, and 0.667 gives 0.333 on the return.
            if (interval < 0.5) {
                phase = 2 * interval;
                drawEyeGo(canvas, phase);
                postInvalidateDelayed(frameRate);
            } else {
                phase = 2 * (interval - 0.5f);
                drawEyeBack(canvas, phase);
                postInvalidateDelayed(frameRate);
            }
        } else {
            drawBackground(canvas);
            drawCircle(canvas);
            // The still frame passes the raw interval rather than the phase, and posts no redraw,
            // which ends the loop.
            drawEyeGo(canvas, interval);
        }
    }

    private void drawBackground(Canvas canvas) {
        mPaint.setColor(Color.TRANSPARENT);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mPaintWidth);
        mPaint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, width, height);
        canvas.drawRect(rect, mPaint);
    }

    private void drawCircle(Canvas canvas) {
        // The right eye's centre sits 1.5 radii right of the left one, with mRadius / 2 rounded
        // down by integer division.
        float shine_x = (mRadius + mOffset);
        float top_y = (mRadius + mOffset);
        float bottom_x = shine_x + mRadius * 2 - mRadius / 2;
        float bottom_y = top_y;
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        canvas.drawCircle(shine_x, bottom_y, mRadius, mPaint);
        canvas.drawCircle(bottom_x, bottom_y, mRadius, mPaint);
        mPaint.setColor(mPaintColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mPaintWidth);
        mPaint.setAntiAlias(true);

        RectF oval3 = new RectF(mOffset, mOffset, mOffset + mRadius * 2, mOffset + mRadius * 2);  //避免圆心移动 所以加上这个圆心偏移量
        // Starting at 45 degrees and sweeping 270 leaves a 90-degree gap on the left eye's right
        // side, where it overlaps the right eye, since the centres are less than two radii apart.
        canvas.drawArc(oval3, 45, 270, false, mPaint);
        canvas.drawCircle(bottom_x, bottom_y, mRadius, mPaint); //加上右眼
    }

    private void drawEyeGo(Canvas canvas, float interval) {
        mPaint.setColor(mPaintColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mPaintWidth * 4);
        mPaint.setAntiAlias(true);
        float move_radius = mRadius * 0.4f;

        // The angle runs from pi to 0 as interval goes from 0 to 1. With y growing downward, the
        // pupils travel from left to right along the lower half of a circle of 0.4 radius, as
        // filled dots of radius mPaintWidth.
        float shine_x = (mRadius + mOffset) + (float) Math.cos((1 - interval) * Math.PI) * move_radius;
        float shine_y = (mRadius + mOffset) + (float) Math.sin((1 - interval) * Math.PI) * move_radius;
        float bottom_x = shine_x + mRadius * 2 - mRadius / 2;
        float bottom_y = shine_y;
        canvas.drawCircle(shine_x, shine_y, mPaintWidth, mPaint);
        canvas.drawCircle(bottom_x, bottom_y, mPaintWidth, mPaint);
    }

    private void drawEyeBack(Canvas canvas, float interval) {
        mPaint.setColor(mPaintColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mPaintWidth * 2);
        mPaint.setAntiAlias(true);
        float move_radius = mRadius * 0.4f;
        // The angle runs from 0 to pi here, retracing drawEyeGo's path from right back to left.
        float shine_x = (mRadius + mOffset) + (float) Math.cos(interval * Math.PI) * move_radius;
        float shine_y = (mRadius + mOffset) + (float) Math.sin(interval * Math.PI) * move_radius;

        float bottom_x = shine_x + mRadius * 2 - mRadius / 2;
        float bottom_y = shine_y;
        canvas.drawCircle(shine_x, shine_y, mPaintWidth, mPaint);
        canvas.drawCircle(bottom_x, bottom_y, mPaintWidth, mPaint);
    }
}
