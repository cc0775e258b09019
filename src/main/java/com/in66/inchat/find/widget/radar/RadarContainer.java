/*
 * Draws three radar rings and, while scanning, a turning 45° wedge, and places a centre view and
 * found-user views by margins inside a FrameLayout. initScan removes earlier user views and
 * creates the sweep animator once; setScanning starts or cancels it, and each frame stores the
 * angle and redraws. Centre and user positions come from the container's current width and height,
 * so the container must be measured first.
 */
package com.in66.inchat.find.widget.radar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The radar: rings around the user in the centre and a sweep that turns while scanning. Users
 * found are placed on free spots around the centre.
 */
public class RadarContainer extends FrameLayout {

    /**
     * Identity marker set on the centre view; RadarTargetView compares tags with == against it.
     */
    static final Object CENTER_TAG = new Object();

    public final List<RadarTargetView> mTargetViews = new ArrayList<>();

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random mRandom = new Random();
    private ValueAnimator mSweep;
    private float mSweepAngle;
    private boolean mScanning;

    public RadarContainer(Context context) {
        this(context, null);
    }

    public RadarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this the rings and sweep would not be
        // drawn.
        setWillNotDraw(false);
    }

    /**
     * Clears earlier results and readies the sweep; called once the container has its size.
     */
    public void initScan() {
        for (RadarTargetView view : mTargetViews) {
            removeView(view.getContentView());
        }
        mTargetViews.clear();
        if (mSweep == null) {
            mSweep = ValueAnimator.ofFloat(0, 360);
            mSweep.setDuration(2000);
            mSweep.setRepeatCount(ValueAnimator.INFINITE);
            mSweep.setInterpolator(new LinearInterpolator());
            mSweep.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mSweepAngle = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
    }

    public void setCenterView(View view, LayoutParams lp) {
        view.setTag(CENTER_TAG);
        // Centres the view: a 600 px container and a 120 px wide view give leftMargin 240, so lp
        // must hold pixel sizes, not MATCH_PARENT or WRAP_CONTENT.
        lp.leftMargin = (getWidth() - lp.width) / 2;
        lp.topMargin = (getHeight() - lp.height) / 2;
        addView(view, lp);
    }

    public void setScanning(boolean scanning) {
        mScanning = scanning;
        if (mSweep != null) {
            // Starting only when not started keeps repeated calls from restarting the angle at 0;
            // before initScan there is no animator and only the flag changes.
            if (scanning && !mSweep.isStarted()) {
                mSweep.start();
            } else if (!scanning) {
                mSweep.cancel();
            }
        }
        invalidate();
    }

    /**
     * Places the user on the ring at a random angle, at a distance that grows with each user.
     */
    public void addSubView(RadarTargetView target, LayoutParams lp) {
        int n = mTargetViews.size();
        // maxR keeps the whole view inside the circle: a 600x600 container and 100 px views give
        // 250. n % 3 cycles the radius through 0.55, 0.775 and 1.0 of it (137.5, 193.75, 250 px),
        // and each user turns 137° further plus 0 to 29° at random.
        float maxR = Math.min(getWidth(), getHeight()) / 2f - Math.max(lp.width, lp.height) / 2f;
        float r = maxR * (0.55f + 0.45f * ((n % 3) / 2f));
        double angle = Math.toRadians(n * 137 + mRandom.nextInt(30));
        lp.leftMargin = (int) (getWidth() / 2f + r * Math.cos(angle) - lp.width / 2f);
        lp.topMargin = (int) (getHeight() / 2f + r * Math.sin(angle) - lp.height / 2f);
        mTargetViews.add(target);
        addView(target.getContentView(), lp);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mSweep != null) {
            mSweep.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float max = Math.min(cx, cy);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(Color.argb(90, 255, 255, 255));
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, max * i / 3f, mPaint);
        }
        if (mScanning) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.argb(60, 255, 255, 255));
            canvas.drawArc(cx - max, cy - max, cx + max, cy + max, mSweepAngle, 45, true, mPaint);
        }
    }
}
