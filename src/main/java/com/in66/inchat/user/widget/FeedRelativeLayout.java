package com.in66.inchat.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A clickable row that gives touch feedback: it dims while pressed.
 */
public class FeedRelativeLayout extends RelativeLayout {

    public FeedRelativeLayout(Context context) {
        super(context);
    }

    public FeedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed ? 0.6f : 1f);
    }
}
