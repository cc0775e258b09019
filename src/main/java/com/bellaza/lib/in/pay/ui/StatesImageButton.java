/*
 * An image view that swaps its image by pressed, selected, enabled and disabled state through a
 * StateListDrawable built from XML or from setStateBackground. The constructor fills the state
 * table, lets the overridable initStatusDrawable supply the four images, registers them and
 * applies the fade duration. When has_pressed_state is on, each drawable-state change tints the
 * image with translucent black while the view is pressed.
 */
package com.bellaza.lib.in.pay.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.IntRange;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bellaza.lib.in.pay.R;

public class StatesImageButton extends AppCompatImageView {
    protected Drawable mNormalDrawable;
    protected Drawable mDisableDrawable;
    protected Drawable mPressedDrawable;
    protected Drawable mSelectedDrawable;
    private int mDuration = 0;

    /**
     * Rows in priority order: enabled+pressed, enabled+selected, enabled, disabled; the first
     * matching row wins.
     */
    private int[][] states = new int[4][];
    /**
     * Although it is taken from the background, this list is installed as the image through
     * setImageDrawable.
     */
    private StateListDrawable mStateBackground;
    private boolean mHasPressedStates;

    public StatesImageButton(Context context) {
        this(context, null);
    }

    public StatesImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatesImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        states[0] = new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed};
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_selected};
        states[2] = new int[]{android.R.attr.state_enabled};
        states[3] = new int[]{-android.R.attr.state_enabled};

        Drawable drawable = getBackground();
        if (drawable != null && drawable instanceof StateListDrawable) {
            mStateBackground = (StateListDrawable) drawable;
        } else {
            mStateBackground = new StateListDrawable();
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StatesImageButton);
        // This hook runs during construction, before subclass field initializers; an override must
        // set the four drawable fields here.
        initStatusDrawable(a);
        mHasPressedStates = a.getBoolean(R.styleable.StatesImageButton_has_pressed_state, false);
        // Without a pressed tint or a pressed image the view is not made clickable, so touches do
        // not press it.
        if (mHasPressedStates || mPressedDrawable != null) {
            setClickable(true);
        }
        setStateBackground(mNormalDrawable, mPressedDrawable, mSelectedDrawable, mDisableDrawable);
        // The duration is read after the list is built, so setAnimationDuration applies it to the
        // list actually shown.
        mDuration = a.getInteger(R.styleable.StatesImageButton_src_animation_duration, mDuration);
        setAnimationDuration(mDuration);
        a.recycle();
    }

    protected void initStatusDrawable(TypedArray a) {
        mNormalDrawable = a.getDrawable(R.styleable.StatesImageButton_normal_src);
        mPressedDrawable = a.getDrawable(R.styleable.StatesImageButton_pressed_src);
        mDisableDrawable = a.getDrawable(R.styleable.StatesImageButton_disable_src);
        mSelectedDrawable = a.getDrawable(R.styleable.StatesImageButton_selected_src);
    }

    public void setHasPressedState(boolean hasPressedStates) {
        mHasPressedStates = hasPressedStates;
        // Unlike the constructor, this also makes the view non-clickable when false, even if a
        // pressed image exists.
        setClickable(mHasPressedStates);
    }

    public void setStateBackground(Drawable normal, Drawable pressed, Drawable selectedDrawable, Drawable unable) {
        mNormalDrawable = normal;
        mPressedDrawable = pressed;
        mDisableDrawable = unable;
        mSelectedDrawable = selectedDrawable;
        // Rows cannot be removed from a StateListDrawable, so once this list is showing a fresh
        // one replaces it; otherwise the old rows would keep matching first.
        if (getDrawable() == mStateBackground) {
            mStateBackground = new StateListDrawable();
            mStateBackground.setEnterFadeDuration(mDuration);
            mStateBackground.setExitFadeDuration(mDuration);
        }
        // A null image gets no row, so that state falls through to the next matching row; with no
        // pressed image, a press shows the selected or normal image.
        if (mPressedDrawable != null) {
            mStateBackground.addState(states[0], mPressedDrawable);
        }
        if (mSelectedDrawable != null) {
            mStateBackground.addState(states[1], mSelectedDrawable);
        }
        if (mNormalDrawable != null) {
            mStateBackground.addState(states[2], mNormalDrawable);
        }
        if (mDisableDrawable != null) {
            mStateBackground.addState(states[3], mDisableDrawable);
        }
        setImageDrawable(mStateBackground);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (mHasPressedStates) {//算作整体fill改色的情况
            int[] status = getDrawableState();
            boolean isPressedStatus = false;
            if (status != null) {
                for (int i : status) {
                    if (i == android.R.attr.state_pressed) {
                        isPressedStatus = true;
                        break;
                    }
                }
            }
            if (isPressedStatus) {
                // Black at alpha 0x4d darkens the image while pressed; ImageView applies the tint
                // in SRC_ATOP mode.
                setColorFilter(Color.parseColor("#4d000000"));
            } else {
                clearColorFilter();
            }
        }
    }

    public void setAnimationDuration(@IntRange(from = 0) int duration) {
        mDuration = duration;
        mStateBackground.setEnterFadeDuration(mDuration);
        mStateBackground.setExitFadeDuration(mDuration);
    }
}
