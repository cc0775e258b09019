/*
 * Makes every scroll, whatever its distance or requested duration, last the fixed mDuration given
 * at construction, eased by the supplied interpolator.
 */
package com.bellaza.app.cityparty.main.homepage.util;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller whose scrolls all take the same duration (ms), whatever the distance.
 */
public class FixedSpeedScroller extends Scroller {
    private final int mDuration;

    public FixedSpeedScroller(Context context, Interpolator interpolator, int duration) {
        super(context, interpolator);
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The requested duration is dropped, e.g. a 250 ms request with mDuration 800 still runs
        // 800 ms.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
