/*
 * Title row for the topic list: sets the name text and loads the icon with Glide, showing a
 * placeholder and center-cropping the image.
 */
package com.in66.inchat.topic.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.in66.inchat.topic.R;
import com.in66.inchat.topic.bean.BeanBaseTopicMainList;
import com.bellaza.lib.third.imageloader.GlideApp;

/**
 * 话题标签
 */
public class TopicTitleHolder extends TopicBaseViewHolder {
    private TextView mTvName;
    private ImageView mIvIcon;

    public TopicTitleHolder(View itemView, String from) {
        super(itemView, from);
        mTvName = (TextView) itemView.findViewById(R.id.topic_main_list_title_tv_name);
        mIvIcon = (ImageView) itemView.findViewById(R.id.topic_main_list_title_iv_icon);
    }

    @Override
    public void bind(TopicBaseViewHolder viewHolder, int position, final BeanBaseTopicMainList.BeanDataTopicListItem data, int viewType) {
        // data is read without a null check, unlike in the banner holder, so callers must pass a
        // non-null item.
        mTvName.setText(data.name);
        GlideApp.with(itemView.getContext()).load(data.icon).placeholder(R.drawable.icon_place_holder).centerCrop().into(mIvIcon);
    }
}
