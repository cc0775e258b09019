/*
 * Fills a RecyclerView header with a looping banner pager and two rows of text flippers for nearby
 * and overall activity descriptions. The constructor wires the views and the banner adapter once.
 * setDatas then refills everything from one BeanRecBanner and hides the parts it has no data for.
 * startAutoScroll and stopAutoScroll start and stop the pager and both flippers together. A page
 * listener logs an exposure statistic when a banner page is selected.
 */
package com.bellaza.app.cityparty.main.homepage.holder;

import android.content.ContentValues;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.statistics.StatisticsUtil;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.homepage.adapter.RecBannerAdapter;
import com.bellaza.app.cityparty.main.homepage.bean.BeanRecHead;
import com.bellaza.app.cityparty.main.homepage.util.AutoLoopViewPager;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;
import com.viewpagerindicator.LineCircleIndicator;

import java.util.List;

public class RecommendFeedHeaderHolder extends RecyclerView.ViewHolder {
    private Context mContext;
    private final ViewFlipper mVfNearActive;
    private final ViewFlipper mVfTotalActive;
    private final LinearLayout mLlNearActive;
    private final LinearLayout mLlTotalActive;
    private final View mBannerContainer;
    private final AutoLoopViewPager mBannerViewPager;
    private final LineCircleIndicator mLineCircleIndicator;
    private final RecBannerAdapter mBannerAdapter;

