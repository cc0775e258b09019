/*
 * Fixed "all topics" entry row: its click listener is set once in the constructor and bind does
 * nothing, so the row ignores position and data. A click sends the all-topic event to both
 * BuryPoint channels, the In one with empty ContentValues, and then opens the topic screen.
 */
package com.in66.inchat.topic.adapter.holder;

import android.content.ContentValues;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.topic.R;
import com.in66.inchat.topic.bean.BeanBaseTopicMainList;

/**
 * 代表所有话题
 */
public class TopicMoreHolder extends TopicBaseViewHolder {
    public TopicMoreHolder(View itemView, String from) {
        super(itemView, from);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                ContentValues contentValues = new ContentValues();
                BuryPoint.TD.onEvent(itemView.getContext(), "um_all_topic_click");
                BuryPoint.In.post(itemView.getContext(), "um_all_topic_click", contentValues);
                // The topic_all_topic string goes where the banner passes data.name both times,
                // with empty strings where it passes api and params, and need_create set to false.
                LauncherFacade.Topic.launchTopic(view.getContext(), itemView.getContext().getString(R.string.topic_all_topic), "", itemView.getContext().getString(R.string.topic_all_topic), false, "");
            }
        });
    }

    @Override
    public void bind(TopicBaseViewHolder viewHolder, int position, BeanBaseTopicMainList.BeanDataTopicListItem data, int viewType) {
    }
}
