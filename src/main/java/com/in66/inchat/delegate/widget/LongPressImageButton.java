/*
 * Handles touches itself and reports the start and end of a press to one listener, timing the
 * press with System.currentTimeMillis between down and up.
 */
package com.in66.inchat.delegate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

/**
 * ImageButton that reports when a press starts and when it ends, with the time held in ms.
 */
public class LongPressImageButton extends ImageButton {
    public interface LongPressListener {
        void onPressedStart(View v, long pressedTime);

        void onPressedEnd(View v, long pressedTime);
    }

    private LongPressListener mListener;
    private long mDownTime;

    public LongPressImageButton(Context context) {
        super(context);
    }

    public LongPressImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLongPressedListener(LongPressListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                mDownTime = System.currentTimeMillis();
                if (mListener != null) {
                    // The start call always passes 0 as the time held.
                    mListener.onPressedStart(this, 0);
                }
                // Returning true on down keeps the following move and up events coming to this
                // view.
                return true;
            case MotionEvent.ACTION_UP:
            // A cancel, such as a parent taking over the gesture, ends the press the same way, so
            // onPressedEnd also fires for it. Example: down at 1000 ms and up at 1650 ms reports
            // 650.
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (mListener != null) {
                    mListener.onPressedEnd(this, System.currentTimeMillis() - mDownTime);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
