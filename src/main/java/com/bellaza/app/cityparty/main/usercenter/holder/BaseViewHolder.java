/*
 * Keeps the row's root view so that subclasses can attach a tag to the whole row through setTag.
 */
package com.bellaza.app.cityparty.main.usercenter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private View rootView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
    }

    public void setTag(Object tag){
        rootView.setTag(tag);
    }
}
