package com.in66.inchat.delegate.widget.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The lib's dot indicator as a PageIndicator; it can hide itself while it has one page or none.
 */
public class CirclePageIndicator extends com.in66.inchat.lib.widget.indicator.CirclePageIndicator implements PageIndicator {
    private boolean mHideSingle;

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** With false the dots are hidden while there is at most one page. */
    public void enableIndicatorVisiable(boolean visible) {
        if (visible && mHideSingle) {
            setVisibility(VISIBLE);
        }
        mHideSingle = !visible;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        if (mHideSingle) {
            setVisibility(getCount() <= 1 ? GONE : VISIBLE);
        }
        super.notifyDataSetChanged();
    }
}
