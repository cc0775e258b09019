/*
 * Peel list header holder with an empty bind, so the header row shows its inflated layout
 * unchanged.
 */
package com.in66.inchat.locationbased.adapter.peelholder;

import android.app.Activity;
import android.view.View;

public class PeelHeadHolder extends PeelBaseHolder {

    public PeelHeadHolder(Activity activity, View itemView) {
        super(activity,itemView);
    }

    @Override
    public void bind(Object viewHolder, int position, Object data, int viewType) {

    }
}
