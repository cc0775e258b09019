/*
 * Lays out a RecyclerView as an optional header row, the subclass's basic items, and an optional
 * footer row, and routes the creation and binding of each row to the matching abstract hook. Two
 * flags decide whether the header and footer exist. getItemCount and getItemViewType derive
 * positions from those flags, and onBindViewHolder strips the header offset so the subclass binds
 * basic items by their own index. Every basic item shares one view type, TYPE_BASIC.
 */
package com.in66.inchat.lib.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Adapter used to provide basic stuff for all RecyclerView
 */
public abstract class BaseRecyclerAdapterWithHeaderFooter extends BaseRecyclerViewAdapter {

    /**
     * The two lowest int values are used so they cannot clash with TYPE_BASIC.
     */
    public static final int TYPE_HEADER = Integer.MIN_VALUE;
    public static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    protected static final int TYPE_BASIC = 0;

    private boolean mIsUseHeader = false;
    private boolean mIsUseFooter = false;

    public BaseRecyclerAdapterWithHeaderFooter(Context context) {
        super(context);
    }

    /**
     * Changing a flag shifts the item count and every position, so the caller should notify the
     * adapter afterwards.
     */
    public void setIsUserHeader(boolean is) {
        mIsUseHeader = is;
    }

    public void setIsUserFooter(boolean is) {
        mIsUseFooter = is;
    }

    public boolean isUseHeader() {
        return mIsUseHeader;
    }

    public boolean isUseFooter() {
        return mIsUseFooter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return viewType == TYPE_HEADER ? onCreateHeaderViewHolder(viewGroup, viewType) :
                viewType == TYPE_FOOTER ? onCreateFooterViewHolder(viewGroup, viewType) : onCreateBasicItemViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Both the position and the view type are checked, so position 0 is bound as a basic item
        // when no header is used.
        if (i == 0 && viewHolder.getItemViewType() == TYPE_HEADER) {
            onBindHeaderView(viewHolder, i);
        } else if (i == getItemCount() - 1 && viewHolder.getItemViewType() == TYPE_FOOTER) {
            onBindFooterView(viewHolder, i);
        } else {
            // With a header, adapter position 1 is basic item 0; e.g. 3 basic items plus a header
            // and a footer give positions 0 to 4, and positions 1 to 3 are bound as items 0 to 2.
            onBindBasicItemView(viewHolder, i - (mIsUseHeader ? 1 : 0));
        }
    }

    @Override
    public int getItemCount() {
        int itemCount = getBasicItemCount();
        if (mIsUseHeader) {
            itemCount++;
        }
        if (mIsUseFooter) {
            itemCount++;
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int i) {
        // The last position is the footer only when mIsUseFooter is set; every other non-header
        // position is TYPE_BASIC.
        return i == 0 && mIsUseHeader ? TYPE_HEADER :
                i == (getItemCount() - 1) && mIsUseFooter ? TYPE_FOOTER : TYPE_BASIC;
    }

    public abstract int getBasicItemCount();

    public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup, int viewType);

    public abstract RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup viewGroup, int viewType);

    public abstract RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup viewGroup, int viewType);

    public abstract void onBindHeaderView(RecyclerView.ViewHolder viewHolder, int i);

    public abstract void onBindFooterView(RecyclerView.ViewHolder viewHolder, int i);

    public abstract void onBindBasicItemView(RecyclerView.ViewHolder viewHolder, int i);

    /**
     * No-op implementations, so a listener can override only the clicks it needs.
     */
    public static class DefaultRecyclerItemClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(int position) {

        }

        @Override
        public void onHeaderViewClick() {

        }

        @Override
        public void onFooterViewClick() {

        }
    }

    public interface OnItemClickListener {
        void onHeaderViewClick();

        void onFooterViewClick();

        void onItemClick(int position);
    }
}
