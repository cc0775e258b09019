/*
 * Shows a list of cities in a RecyclerView, one text row per city, and passes the tapped city's
 * item to a single listener. The adapter keeps its own list, which only setDatas fills, so adding
 * to or removing from the caller's list later does not change the rows until setDatas runs again.
 */
package com.bellaza.app.cityparty.main.homepage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.homepage.bean.BeanCity;

import java.util.ArrayList;
import java.util.List;

/**
 * The cities one can switch to; a tap reports the city.
 */
public class CitySwitchAdapter extends RecyclerView.Adapter<CitySwitchAdapter.CityHolder> {
    private final Context mContext;
    private final List<BeanCity.BeanCityItem> mDatas = new ArrayList<>();
    /**
     * Null until setOnItemClickListener runs; taps before then are dropped by the null check in
     * onBindViewHolder.
     */
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(BeanCity.BeanCityItem item);
    }

    public CitySwitchAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /** Replaces the list; null empties it. */
    public void setDatas(List<BeanCity.BeanCityItem> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        // Every visible row rebinds, since the whole list may have changed.
        notifyDataSetChanged();
    }

    @Override
    public CityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row's layout params apply, with attachToRoot false because
        // RecyclerView adds the row itself.
        return new CityHolder(LayoutInflater.from(mContext).inflate(R.layout.item_city_switch, parent, false));
    }

    @Override
    public void onBindViewHolder(CityHolder holder, int position) {
        final BeanCity.BeanCityItem item = mDatas.get(position);
        holder.tvName.setText(item.name);
        // A fresh listener is set on each bind and captures this row's item, so a recycled row
        // reports the city it shows now, not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    static class CityHolder extends RecyclerView.ViewHolder {
        final TextView tvName;

        CityHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.item_city_switch_name_tv);
        }
    }
}
