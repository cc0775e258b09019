package com.bellaza.infashion.lib.widget.floatingeffect;

import android.view.View;

/**
 * Implemented by the view holders of a list with a floating title.
 */
public interface ViewHolderInfoProvider {
    View getItemView();

    /**
     * The first adapter position in [first, last] whose item starts a titled section, or -1.
     */
    int getFirstItemPositionWithTitleForRange(int first, int last);

    /**
     * Shows this holder's section title in the floating title view.
     */
    void bindFloatingView(FloatingViewHolder holder);
}
