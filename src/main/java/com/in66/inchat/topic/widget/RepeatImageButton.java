/*
 * TextView used as a press-and-hold button. The framework calls performLongClick on a long press,
 * which posts a Runnable that reports to the listener and then reposts itself every mInterval ms.
 * A later up or cancel stops the Runnable and sends a final report with count -1. It then feeds
 * the base class a made-up cancel, so the release is not also taken as a click. Without a
 * listener, a long press keeps the normal behaviour.
 */
package com.in66.inchat.topic.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A button (icon over a count) that repeats while it is held. After a long press starts, the
 * listener gets onRepeat with repeatCount 0, 1, 2 ... every interval ms, and once more with -1
 * when the finger lifts. A short tap is an ordinary click.
 */
public class RepeatImageButton extends TextView {

    public interface RepeatListener {
        void onRepeat(View repeatImageButton, long duration, int repeatCount);
    }

    private RepeatListener mListener;
    private long mInterval = 500;
    private long mStartTime;
    private int mRepeatCount;
    private boolean mRepeating;

    private final Runnable mRepeater = new Runnable() {
        @Override
        public void run() {
            doRepeat(false);
            if (mRepeating) {
                // mInterval is read at each repost, so a new interval from setRepeatListener
                // applies from the next repeat.
                postDelayed(this, mInterval);
            }
        }
    };

    public RepeatImageButton(Context context) {
        this(context, null);
    }

    public RepeatImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setLongClickable(true);
        setClickable(true);
    }

    /**
     * The interval is in milliseconds and goes straight to postDelayed; the default is 500.
     */
    public void setRepeatListener(RepeatListener listener, long interval) {
        mListener = listener;
        mInterval = interval;
    }

    @Override
    public boolean performLongClick() {
        if (mListener == null) {
            return super.performLongClick();
        }
        mStartTime = SystemClock.elapsedRealtime();
        mRepeatCount = 0;
        mRepeating = true;
        // The Runnable is posted rather than run directly, so the first report, with count 0,
        // comes on the next pass of the main loop.
        post(mRepeater);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Only a release that ends a repeat is intercepted; short taps reach the base class and
        // click as usual.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mRepeating) {
            removeCallbacks(mRepeater);
            mRepeating = false;
            doRepeat(true);
            // The made-up ACTION_CANCEL keeps the original down time, so the base class drops its
            // pressed state without a click. It comes from MotionEvent's pool, so it is recycled
            // after use.
            MotionEvent cancel = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                    MotionEvent.ACTION_CANCEL, event.getX(), event.getY(), 0);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void doRepeat(boolean last) {
        if (mListener != null) {
            // duration is the time in ms since the long press began. mRepeatCount++ hands out 0,
            // 1, 2 ..., while the final call passes -1 and leaves the count as it is.
            mListener.onRepeat(this, SystemClock.elapsedRealtime() - mStartTime, last ? -1 : mRepeatCount++);
        }
    }
}
