/*
 * Row holder for the recent-hot entry in a Peel list. bind writes the entry's content into the
 * comment-count text view. The click listener is set once in the constructor and reads mFrom and
 * mGps only when tapped. A tap sends one analytics event, posts a second one labelled by source,
 * then opens the recent-hot Peel list for the current GPS.
 */
package com.in66.inchat.locationbased.adapter.peelholder;

import android.app.Activity;
import android.content.ContentValues;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.bean.data.DataPeelInfo;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.topic.R;

public class PeelHotHolder extends PeelBaseHolder {
    public TextView mTvCommentNum;

    public PeelHotHolder(Activity activity, View itemView) {
        super(activity, itemView);
        mTvCommentNum = (TextView) itemView.findViewById(R.id.peel_list_hot_tv_comment_num);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // This first event carries no label, while the post below adds the source name.
                BuryPoint.TD.onEvent(mActivity, R.string.um_near_click_recenthot);
                ContentValues cv = new ContentValues();
                // For example, mFrom "nearby" puts name=附近. Other values leave cv empty, but it is
                // still posted.
                if ("base".equals(mFrom))
                    cv.put("name", "根据地");
                else if ("nearby".equals(mFrom))
                    cv.put("name", "附近");
                BuryPoint.In.post(mActivity, R.string.um_near_click_recenthot, cv);
                // This stays null unless mFrom is "base" or "nearby".
                String recentlyFrom = null;
                if ("base".equals(mFrom))
                    recentlyFrom = "recently_from_base";
                else if ("nearby".equals(mFrom))
                    recentlyFrom = "recently_from_nearby";
                LauncherFacade.Topic.launchPeelListActivity(
                        itemView.getContext(),
                        view.getResources().getString(R.string.topic_peel_recent_hot),
                        mGps, true, recentlyFrom, null, null);
            }
        });
    }

    @Override
    public void bind(Object viewHolder, int position, Object data, int viewType) {
        // data must be a DataPeelInfo, or this cast throws ClassCastException.
        DataPeelInfo obj = (DataPeelInfo) data;
        mTvCommentNum.setText(obj.content);
    }
}
