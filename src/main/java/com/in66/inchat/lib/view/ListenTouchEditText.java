/*
 * An EditText that reports touch down and up to a listener and, when input is switched off,
 * behaves as a clickable field instead. With input enabled, events go to EditText as usual and
 * onClick is never called. With input disabled, the base handling is skipped, so no editing
 * happens, and a short tap triggers onClick.
 */
package com.in66.inchat.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.bellaza.infashion.lib.util.DisplayUtil;

public class ListenTouchEditText extends EditText {
    private float mDownX;
    private float mDownY;
    private OnEventClickListener mOnEventListener;
    /**
     * Read on every touch event, so a change applies from the next event onward.
     */
    private boolean mIsInputEnable = true;

    public ListenTouchEditText(Context context) {
        this(context, null);
    }

    public ListenTouchEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ListenTouchEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setOnEventListener(OnEventClickListener listener) {
        mOnEventListener = listener;
    }

    private void init() {

    }

    public void setIsInputEnable(boolean is) {
        mIsInputEnable = is;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;
        boolean isClicked = false;
        // The action is unmasked, so secondary-pointer events match no case and reach only the
        // enabled-input path.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                if (mOnEventListener != null) {
                    mOnEventListener.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float upX = event.getX();
                float upY = event.getY();
                if (mOnEventListener != null) {
                    mOnEventListener.onTouchUp();
                }

                // A release within 5 dp of the down point counts as a click. CANCEL does not.
                float spacing = spacingTwoPoint(mDownX, mDownY, upX, upY);
                // Example: a down at (10, 10) and an up at (13, 14) are 5 px apart, which counts
                // as a click only if 5 dp comes to more than 5 px.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && spacing < DisplayUtil.dip2px(getContext(), 5)) {
                    isClicked = true;
                }
                break;
        }
        if (mIsInputEnable) {
            result = super.onTouchEvent(event);
        } else {
            if (isClicked && mOnEventListener != null) {
                mOnEventListener.onClick();
            }
            // Returning true keeps the gesture here, so MOVE and UP still arrive after DOWN and
            // the click check can run.
            result = true;
        }
        return result;
    }

    private float spacingTwoPoint(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }

    public interface OnEventClickListener {
        void onClick();

        void onTouchDown();

        void onTouchUp();
    }
}
