/*
 * Base list adapter holding a typed data list plus a load-more footer on top of a header/footer
 * adapter. addItems either replaces the list or appends to it, optionally dropping items already
 * present, and sends matching change notifications offset by the header. Two flags drive the
 * footer: isFootViewShow hides it altogether and isLoadViewShow picks the loading layout or the
 * no-more text. showFooter, hideFooter and showNoMoreInfo set them and refresh the footer row,
 * which onBindFooterView then reads.
 */
package com.bellaza.app.cityparty.main.homepage.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bellaza.lib.cityparty.component.R;
import com.bellaza.lib.cityparty.component.baseadapter.ILoadMore;
import com.bellaza.lib.cityparty.component.baseadapter.LoadMoreAdapter;
import com.bellaza.lib.cityparty.component.baseadapter.RecyclerViewAdapterWithHeaderFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持 payloads 和 loadMore 的
 */
public abstract class PayloadLoadMoreAdapter<T> extends RecyclerViewAdapterWithHeaderFooter implements ILoadMore {
    protected LoadMoreAdapter.OnItemListener mOnItemListener;
    protected LoadMoreAdapter.OnItemClickListener mItemClickListener;

    /**
     * Taken from the last bound footer holder; null until the footer is first bound.
     */
    protected LinearLayout mFooterView;
    protected LinearLayout mTvView;
    /**
     * Both default to true, so the footer starts out showing the loading layout.
     */
    protected boolean isLoadViewShow = true;
    protected boolean isFootViewShow = true;
    /**
     * Subclasses read and change this list directly; getDatas returns the same instance, not a
     * copy.
     */
    protected List<T> mDatas = new ArrayList<>();

    public PayloadLoadMoreAdapter(Activity activity) {
        super(activity);
    }

    public void setOnItemClickListener(LoadMoreAdapter.OnItemClickListener l) {
        mItemClickListener = l;
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public void setItemListener(LoadMoreAdapter.OnItemListener l) {
        mOnItemListener = l;
    }

    /**
     * A null list counts as empty; replacing refreshes everything with notifyDataSetChanged, while
     * appending notifies only the inserted range.
     */
    public void addItems(List<T> datas, boolean needClear) {
        if (datas == null) {
            datas = new ArrayList<T>();
        }
        if (needClear) {
            mDatas.clear();
            mDatas.addAll(datas);
            notifyDataSetChanged();
        } else {
            List<T> temp;
            int insertPosition = 0;
            int insertItemCount = 0;
            // When removeRepeatItem is on, only items not already in mDatas are appended; an empty
            // result, like an empty page, switches the footer flag off without refreshing the
            // footer row.
            if (removeRepeatItem()) {
                temp = getRemoveRepeatItems(datas);
                insertPosition = mDatas.size();
                insertItemCount = temp.size();
                if (temp.size() == 0) isFootViewShow = false;
                mDatas.addAll(temp);
            } else {
                if (datas.size() == 0) isFootViewShow = false;
                insertPosition = mDatas.size();
                insertItemCount = datas.size();
                mDatas.addAll(datas);
            }
            // The range starts after the existing items and shifts by one with a header, so a
            // header, 10 items and 5 new ones notify positions 11 to 15.
            notifyItemRangeInserted((useHeader() ? 1 : 0) + insertPosition, insertItemCount);
        }
    }

    /**
     * Copies the incoming list and removes each item that mDatas already contains, by equals; null
     * or empty input yields a new empty list.
     */
    protected List<T> getRemoveRepeatItems(List<T> datas) {
        List<T> temp;
        if (datas != null && !datas.isEmpty()) {
            temp = new ArrayList<>(datas);
            if (mDatas == null || mDatas.isEmpty()) {
                return temp;
            }

            T data;
            for (int i = 0; i < datas.size(); i++) {
                data = datas.get(i);
                if (mDatas.contains(data)) {
                    temp.remove(data);
                }
            }
            return temp;
        } else {
            temp = new ArrayList<>();
        }
        return temp;
    }

    /**
     * Ids are plain positions, so an item's id changes whenever earlier items are inserted or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Does nothing by default; HomeFeedAdapter overrides it to handle payloads.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,List<Object> payLoads){

    }

    @Override
    public void showFooter(boolean isLoadView) {
        isFootViewShow = true;
        isLoadViewShow = isLoadView;
        int itemCount = mDatas.size();
        // The footer position is the header offset plus the item count, so a header and 8 items
        // give 9; the -1 applies only if useFooter returns false.
        notifyItemChanged((useHeader() ? 1 : 0) + itemCount + (useFooter() ? 0 : -1));
    }

    @Override
    public void hideFooter() {
        this.isFootViewShow = false;
        int itemCount = mDatas.size();
        notifyItemChanged((useHeader() ? 1 : 0) + itemCount + (useFooter() ? 0 : -1));
    }

    @Override
    public void showNoMoreInfo() {
        isLoadViewShow = false;
        int itemCount = mDatas.size();
        notifyItemChanged((useHeader() ? 1 : 0) + itemCount + (useFooter() ? 0 : -1));
    }

    /**
     * Returns true here, so the footer row exists unless a subclass overrides this.
     */
    @Override
    public boolean useFooter() {
        return true;
    }

    /**
     * Off by default; subclasses return true so that appends skip items already in the list.
     */
    public boolean removeRepeatItem() {
        return false;

    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.load_more_adapter_footer, parent, false);
        return new LoadMoreAdapter.FooterViewHolder(v);
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder viewHolder, int position) {
        LoadMoreAdapter.FooterViewHolder vh = (LoadMoreAdapter.FooterViewHolder) viewHolder;
        mFooterView = vh.mLlLayout;
        mTvView = vh.mTvLayout;
        // Both layouts are hidden when isFootViewShow is false; otherwise isLoadViewShow shows the
        // loading layout and hides the text, or the reverse.
        if(isFootViewShow) {
            if(isLoadViewShow) {
                mFooterView.setVisibility(View.VISIBLE);
                mTvView.setVisibility(View.GONE);
            }else {
                mTvView.setVisibility(View.VISIBLE);
                mFooterView.setVisibility(View.GONE);
            }
        } else {
            mFooterView.setVisibility(View.GONE);
            mTvView.setVisibility(View.GONE);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mLlLayout;
        public LinearLayout mTvLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mLlLayout = (LinearLayout)itemView.findViewById(R.id.ll_rv_footer_layout);
            mTvLayout = (LinearLayout)itemView.findViewById(R.id.tv_rv_footer_layout);
        }
    }

    public interface OnItemListener {
        void onItemShow(int adapterPosition);
    }

    public interface OnItemClickListener {
        void onItemClick(Object data);
    }
}
