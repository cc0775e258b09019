/*
 * View that animates hearts rising from the bottom centre. showHeartView adds a Heart with its
 * start time, a sideways drift, one of four colours and a size, then invalidates. Each onDraw
 * works out every heart's position and alpha from the elapsed uptime and drops hearts older than
 * LIFE_MS. It schedules the next frame while hearts remain and the view is not paused; resume
 * invalidates to restart that loop.
 */
package com.in66.inchat.topic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * The layer over the post list on which hearts float up while a post is liked by holding the
 * like button. Each showHeartView() lets one heart rise from the bottom centre, drifting
 * sideways and fading out. pause() / resume() follow the screen's lifecycle. It draws as a plain
 * transparent view on top of the list.
 */
public class HeartLikeSurfaceView extends View {

    private static final long LIFE_MS = 1500;
    private static final int[] COLORS = {0xFFFF4F6A, 0xFFFF8FA3, 0xFFFFB13D, 0xFFFF6FD8};

    private static class Heart {
        long start;
        float drift;
        int color;
        float size;
    }

    private final List<Heart> mHearts = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final Random mRandom = new Random();
    private boolean mPaused;

    public HeartLikeSurfaceView(Context context) {
        this(context, null);
    }

    public HeartLikeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void showHeartView() {
        Heart heart = new Heart();
        heart.start = SystemClock.uptimeMillis();
        // nextFloat lies in [0, 1), so the drift lies in [-1, 1).
        heart.drift = (mRandom.nextFloat() - 0.5f) * 2;
        heart.color = COLORS[mRandom.nextInt(COLORS.length)];
        // nextInt(12) gives 0 to 11, so sizes run from 20 to 31 dp.
        heart.size = (20 + mRandom.nextInt(12)) * getResources().getDisplayMetrics().density;
        mHearts.add(heart);
        invalidate();
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        Iterator<Heart> it = mHearts.iterator();
        while (it.hasNext()) {
            Heart heart = it.next();
            // t is the fraction of life elapsed: 0 at birth and 1 after 1500 ms, so 750 ms gives
            // 0.5.
            float t = (float) (now - heart.start) / LIFE_MS;
            if (t >= 1) {
                it.remove();
                continue;
            }
            // At full drift a heart ends a quarter of the width off centre; with drift 1, width
            // 400 and t 0.5, x = 200 + 50 = 250.
            float x = getWidth() / 2f + heart.drift * getWidth() / 4f * t;
            // y falls linearly from height minus size down to 0; with height 800, size 60 and t
            // 0.5, y = 740 - 370 = 370.
            float y = getHeight() - heart.size - (getHeight() - heart.size) * t;
            mPaint.setColor(heart.color);
            // setAlpha must follow setColor because setColor also sets the alpha; the heart fades
            // from 255 to 0.
            mPaint.setAlpha((int) (255 * (1 - t)));
            drawHeart(canvas, x, y, heart.size);
        }
        // While paused, a newly added heart is drawn once at its current point and then waits for
        // resume.
        if (!mHearts.isEmpty() && !mPaused) {
            postInvalidateOnAnimation();
        }
    }

    private void drawHeart(Canvas canvas, float cx, float cy, float size) {
        // Two cubic curves run from the bottom tip at cy + size/2 up to a notch at cy - size/6,
        // one curve per lobe, with control points as far as one size to each side of cx.
        float h = size / 2;
        mPath.reset();
        mPath.moveTo(cx, cy + h);
        mPath.cubicTo(cx - size, cy, cx - h, cy - h, cx, cy - h / 3);
        mPath.cubicTo(cx + h, cy - h, cx + size, cy, cx, cy + h);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
