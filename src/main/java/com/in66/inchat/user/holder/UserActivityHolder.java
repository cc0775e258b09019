/*
 * Binds one activity entry in a user's timeline feed to its row views. The constructor looks up
 * the child views, sets the card height from the screen width and registers this holder as the
 * card's click listener. setData stores the activity bean, always refreshes the date labels and
 * top divider, and fills image, title, start time and status only when a bean exists. A card click
 * routes to the activity URL and logs a statistic whose key depends on whether the id given to
 * setUserId equals the logged-in user's id. setTopLineVisible and setBottomLineVisible can then
 * override the divider visibility.
 */
package com.in66.inchat.user.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.user.R;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.cityparty.delegate.bean.BeanUserFeed;
import com.bellaza.lib.cityparty.delegate.bean.UserFeedItem;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;
import com.bellaza.lib.cityparty.delegate.utils.UserCenterUtil;
import com.bellaza.lib.cityparty.widget.view.RoundFrameLayout;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.lang.ref.WeakReference;

/**
 * 时间轴活动
 */

public class UserActivityHolder extends BaseViewHolder implements View.OnClickListener {
    private TextView   tvActivityTitle;
    private TextView   tvActivityDetail;
    private TextView   tvYear;
    private TextView   tvDate;
    private TextView   tvMonth;
    private ImageView  ivActivityPhoto;
    private RoundFrameLayout mRoundFrameLayout;
    private BeanUserFeed.SimpleActDetailVoBean mActDetailVoBean;
    private View               mDivideLine;
    private View               mDivideLineBottom;
    private int mScreenWidth;
    /**
     * Only a weak reference to the row's context is kept, so getContext can return null once that
     * context is collected.
     */
    private WeakReference<Context> mWeakReference;
    /**
     * Compared with the logged-in id on click; until setUserId is called it stays null.
     */
    private String mUserId;
    private TextView mTvActStatus;

    public UserActivityHolder(View itemView, int screenWidth) {
        super(itemView);
        mWeakReference = new WeakReference<>(itemView.getContext());
        mScreenWidth = screenWidth;
        mDivideLine = itemView.findViewById(R.id.feed_divide_line);
        mRoundFrameLayout = (RoundFrameLayout) itemView.findViewById(R.id.usercenter_activity_layout);
        ivActivityPhoto = (ImageView) itemView.findViewById(R.id.act_code_img);
        tvActivityTitle = (TextView) itemView.findViewById(R.id.usercenter_activity_title);
        tvActivityDetail = (TextView) itemView.findViewById(R.id.usercenter_activity_date);
        tvYear = (TextView) itemView.findViewById(R.id.usercenter_date_year);
        tvDate = (TextView) itemView.findViewById(R.id.usercenter_date_day);
        tvMonth = (TextView) itemView.findViewById(R.id.usercenter_date_month);
        mDivideLineBottom = itemView.findViewById(R.id.feed_divide_line_bottom);
        mTvActStatus = (TextView) itemView.findViewById(R.id.usercenter_joined_activity);
        // 适配大小
        resizeLayout(mRoundFrameLayout);
        mRoundFrameLayout.setOnClickListener(this);
    }

    /**
     * Height is (screen width − 117dp) × 170 / 258 in integer pixels; e.g. width 1080 at density 3
     * gives (1080 − 351) × 170 / 258 = 123930 / 258 = 480. The argument and the field refer to the
     * same card view.
     */
    private void resizeLayout(RoundFrameLayout roundFrameLayout) {
        //---------begin 自适应
        final int VERTICAL = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int HORIZONTAL = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mRoundFrameLayout.measure(VERTICAL, HORIZONTAL);
        ViewGroup.LayoutParams lp = mRoundFrameLayout.getLayoutParams();
        // Multiplying before dividing keeps integer precision; dividing first would truncate
        // 170/258 to 0.
        lp.height = (mScreenWidth - DisplayUtil.dip2px(roundFrameLayout.getContext(), 117)) * 170 / 258;
        mRoundFrameLayout.setLayoutParams(lp);
        //---------end
    }

