/*
 * Shows a pickable list of places, always headed by a "不显示位置" row made in the constructor, with
 * fetched places appended by addItems. The row whose name equals the stored selection gets a check
 * mark, and activity places also get an address line and an icon. A tap records the new selection,
 * returns its name to the hosting Activity under the "location" extra and finishes that Activity.
 */
package com.in66.inchat.yikyak.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.topic.R;
import com.in66.inchat.yikyak.bean.BeanPlaceList.BeanPlace;
import com.in66.inchat.yikyak.constants.PeelConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 说个问题选择位置列表适配器
 */
public class PeelLocationAdapter extends RecyclerView.Adapter<PeelLocationAdapter.LocationViewHolder> {

    /**
     * Used to inflate rows and load resources, and cast to Activity on click to set the result and
     * finish, so it must be an Activity.
     */
    private Context mContext;
    private List<BeanPlace> mLists;
    /**
     * Name that gets the check mark, compared with equals against each row's name, so it must be
     * non-null by the time rows bind; passing the placeholder text checks the first row.
     */
    private String select_name;

    private String no_name = "不显示位置";

    public PeelLocationAdapter(Context context, String name){
        mContext = context;
        // Position 0 is always the placeholder, so the count is at least one even before any
        // places arrive.
        mLists = new ArrayList<>();
        //添加“不显示位置”
        BeanPlace place = new BeanPlace();
        // The placeholder has only a name, so is_activity stays false and it binds with no address
        // or icon.
        place.name = no_name;
        mLists.add(place);
        this.select_name = name;
    }

    /**
     * Appends after the placeholder and existing items without removing duplicates, then redraws
     * the whole list.
     */
    public void addItems(List<BeanPlace> lists){
        mLists.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_peel_location, parent, false);
        return new LocationViewHolder(view);
    }

    /**
     * Visibility and drawables are set in both branches because recycled holders keep whatever the
     * previous row set.
     */
    @Override
    public void onBindViewHolder(LocationViewHolder holder, int position) {
        final BeanPlace bean = mLists.get(position);
        if(!TextUtils.isEmpty(bean.name)){
            holder.mTvName.setText(bean.name);
        }
        if(select_name.equals(bean.name)){
            holder.mIvSelect.setVisibility(View.VISIBLE);
        }else{
            holder.mIvSelect.setVisibility(View.INVISIBLE);
        }

        if (bean.is_activity) {
            if (!TextUtils.isEmpty(bean.address)) {
                holder.mTvAddress.setVisibility(View.VISIBLE);
                holder.mTvAddress.setText(bean.address);
            } else {
                holder.mTvAddress.setVisibility(View.GONE);
            }

            Drawable leftDrawable = mContext.getResources().getDrawable(R.drawable.icon_activity_address);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // intrinsic size first; with empty bounds it would draw at zero size.
            leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
            // The third argument is the right-hand slot, so the icon sits after the name text.
            holder.mTvName.setCompoundDrawables(null, null, leftDrawable, null);
        } else {
            holder.mTvName.setCompoundDrawables(null, null, null, null);
            holder.mTvAddress.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this,view);
                // Storing the selection before the rebind moves the check mark to this row.
                select_name = bean.name;
                notifyDataSetChanged();

                // Tapping the first row returns "不显示位置" as the extra, so the receiver gets the
                // placeholder text rather than null.
                Intent intent = new Intent();
                intent.putExtra("location", select_name);
                ((Activity)mContext).setResult(PeelConstants.RESULT.LOCATION, intent);
                ((Activity)mContext).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLists.size();
    }

    public static class LocationViewHolder extends RecyclerView.ViewHolder{
        public TextView mTvName;
        public ImageView mIvSelect;
        public TextView mTvAddress;

        public LocationViewHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.tv_peel_location_name);
            mIvSelect = (ImageView) itemView.findViewById(R.id.iv_peel_location_select);
            mTvAddress = (TextView) itemView.findViewById(R.id.tv_peel_location_address);
        }
    }
}
