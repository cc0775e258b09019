/*
 * Base for topic list holders that bind a BeanDataTopicListItem through AbstractViewHolder and
 * keep the source tag passed in as from.
 */
package com.in66.inchat.topic.adapter.holder;

import android.view.View;

import com.in66.inchat.delegate.abstractclass.AbstractViewHolder;
import com.in66.inchat.topic.bean.BeanBaseTopicMainList;

public abstract class TopicBaseViewHolder extends AbstractViewHolder<TopicBaseViewHolder, BeanBaseTopicMainList.BeanDataTopicListItem> {
    public String mFrom;

    public TopicBaseViewHolder(View itemView, String from) {
        super(itemView);
        mFrom = from;
    }
}
