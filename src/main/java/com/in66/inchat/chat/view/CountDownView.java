/*
 * Draws a circular countdown: a grey ring, a yellow arc that shrinks from the top as time runs
 * out, and the remaining whole seconds centred inside it. execute starts an Android CountDownTimer
 * whose callbacks write the shared fields mProgress and mCurrentTime and call invalidate; onDraw
 * then renders those fields on the next frame. When the timer finishes, the arc is emptied, the
 * text becomes 0 and the listener's onFinish is called. Detaching the view from its window cancels
 * the timer so no later ticks reach it.
 */
package com.in66.inchat.chat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.bellaza.infashion.lib.util.DisplayUtil;

public class CountDownView extends View {

    /**
     * Converted to pixels in initView by multiplying with the density from
     * DisplayUtil.getScreenDensity.
     */
    private static final int spTextSize = 12;//sp
    private static final int dpRoundWidth = 4;//dp
    /**
     * Ring thickness in pixels. Both stroke paints use half of it and the radius is inset by half
     * of it; for example, density 2 gives 8 px, drawn as 4 px strokes.
     */
    private float mRoundWidth;
    private Paint mPaintBg;
    private Paint mPaintProgress;
    private Paint mPaintText;
    /**
     * Fraction of the duration still remaining, from 1 down to 0. It starts at 1 so a full arc
     * shows before execute is called.
     */
    private float mProgress = 1;
    private RectF mOval;
    private String mCurrentTime;
    private OnCountDownListener mListener;
    private CountDownTimer mTimer;

    public void setOnCountDownListener(OnCountDownListener listener) {
        mListener = listener;
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Starts a countdown of the given duration in milliseconds, showing the remaining whole seconds.
     *
     * @param second countdown duration in milliseconds
     */
    public void execute(final long second) {
        // Negative durations are ignored. An earlier timer is cancelled first so that only one
        // timer writes the progress and text fields.
        if (second >= 0) {
            if (mTimer != null) {
                mTimer.cancel();
            }
            // A 100 ms tick lets the arc advance smoothly while the number changes only once per
            // second.
            CountDownTimer timer = new CountDownTimer(second, 100) {
                @Override
                public void onTick(long mills) {
                    // For example, 4500 ms left of 10000 gives 0.45, which onDraw turns into a 162
                    // degree arc.
                    mProgress = mills * 1.f / second;
                    // Rounding up shows 10 down to 1 rather than 9 down to 0; for example, 4500 ms
                    // gives 4.5, which becomes 5.
                    int time = (int) Math.ceil(mills * 1.f / 1000);
                    mCurrentTime = String.valueOf(time);//model:59,58,57,56,55,54,53,52...35,34,33,32,31,30,29,28,27,26,
                    invalidate();
                }

                @Override
                public void onFinish() {
                    // The last tick need not land on zero, so the final state is set explicitly
                    // here.
                    mCurrentTime = "0";
                    mProgress = 0;
                    invalidate();
                    if (mListener != null) {
                        mListener.onFinish();
                    }
                }
            };
            mTimer = timer;
            timer.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticks from invalidating a view that is no longer attached.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void initView(Context context) {
        final float density = DisplayUtil.getScreenDensity(context);
        mRoundWidth = dpRoundWidth * density;
        //画笔初始化
        mPaintBg = new Paint();
        mPaintBg.setColor(Color.parseColor("#888888"));
        mPaintBg.setAntiAlias(true);
        mPaintBg.setStyle(Paint.Style.STROKE);
        mPaintBg.setStrokeWidth(mRoundWidth/2);

        mPaintProgress = new Paint();
        mPaintProgress.setColor(Color.parseColor("#FFFF00"));
        mPaintProgress.setAntiAlias(true);
        mPaintProgress.setStyle(Paint.Style.STROKE);
        mPaintProgress.setStrokeWidth(mRoundWidth / 2);

        mPaintText = new Paint();
        mPaintText.setColor(Color.parseColor("#FFFF00"));
        mPaintText.setAntiAlias(true);
        mPaintText.setTextSize(spTextSize * density);
        mPaintText.setStyle(Paint.Style.STROKE);

        mOval = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both centre coordinates come from the width, so the ring is laid out for a view as tall
        // as it is wide.
        int centre = getWidth() / 2; //获取圆心的x坐标
        // The radius is inset by half the ring width; for example, width 100 and ring 8 give
        // centre 50 and radius 46.
        int radius = (int) (centre - mRoundWidth / 2); //圆环的半径

        canvas.drawCircle(centre, centre, radius, mPaintBg); //外圆

        mOval.set(centre - radius, centre - radius, centre + radius, centre + radius); //用于定义的圆弧的形状和大小的界限
        // The arc starts at -90 degrees (twelve o'clock) and sweeps clockwise by 360 times the
        // remaining fraction.
        canvas.drawArc(mOval, -90, 360 * mProgress, false, mPaintProgress);  //根据进度画圆弧
        if (!TextUtils.isEmpty(mCurrentTime)) {
            float textWidth = mPaintText.measureText(mCurrentTime);   //测量字体宽度，我们需要根据字体的宽度设置在圆环中间
            mPaintText.getTextBounds(mCurrentTime, 0, mCurrentTime.length(), mRect);
            int h = mRect.height();
            // The baseline is placed half the glyph height below the centre, so the digits sit
            // vertically centred.
            canvas.drawText(mCurrentTime, centre - textWidth / 2, centre + h / 2, mPaintText); //画出剩余秒数
        }
    }

    /**
     * Reused on every draw to hold the measured text bounds.
     */
    private Rect mRect = new Rect();

    public interface OnCountDownListener {
        void onFinish();
    }
}
