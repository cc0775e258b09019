/*
 * Extends the adapter's item click listener with an overload that also passes an int action
 * alongside the clicked position.
 */
package com.in66.inchat.topic.listener;

import com.in66.cityparty.chat.base.BaseRecyclerAdapterWithHeaderFooter;

/**
 * view的item被点击的监听
 */
interface OnGalleryItemClickListener extends BaseRecyclerAdapterWithHeaderFooter.OnItemClickListener {
    void onItemClick(int position, int action);
}
