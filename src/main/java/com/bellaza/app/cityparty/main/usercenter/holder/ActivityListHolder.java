/*
 * Binds one activity row: title, start time, district, status text and a cover image loaded with
 * Glide. An act_status of "0" shows the row at full opacity with an accent status colour; any
 * other value fades the row to half opacity and greys the status. isMe decides both whether the
 * QR-code icon is shown and what a tap does: your own rows open the QR-code page and log a
 * statistic, while other users' rows route to the activity's URL.
 */
package com.bellaza.app.cityparty.main.usercenter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.user.holder.BaseViewHolder;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.usercenter.bean.BeanActivityList;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;
import com.bellaza.lib.cityparty.delegate.utils.UserCenterUtil;
import com.bellaza.lib.third.imageloader.GlideApp;

public class ActivityListHolder extends BaseViewHolder implements View.OnClickListener{
    private ImageView ivActivity;

    private TextView tvActivityTitle;
    private TextView tvActivityDate;
    private TextView tvActivityStatus;
    private TextView tvActivityLocation;

    /**
     * Kept from setData so onClick can read the ids and URL of the row that is bound now.
     */
    private BeanActivityList.BeanActivity beanActivity;

    private View currentView;
    private boolean mIsMe;

    public ActivityListHolder(View itemView, boolean isMe) {
        super(itemView);

        mIsMe = isMe;
        // The whole row is the tap target.
        currentView = itemView;
        currentView.setOnClickListener(this);
        ivActivity = (ImageView) itemView.findViewById(R.id.usercenter_activity_code_icon);
        tvActivityTitle = (TextView) itemView.findViewById(R.id.usercenter_activity_code_title);
        tvActivityDate = (TextView) itemView.findViewById(R.id.usercenter_activity_date);
        tvActivityStatus = (TextView) itemView.findViewById(R.id.usercenter_activity_code_status);
        tvActivityLocation = (TextView) itemView.findViewById(R.id.usercenter_activity_location);
        // The QR-code icon only makes sense on your own activities, so it is removed from layout
        // for other users.
        if (!isMe) {
            itemView.findViewById(R.id.usercenter_activity_qrcode_img).setVisibility(View.GONE);
        }
    }

    public void setData(BeanActivityList.BeanActivity activity) {
        this.beanActivity = activity;
        tvActivityTitle.setText(activity.act_name);
        tvActivityDate.setText(activity.act_start_time);
        tvActivityLocation.setText(activity.city_district);
        tvActivityStatus.setText(activity.act_status_desc);

        GlideApp.with(getContext())
                .load(activity.act_img_url)
                .into(ivActivity);

        // Both branches set alpha and colour, because a recycled row may still carry the other
        // state.
        if ("0".equals(activity.act_status)) {
            currentView.setAlpha(1.0f);
            tvActivityStatus.setTextColor(tvActivityStatus.getResources().getColor(R.color.global_ff2eb4c2));
        } else {
            currentView.setAlpha(0.5f);
            tvActivityStatus.setTextColor(tvActivityStatus.getResources().getColor(R.color.global_ff666666));
        }
    }

    private Context getContext() {
        return currentView.getContext();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (mIsMe) {
            // Your own activity opens its QR-code page by order_no and act_id; the click statistic
            // records act_id.
            RouteManager.UserCenter.routeQRCode(currentView.getContext(), beanActivity.order_no, beanActivity.act_id);
            UserCenterUtil.addStatistics(R.string.um_client_tcpa_owninfo_activepage_every_click,new String[][]{{"active_id",beanActivity.act_id}});

        } else {
            // Another user's activity routes by its act_url.
            RouteManager.route(currentView.getContext(), beanActivity.act_url);
        }
    }
}
