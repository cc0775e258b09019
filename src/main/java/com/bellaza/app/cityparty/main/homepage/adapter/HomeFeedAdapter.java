/*
 * Drives the home feed list: each feed item becomes a photo row or an activity row, with an
 * externally supplied header holder and the load-more footer from PayloadLoadMoreAdapter.
 * getBasicItemType maps item_type strings to view types 0 and 1, which onCreateBasicItemViewHolder
 * turns into holders. Binding goes through IUpdateDatas: payload refreshes call updateStatus and
 * full binds call updateDatas. Photo holders report deletions through a listener that removes the
 * item and notifies its shifted position. Attaching records exposure statistics or starts the
 * banner's auto-scroll, and detaching stops it.
 */
package com.bellaza.app.cityparty.main.homepage.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.in66.inchat.delegate.statistics.ExposureStatistics;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.homepage.bean.BeanHomeFeed;
import com.bellaza.app.cityparty.main.homepage.holder.FeedActiveViewHolder;
import com.bellaza.app.cityparty.main.homepage.holder.FeedPhotoViewHolder;
import com.bellaza.app.cityparty.main.homepage.holder.RecommendFeedHeaderHolder;

import java.util.List;

/**
 * 主页feed流adapter
 */

public class HomeFeedAdapter extends PayloadLoadMoreAdapter<BeanHomeFeed.BeanHomeFeedItem> {

    /**
     * Defaults to true; when false, item positions are not shifted by one for a header.
     */
    private boolean useHeader = true;

    public HomeFeedAdapter(Activity activity) {
        super(activity);
    }

    public void setUseHeader(boolean useHeader) {
        this.useHeader = useHeader;
    }

    @Override
    public boolean useHeader() {
        return useHeader;
    }

    /**
     * Must be set through setHeadViewHolder before the header is created, because
     * onCreateHeaderViewHolder returns this instance as is instead of inflating one.
     */
    private RecyclerView.ViewHolder mHeadView;

    public void setHeadViewHolder(RecyclerView.ViewHolder headView){
        this.mHeadView = headView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return mHeadView;
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder viewHolder, int position) {
        // Gives the header full width and content height on every bind.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mHeadView.itemView.setLayoutParams(lp);
        if (viewHolder instanceof RecommendFeedHeaderHolder) {
            if (mHeadView != null) {
                ((RecommendFeedHeaderHolder) mHeadView).startAutoScroll();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View rootView;
        switch (viewType) {
            case 0: // photo
                rootView = LayoutInflater.from(mActivity).inflate(R.layout.home_normal_photo_item, parent, false);
                holder = new FeedPhotoViewHolder(rootView,mOnPhotoDeleteListener);
                break;
            case 1: // activity
                rootView = LayoutInflater.from(mActivity).inflate(R.layout.home_normal_active_item, parent, false);
                holder = new FeedActiveViewHolder(rootView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payLoads) {
        if (!payLoads.isEmpty()) { // 按 payload 细粒度刷新
            // Only the first payload is used and it must be a BeanHomeFeedItem; holders that do
            // not implement IUpdateDatas ignore payload refreshes.
            if (holder instanceof IUpdateDatas) {
                ((IUpdateDatas) holder).updateStatus((BeanHomeFeed.BeanHomeFeedItem) payLoads.get(0));
            }
        } else { // 全量刷新
            // Delegates to the two-argument overload for a full bind.
            onBindViewHolder(holder, position);
        }
    }

    /**
     * The cast is unconditional, so every item holder must implement IUpdateDatas.
     */
    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder viewHolder, int position) {
        ((IUpdateDatas) viewHolder).updateDatas(mDatas.get(position));
    }

    @Override
    public int getBasicItemCount() {
        return mDatas.size();
    }

    @Override
    public int getBasicItemType(int position) {
        // Unknown item_type values keep type 0 and render as photo rows, while "act_create" shares
        // type 1 with "activity".
        int itemType = 0;
        BeanHomeFeed.BeanHomeFeedItem data = mDatas.get(position);
        switch (data.item_type) {
            case "photo":
                itemType = 0;
                break;
            case "activity":
            case "act_create":
                itemType = 1;
                break;
        }
        return itemType;
    }

    /**
     * Handed to each photo holder; indexOf matches by equals, and the notified position adds one
     * for a header, so item 3 with a header notifies position 4.
     */
    private OnPhotoDeleteListener mOnPhotoDeleteListener = new OnPhotoDeleteListener() {
        @Override
        public void onPhotoDelete(BeanHomeFeed.BeanHomeFeedItem data) {
            int beginPosition = mDatas.indexOf(data);
            // A feed fragment may already have removed it on PhotoDeleteEvent.
            if (beginPosition < 0) return;
            mDatas.remove(data);
            notifyItemRemoved(beginPosition + (useHeader() ? 1 : 0));
        }
    };

    /**
     * Acts on mHeadView, the same instance as the header holder, so the banner stops scrolling
     * once it leaves the window.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof RecommendFeedHeaderHolder) {
            if (mHeadView != null) {
                ((RecommendFeedHeaderHolder) mHeadView).stopAutoScroll();
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Exposure ids are read from the holder's bound mData, which RecyclerView has set by
        // binding before it attaches the view.
        if (holder.itemView.getContext() != null) {
            if (holder instanceof FeedPhotoViewHolder) { // 照片流
                ExposureStatistics.instance(holder.itemView.getContext().getString(R.string.um_client_tcpa_index_photo_expo),
                        "photo_id").recordExposured(((FeedPhotoViewHolder) holder).mData.photo_id);
            } else if (holder instanceof FeedActiveViewHolder) { // 活动 or 活动报名
                ExposureStatistics.instance(holder.itemView.getContext().getString(R.string.um_client_tcpa_index_active_expo),
                        "active_id").recordExposured(((FeedActiveViewHolder) holder).mData.activity.act_id);
            } else if (holder instanceof RecommendFeedHeaderHolder) { // feed 流的 banner
                ((RecommendFeedHeaderHolder) holder).startAutoScroll();
            }
        }
    }

    /**
     * 支持 payloads 方式的数据更新
     */
    public interface IUpdateDatas {
        /**
         * Full bind with one feed item's data.
         */
        void updateDatas(BeanHomeFeed.BeanHomeFeedItem data);

        /**
         * Partial refresh from a payload item, used instead of updateDatas when payloads are
         * present.
         */
        void updateStatus(BeanHomeFeed.BeanHomeFeedItem data);
    }

    public interface OnPhotoDeleteListener {
        void onPhotoDelete(BeanHomeFeed.BeanHomeFeedItem data);
    }
}
