package com.in66.inchat.chat.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base for chat rows: bind fills the row from data of type T, given a parent holder of type F.
 */
public abstract class AbstractViewHolder<F, T> extends RecyclerView.ViewHolder {

	public AbstractViewHolder(View itemView) {
		super(itemView);
	}

	/**
	 * @param holder   父viewholder
	 * @param position 当前子view对应父view的下标
	 * @param data     data
	 */
	public abstract void bind(F holder, int position, T data, int type);
}
