package com.in66.inchat.delegate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that dims while pressed, as touch feedback for a tappable row.
 */
public class FeedLinearLayout extends LinearLayout {
    public FeedLinearLayout(Context context) {
        super(context);
    }

    public FeedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed ? 0.6f : 1f);
    }
}
