/*
 * Topic row holder that hands all binding to a TopicMainListItemContainer, created once per holder
 * from the item view's context and the source tag.
 */
package com.in66.inchat.topic.adapter.holder;

import android.view.View;

import com.in66.inchat.topic.bean.BeanBaseTopicMainList;
import com.in66.inchat.topic.container.TopicMainListItemContainer;

/**
 * 话题
 */
public class TopicHolder extends TopicBaseViewHolder {
    TopicMainListItemContainer mContainer;

    public TopicHolder(View itemView, String from) {
        super(itemView, from);
        mContainer = new TopicMainListItemContainer(itemView.getContext(), from);
    }

    @Override
    public void bind(TopicBaseViewHolder viewHolder, int position, BeanBaseTopicMainList.BeanDataTopicListItem data, int viewType) {
        // The view passed to the container comes from the viewHolder argument, not from this
        // holder's own itemView.
        mContainer.resetData(viewHolder.itemView, data, position);
    }
}
