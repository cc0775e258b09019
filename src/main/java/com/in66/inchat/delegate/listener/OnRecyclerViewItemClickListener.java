/*
 * Callback that receives the position of a clicked item.
 */
package com.in66.inchat.delegate.listener;

public interface OnRecyclerViewItemClickListener
{

    void onItemClick(int position);
}
