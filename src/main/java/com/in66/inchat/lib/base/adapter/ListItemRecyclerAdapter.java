/*
 * Shows a list of items of type T, inflating the same layout for every row. It hands each row's
 * view, item and position to a DefaultListItemContainer to fill in. The adapter owns the item
 * list; each mutating method changes it and then notifies the RecyclerView.
 */
package com.in66.inchat.lib.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.in66.inchat.lib.base.container.DefaultListItemContainer;

import java.util.ArrayList;
import java.util.List;

public class ListItemRecyclerAdapter<T> extends BaseRecyclerViewAdapter {
    protected List<T> mDataList = new ArrayList<T>();

    private DefaultListItemContainer mContainer;
    private int mLayout;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Returns the live internal list, and changes made through it are not notified.
     */
    public List<T> getItems() {
        return mDataList;
    }

    public ListItemRecyclerAdapter(Context context,int layout, DefaultListItemContainer container) {
        super(context);
        this.mLayout = layout;
        this.mContainer = container;
    }

    public void resetItems(List<T> list) {
        // The elements are copied into the adapter's own list, so the caller's list object is not
        // kept.
        mDataList.clear();
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void addItems(List<T> list) {
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearItems() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int pos) {
        // Positions at or beyond the current size are ignored.
        if (mDataList == null || mDataList.isEmpty() || pos >= mDataList.size()) {
            return;
        }
        mDataList.remove(pos);
        // Notifies only the removed row, so RecyclerView can animate it instead of rebinding every
        // row.
        notifyItemRemoved(pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(mLayout, parent, false);
        return new ItemViewHolder(view);
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        // Position i indexes mDataList directly because this adapter has no header or footer rows.
        mContainer.resetData(holder.itemView, mDataList.get(i), i);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
