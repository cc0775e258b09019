/*
 * Describes one item type in a list: its layout, matching and binding.
 */
package com.in66.inchat.lib.base.adapter.tianhe.base;

public interface ItemViewDelegate<T>
{

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);

}
