/*
 * A button whose background fill, stroke, text color and optional left icon change with its
 * pressed, selected, enabled and disabled states, configured from XML attributes at construction.
 * init reads the attributes into per-state color and width fields and paints four rounded
 * GradientDrawables. It registers these, the text colors and the left icon under a shared four-row
 * state table whose order decides which row wins. Unless custom_pressed_status is set, the pressed
 * look is derived: darker text and stroke when stroke and text colors match, otherwise a
 * translucent black overlay applied on each drawable-state change. The setters rewrite single
 * fields and repaint only the affected layer.
 */
package com.bellaza.lib.in.pay.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.bellaza.lib.in.pay.R;

public class StatesButton extends AppCompatButton {
    /**
     * Left compound icon keyed to the same state rows as the background; it stays null until
     * setLeftDrawable runs.
     */
    protected StateListDrawable mStateLeftDrawable;
    /**
     * An existing StateListDrawable background from XML is reused, so its earlier rows keep
     * priority over the ones added here.
     */
    protected StateListDrawable mStateBackground;

    protected GradientDrawable mNormalBackground;
    protected GradientDrawable mDisableBackground;
    protected GradientDrawable mPressedBackground;
    protected GradientDrawable mSelectedBackground;
    /**
     * Corner radius in pixels shared by all four layers; it is replaced by half the measured
     * height when mIsHalfHeight is set.
     */
    protected float mRadius;

    protected int mNormalBackgroundColor = 0;
    protected int mPressedBackgroundColor = 0;
    protected int mSelectedBackgroundColor = 0;
    protected int mUnableBackgroundColor = 0;

    protected int mNormalStrokeWidth = 0;
    protected int mPressedStrokeWidth = 0;
    protected int mSelectedStrokeWidth = 0;
    protected int mDisableStrokeWidth = 0;

    protected int mNormalStrokeColor = 0;
    protected int mPressedStrokeColor = 0;
    protected int mSelectedStrokeColor = 0;
    protected int mUnableStrokeColor = 0;

    protected int mNormalTextColor = 0;
    protected int mPressedTextColor = 0;
    protected int mSelectedTextColor = 0;
    protected int mUnableTextColor = 0;

    /**
     * Fade time in milliseconds, used both when entering and when leaving a background state.
     */
    protected int mDuration = 0;

    protected ColorStateList mTextColorStateList;
    protected boolean mIsHalfHeight;// 圆角半径是否取高度的一半--->圆形按钮
    /**
     * Rows in priority order: enabled+pressed, enabled+selected, enabled, disabled.
     * StateListDrawable and ColorStateList take the first matching row, so a button that is both
     * pressed and selected shows its pressed look.
     */
    private int[][] states;

    protected boolean mCustomPressedStates = false;//默认设置整体加深颜色的遮罩方式
    /**
     * Text color used while pressed and selected in fill mode. It is -1 when unset, which as a
     * color int is opaque white.
     */
    protected int mSelectedPressedColor;

    public StatesButton(Context context) {
        this(context, null);
    }

    public StatesButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatesButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setClickable(true);
        // Every background, text color list and left icon set built below indexes these four rows
        // the same way.
        states = new int[4][];
        Drawable drawable = getBackground();
        if (drawable != null && drawable instanceof StateListDrawable) {
            mStateBackground = (StateListDrawable) drawable;
        } else {
            mStateBackground = new StateListDrawable();
        }