    public RecommendFeedHeaderHolder(View headerView) {
        super(headerView);
        mContext=headerView.getContext();
        mVfTotalActive = (ViewFlipper) headerView.findViewById(R.id.total_active_vf);
        mVfNearActive = (ViewFlipper) headerView.findViewById(R.id.nearby_active_vf);
        mLlTotalActive = (LinearLayout) headerView.findViewById(R.id.total_active_ll);
        mLlNearActive = (LinearLayout) headerView.findViewById(R.id.near_active_ll);

        mBannerContainer = headerView.findViewById(R.id.loop_view_pager_container);
        mBannerViewPager = (AutoLoopViewPager) headerView.findViewById(R.id.loop_view_pager);
        mLineCircleIndicator = (LineCircleIndicator) headerView.findViewById(R.id.banner_indicator);

        // Keeps up to ten pages on each side alive, turns on the looping pager's boundary caching,
        // and spaces pages 15 dp apart, converted to pixels for this display.
        mBannerViewPager.setOffscreenPageLimit(10);
        mBannerViewPager.setBoundaryCaching(true);
        mBannerViewPager.setPageMargin(DisplayUtil.dip2px(mContext, 15));
        mBannerAdapter = new RecBannerAdapter(mContext);
        mBannerViewPager.setAdapter(mBannerAdapter);
        // This only arms the pager's flag; the holder's startAutoScroll below re-decides it from
        // the adapter count and turns it off again unless there are at least two banners.
        mBannerViewPager.setAutoScroll(true);
        mLineCircleIndicator.setViewPager(mBannerViewPager);
        startAutoScroll();

        mBannerViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 and count+1 are skipped, and the rest shift down by one to index the
                // adapter; e.g. with 3 banners, positions 1 to 3 map to items 0 to 2, while 0 and
                // 4 log nothing.
                if(position==0||mBannerAdapter.getCount()+1==position){
                    return;
                }
                int expectPos=position-1;
                ContentValues cv = new ContentValues();
                // When getItem returns null no event is logged; otherwise the banner's act_id is
                // sent as banner_id.
                BeanRecHead.BeanBannerItem item = mBannerAdapter.getItem(expectPos);
                if(item!=null){
                    cv.put("banner_id",item.act_id);
                    StatisticsUtil.onEventSelf(R.string.um_client_tcpa_index_banner_expo,cv);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setDatas(final BeanRecHead.BeanRecBanner banner) {
        // A null banner, null list or empty list hides the whole banner container, and the adapter
        // keeps whatever data it had before.
        if (banner == null || banner.list==null || banner.list.isEmpty()) {
            mBannerContainer.setVisibility(View.GONE);
        }else{
            mBannerContainer.setVisibility(View.VISIBLE);
            // Setting the same adapter again makes the pager rebuild its pages from the new data.
            // Auto-scroll is then re-decided against the new count, and the indicator is laid out
            // again.
            mBannerAdapter.resetData(banner.list);
            mBannerViewPager.setAdapter(mBannerAdapter);
            startAutoScroll();
            mLineCircleIndicator.requestLayout();
        }


        // Both activity rows appear only when nearby_act_desc_list has entries. A null total list
        // leaves the total flipper empty while its row stays visible.
        if (banner != null && banner.nearby_act_desc_list != null && !banner.nearby_act_desc_list.isEmpty()) {
            mLlNearActive.setVisibility(View.VISIBLE);
            mLlTotalActive.setVisibility(View.VISIBLE);
            // Clearing first keeps repeated binds from stacking old texts under new ones.
            mVfTotalActive.removeAllViews();
            mVfNearActive.removeAllViews();
            List<String> total_act_desc_list = banner.total_act_desc_list;
            if (total_act_desc_list != null) {
                for (int i = 0; i < total_act_desc_list.size(); i++) {
                    View v = LayoutInflater.from(mContext).inflate(R.layout.layout_filpper_item, null);
                    TextView tv = (TextView) v.findViewById(R.id.flipper_tv);
                    tv.setText(total_act_desc_list.get(i));
                    mVfTotalActive.addView(v);
                }
                // Flipping needs at least two children; with one text it is stopped so that line
                // stays in place.
                if (total_act_desc_list.size() > 1) {
                    mVfTotalActive.startFlipping();
                } else {
                    mVfTotalActive.stopFlipping();
                }
            }
            if (banner.nearby_act_desc_list != null) {
                for (int i = 0; i < banner.nearby_act_desc_list.size(); i++) {
                    View v = LayoutInflater.from(mContext).inflate(R.layout.layout_filpper_item, null);
                    TextView tv = (TextView) v.findViewById(R.id.flipper_tv);
                    tv.setText(banner.nearby_act_desc_list.get(i));
                    mVfNearActive.addView(v);
                }
                if (banner.nearby_act_desc_list.size() > 1) {
                    mVfNearActive.startFlipping();
                } else {
                    mVfNearActive.stopFlipping();
                }
            }
            // Each click goes to VdsAgent, logs a statistics event, then routes to the nearby or
            // total URL. The listeners capture this call's banner, so a later bind replaces them
            // with the new URLs.
            mLlNearActive.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    StatisticsUtil.onEventSelf(R.string.um_client_tcpa_index_nearactive_click, null);
                    RouteManager.route(mContext, banner.nearby_act_url);
                }
            });
            mLlTotalActive.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    StatisticsUtil.onEventSelf(R.string.um_client_tcpa_index_allactive_click, null);
                    RouteManager.route(mContext, banner.total_act_url);
                }
            });
        } else {
            mLlNearActive.setVisibility(View.GONE);
            mLlTotalActive.setVisibility(View.GONE);
        }
    }

    /**
     * Each call re-decides banner auto-scroll from the adapter count: two or more banners enable
     * and restart it, fewer disable and stop it. A flipper restarts only when it holds at least
     * two texts.
     */
    public void startAutoScroll() {
        if (mBannerViewPager != null) {
            if(mBannerAdapter!=null&&mBannerAdapter.getCount()>1){
                mBannerViewPager.setAutoScroll(true);
                mBannerViewPager.startAutoScroll();
            }else{
                mBannerViewPager.setAutoScroll(false);
                mBannerViewPager.stopAutoScroll();
            }
            mBannerViewPager.requestLayout();
        }
        if (mVfTotalActive != null && mVfTotalActive.getChildCount() > 1) {
            mVfTotalActive.startFlipping();
        }
        if (mVfNearActive != null && mVfNearActive.getChildCount() > 1) {
            mVfNearActive.startFlipping();
        }
    }

    /**
     * Stops the banner and both flippers unconditionally but leaves the pager's autoScroll flag
     * set, so the pager can resume by itself on touch release or on becoming visible again.
     */
    public void stopAutoScroll() {
        if (mBannerViewPager != null) {
            mBannerViewPager.stopAutoScroll();
        }
        if (mVfTotalActive != null) {
            mVfTotalActive.stopFlipping();
        }
        if (mVfNearActive != null) {
            mVfNearActive.stopFlipping();
        }
    }
}
