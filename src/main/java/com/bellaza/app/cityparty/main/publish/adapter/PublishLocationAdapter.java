/*
 * Shows a list of location entries in a RecyclerView and highlights the entry whose name equals
 * the location name passed to the constructor. Each bind recomputes that entry's selected flag,
 * picks the check mark and text colour, and attaches a click handler to the name text. The click
 * handler hands the bound entry to the listener registered through setOnItemClickListener.
 */
package com.bellaza.app.cityparty.main.publish.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.lib.cityparty.delegate.bean.publish.BeanBasePublishLocation;

import java.util.ArrayList;
import java.util.List;

public class PublishLocationAdapter extends RecyclerView.Adapter {
    /**
     * Holds the caller's list reference, so the adapter shows the caller's later changes to it
     * once RecyclerView rebinds.
     */
    private List<BeanBasePublishLocation.BeanDataPublishLocation> mDataList;
    private Context mContext;

    public PublishLocationAdapter(Context context, List<BeanBasePublishLocation.BeanDataPublishLocation> dataList,
                                  String curLocationName){
        this.mContext = context;
        this.mDataList = dataList;
        this.mCurLocationName = curLocationName;
        // A null list becomes an empty one, so getItemCount and onBindViewHolder can call size()
        // and isEmpty() without null checks.
        if (mDataList == null){
            mDataList = new ArrayList<>();
        }
        // getItemId returns the position, so ids stay stable only while entries keep their order.
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LocationHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.publish_location_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mDataList.isEmpty()) {
            return;
        }

        final BeanBasePublishLocation.BeanDataPublishLocation item = mDataList.get(position);
        // A null entry is skipped, and the recycled holder keeps whatever it showed before.
        if (item == null) {
            return;
        }

        bindLocationHolder(holder, position, item);
    }

    private void bindLocationHolder(RecyclerView.ViewHolder holder, int position,
                                    final BeanBasePublishLocation.BeanDataPublishLocation item) {
        LocationHolder h = (LocationHolder) holder;
        // The flag is written back into the bean on every bind. A null name would throw here, and
        // every entry with the same name as mCurLocationName is marked selected.
        item.isSelected = item.name.equals(mCurLocationName);
        h.tvName.setText(item.name);
        if (item.isSelected){
            h.ivSelected.setVisibility(View.VISIBLE);
            h.tvName.setTextColor(mContext.getResources().getColor(R.color.rcolor_ff5e51_100));
        } else {
            h.ivSelected.setVisibility(View.GONE);
            // Among unselected rows, the "no location" entry gets a lighter grey than ordinary
            // entries.
            if (item.name.equals(mContext.getResources().getString(R.string.publish_no_location))){
                h.tvName.setTextColor(mContext.getResources().getColor(R.color.rcolor_666666_100));
            } else {
                h.tvName.setTextColor(mContext.getResources().getColor(R.color.rcolor_333333_100));
            }
        }

        // A new listener is attached on each bind and captures the item bound now, so a recycled
        // row reports its current entry. Only the name text is clickable.
        h.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Taps are ignored until a listener has been set.
                if(mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up the name text and the selection icon once per inflated row.
     */
    static class LocationHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final ImageView ivSelected;

        public LocationHolder(View view) {
            super(view);
            this.tvName = (TextView) view.findViewById(R.id.tv_publish_location);
            this.ivSelected = (ImageView) view.findViewById(R.id.iv_publish_location_selected);
        }
    }

    /**
     * Assigned only in the constructor and read on every bind to decide which row is selected.
     */
    private String mCurLocationName;
    protected OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener l){
        this.mOnItemClickListener = l;
    }

    public interface OnItemClickListener{
        void onItemClick(BeanBasePublishLocation.BeanDataPublishLocation communityInfo);
    }
}
