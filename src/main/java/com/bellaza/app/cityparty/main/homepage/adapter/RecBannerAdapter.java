/*
 * Pager adapter for the home feed banner: each page shows one activity's image, name and location,
 * plus a badge view shown when is_seckill is set. A tap logs a banner click with the activity id
 * and routes to the item's act_url. The list changes only through resetData, which does not
 * notify, so the caller triggers any refresh. Pages are the inflated views themselves, so
 * isViewFromObject compares by identity and destroyItem removes the view directly.
 */
package com.bellaza.app.cityparty.main.homepage.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.statistics.StatisticsUtil;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.homepage.bean.BeanRecHead;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class RecBannerAdapter extends PagerAdapter{
    private Context mContext;
    private List<BeanRecHead.BeanBannerItem> banners;

    public RecBannerAdapter(Context ctx) {
        this.mContext = ctx;
        banners = new ArrayList<>();
    }

    /**
     * The argument must be non-null; items are copied into the existing list and
     * notifyDataSetChanged is not called here.
     */
    public void resetData(List<BeanRecHead.BeanBannerItem> banners) {
        this.banners.clear();
        this.banners.addAll(banners);
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<BeanRecHead.BeanBannerItem> listBanners() {
        return this.banners;
    }

    @Override
    public int getCount() {
        return banners == null ? 0 : banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Positions past the end return null rather than throwing.
     */
    public BeanRecHead.BeanBannerItem getItem(int position) {
        return position < banners.size() ? banners.get(position) : null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;

        // With no banners nothing is added to the container and null is returned.
        if (!banners.isEmpty()) {
            final BeanRecHead.BeanBannerItem bean = banners.get(position);
            // Inflated without a parent, then added to the container at full size here, since
            // PagerAdapter requires the adapter to add its own page views.
            view = LayoutInflater.from(mContext).inflate(R.layout.feed_header_banner_item, null, false);
            ImageView iv = (ImageView) view.findViewById(R.id.feed_banner_item_iv);
            TextView tvName = (TextView) view.findViewById(R.id.feed_banner_item_act_name_tv);
            TextView tvLoc = (TextView) view.findViewById(R.id.feed_banner_item_act_loc_tv);
            View vSecKill = view.findViewById(R.id.feed_header_banner_seckill_ll);
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            if (bean != null) {
                tvName.setText(bean.act_name);
                tvLoc.setText(bean.location);
                vSecKill.setVisibility(bean.is_seckill ? View.VISIBLE : View.GONE);

                // Glide loads the image center-cropped into the view, tied to this context's
                // lifecycle.
                GlideApp.with(mContext).load(bean.act_img_url).centerCrop().into(iv);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    // GrowingIO SDK click-tracking hook, called before the adapter's own handling.
                    VdsAgent.onClick(this, view);
                    ContentValues cv = new ContentValues();
                    // A null bean makes the tap do nothing beyond the tracking hook.
                    if (null != bean) {
                        cv.put("banner_id", bean.act_id);
                        StatisticsUtil.onEventSelf(R.string.um_client_tcpa_index_banner_click, cv);
                        RouteManager.route(mContext, bean.act_url);
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object returned by instantiateItem is the view itself, so it is removed
        // directly.
        container.removeView((View) object);
    }
}