    public void setData(UserFeedItem data) {
        // A missing feedsBean leaves the bean null, which later makes card clicks do nothing.
        mActDetailVoBean = data.feedsBean != null ? data.feedsBean.simple_act_detail_vo : null;
        // Dates are set before the early return, so the date labels refresh even for entries
        // without activity details.
        setDate(data);
        if (data.feedsBean == null || mActDetailVoBean == null) {
            return;
        }
        GlideApp.with(ivActivityPhoto.getContext())
                .load(mActDetailVoBean.act_img_url)
                .into(ivActivityPhoto);
        tvActivityTitle.setText(mActDetailVoBean.act_name);
        tvActivityDetail.setText(mActDetailVoBean.act_start_time);
        mTvActStatus.setText(mActDetailVoBean.desc);
    }

    private void setDate(UserFeedItem data) {
        // Each label is hidden with GONE when its value is empty, collapsing its space, and shown
        // otherwise.
        if (UserCenterUtil.isTotalEmpty(data.date)) {
            tvDate.setVisibility(View.GONE);
        } else {
            tvDate.setVisibility(View.VISIBLE);
            tvDate.setText(data.date);
        }
        if (UserCenterUtil.isTotalEmpty(data.year)) {
            tvYear.setVisibility(View.GONE);
        } else {
            tvYear.setVisibility(View.VISIBLE);
            // The year suffix comes from resources; tvMonth's resources serve any label in the
            // same row.
            tvYear.setText(data.year + tvMonth.getResources().getString(R.string.usercenter_year));
        }
        if (UserCenterUtil.isTotalEmpty(data.month)) {
            tvMonth.setVisibility(View.GONE);
        } else {
            tvMonth.setVisibility(View.VISIBLE);
            tvMonth.setText(data.month + tvMonth.getResources().getString(R.string.usercenter_month));
        }
        // The top divider is hidden only when date, year and month are all empty.
        if (UserCenterUtil.isTotalEmpty(data.date) && UserCenterUtil.isTotalEmpty(data.year) && UserCenterUtil.isTotalEmpty(data.month)) {
            mDivideLine.setVisibility(View.GONE);
        } else {
            mDivideLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置底部分割线是否显示
     * @param isVisible
     */
    public void setBottomLineVisible(boolean isVisible) {
        // INVISIBLE keeps the line's space in the layout, unlike the GONE used in setDate;
        // visibility is only set when it actually changes.
        if (isVisible) {
            if (mDivideLineBottom.getVisibility() != View.VISIBLE) {
                mDivideLineBottom.setVisibility(View.VISIBLE);
            }
        } else {
            if (mDivideLineBottom.getVisibility() != View.INVISIBLE) {
                mDivideLineBottom.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 设置上部分割线是否显示
     * @param isVisible
     */
    public void setTopLineVisible(boolean isVisible) {
        // Overrides the choice setDate made for the top divider, so it must run after setData to
        // take effect.
        if (isVisible) {
            if (mDivideLine.getVisibility() != View.VISIBLE) {
                mDivideLine.setVisibility(View.VISIBLE);
            }
        } else {
            if (mDivideLine.getVisibility() != View.INVISIBLE) {
                mDivideLine.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Reacts only to the card itself and only when setData found activity details.
        if (v.getId() == R.id.usercenter_activity_layout && mActDetailVoBean != null) {
            RouteManager.route(getContext(), mActDetailVoBean.act_url);
            // Equal ids log the own-profile click key; any other id, including an unset null one,
            // logs the other-user key, each tagged with the activity id.
            if (TextUtils.equals(mUserId, LoginPrefs.getInstance(v.getContext()).getLoginData().id)) {
                UserCenterUtil.addStatistics(R.string.um_client_tcpa_owninfo_active_click, new String[][] {{"active_id", mActDetailVoBean.act_id}});
            } else {
                UserCenterUtil.addStatistics(R.string.um_client_tcpa_otinfo_active_click, new String[][] {{"active_id", mActDetailVoBean.act_id}});
            }
        }
    }

    private Context getContext() {
        return mWeakReference.get();
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }
}
