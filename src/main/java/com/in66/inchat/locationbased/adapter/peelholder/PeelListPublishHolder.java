/*
 * Binds the header row of a post list: it decides whether a GPS prompt or a one-time distance hint
 * is shown, shows the chosen place's name and address, and wires taps that open the post editor or
 * place search. What it does depends on mFrom, mPlace, mIsRemote and mActivity from the base
 * holder, and the mFrom values compared here are "nearby", "list_distance" and "base". The hint's
 * seen flag is written back to LoginPrefs only when its close button is tapped. GlobalObject's
 * list activity title is used both for the hint text and for the editor extras.
 */
package com.in66.inchat.locationbased.adapter.peelholder;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.common.GlobalObject;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.statistics.StatisticsUtil;
import com.in66.inchat.delegate.util.GpsUtil;
import com.in66.inchat.topic.R;
import com.in66.inchat.yikyak.activity.PeelPublishActivity;
import com.in66.inchat.yikyak.activity.SearchPeelLocationActivity;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanGuideData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

/**
 * Header holder whose views are looked up once in the constructor and then reused by every bind.
 */
public class PeelListPublishHolder extends PeelBaseHolder {
    /**
     * Prompt row shown on the nearby list when no location is available; tapping it calls
     * showDialog("1").
     */
    public LinearLayout mLlGps;
    /**
     * One-time hint row for the distance list, holding the tv_hint_content text and the tv_close
     * image.
     */
    public LinearLayout mLlHint;
    // 发帖 view
    public TextView mTvContent;
    public RelativeLayout mRlPublish;
    /**
     * Place row, visible only when mPlace has both a non-empty name and a non-empty address;
     * tapping it opens place search.
     */
    public LinearLayout mLlActivity;
    public TextView mTvName;
    public TextView mTvAddress;

    public PeelListPublishHolder(Activity activity, View itemView) {
        super(activity, itemView);

        mLlGps = (LinearLayout) itemView.findViewById(R.id.ll_peel_list_gps);
        mLlHint = (LinearLayout) itemView.findViewById(R.id.ll_peel_list_hint);
        mTvContent = (TextView) itemView.findViewById(R.id.tv_content);

        mRlPublish = (RelativeLayout) itemView.findViewById(R.id.ll_peel_list_publish);
        mLlActivity = (LinearLayout) itemView.findViewById(R.id.ll_peel_list_activity);
        mTvName = (TextView) itemView.findViewById(R.id.tv_peel_list_header_name);
        mTvAddress = (TextView) itemView.findViewById(R.id.tv_peel_list_header_address);
    }

