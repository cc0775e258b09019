package com.bellaza.lib.cityparty.component.photopick.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a plain data list, without header or footer views; subclasses create and bind
 * the item views.
 */
public abstract class DefaultRecyclerAdapterWithHeaderFooter<T> extends BaseRecyclerAdapterWithHeaderFooter {

    public List<T> mDatas = new ArrayList<>();

    protected OnItemClickListener mOnItemClickListener;

    public DefaultRecyclerAdapterWithHeaderFooter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void addDatas(List<T> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    /** The item at a data index, or null when out of range. */
    public T getItem(int position) {
        return position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
    }

    @Override
    public int getBasicItemCount() {
        return mDatas.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {
    }
}
