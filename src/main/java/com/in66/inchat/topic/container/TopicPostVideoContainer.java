/*
 * Provides the bottom bar of a topic's video view. Its shoot area opens the video publishing
 * screen for the topic given to the constructor, then logs the click with that topic id. The
 * constructor sets mTopicId before running initView, setListeners and setDataToView in order,
 * since the click and launch read it.
 */
package com.in66.inchat.topic.container;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.common.Launcher;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.lib.base.container.DefaultViewContainer;
import com.in66.inchat.lib.config.InConfig;
import com.in66.inchat.topic.R;

public class TopicPostVideoContainer extends DefaultViewContainer {
    private View mLayoutshoot;
    private String mTopicId;

    //视频底部栏
    public TopicPostVideoContainer(Context context, String topicId) {
        super(context);
        this.mTopicId = topicId;
        initView();
        setListeners();
        setDataToView();
    }

    @Override
    public void initView() {
        mParentView = mLayoutInflater.inflate(R.layout.topic_video_bottom_layout, null);
        mLayoutshoot = mParentView.findViewById(R.id.topic_video_layout_shoot);
    }

    @Override
    public void setListeners() {
        // super.setListeners runs first, so the base registration is kept before the shoot area is
        // added.
        super.setListeners();
        mLayoutshoot.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The base onClick runs before the shoot check for every click.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.topic_video_layout_shoot) {
            gotoPublishVideo();
            ContentValues cv = new ContentValues();
            cv.put("tag_id", mTopicId);
            BuryPoint.TD.onEvent(R.string.um_vedio_shot_click);
            BuryPoint.In.post(mContext, R.string.um_vedio_shot_click, cv);
        }
    }

    private void gotoPublishVideo() {
        // The target Activity class is looked up through InConfig.InActivity.TOPIC_PUBLISH_VIDEO,
        // and the topic id travels as the topic_id extra.
        Intent intent = new Intent(mContext, InConfig.InActivity.TOPIC_PUBLISH_VIDEO.getActivityClass());
        intent.putExtra("topic_id", mTopicId);
        Launcher.startActivity(mContext, intent);
    }

}