        mNormalBackground = new GradientDrawable();
        mPressedBackground = new GradientDrawable();
        mDisableBackground = new GradientDrawable();
        mSelectedBackground = new GradientDrawable();
        // pressed状态
        states[0] = new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed};
        //设置selected状态
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_selected};
        states[2] = new int[]{android.R.attr.state_enabled};
        states[3] = new int[]{-android.R.attr.state_enabled};

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StatesButton);
        mDuration = a.getInteger(R.styleable.StatesButton_animation_duration, mDuration);
        mStateBackground.setEnterFadeDuration(mDuration);
        mStateBackground.setExitFadeDuration(mDuration);
        // background
        //Background color defaults to normal background color if is not set
        mNormalBackgroundColor = a.getColor(R.styleable.StatesButton_normal_background_color, 0);
        // Defaults chain: pressed falls back to normal and selected falls back to pressed. Setting
        // only normal_background_color gives all three enabled states that color, while disabled
        // falls back to 0, fully transparent.
        mPressedBackgroundColor = a.getColor(R.styleable.StatesButton_pressed_background_color, mNormalBackgroundColor);
        mSelectedBackgroundColor = a.getColor(R.styleable.StatesButton_selected_background_color, mPressedBackgroundColor);
        mUnableBackgroundColor = a.getColor(R.styleable.StatesButton_disable_background_color, 0);

        mNormalBackground.setColor(mNormalBackgroundColor);
        mPressedBackground.setColor(mPressedBackgroundColor);
        mSelectedBackground.setColor(mSelectedBackgroundColor);
        mDisableBackground.setColor(mUnableBackgroundColor);
        // corner radius
        mRadius = a.getDimensionPixelSize(R.styleable.StatesButton_btn_radius,
                getContext().getResources().getDimensionPixelOffset(R.dimen
                        .global_corner_radius));
        // When true, onMeasure overrides the radius with half the measured height, which gives a
        // pill shape.
        mIsHalfHeight = a.getBoolean(R.styleable.StatesButton_half_height, false);
        mNormalBackground.setCornerRadius(mRadius);
        mPressedBackground.setCornerRadius(mRadius);
        mSelectedBackground.setCornerRadius(mRadius);
        mDisableBackground.setCornerRadius(mRadius);
        // strokeWidth
        mNormalStrokeWidth = a.getDimensionPixelSize(R.styleable.StatesButton_normal_stroke_width, 0);
        // Missing stroke widths for the other states fall back to the normal width; a width of 0
        // draws no stroke.
        mPressedStrokeWidth = a.getDimensionPixelSize(R.styleable.StatesButton_pressed_stroke_width, mNormalStrokeWidth);
        mSelectedStrokeWidth = a.getDimensionPixelSize(R.styleable.StatesButton_selected_stroke_width, mNormalStrokeWidth);
        mDisableStrokeWidth = a.getDimensionPixelSize(R.styleable.StatesButton_disable_stroke_width, mNormalStrokeWidth);
        // strokeColor
        mNormalStrokeColor = a.getColor(R.styleable.StatesButton_normal_stroke_color, 0);
        mSelectedStrokeColor = a.getColor(R.styleable.StatesButton_selected_stroke_color, mNormalStrokeColor);
        mPressedStrokeColor = a.getColor(R.styleable.StatesButton_pressed_stroke_color, mNormalStrokeColor);
        mUnableStrokeColor = a.getColor(R.styleable.StatesButton_disable_stroke_color, mNormalStrokeColor);
        // Applies the four stroke pairs; setDefaultPressedStatus may overwrite the pressed pair
        // afterwards.
        setStroke();
        //init texts
        mTextColorStateList = getTextColors();
        // Normal text color used when normal_text_color is absent.
        int mDefaultNormalTextColor = getResources().getColor(R.color.global_ffff4338);
        //如果调过setTextColor或者在xml设置过就用，如果没有就用默认值
        int mDefaultUnableTextColor = mTextColorStateList.getColorForState(states[3], getCurrentTextColor());
        mNormalTextColor = a.getColor(R.styleable.StatesButton_normal_text_color, mDefaultNormalTextColor);
        mPressedTextColor = a.getColor(R.styleable.StatesButton_pressed_text_color, mNormalTextColor);
        mSelectedTextColor = a.getColor(R.styleable.StatesButton_selected_text_color, mPressedTextColor);
        // Disabled text keeps the color the view already had for the disabled state unless
        // disable_text_color is given.
        mUnableTextColor = a.getColor(R.styleable.StatesButton_disable_text_color, mDefaultUnableTextColor);
        mCustomPressedStates = a.getBoolean(R.styleable.StatesButton_custom_pressed_status, false);
        mSelectedPressedColor = a.getColor(R.styleable.StatesButton_selected_pressed_text_color, -1);

        // Order matters here. setDefaultPressedStatus may rewrite mPressedTextColor, so it must
        // run before setTextColor builds the ColorStateList. The layers must be registered before
        // the state list is installed as the background.
        setDefaultPressedStatus();
        setTextColor();
        setStateListBackgroundStates();
        setBackgroundDrawable(mStateBackground);
        // Reads the left-icon attributes from the TypedArray while it is still open, so this call
        // must come before recycle.
        setLeftDrawableStates(a);
        a.recycle();
    }

    /**
     * Adds the layers in table order. Because the first match wins, the enabled-only and disabled
     * rows act as fallbacks after pressed and selected.
     */
    private void setStateListBackgroundStates() {
        mStateBackground.addState(states[0], mPressedBackground);
        mStateBackground.addState(states[1], mSelectedBackground);

        mStateBackground.addState(states[2], mNormalBackground);

        mStateBackground.addState(states[3], mDisableBackground);
    }

    /**
     * Unless custom_pressed_status is true, this derives the pressed look and overrides any
     * pressed_* background and stroke attributes. The pressed layer copies the normal fill and
     * stroke. When stroke and text colors are equal, text and stroke darken together; otherwise
     * the text stays normal and onDrawableStateChanged darkens the background with an overlay.
     */
    protected void setDefaultPressedStatus() {
        if (!mCustomPressedStates) {
            mPressedBackground.setColor(mNormalBackgroundColor);
            setStroke(mPressedBackground, mNormalStrokeColor, mNormalStrokeWidth);
            if (isStrokeEqualTextColor(mNormalStrokeColor, mNormalTextColor)) {
                //边框与文字同色时，pressed状态下文字和边框一起加深
                mPressedTextColor = getPressedTextColor(mNormalTextColor);
                setStroke(mPressedBackground, mPressedTextColor, mNormalStrokeWidth);
            } else {
                mPressedTextColor = mNormalTextColor;
            }
        }
    }

    /**
     * Fill mode means default pressed handling with a stroke color unlike the text color. In that
     * mode this repoints the pressed layer at the selected or normal colors, so pressing a
     * selected button keeps the selected fill under the overlay. The text list is rebuilt because
     * its pressed row outranks the selected row.
     */
    protected void onSelectedStatusChange(boolean selected) {
        if (!mCustomPressedStates && !isStrokeEqualTextColor(mNormalStrokeColor, mNormalTextColor)) {//算作整体fill改色的情况
            if (selected) {
                mPressedBackground.setColor(mSelectedBackgroundColor);
                setStroke(mPressedBackground, mSelectedStrokeColor, mSelectedStrokeWidth);
                // Pressed text while selected comes from selected_pressed_text_color, or opaque
                // white when that attribute is unset.
                mPressedTextColor = mSelectedPressedColor;
                setTextColor();
            } else {
                mPressedBackground.setColor(mNormalBackgroundColor);
                setStroke(mPressedBackground, mNormalStrokeColor, mNormalStrokeWidth);
                mPressedTextColor = mNormalTextColor;
                setTextColor();
            }
        }
    }

    /**
     * Uses the same fill-mode test as onSelectedStatusChange and is reached from
     * drawableStateChanged on every state change.
     */
    protected void onDrawableStateChanged() {
        if (!mCustomPressedStates && !isStrokeEqualTextColor(mNormalStrokeColor, mNormalTextColor)) {//算作整体fill改色的情况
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
                // SRC_ATOP with black at alpha 0x4d darkens only the pixels the background already
                // paints, so transparent corners stay clear; clearColorFilter removes the tint on
                // release.
                getBackground().setColorFilter(0x4d000000, PorterDuff.Mode.SRC_ATOP);
            } else {
                getBackground().clearColorFilter();
            }
        }
    }

    protected boolean isStrokeEqualTextColor(int strokeColor, int textColor) {
        return strokeColor == textColor;
    }

    /**
     * Maps the two resource text colors to fixed darker shades. Any other color is returned
     * unchanged, so its pressed text looks the same as normal.
     */
    protected int getPressedTextColor(int normalTextColor) {
        int pressedColor = normalTextColor;
        if (normalTextColor == getResources().getColor(R.color.global_ffff4338)) {
            pressedColor = Color.parseColor("#ffb32f27");
        } else if (normalTextColor == getResources().getColor(R.color.global_ff666666)) {
            pressedColor = Color.parseColor("#ff474747");
        }
        return pressedColor;
    }

    @Override
    public void setSelected(boolean selected) {
        // super runs first so that the selection is already set when the pressed layer and text
        // colors are repainted.
        super.setSelected(selected);
        onSelectedStatusChange(selected);
    }

    private boolean isSelector() {
        return mSelectedBackgroundColor == mNormalBackgroundColor;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        onDrawableStateChanged();
    }

    private void setLeftDrawableStates(TypedArray array) {
        Drawable normalDrawableLeft = array.getDrawable(R.styleable.StatesButton_normal_drawable_left);
        // A left icon list is built only when normal_drawable_left is set; missing per-state icons
        // fall back to the normal one inside setLeftDrawable.
        if (normalDrawableLeft != null) {
            //所有可能发生变化的都设置
            Drawable pressedDrawableLeft = array.getDrawable(R.styleable.StatesButton_pressed_drawable_left);
            Drawable selectedDrawableLeft = array.getDrawable(R.styleable.StatesButton_selected_drawable_left);
            Drawable disableDrawableLeft = array.getDrawable(R.styleable.StatesButton_disable_drawable_left);
            setLeftDrawable(normalDrawableLeft, pressedDrawableLeft, selectedDrawableLeft, disableDrawableLeft);
        }
    }

    /**
     * Colors line up with the table index by index: pressed, selected, normal, disabled. The list
     * is rebuilt after every text field change.
     */
    protected void setTextColor() {
        int[] colors = new int[]{
                mPressedTextColor, mSelectedTextColor, mNormalTextColor, mUnableTextColor
        };
        mTextColorStateList = new ColorStateList(states, colors);
        setTextColor(mTextColorStateList);
    }

    private void setStroke() {
        setStroke(mNormalBackground, mNormalStrokeColor, mNormalStrokeWidth);
        setStroke(mPressedBackground, mPressedStrokeColor, mPressedStrokeWidth);
        setStroke(mSelectedBackground, mSelectedStrokeColor, mSelectedStrokeWidth);
        setStroke(mDisableBackground, mUnableStrokeColor, mDisableStrokeWidth);
    }

    protected void setStroke(GradientDrawable mBackground, int mStrokeColor, int mStrokeWidth) {
        // A dash width and gap of zero give a solid stroke.
        mBackground.setStroke(mStrokeWidth, mStrokeColor, 0, 0);
    }

    /**
     * Reuses a left drawable that is already a StateListDrawable and appends rows after its
     * existing ones, which then match first; otherwise it starts a new list. Null per-state icons
     * fall back to normalDrawable, and the top, right and bottom compound drawables are passed
     * back unchanged.
     */
    public void setLeftDrawable(@NonNull Drawable normalDrawable, Drawable pressedDrawable, Drawable selectedDrawable, Drawable disableDrawable) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables[0] != null) {
            if (drawables[0] instanceof StateListDrawable) {
                mStateLeftDrawable = (StateListDrawable) drawables[0];
            } else {
                mStateLeftDrawable = new StateListDrawable();
            }
        } else {
            mStateLeftDrawable = new StateListDrawable();
        }
        mStateLeftDrawable.addState(states[0], pressedDrawable == null ? normalDrawable : pressedDrawable);
        mStateLeftDrawable.addState(states[1], selectedDrawable == null ? normalDrawable : selectedDrawable);
        mStateLeftDrawable.addState(states[2], normalDrawable);
        mStateLeftDrawable.addState(states[3], disableDrawable == null ? normalDrawable : disableDrawable);

        setCompoundDrawablesWithIntrinsicBounds(mStateLeftDrawable, drawables[1], drawables[2], drawables[3]);
    }

    public void setHalfHeight(boolean halfHeight) {
        this.mIsHalfHeight = halfHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is known only after measuring, so the pill radius is recomputed on each
        // measure; a 96px tall button gets a radius of 48.
        setRound(mIsHalfHeight);
    }

    public void setRound(boolean round) {
        // false leaves the current radius as it is and does not restore the XML radius.
        if (round) {
            int height = getMeasuredHeight();
            setRadius((float) height / 2);
        }
    }

    /**
     * Updates all four layers so every state keeps the same corners; onMeasure overrides the value
     * again while half-height is on.
     */
    public void setRadius(@FloatRange(from = 0) float radius) {
        mRadius = radius;
        mNormalBackground.setCornerRadius(mRadius);
        mPressedBackground.setCornerRadius(mRadius);
        mSelectedBackground.setCornerRadius(mRadius);
        mDisableBackground.setCornerRadius(mRadius);
    }

    /**
     * Repaints all four fills. In fill mode a later setSelected call overwrites the pressed fill
     * with the normal or selected color.
     */
    public void setStatesBackgroundColor(@ColorInt int normal, @ColorInt int pressed, @ColorInt int selected, @ColorInt int unable) {
        mPressedBackgroundColor = pressed;
        mSelectedBackgroundColor = selected;
        mNormalBackgroundColor = normal;
        mUnableBackgroundColor = unable;
        mNormalBackground.setColor(mNormalBackgroundColor);
        mPressedBackground.setColor(mPressedBackgroundColor);
        mSelectedBackground.setColor(mSelectedBackgroundColor);
        mDisableBackground.setColor(mUnableBackgroundColor);
    }

    /**
     * Only the normal layer is repainted; the pressed layer keeps its current fill.
     */
    public void setNormalBackgroundColor(@ColorInt int normalBackgroundColor) {
        mNormalBackgroundColor = normalBackgroundColor;
        mNormalBackground.setColor(mNormalBackgroundColor);
    }

    public void setPressedBackgroundColor(@ColorInt int pressedBackgroundColor) {
        mPressedBackgroundColor = pressedBackgroundColor;
        mPressedBackground.setColor(mPressedBackgroundColor);
    }

    public void setSelectedBackgroundColor(@ColorInt int selectedBackgroundColor) {
        mSelectedBackgroundColor = selectedBackgroundColor;
        mSelectedBackground.setColor(mSelectedBackgroundColor);
    }

    public void setUnableBackgroundColor(@ColorInt int unableBackgroundColor) {
        mUnableBackgroundColor = unableBackgroundColor;
        mDisableBackground.setColor(mUnableBackgroundColor);
    }

    /**
     * Sets all four colors and rebuilds the list once; the pressed color given here replaces any
     * derived one.
     */
    public void setStateTextColor(@ColorInt int normal, @ColorInt int pressed, @ColorInt int selected, @ColorInt int unable) {
        mNormalTextColor = normal;
        mPressedTextColor = pressed;
        mSelectedTextColor = selected;
        mUnableTextColor = unable;
        setTextColor();
    }

    public void setNormalTextColor(@ColorInt int normalTextColor) {
        this.mNormalTextColor = normalTextColor;
        setTextColor();
    }

    public void setPressedTextColor(@ColorInt int pressedTextColor) {
        this.mPressedTextColor = pressedTextColor;
        setTextColor();
    }

    public void setSelectedTextColor(@ColorInt int selectedTextColor) {
        this.mSelectedTextColor = selectedTextColor;
        setTextColor();
    }

    public void setUnableTextColor(@ColorInt int unableTextColor) {
        this.mUnableTextColor = unableTextColor;
        setTextColor();
    }

    /**
     * Affects later transitions of the background list only, not the text colors.
     */
    public void setAnimationDuration(@IntRange(from = 0) int duration) {
        mDuration = duration;
        mStateBackground.setEnterFadeDuration(mDuration);
        mStateBackground.setExitFadeDuration(mDuration);
    }

}
