/*
 * RecyclerView holder that keeps its item view so a tag object can be set on it.
 */
package com.in66.inchat.user.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    private View mCurrentView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        mCurrentView = itemView;
    }

    public void setTag(Object object) {
        mCurrentView.setTag(object);
    }
}
