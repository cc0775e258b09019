/*
 * Base RecyclerView holder whose bind receives the whole list plus a position and reports whether
 * that item was rendered.
 */
package com.in66.cityparty.chat.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

public abstract class AbsViewHolder<E> extends RecyclerView.ViewHolder {

    public AbsViewHolder(View itemView) {
        super(itemView);
    }

    public abstract boolean bind(List<E> data, int index);

}
