/*
 * Classifies a touch gesture as an up or down slide by comparing the Y of the gesture's first down
 * or move event with the Y at release or cancel, then calls the listener. A view feeds it by
 * calling onTouch, which first forwards each event to an optional raw listener and returns false.
 */
package com.in66.inchat.chat.function;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class SlideUpDownDetector {

    final String TAG = SlideUpDownDetector.class.getSimpleName();
    float downX;
    float downY;
    float upX;
    float upY;
    /**
     * The minimum vertical travel for a slide; at 0, any nonzero difference counts.
     */
    float MIN_DISTANCE = 0;

    private OnSlideListener mOnSlideListener;

    float firstDownY;
    boolean isRecodeFirstDown;

    private View.OnTouchListener mRawOnTouchListener;

    public SlideUpDownDetector() {
    }

    public SlideUpDownDetector(float minSlidDistance) {
        MIN_DISTANCE = minSlidDistance;
    }

    public SlideUpDownDetector(boolean isNeedToBeSensitive) {
        if (isNeedToBeSensitive) {
            // Uses the system touch slop as the threshold.
            MIN_DISTANCE = (float) ViewConfiguration.getTouchSlop();
        }
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        mOnSlideListener = onSlideListener;
    }

    public void setOnTouchListener(View.OnTouchListener listener) {
        this.mRawOnTouchListener = listener;
    }

    public boolean onTouch(View v, MotionEvent event) {
        // 视图onTouchEvent
        if (mRawOnTouchListener != null) {
            // The raw listener's return value is ignored.
            mRawOnTouchListener.onTouch(v, event);
        }
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();

                // Only the first down or move of a gesture fixes firstDownY; the flag is reset on
                // up or cancel.
                if (!isRecodeFirstDown) {
                    isRecodeFirstDown = true;
                    firstDownY = event.getY();
                }
                break;

            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isRecodeFirstDown = false;
                upX = event.getX();
                upY = event.getY();
                // Positive means the finger moved up. A start at 500 with release at 300 gives
                // 200, an up slide; release at 700 gives -200, a down slide; equal values fire
                // nothing.
                float deltaYaginstMove = firstDownY - upY;
                if (Math.abs(deltaYaginstMove) > MIN_DISTANCE) {
                    if (deltaYaginstMove < 0) {
                        if (mOnSlideListener != null)
                            mOnSlideListener.onSlideDown();
                    }

                    if (deltaYaginstMove > 0) {
                        if (mOnSlideListener != null)
                            mOnSlideListener.onSlideUp();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A move seen before any down still records the start, so a gesture whose down was
                // missed is still measured.
                if (!isRecodeFirstDown) {
                    isRecodeFirstDown = true;
                    firstDownY = event.getY();
                }
                break;
        }
        return false;
    }

    public interface OnSlideListener {
        void onSlideDown();

        void onSlideUp();
    }

}
