/*
 * Base RecyclerView holder whose subclasses implement bind, which receives the bean, its position,
 * the adapter and a type value.
 */
package com.in66.inchat.delegate.abstractclass;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * @param <F> Bean类型
 * @param <T> Adapter类型
 */
public abstract class AbstractViewHolder<F, T> extends RecyclerView.ViewHolder {

    public AbstractViewHolder(View itemView) {
        super(itemView);

    }

    public abstract void bind(F bean, int position, T adapter, int type);

}
