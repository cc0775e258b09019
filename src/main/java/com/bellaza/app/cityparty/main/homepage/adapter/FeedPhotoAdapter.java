/*
 * Fills one horizontal row of a feed card with photos, loading each photo's url into an ImageView
 * through Glide and reporting taps by position. It builds on RecyclerViewAdapterWithHeaderFooter
 * with useHeader and useFooter both false, so only the basic item methods carry the work, all with
 * one item type. Photos live in the adapter's own list, replaced as a whole by resetDatas.
 */
package com.bellaza.app.cityparty.main.homepage.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.homepage.bean.BeanHomeFeed;
import com.bellaza.lib.cityparty.component.baseadapter.RecyclerViewAdapterWithHeaderFooter;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of one feed card, in a horizontal row; a tap reports the photo's position.
 */
public class FeedPhotoAdapter extends RecyclerViewAdapterWithHeaderFooter {
    private final List<BeanHomeFeed.BeanFeedPhoto> mDatas = new ArrayList<>();
    /**
     * Optional; with none set, tapping a photo does nothing.
     */
    private OnItemClickListener mListener;

    public FeedPhotoAdapter(Activity activity) {
        super(activity);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /** Replaces the photos; null empties the row. */
    public void resetDatas(List<BeanHomeFeed.BeanFeedPhoto> photos) {
        mDatas.clear();
        if (photos != null) {
            mDatas.addAll(photos);
        }
        // Redraws the whole row after the swap.
        notifyDataSetChanged();
    }

    @Override
    public int getBasicItemCount() {
        return mDatas.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view itself.
        return new PhotoHolder(mInflater.inflate(R.layout.home_feed_photo_item, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // No header holder is made; this adapter declares no header (useHeader below).
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, final int position) {
        PhotoHolder photoHolder = (PhotoHolder) holder;
        // Glide is bound to the activity, so the load follows its lifecycle; a recycled ImageView
        // gets the new photo loaded into it.
        Glide.with(mActivity).load(mDatas.get(position).url).into(photoHolder.ivPhoto);
        photoHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The listener gets the index within this row, e.g. 2 for the third photo,
                    // which matches the list given to resetDatas.
                    mListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public boolean useHeader() {
        return false;
    }

    @Override
    public boolean useFooter() {
        return false;
    }

    @Override
    public int getBasicItemType(int position) {
        // Every photo uses the same layout, so type 0 covers all of them.
        return 0;
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView ivPhoto;

        PhotoHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.home_feed_photo_item_iv);
        }
    }
}