    @Override
    public void bind(final Object viewHolder, int position, final Object data, int viewType) {
        // The caller must pass this holder type or the cast throws ClassCastException; it is final
        // because the click handlers below capture it.
        final PeelListPublishHolder holder = (PeelListPublishHolder) viewHolder;

        // This test runs first, so on the nearby list with hasGps false the prompt is shown and
        // the distance-hint branch is never reached.
        if (!GpsUtil.hasGps() && "nearby".equals(mFrom)) {// 如果没有获取到location,那么在nearby时需要加上gps弹层
            holder.mLlGps.setVisibility(View.VISIBLE);
        } else if ("list_distance".equals(mFrom)) {
            final BeanGuideData beanGuideData = LoginPrefs.getInstance(itemView.getContext()).getGuideData();
            // The hint stays on screen until the stored guide data has hasShowPeelDistanceHint
            // set.
            if (!beanGuideData.hasShowPeelDistanceHint) {
                holder.mLlGps.setVisibility(View.GONE);
                holder.mLlHint.setVisibility(View.VISIBLE);

                TextView tvContent = (TextView) holder.mLlHint.findViewById(R.id.tv_hint_content);
                ImageView ivClose = (ImageView) holder.mLlHint.findViewById(R.id.tv_close);

                String hint = itemView.getContext().getString(R.string.peel_list_hint);
                // The list activity title fills the format placeholder in peel_list_hint.
                hint = String.format(hint, GlobalObject.sPeelListActivityTitle);
                tvContent.setText(hint);

                // The flag is set only on this in-memory bean here; the close handler below writes
                // the whole bean back to LoginPrefs.
                beanGuideData.hasShowPeelDistanceHint = true;

                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        LoginPrefs.getInstance(itemView.getContext()).setGuideData(beanGuideData);
                        holder.mLlGps.setVisibility(View.GONE);
                        holder.mLlHint.setVisibility(View.GONE);
                    }
                });
            } else {
                holder.mLlGps.setVisibility(View.GONE);
                holder.mLlHint.setVisibility(View.GONE);
            }
        } else {
            holder.mLlGps.setVisibility(View.GONE);
            holder.mLlHint.setVisibility(View.GONE);
        }

        // A place with only a name, or only an address, hides the row.
        if (mPlace != null && !TextUtils.isEmpty(mPlace.name) && !TextUtils.isEmpty(mPlace.address)) {
            holder.mLlActivity.setVisibility(View.VISIBLE);
            holder.mTvName.setText(mPlace.name);
            holder.mTvAddress.setText(mPlace.address);
        } else {
            holder.mLlActivity.setVisibility(View.GONE);
        }

        holder.mRlPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                // Same test as in the header: with no GPS on nearby, dialog variant "2" is shown,
                // and no analytics are logged and no screen is opened.
                if (!GpsUtil.hasGps() && "nearby".equals(mFrom)) {
                    showDialog("2");
                    return;
                }

                // Everything below needs the host activity, so with mActivity null a tap does
                // nothing.
                if (mActivity != null) {
                    if ("list_distance".equals(mFrom)) {// 距离搜索页面
                        BuryPoint.TD.onEvent(mActivity, R.string.um_taglist_click_sendtag);
                        ContentValues cv = new ContentValues();
                        cv.put("name", GlobalObject.sPeelListActivityTitle);
                        BuryPoint.In.post(mActivity, R.string.um_taglist_click_sendtag, cv);
                    } else if ("base".equals(mFrom)) {// 同城tab
                        BuryPoint.TD.onEvent(mActivity, R.string.um_base_click_sendtag);
                        BuryPoint.In.post(mActivity, R.string.um_base_click_sendtag);
                    } else if ("nearby".equals(mFrom)) {// 附近tab
                        StatisticsUtil.onEventSelf(R.string.um_client_tcpa_pickseat_sendapost, null);
                        BuryPoint.TD.onEvent(mActivity, R.string.um_near_click_sendtag);
                        BuryPoint.In.post(mActivity, R.string.um_near_click_sendtag);
                    }
                    // from and is_remote are always set; activity_id and is_activity only when
                    // there is a place; title and remote_gps only for list_distance;
                    // extra_roam_status only for base. For example, mFrom "base" with no place
                    // yields from, is_remote and extra_roam_status=true.
                    Intent intent = new Intent(mActivity, PeelPublishActivity.class);
                    intent.putExtra("from", mFrom);
                    intent.putExtra("is_remote", mIsRemote);
                    if (mPlace != null) {
                        intent.putExtra("activity_id", mPlace.activity_id);
                        intent.putExtra("is_activity", mPlace.is_activity); // 是否是活动标记
                    }
                    if ("list_distance".equals(mFrom)) {
                        intent.putExtra("title", GlobalObject.sPeelListActivityTitle);
                        intent.putExtra("remote_gps", GlobalObject.sPeelListActivityGps);
                    }
                    if ("base".equals(mFrom)) {
                        intent.putExtra("extra_roam_status",true);
                    }

                    mActivity.startActivity(intent);
                }
            }
        });

        holder.mLlGps.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showDialog("1");
            }
        });

        holder.mLlActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Opens place search with no extras.
                Intent intent = new Intent(mActivity, SearchPeelLocationActivity.class);
                mActivity.startActivity(intent);
            }
        });
    }
}
