package com.in66.inchat.delegate.widget.viewpagerindicator;

/**
 * Supplies an icon resource id for each page index below getCount().
 */
public interface IconPagerAdapter {

    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
