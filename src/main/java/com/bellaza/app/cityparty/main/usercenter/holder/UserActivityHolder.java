/*
 * Binds one activity entry of a user's feed to a list row. The constructor finds the views, sizes
 * the activity card from the list width and makes the card clickable. setData fills the date
 * header and the card's image, name, start time and description from a UserFeedItem. setUserId
 * records whose profile is shown, and onClick uses it to pick the own-profile or other-profile
 * statistics event after it opens the activity link. setTopLineVisible and setBottomLineVisible
 * change the dividers after binding.
 */
package com.bellaza.app.cityparty.main.usercenter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.usercenter.bean.BeanUserFeed;
import com.bellaza.app.cityparty.main.usercenter.item.UserFeedItem;
import com.bellaza.lib.cityparty.delegate.utils.UserCenterUtil;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;
import com.bellaza.lib.cityparty.widget.view.RoundFrameLayout;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.lang.ref.WeakReference;

/**
 * 动态活动holder
 */

public class UserActivityHolder extends BaseViewHolder implements View.OnClickListener {
    private ImageView codeImage;
    private TextView titleView;
    private TextView dateView;
    private TextView yearView;
    private TextView dayView;
    private TextView monthView;
    private View bottomLine;
    private TextView joinedView;
    private View topLine;
    /**
     * Held weakly, so the holder does not keep the context alive; get() can return null, and that
     * null is passed on to RouteManager.route.
     */
    private WeakReference<Context> contextRef;
    private RoundFrameLayout activityLayout;
    /**
     * List width from the caller; it is used only once, in the constructor, to size the card.
     */
    private int parentWidth;
    /**
     * Activity of the currently bound entry, or null, in which case onClick does nothing.
     */
    private BeanUserFeed.SimpleActDetailVoBean activityDetail;
    /**
     * Owner of the profile being shown; onClick compares it with the logged-in id to choose the
     * statistics event.
     */
    private String userId;

    public UserActivityHolder(View itemView, int width) {
        super(itemView);
        contextRef = new WeakReference<>(itemView.getContext());
        parentWidth = width;
        topLine = itemView.findViewById(R.id.feed_divide_line);
        activityLayout = (RoundFrameLayout) itemView.findViewById(R.id.usercenter_activity_layout);
        codeImage = (ImageView) itemView.findViewById(R.id.act_code_img);
        titleView = (TextView) itemView.findViewById(R.id.usercenter_activity_title);
        dateView = (TextView) itemView.findViewById(R.id.usercenter_activity_date);
        yearView = (TextView) itemView.findViewById(R.id.usercenter_date_year);
        dayView = (TextView) itemView.findViewById(R.id.usercenter_date_day);
        monthView = (TextView) itemView.findViewById(R.id.usercenter_date_month);
        bottomLine = itemView.findViewById(R.id.feed_divide_line_bottom);
        joinedView = (TextView) itemView.findViewById(R.id.usercenter_joined_activity);
        activityLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ViewGroup.LayoutParams linearParams = activityLayout.getLayoutParams(); //取控件当前的布局参数
        // Integer math with the multiply before the divide keeps the 170:258 ratio on the width
        // left after a 117dp margin; for example a width of 1080 with dip2px returning 351 gives
        // 729 * 170 / 258 = 480.
        linearParams.height = (parentWidth - DisplayUtil.dip2px(activityLayout.getContext(), 117F)) * 170 / 258;
        activityLayout.setLayoutParams(linearParams);//使设置好的布局参数应用到控件
        activityLayout.setOnClickListener(this);
    }

    public void setData(UserFeedItem feedItem) {
        // Null when the entry has no feedsBean; the card fields below are then not set, and clicks
        // are ignored.
        activityDetail = feedItem.feedsBean != null ? feedItem.feedsBean.simple_act_detail_vo : null;
        if (UserCenterUtil.isTotalEmpty(feedItem.date)) {
            dayView.setVisibility(View.GONE);
        } else {
            dayView.setVisibility(View.VISIBLE);
            dayView.setText(feedItem.date);
        }
        if (UserCenterUtil.isTotalEmpty(feedItem.year)) {
            yearView.setVisibility(View.GONE);
        } else {
            yearView.setVisibility(View.VISIBLE);
            // The year is shown as the number followed by a suffix from the string resources; the
            // month below is built the same way.
            yearView.setText(feedItem.year + monthView.getResources().getString(R.string.usercenter_year));
        }
        if (UserCenterUtil.isTotalEmpty(feedItem.month)) {
            monthView.setVisibility(View.GONE);
        } else {
            monthView.setVisibility(View.VISIBLE);
            monthView.setText(feedItem.month + monthView.getResources().getString(R.string.usercenter_month));
        }
        // The top divider hides only when the date, the year and the month are all empty as judged
        // by UserCenterUtil.isTotalEmpty.
        if (UserCenterUtil.isTotalEmpty(feedItem.date) && UserCenterUtil.isTotalEmpty(feedItem.year) && UserCenterUtil.isTotalEmpty(feedItem.month)) {
            topLine.setVisibility(View.GONE);
        } else {
            topLine.setVisibility(View.VISIBLE);
        }

        //  设置基本信息
        if (feedItem.feedsBean != null && activityDetail != null) {
            GlideApp.with(codeImage.getContext()).load(activityDetail.act_img_url).into(codeImage);
            titleView.setText(activityDetail.act_name);
            dateView.setText(activityDetail.act_start_time);
            joinedView.setText(activityDetail.desc);
        }
    }


    /**
     * Uses INVISIBLE, not GONE, so the line keeps its space; checking the current state first
     * skips setVisibility calls that would change nothing.
     */
    public void setBottomLineVisible(boolean visible) {
        if (visible) {
            if (bottomLine.getVisibility() != View.VISIBLE) {
                bottomLine.setVisibility(View.VISIBLE);
            }
        } else {
            if (bottomLine.getVisibility() != View.INVISIBLE) {
                bottomLine.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * setData always sets this line too, so call this after setData; passing false turns even a
     * GONE line into INVISIBLE.
     */
    public void setTopLineVisible(boolean visible) {
        if (visible) {
            if (topLine.getVisibility() != View.VISIBLE) {
                topLine.setVisibility(View.VISIBLE);
            }
        } else {
            if (topLine.getVisibility() != View.INVISIBLE) {
                topLine.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the card has this listener; the null check covers entries bound without activity
        // details.
        if (v.getId() == R.id.usercenter_activity_layout && activityDetail != null) {
            RouteManager.route(contextRef.get(), activityDetail.act_url);
            // TextUtils.equals treats two nulls as equal, so an unset userId logs the own-profile
            // event only when the login id is also null; otherwise it logs the other-profile
            // event.
            if (TextUtils.equals(userId, LoginPrefs.getInstance(v.getContext()).getLoginData().id)) {
                UserCenterUtil.addStatistics(R.string.um_client_tcpa_owninfo_active_click, new String[][]{{"active_id", activityDetail.act_id}});
            } else {
                UserCenterUtil.addStatistics(R.string.um_client_tcpa_otinfo_active_click, new String[][]{{"active_id", activityDetail.act_id}});
            }
        }
    }

    /**
     * Set this before the user clicks, or the statistics choice in onClick compares a null id.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
