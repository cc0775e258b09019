/*
 * Row holder for one item in the recent-hot part of a Peel list. bind fills the content text and
 * shows or hides the divider based on the item's is_myself flag. It then installs the click
 * listener, so each bind replaces the previous one. A tap runs the same analytics and launch steps
 * as the recent-hot header. mFrom and mGps are read at click time.
 */
package com.in66.inchat.locationbased.adapter.peelholder;

import android.app.Activity;
import android.content.ContentValues;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.bean.data.DataPeelInfo;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.topic.R;

public class PeelHotItemHolder extends PeelBaseHolder {
    public TextView mTvContent;
    private View mViewLine;

    public PeelHotItemHolder(Activity activity, View itemView) {
        super(activity, itemView);
        mTvContent = (TextView) itemView.findViewById(R.id.peel_list_hot_item_tv_content);
        mViewLine = itemView.findViewById(R.id.peel_list_hot_item_view_line);
    }

    @Override
    public void bind(Object viewHolder, int position, Object data, int viewType) {
        // Fields are set through the passed holder, so viewHolder must be a PeelHotItemHolder, or
        // the cast throws.
        PeelHotItemHolder holder = (PeelHotItemHolder) viewHolder;
        DataPeelInfo obj = (DataPeelInfo) data;
        // A null or empty content sets "" so a recycled row does not keep the last item's text.
        if (!TextUtils.isEmpty(obj.content))
            holder.mTvContent.setText(obj.content);
        else holder.mTvContent.setText("");
        // Entries with is_myself set lose the divider. All others show it, and visibility is set
        // both ways because views are reused.
        if (obj.is_myself)
            holder.mViewLine.setVisibility(View.GONE);
        else holder.mViewLine.setVisibility(View.VISIBLE);
        // Setting the listener on every bind replaces the listener from the previous bind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                //查看热门
                BuryPoint.TD.onEvent(mActivity, R.string.um_near_click_recenthot);
                // With mFrom "base", name=根据地 is put. Any other source leaves cv without a name.
                ContentValues cv = new ContentValues();
                if ("base".equals(mFrom))
                    cv.put("name", "根据地");
                else if ("nearby".equals(mFrom))
                    cv.put("name", "附近");
                BuryPoint.In.post(mActivity, R.string.um_near_click_recenthot, cv);
                // This stays null unless mFrom is "base" or "nearby", and it is passed to the
                // launcher as is.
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
}
