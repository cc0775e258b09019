/*
 * Lists places on top of DefaultRecyclerAdapterWithHeaderFooter and marks one as selected. Each
 * non-empty batch passed to addItems makes its first place the selection. A tap moves the
 * selection, posts a BuryPoint event and, when the inherited mOnItemClickListener is set, reports
 * the tapped position to it.
 */
package com.in66.inchat.yikyak.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.cityparty.chat.base.DefaultRecyclerAdapterWithHeaderFooter;
import com.in66.inchat.topic.R;
import com.in66.inchat.yikyak.bean.BeanPlaceList;

import java.util.ArrayList;
import java.util.List;

public class RoamingLocationAdapter extends DefaultRecyclerAdapterWithHeaderFooter {

    private List<BeanPlaceList.BeanPlace> mList = new ArrayList<>();

    /**
     * Null until the first non-empty addItems, but rows exist only after such a call, so it is set
     * whenever a row binds.
     */
    private String mSelectedName;

    public RoamingLocationAdapter(Context context) {
        super(context);
    }

    /**
     * Null or empty lists are ignored; otherwise the first new place replaces the selection.
     * Adding [A, B] then [C] leaves C selected among A, B, C.
     */
    public void addItems(List<BeanPlaceList.BeanPlace> list){
        if(list != null && list.size() > 0){
            mSelectedName = list.get(0).name;
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter's own backing list, not a copy, so a caller's edits change the data this
     * adapter binds.
     */
    public List<BeanPlaceList.BeanPlace> getItems(){
        return mList;
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_peel_location, parent, false);
        return new LocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast relies on every holder passed here being this class's LocationViewHolder.
        LocationViewHolder locationViewHolder = (LocationViewHolder)holder;
        final BeanPlaceList.BeanPlace bean = mList.get(position);
        if(!TextUtils.isEmpty(bean.name)){
            locationViewHolder.mTvName.setText(bean.name);
        }
        if(mSelectedName.equals(bean.name)){
            locationViewHolder.mIvSelect.setVisibility(View.VISIBLE);
        }else{
            locationViewHolder.mIvSelect.setVisibility(View.INVISIBLE);
        }

        // The position is captured at bind time; with list [A, B], tapping B selects "B", moves
        // the check mark on rebind and reports position 1.
        locationViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this,view);
                mSelectedName = bean.name;
                notifyDataSetChanged();
                BuryPoint.ALL.post(R.string.um_manyou_shezhi_go_select);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Uses the same row layout as PeelLocationAdapter but looks up only the name and check-mark
     * views, so the address line is left as the layout defines it.
     */
    public static class LocationViewHolder extends RecyclerView.ViewHolder{
        public TextView mTvName;
        public ImageView mIvSelect;

        public LocationViewHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.tv_peel_location_name);
            mIvSelect = (ImageView) itemView.findViewById(R.id.iv_peel_location_select);
        }
    }

}
