/*
 * PagerAdapter that keeps the views removed by destroyItem in a scrap stack. When a page is
 * created, the most recently removed view is offered to getView as convertView. The view itself
 * serves as the page key and is matched by identity.
 */
package com.in66.inchat.photo;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A PagerAdapter that hands page views back to {@link #getView} for reuse, like a list adapter's
 * convertView.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final Deque<View> mScrap = new ArrayDeque<>();

    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // poll returns null when the scrap is empty, so getView must create a view in that case.
        // push and poll act on the same end of the deque, which makes reuse last-in, first-out.
        View view = getView(position, mScrap.poll(), container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        mScrap.push(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
