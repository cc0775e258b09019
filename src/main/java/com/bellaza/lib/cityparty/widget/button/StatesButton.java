/*
 * Builds a button whose background, stroke, text color and optional left icon change across the
 * pressed, selected, enabled and disabled states. The constructor reads styled attributes into
 * per-state fields, fills four rounded GradientDrawables and registers them, the text
 * ColorStateList and the left icon list against one shared states table, whose row order decides
 * which state wins. Unless custom_pressed_status is set, the pressed look is derived from the
 * normal look in one of two ways. Either the pressed text and stroke use a substituted color, or a
 * translucent overlay is applied while pressed and setSelected re-colors the pressed drawable.
 * Public setters later change colors, radius and fade time on the same drawables.
 */
package com.bellaza.lib.cityparty.widget.button;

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

import com.bellaza.lib.cityparty.widget.R;

public class StatesButton extends AppCompatButton {

    /**
     * One GradientDrawable per state, all sharing mRadius; the pressed one is re-colored at
     * runtime when custom_pressed_status is false.
     */
    protected GradientDrawable mPressedBackground;
    protected GradientDrawable mNormalBackground;
    protected GradientDrawable mDisableBackground;
    protected GradientDrawable mSelectedBackground;
    /**
     * Either the background already set from XML, when that is a StateListDrawable, or a new one;
     * rows are added to it in states order.
     */
    protected StateListDrawable mStateBackground;
    protected StateListDrawable mStateLeftDrawable;

    protected float mRadius;
    protected boolean mIsHalfHeight;
    /**
     * Shared state table: 0 pressed, 1 selected, 2 enabled, 3 disabled. Background, text colors
     * and left icon all follow this order, and since the first matching row wins, a pressed
     * selected button shows its pressed look.
     */
    private int[][] states;


    protected int mNormalBackgroundColor = 0;// 正常状态
    protected int mPressedBackgroundColor = 0;// 按下状态
    protected int mSelectedBackgroundColor = 0;// 选中状态
    protected int mUnableBackgroundColor = 0;// 不可用状态

    /**
     * Text color for the pressed state while selected; it stays -1 when
     * selected_pressed_text_color is absent.
     */
    protected int mSelectedPressedColor;

    protected int mNormalStrokeWidth = 0;
    protected int mPressedStrokeWidth = 0;
    protected int mSelectedStrokeWidth = 0;
    protected int mDisableStrokeWidth = 0;

    protected int mNormalStrokeColor = 0;
    protected int mPressedStrokeColor = 0;
    protected int mSelectedStrokeColor = 0;
    protected int mUnableStrokeColor = 0;

    /**
     * Rebuilt from the four text color fields by setTextColor(); in init it first holds the colors
     * from android:textColor so the disabled default can be read from it.
     */
    protected ColorStateList mTextColorStateList;
    protected int mNormalTextColor = 0;
    protected int mPressedTextColor = 0;
    protected int mSelectedTextColor= 0;
    protected int mUnableTextColor = 0;

    protected int mDuration = 0;

    /**
     * When false, the pressed look is derived from the normal one and the pressed_* background,
     * stroke and text values read from XML are overwritten.
     */
    protected boolean mCustomPressedStates = false;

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

