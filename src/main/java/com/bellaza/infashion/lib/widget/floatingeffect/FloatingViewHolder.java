/*
 * Wraps the floating title's root view and switches it between VISIBLE and GONE, so hiding also
 * removes it from layout.
 */
package com.bellaza.infashion.lib.widget.floatingeffect;

import android.view.View;

public class FloatingViewHolder {

    public FloatingViewHolder(View rootView) {
        mRootView = rootView;
    }

    public View mRootView;

    public void hide() {
        mRootView.setVisibility(View.GONE);
    }

    public void show() {
        mRootView.setVisibility(View.VISIBLE);
    }
}
