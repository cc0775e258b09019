/*
 * Renders a topic notice header with an avatar, a formatted name line and the notice text. A click
 * on the avatar area logs an event and opens the poster's profile. The constructor stores its
 * argument in t, so setDataToView can read it once initView has found the four views.
 */
package com.in66.inchat.topic.container;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.lib.base.container.DefaultViewContainer;
import com.in66.inchat.lib.widget.avatar.HeadView;
import com.in66.inchat.topic.R;
import com.in66.inchat.topic.bean.BeanTopicNotice;

public class TopicPostHeadNoticeContainer extends DefaultViewContainer<BeanTopicNotice> {
    private HeadView hvAvatar;
    private ViewGroup lytAvatar;
    private TextView tvName;
    private TextView tvNotice;

    public TopicPostHeadNoticeContainer(Context context, BeanTopicNotice beanNotice) {
        super(context);
        this.t = beanNotice;
    }

    @Override
    public void initView() {
        super.initView();
        hvAvatar = (HeadView) mParentView.findViewById(R.id.topic_post_notice_hv_avatar);
        lytAvatar = (ViewGroup) mParentView.findViewById(R.id.topic_post_notice_layout_avatar);
        tvName = (TextView) mParentView.findViewById(R.id.topic_post_notice_tv_name);
        tvNotice = (TextView) mParentView.findViewById(R.id.topic_post_notice_tv_notice);
    }

    @Override
    public void setDataToView() {
        hvAvatar.setHeadIcon(this.t.avatar);
        tvName.setText(mContext.getString(R.string.topic_video_post_notice_format, this.t.name));
        // An empty or null notice falls back to the hint string resource instead of leaving the
        // line blank.
        if (TextUtils.isEmpty(this.t.notice)) {
            tvNotice.setText(R.string.topic_manage_notice_hint);
        } else {
            tvNotice.setText(this.t.notice);
        }
        // Each setDataToView call replaces this listener. The listener reads t when it is clicked,
        // so it uses whatever t holds at that moment.
        lytAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                BuryPoint.TD.onEvent(mContext, R.string.um_tagdetail_gonggao_touxiang);
                ContentValues cv = new ContentValues();
                cv.put("user_id", t.user_id);
                cv.put("tag_id", t.topic_id);
                BuryPoint.In.post(mContext, R.string.um_tagdetail_gonggao_touxiang, cv);
                // The event is posted before the profile opens, and the same user_id goes to both
                // the event and the launcher.
                LauncherFacade.User.launcherUserProfile(mContext, t.user_id);
            }
        });
    }

}
