/*
 * Holds a row view with no data; it only passes that view to RecyclerView.ViewHolder.
 */
package com.bellaza.app.cityparty.main.homepage.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FeedEmptyViewHolder extends RecyclerView.ViewHolder {
    public FeedEmptyViewHolder(View itemView) {
        super(itemView);
    }
}
