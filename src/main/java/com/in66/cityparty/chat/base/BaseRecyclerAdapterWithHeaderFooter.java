/*
 * Abstract RecyclerView adapter that puts a list of basic items between an optional header row at
 * the top and an optional footer row at the bottom. getItemCount and getItemViewType work out the
 * rows from the two flags and getBasicItemCount. onCreateViewHolder and onBindViewHolder then send
 * each row to the matching abstract create or bind hook, shifting positions so subclasses see
 * zero-based item indices.
 */
package com.in66.cityparty.chat.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class BaseRecyclerAdapterWithHeaderFooter extends BaseRecyclerViewAdapter {

    /**
     * The extreme int values keep the header and footer types apart from type 0, which
     * getItemViewType gives to every basic item.
     */
    public static final int TYPE_HEADER = Integer.MIN_VALUE;
    public static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    /**
     * Both flags are read on every count and type query, so after changing one the adapter has to
     * be notified that its data changed.
     */
    private boolean useHeader = false;
    private boolean useFooter = false;

    public BaseRecyclerAdapterWithHeaderFooter(Context context) {
        super(context);
    }

    /**设置是否使用HeaderView*/
    public void setIsUserHeader(boolean use) {
        this.useHeader = use;
    }

    /**设置是否使用FooterView*/
    public void setIsUserFooter(boolean use) {
        this.useFooter = use;
    }

    /**是否使用HeaderView*/
    public boolean isUseHeader() {
        return useHeader;
    }

    /**是否使用FooterView*/
    public boolean isUseFooter() {
        return useFooter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent, viewType);
        } else if (viewType == TYPE_FOOTER) {
            return onCreateFooterViewHolder(parent, viewType);
        } else {
            return onCreateBasicItemViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both the position and the holder's type are checked, so the header binds only at
        // position 0 and the footer only at the last position.
        if (position == 0 && holder.getItemViewType() == TYPE_HEADER) {
            onBindHeaderView(holder, position);
        } else if (position == getItemCount() - 1 && holder.getItemViewType() == TYPE_FOOTER) {
            onBindFooterView(holder, position);
        } else {
            // Basic items get a zero-based index: with a header on, adapter position 1 becomes
            // item 0.
            onBindBasicItemView(holder, position - (useHeader ? 1 : 0));
        }
    }

    @Override
    public int getItemCount() {
        // Example: 3 basic items with header and footer on gives 5 rows; position 0 is the header,
        // 4 is the footer, and 1 to 3 are items 0 to 2.
        int count = getBasicItemCount();
        if (useHeader) {
            count++;
        }
        if (useFooter) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The header check comes first, so with only a header enabled and no items, the single row
        // is the header.
        if (position == 0 && useHeader) {
            return TYPE_HEADER;
        } else if (position == getItemCount() - 1 && useFooter) {
            return TYPE_FOOTER;
        } else {
            // All basic items share view type 0, which is the viewType that
            // onCreateBasicItemViewHolder receives.
            return 0;
        }
    }

    public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType);
    public abstract void onBindHeaderView(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType);
    public abstract void onBindFooterView(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType);
    public abstract void onBindBasicItemView(RecyclerView.ViewHolder holder, int position);
    public abstract int getBasicItemCount();

    /**
     * Click callbacks for the header, the footer and the items; nothing in this class invokes
     * them.
     */
    public interface OnItemClickListener {
        void onHeaderViewClick();
        void onFooterViewClick();
        void onItemClick(int position);
    }

    /**
     * No-op implementation, so a caller can override only the callbacks it uses.
     */
    public static class DefaultRecyclerItemClickListener implements OnItemClickListener {

        @Override
        public void onHeaderViewClick() {

        }

        @Override
        public void onFooterViewClick() {

        }

        @Override
        public void onItemClick(int position) {

        }
    }
}
