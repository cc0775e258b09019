package com.in66.inchat.chat.widget.loopviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The banner pager. Its pages are the adapter's own positions; the owner wraps from the last page
 * back to the first when it advances the banner.
 */
public class LoopViewPager extends ViewPager {

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