    /**
     * Order matters: colors and strokes are read before setDefaultPressedStatus overwrites the
     * pressed ones, the text list is built only after that, and the TypedArray is recycled last
     * because setLeftDrawableStates still reads it.
     */
    private void init(AttributeSet attrs) {
        setClickable(true);

        states = new int[4][];

        Drawable drawable = getBackground();
        // Reusing an existing StateListDrawable keeps its rows ahead of the ones added later, so
        // those earlier rows win for states they match.
        if (drawable != null && drawable instanceof StateListDrawable) {
            mStateBackground = (StateListDrawable) drawable;
        } else {
            mStateBackground = new StateListDrawable();
        }

        mNormalBackground = new GradientDrawable();
        mPressedBackground = new GradientDrawable();
        mDisableBackground = new GradientDrawable();
        mSelectedBackground = new GradientDrawable();

        states[0] = new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed};
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_selected};
        states[2] = new int[]{android.R.attr.state_enabled};
        states[3] = new int[]{-android.R.attr.state_enabled};

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StatesButton);

        mDuration = a.getInteger(R.styleable.StatesButton_animation_duration, mDuration);
        mStateBackground.setEnterFadeDuration(mDuration);
        mStateBackground.setExitFadeDuration(mDuration);

        // Defaults chain: pressed falls back to normal and selected to pressed, so with only
        // normal_background_color set all three match; disabled falls back to 0.
        mNormalBackgroundColor = a.getColor(R.styleable.StatesButton_normal_background_color, 0);
        mPressedBackgroundColor = a.getColor(R.styleable.StatesButton_pressed_background_color, mNormalBackgroundColor);
        mSelectedBackgroundColor = a.getColor(R.styleable.StatesButton_selected_background_color, mPressedBackgroundColor);
        mUnableBackgroundColor = a.getColor(R.styleable.StatesButton_disable_background_color, 0);

        mNormalBackground.setColor(mNormalBackgroundColor);
        mPressedBackground.setColor(mPressedBackgroundColor);
        mSelectedBackground.setColor(mSelectedBackgroundColor);
        mDisableBackground.setColor(mUnableBackgroundColor);

        // Radius from btn_radius, else from the global_corner_radius dimension; with half_height
        // set, onMeasure replaces it.
        mRadius = a.getDimensionPixelSize(R.styleable.StatesButton_btn_radius, getContext().getResources().getDimensionPixelOffset(R.dimen.global_corner_radius));
        mIsHalfHeight = a.getBoolean(R.styleable.StatesButton_half_height, false);
        mNormalBackground.setCornerRadius(mRadius);
        mPressedBackground.setCornerRadius(mRadius);
        mSelectedBackground.setCornerRadius(mRadius);
        mDisableBackground.setCornerRadius(mRadius);

        // Every non-normal stroke width and color falls back to the normal one, so a single normal
        // stroke draws the same border in all four states.
        mNormalStrokeWidth = a.getDimensionPixelSize(R.styleable.StatesButton_normal_stroke_width, 0);
        mPressedStrokeWidth = a.getDimensionPixelSize(R.styleable.StatesButton_pressed_stroke_width, mNormalStrokeWidth);
        mSelectedStrokeWidth = a.getDimensionPixelSize(R.styleable.StatesButton_selected_stroke_width, mNormalStrokeWidth);
        mDisableStrokeWidth = a.getDimensionPixelSize(R.styleable.StatesButton_disable_stroke_width, mNormalStrokeWidth);

        mNormalStrokeColor = a.getColor(R.styleable.StatesButton_normal_stroke_color, 0);
        mSelectedStrokeColor = a.getColor(R.styleable.StatesButton_selected_stroke_color, mNormalStrokeColor);
        mPressedStrokeColor = a.getColor(R.styleable.StatesButton_pressed_stroke_color, mNormalStrokeColor);
        mUnableStrokeColor = a.getColor(R.styleable.StatesButton_disable_stroke_color, mNormalStrokeColor);

        setStroke();

        mTextColorStateList = getTextColors();
        // The normal text default comes from a color resource; the disabled default is what the
        // original text colors give for states[3], else the current text color.
        int defaultNormalTextColor = getResources().getColor(R.color.global_ffff4338);
        int defaultUnableTextColor = mTextColorStateList.getColorForState(states[3], getCurrentTextColor());

        mNormalTextColor = a.getColor(R.styleable.StatesButton_normal_text_color, defaultNormalTextColor);
        mPressedTextColor = a.getColor(R.styleable.StatesButton_pressed_text_color, mNormalTextColor);
        // Selected text falls back to the pressed text value read just above, before
        // setDefaultPressedStatus may replace mPressedTextColor, so it keeps the value derived
        // from XML.
        mSelectedTextColor = a.getColor(R.styleable.StatesButton_selected_text_color, mPressedTextColor);
        mUnableTextColor = a.getColor(R.styleable.StatesButton_disable_text_color, defaultUnableTextColor);

        mCustomPressedStates = a.getBoolean(R.styleable.StatesButton_custom_pressed_status, false);
        mSelectedPressedColor = a.getColor(R.styleable.StatesButton_selected_pressed_text_color, -1);

        // Must run before setTextColor so the derived pressed text color goes into the new list.
        setDefaultPressedStatus();
        setTextColor();
        setStateListBackgroundStates();
        setBackgroundDrawable(mStateBackground);

        setLeftDrawableStates(a);
        a.recycle();
    }

    /**
     * Row order follows states; a disabled view fails the first three rows because they all
     * require state_enabled, so it reaches the disabled row.
     */
    private void setStateListBackgroundStates() {
        mStateBackground.addState(states[0], mPressedBackground);
        mStateBackground.addState(states[1], mSelectedBackground);
        mStateBackground.addState(states[2], mNormalBackground);
        mStateBackground.addState(states[3], mDisableBackground);
    }


    /**
     * 设置抬起按下的状态,默认按下状态显示在最上面，所以放到最上层
     */
    protected void setDefaultPressedStatus() {
        // Example: stroke and text both equal to the global_ffff4338 color give pressed text and
        // stroke in the substitute from getPressedTextColor; a stroke color of 0 differs from that
        // text color, so pressed text stays normal and onDrawableStateChanged adds the overlay
        // instead.
        if (!mCustomPressedStates) {
            mPressedBackground.setColor(mNormalBackgroundColor);
            setStroke(mPressedBackground, mNormalStrokeColor, mNormalStrokeWidth);
            if (isStrokeEqualTextColor(mNormalStrokeColor, mNormalTextColor)) {// 按钮边框与字体颜色一致时，按下使用加深的颜色
                mPressedTextColor = getPressedTextColor(mNormalTextColor);
                setStroke(mPressedBackground, mPressedTextColor, mNormalStrokeWidth);
            } else {
                // 按下时字体颜色与正常状态相同
                mPressedTextColor = mNormalTextColor;
            }
        }


    }

    /**
     * 是否需要改变颜色（如果自定义了选中、默认状态的颜色这里的切换颜色没有了意义）
     * ，当边框和字体颜色不同时候才需要改变
     */
    protected void onSelectedStatusChange(boolean isSelected) {
        // Runs only in overlay mode. Because the pressed row comes first, the pressed drawable
        // also shows for a pressed selected button, so it takes the selected look while selected
        // and the normal look otherwise.
        if (!mCustomPressedStates && !isStrokeEqualTextColor(mNormalStrokeColor, mNormalTextColor)) {
            if (isSelected) {
                mPressedBackground.setColor(mSelectedBackgroundColor);
                setStroke(mPressedBackground, mSelectedStrokeColor, mSelectedStrokeWidth);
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
     * 按下时给背景加上半透明遮罩，抬起时去除
     */
    protected void onDrawableStateChanged() {
        // Same mode test as onSelectedStatusChange, so the overlay applies only while the normal
        // stroke and text colors differ.
        if (!mCustomPressedStates && !isStrokeEqualTextColor(mNormalStrokeColor, mNormalTextColor)) {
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
                // The filter goes on the whole background list with SRC_ATOP, tinting whichever
                // state drawable is current within its own shape; clearing it on release keeps it
                // from staying.
                getBackground().setColorFilter(0x4d000000, PorterDuff.Mode.SRC_ATOP);
            } else {
                getBackground().clearColorFilter();
            }
        }
    }

    /**
     * Exact int comparison including alpha, so colors that differ only in alpha count as
     * different.
     */
    protected boolean isStrokeEqualTextColor(int strokeColor, int textColor) {
        return strokeColor == textColor;
    }

    /**
     * Maps two resource colors to fixed substitutes; any other color comes back unchanged, so its
     * pressed text then looks the same as normal.
     */
    protected int getPressedTextColor(int textColor) {
        int color = textColor;
        if (textColor == getResources().getColor(R.color.global_ffff4338)) {// 红色字体或者边框红色的按钮，按下显示的颜色不一样
            color = Color.parseColor("#ffb32f27");
        } else if (textColor == getResources().getColor(R.color.global_ff666666)) {
            color = Color.parseColor("#ff474747");
        }
        return color;
    }

    @Override
    public void setSelected(boolean selected) {
        // super first, so the selected flag is set before the pressed drawable and text colors are
        // re-derived.
        super.setSelected(selected);
        onSelectedStatusChange(selected);
    }

    /**
     * 选中状态颜色是否与正常状态一样
     */
    private boolean isSelector() {
        return mSelectedBackgroundColor == mNormalBackgroundColor;
    }

    @Override
    protected void drawableStateChanged() {
        // Runs after the superclass refreshes drawable states, so the overlay sees the new pressed
        // flag.
        super.drawableStateChanged();
        onDrawableStateChanged();
    }

    /**
     * Left icons are installed only when normal_drawable_left exists; missing pressed, selected or
     * disabled icons fall back to it in setLeftDrawable.
     */
    private void setLeftDrawableStates(TypedArray a) {
        Drawable normalDrawableLeft = a.getDrawable(R.styleable.StatesButton_normal_drawable_left);

        if (normalDrawableLeft != null) {
            Drawable pressedDrawableLeft = a.getDrawable(R.styleable.StatesButton_pressed_drawable_left);
            Drawable selectedDrawableLeft = a.getDrawable(R.styleable.StatesButton_selected_drawable_left);
            Drawable disableDrawableLeft = a.getDrawable(R.styleable.StatesButton_disable_drawable_left);
            setLeftDrawable(normalDrawableLeft, pressedDrawableLeft, selectedDrawableLeft, disableDrawableLeft);
        }
    }

    /**
     * 设置字体颜色
     */
    protected void setTextColor() {
        // Order must match states: colors[i] is used for states[i], so pressed text wins over
        // selected when both apply.
        int[] colors = new int[]{
                mPressedTextColor,
                mSelectedTextColor,
                mNormalTextColor,
                mUnableTextColor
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

    protected void setStroke(GradientDrawable drawable, int color, int strokeWidth) {
        drawable.setStroke(strokeWidth, color, 0, 0);
    }

    public void setLeftDrawable(@NonNull Drawable normalDrawable, Drawable pressedDrawable, Drawable selectedDrawable, Drawable disableDrawable) {

        // Keeps the top, right and bottom compound drawables and reuses the left one if it is
        // already a StateListDrawable; new rows are then appended after its existing rows, and the
        // first match wins.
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

        // Null pressed, selected or disabled icons fall back to the normal icon, so each state row
        // has an image.
        mStateLeftDrawable.addState(states[0], pressedDrawable == null ? normalDrawable : pressedDrawable);
        mStateLeftDrawable.addState(states[1], selectedDrawable == null ? normalDrawable : selectedDrawable);
        mStateLeftDrawable.addState(states[2], normalDrawable);
        mStateLeftDrawable.addState(states[3], disableDrawable == null ? normalDrawable : disableDrawable);

        setCompoundDrawablesWithIntrinsicBounds(mStateLeftDrawable, drawables[1], drawables[2], drawables[3]);
    }

    /**
     * 设置组件圆角是否是高度的一半
     */
    public void setHalfHeight(boolean halfHeight) {
        // Only onMeasure reads this flag, so the change shows at the next measure pass.
        mIsHalfHeight = halfHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured height exists only after super.onMeasure; recomputing on each measure keeps the
        // ends round when the height changes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setRound(mIsHalfHeight);
    }

    /**
     * 设置组件是否使用高度一半的圆角
     *
     * @param round true为高度一半的圆角；false时不改变当前圆角
     */
    public void setRound(boolean round) {
        if (round) {
            int height = getMeasuredHeight();
            // Example: a measured height of 45 gives a radius of 22.5f; float division keeps the
            // half pixel.
            setRadius(height / 2f);
        }
    }

    /**
     * 设置圆角的弧度
     *
     * @param radius 圆角的弧度
     */
    public void setRadius(@FloatRange(from = 0) float radius) {
        mRadius = radius;
        mNormalBackground.setCornerRadius(mRadius);
        mPressedBackground.setCornerRadius(mRadius);
        mSelectedBackground.setCornerRadius(mRadius);
        mDisableBackground.setCornerRadius(mRadius);
    }

    /**
     * Writes the drawables directly without re-running setDefaultPressedStatus, so a pressed color
     * given here holds until setSelected in overlay mode re-colors the pressed drawable.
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
     * This stored value is also what onSelectedStatusChange restores to the pressed drawable on
     * deselect.
     */
    public void setNormalBackgroundColor(@ColorInt int color) {
        mNormalBackgroundColor = color;
        mNormalBackground.setColor(mNormalBackgroundColor);
    }

    public void setPressedBackgroundColor(@ColorInt int color) {
        mPressedBackgroundColor = color;
        mPressedBackground.setColor(mPressedBackgroundColor);
    }

    public void setSelectedBackgroundColor(@ColorInt int color) {
        mSelectedBackgroundColor = color;
        mSelectedBackground.setColor(mSelectedBackgroundColor);
    }

    public void setUnableBackgroundColor(@ColorInt int color) {
        mUnableBackgroundColor = color;
        mDisableBackground.setColor(mUnableBackgroundColor);
    }

    public void setStateTextColor(@ColorInt int normalColor, @ColorInt int pressedColor, @ColorInt int selectedColor, @ColorInt int unableColor) {
        mNormalTextColor = normalColor;
        mPressedTextColor = pressedColor;
        mSelectedTextColor = selectedColor;
        mUnableTextColor = unableColor;
        setTextColor();
    }

    /**
     * Changing the normal text color can switch whether overlay mode applies, since that mode
     * compares it with the normal stroke color.
     */
    public void setNormalTextColor(@ColorInt int color) {
        mNormalTextColor = color;
        setTextColor();
    }

    public void setPressedTextColor(@ColorInt int color) {
        mPressedTextColor = color;
        setTextColor();
    }

    public void setSelectedTextColor(@ColorInt int color) {
        mSelectedTextColor = color;
        setTextColor();
    }

    public void setUnableTextColor(@ColorInt int color) {
        mUnableTextColor = color;
        setTextColor();
    }

    /**
     * Only the background list fades; text colors and the left icon switch at once.
     */
    public void setAnimationDuration(@IntRange(from = 0) int duration) {
        mDuration = duration;
        mStateBackground.setEnterFadeDuration(mDuration);
        mStateBackground.setExitFadeDuration(mDuration);
    }
}
