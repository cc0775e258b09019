/*
 * Shows a different image for the pressed, selected, enabled and disabled states, using a four-row
 * state table where the first matching row wins. The constructor reads the images and options from
 * styled attributes, makes the view clickable when a pressed look exists, and installs the state
 * list as the image. With has_pressed_state set, a color filter tints the image while pressed,
 * whether or not a pressed image exists.
 */
package com.bellaza.lib.cityparty.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.IntRange;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bellaza.lib.cityparty.widget.R;

/**
 * StatesImageButton
 * <p>ImageView控件，当设置有状态切换图片,并提供OnClick事件时，该控件可作为按钮使用
 */
public class StatesImageButton extends AppCompatImageView {

    protected Drawable mNormalDrawable;// 正常显示的图片
    protected Drawable mPressedDrawable;// 按下显示的图片
    protected Drawable mDisableDrawable;// 不可用显示的图片
    protected Drawable mSelectedDrawable;// 选中显示的图片

    /**
     * Installed as the image, not the background, though it starts as the background object when
     * that is already a StateListDrawable.
     */
    private StateListDrawable mStateBackground;

    /**
     * Row order: pressed, selected, plain enabled, disabled.
     */
    private int[][] states;

    /**
     * Only this flag turns on the pressed color filter; a pressed image alone makes the view
     * clickable but adds no filter.
     */
    private boolean mHasPressedStates;

    private int mFilterColor;
    private int mDuration = 0;

    public StatesImageButton(Context context) {
        this(context, null);
    }

    public StatesImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatesImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        states = new int[4][];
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

        initStatusDrawable(a);

        mHasPressedStates = a.getBoolean(R.styleable.StatesImageButton_has_pressed_state, false);
        if (mHasPressedStates || mPressedDrawable != null) { // 存在按下状态时需要设置可以点击才有效果
            setClickable(true);
        }

        // Runs before the duration is read, so these rows go into the first list and
        // setAnimationDuration below applies the fade time to that same list.
        setStateBackground(mNormalDrawable, mPressedDrawable, mSelectedDrawable, mDisableDrawable);

        mDuration = a.getInteger(R.styleable.StatesImageButton_src_animation_duration, mDuration);
        setAnimationDuration(mDuration);
        a.recycle();
    }

    protected void initStatusDrawable(TypedArray a) {
        // Any image attribute left out yields null, which setStateBackground then skips.
        mFilterColor = a.getColor(R.styleable.StatesImageButton_filter_color, Color.parseColor("#4d000000"));

        mNormalDrawable = a.getDrawable(R.styleable.StatesImageButton_normal_src);
        mPressedDrawable = a.getDrawable(R.styleable.StatesImageButton_pressed_src);
        mDisableDrawable = a.getDrawable(R.styleable.StatesImageButton_disable_src);
        mSelectedDrawable = a.getDrawable(R.styleable.StatesImageButton_selected_src);
    }

    /**
     * 设置是否需要按下状态，默认不显示按下状态
     *
     * @param hasPressedStates <code>true</code>有按下状态并需要设置setOnClickListener,否则按下时没有任何效果; <code>false</code>无按下状态
     */
    public void setHasPressedState(boolean hasPressedStates) {
        mHasPressedStates = hasPressedStates;
        // Clickability follows the flag, so passing false also clears the clickability set for a
        // pressed image.
        setClickable(mHasPressedStates);
    }

    /**
     * Null images get no row, so that state falls through to the next match; a pressed enabled
     * view without a pressed image shows the normal one. A later call replaces the rows of an
     * earlier one.
     */
    public void setStateBackground(Drawable normalDrawable, Drawable pressedDrawable, Drawable selectedDrawable, Drawable disableDrawable) {
        mNormalDrawable = normalDrawable;
        mPressedDrawable = pressedDrawable;
        mDisableDrawable = disableDrawable;
        mSelectedDrawable = selectedDrawable;
        // Fade times belong to each list object, so the fresh list is given mDuration here.
        if (getDrawable() == mStateBackground) {
            mStateBackground = new StateListDrawable();
            mStateBackground.setEnterFadeDuration(mDuration);
            mStateBackground.setExitFadeDuration(mDuration);
        }

        // 设置各状态下的图片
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

        if (mHasPressedStates) {// 有按下状态的话才显示按下图片变化效果，避免单纯作为图片显示时有些效果不必要
            int[] states = getDrawableState();
            boolean hasPressedState = false;
            if (states != null) {
                for (int i : states) {
                    if (i == android.R.attr.state_pressed) {
                        hasPressedState = true;
                        break;
                    }
                }
            }
            if (hasPressedState) {
                // ImageView.setColorFilter(int) uses SRC_ATOP, tinting only the image's own
                // pixels; clearing on release removes it.
                setColorFilter(mFilterColor);
            } else {
                clearColorFilter();
            }
        }
    }

    /**
     * 设置选中和默认状态的动画时间
     *
     * @param duration 动画时间
     */
    public void setAnimationDuration(@IntRange(from = 0) int duration) {
        mDuration = duration;
        // Applies to the current list; setStateBackground copies mDuration into any list it
        // creates later.
        mStateBackground.setEnterFadeDuration(mDuration);
        mStateBackground.setExitFadeDuration(mDuration);
    }
}
