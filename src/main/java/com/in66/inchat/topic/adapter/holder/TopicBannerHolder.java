/*
 * Binds a banner topic row with name, optional tips, a count badge and an icon, and hides the
 * avatar strip. A top padding view shows only in the first layout position. A click clears the
 * badge, then opens either the native topic screen, also sending a click event to both BuryPoint
 * channels, or a web view at data.protocol, depending on data.type.
 */
package com.in66.inchat.topic.adapter.holder;

import android.content.ContentValues;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.topic.R;
import com.in66.inchat.topic.bean.BeanBaseTopicMainList;
import com.bellaza.lib.third.imageloader.GlideApp;

/**
 * Banner话题
 */
public class TopicBannerHolder extends TopicBaseViewHolder {
    private TextView mTvName;
    private TextView mTvSubName;
    private TextView mTvNum;
    private ImageView mIvIcon;
    private RelativeLayout mRlHead;
    private View mTopPadding;//头部padding view

    public TopicBannerHolder(View itemView, String from) {
        super(itemView, from);
        mTvName = (TextView) itemView.findViewById(R.id.topic_main_list_banner_name);
        mTvSubName = (TextView) itemView.findViewById(R.id.topic_main_list_banner_sub_name);
        mTvNum = (TextView) itemView.findViewById(R.id.topic_main_list_banner_num);
        mIvIcon = (ImageView) itemView.findViewById(R.id.topic_main_list_banner_icon);
        mRlHead = (RelativeLayout) itemView.findViewById(R.id.rl_live_avatar_list);
        mTopPadding = itemView.findViewById(R.id.topic_main_list_banner_toppadding);
    }

    @Override
    public void bind(TopicBaseViewHolder viewHolder, int position, final BeanBaseTopicMainList.BeanDataTopicListItem data, int viewType) {
        //顶部加padding
        if (getLayoutPosition() == 0) {
            // Padding depends on layout position rather than the bound position argument, so it
            // follows where the row actually sits.
            mTopPadding.setVisibility(View.VISIBLE);
        } else {
            mTopPadding.setVisibility(View.GONE);
        }
        if (data != null) {
            if (!TextUtils.isEmpty(data.name)) {
                mTvName.setText(data.name);
            }
            if (!TextUtils.isEmpty(data.tips)) {
                mTvSubName.setVisibility(View.VISIBLE);
                mTvSubName.setText(data.tips);
            } else {
                mTvSubName.setVisibility(View.GONE);
            }
            // The badge shows only for a non-empty count other than "0"; any count longer than two
            // characters becomes "99+", e.g. "120" shows "99+" while "45" stays, and this
            // overwrites feed_num in the item itself.
            if (!TextUtils.isEmpty(data.feed_num) && !"0".equals(data.feed_num)) {
                mTvNum.setVisibility(View.VISIBLE);
                if (data.feed_num.length() > 2) {
                    data.feed_num = "99+";
                }
                mTvNum.setText(data.feed_num);
            } else {
                mTvNum.setVisibility(View.GONE);
            }
            GlideApp.with(itemView.getContext()).load(data.icon).into(mIvIcon);
            mRlHead.setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // Writing "0" back into the item keeps the badge hidden when this row is bound
                    // again.
                    data.feed_num = "0";
                    mTvNum.setVisibility(View.GONE);
                    // Only the "native" and "webview" types open a screen; any other type just
                    // clears the badge.
                    if ("native".equals(data.type)) {
                        //统计话题点击
                        LauncherFacade.Topic.launchTopic(view.getContext(), data.name, data.api, data.name, data.need_create, data.params);
                        // The TD channel gets only the event name, while the In channel also gets
                        // the topic name under the key "name".
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("name", data.name);
                        BuryPoint.TD.onEvent(itemView.getContext(), "um_topic_table_click");
                        BuryPoint.In.post(itemView.getContext(), "um_topic_table_click", contentValues);
                    } else if ("webview".equals(data.type)) {
                        LauncherFacade.WebView.launcherWebView(itemView.getContext(), data.protocol, false);
                    }
                }
            });
        }
    }
}
