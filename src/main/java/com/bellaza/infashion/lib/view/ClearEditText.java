/*
 * EditText whose end compound drawable doubles as a clear button. init takes the end drawable from
 * the layout, or falls back to a system close icon, then hides it and registers the view as its
 * own TextWatcher. Focus and text changes then show the icon only while the field is focused and
 * non-empty. onTouchEvent treats a finger lift inside the icon's strip as a tap on it.
 */
package com.bellaza.infashion.lib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear icon at its end while it has focus and text. Tapping the icon calls
 * the OnClearIconClickListener, or clears the text when none is set.
 */
public class ClearEditText extends EditText implements TextWatcher {

    public interface OnClearIconClickListener {
        void onClear();
    }

    private Drawable mClearDrawable;
    private OnClearIconClickListener mOnClearIconClickListener;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        Drawable[] drawables = getCompoundDrawables();
        // Index 2 of getCompoundDrawables is the right-hand drawable.
        mClearDrawable = drawables[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // setCompoundDrawables draws drawables at the bounds they already have, unlike the
        // WithIntrinsicBounds variant, so bounds must be set here.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        hideClearIcon();
        addTextChangedListener(this);
    }

    public void setOnClearIconClickListener(OnClearIconClickListener listener) {
        mOnClearIconClickListener = listener;
    }

    public void showClearIcon() {
        setIconVisible(true);
    }

    public void hideClearIcon() {
        setIconVisible(false);
    }

    private void setIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot changes; the left, top and bottom drawables are passed back as they
        // are.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The icon strip runs from the inner edge of the right compound padding to the right
            // padding. With width 300, total right padding 60 and padding 10, an x from 240 to 290
            // counts as a tap.
            int iconLeft = getWidth() - getTotalPaddingRight();
            if (event.getX() >= iconLeft && event.getX() <= getWidth() - getPaddingRight()) {
                if (mOnClearIconClickListener != null) {
                    mOnClearIconClickListener.onClear();
                } else {
                    setText("");
                }
                // Returning true without calling super keeps EditText from also handling the same
                // lift.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setIconVisible(focused && length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mClearDrawable != null) {
            setIconVisible(hasFocus() && s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
