/*
 * Keeps the items in mDatas and adds a footer row that shows a loading indicator, a no-more-data
 * message, or nothing. addItems either replaces the list or appends a page, optionally skipping
 * items already held, and reports the change with positions shifted past any header. The ILoadMore
 * methods only set two flags and ask for a rebind of the footer row, which onBindFooterView turns
 * into visibility.
 */
package com.bellaza.lib.cityparty.component.baseadapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bellaza.lib.cityparty.component.R;

import java.util.ArrayList;
import java.util.List;

public abstract class LoadMoreAdapter<T> extends RecyclerViewAdapterWithHeaderFooter implements ILoadMore {
    /**
     * Together with isFootViewShow this picks the footer state: both true shows loading,
     * isFootViewShow alone shows the no-more message, and isFootViewShow false hides both.
     */
    protected boolean isLoadViewShow = true;
    protected boolean isFootViewShow = true;
    /**
     * Set on each footer bind from the bound holder, so these refer to the last footer view bound
     * and stay null until then.
     */
    protected LinearLayout mFooterView;
    protected LinearLayout mTvView;
    protected List<T> mDatas = new ArrayList<>();
    protected OnItemClickListener mItemClickListener;
    protected OnItemListener mOnItemListener;

    public LoadMoreAdapter(Activity activity) {
        super(activity);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public void setItemListener(OnItemListener listener) {
        mOnItemListener = listener;
    }

    /**
     * 添加item
     *
     * @param list 添加的数据
     * @param isRefresh 是否刷新
     */
    public void addItems(List<T> list, boolean isRefresh) {
        // A null page is treated as empty, so on append it sets isFootViewShow to false like any
        // empty page.
        if (list == null) {
            list = new ArrayList<>();
        }
        //刷新
        if (isRefresh) {
            mDatas.clear();
            mDatas.addAll(list);
            notifyDataSetChanged();
        } else {
            int startIndex, itemCount;
            //是否需要去除重复item
            if (removeRepeatItem()) {
                List<T> items = getRemoveRepeatItems(list);
                startIndex = mDatas.size();
                itemCount = items.size();
                //去重后无新数据，隐藏底部布局
                if (items.size() == 0) {
                    isFootViewShow = false;
                }
                mDatas.addAll(items);
            } else {
                if (list.size() == 0) {
                    isFootViewShow = false;
                }
                startIndex = mDatas.size();
                itemCount = list.size();
                mDatas.addAll(list);
            }
            // Data indexes sit one row lower when a header is shown. Example: with a header, 5
            // existing items and 3 new ones, rows 6 to 8 are inserted and the footer moves to row
            // 9. An empty page inserts a range of zero.
            notifyItemRangeInserted(startIndex + (useHeader() ? 1 : 0), itemCount);
        }
    }

    /********************************************关于重复覆盖问题处理***********************************************/


    protected List<T> getRemoveRepeatItems(List<T> list) {
        // Returns a copy of list without the elements mDatas already contains, compared with
        // equals through contains; duplicates inside list that are not yet in mDatas are kept.
        // Example: mDatas [a, b] and list [b, c, c] give [c, c].
        List<T> result;
        if (list == null || list.isEmpty()) {
            result = new ArrayList<>();
        } else {
            //移除重复item
            result = new ArrayList<>(list);
            if (mDatas != null && !mDatas.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    T temp = list.get(i);
                    if (mDatas.contains(temp)) {
                        result.remove(temp);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean useFooter() {
        return true;
    }

    /**
     * 显示View
     *
     * @param isLoadViewShow 加载圈
     */
    @Override
    public void showFooter(boolean isLoadViewShow) {
        isFootViewShow = true;
        this.isLoadViewShow = isLoadViewShow;
        // The footer row comes right after the data, so its index is mDatas.size() plus one for a
        // header; this assumes getBasicItemCount() equals mDatas.size(). Example: 4 items with a
        // header put the footer at 5.
        int position = mDatas.size() + (useHeader() ? 1 : 0) + (useFooter() ? 0 : -1);
        notifyItemChanged(position);
    }

    /**
     * 隐藏View
     */
    @Override
    public void hideFooter() {
        isFootViewShow = false;
        int position = mDatas.size() + (useHeader() ? 1 : 0) + (useFooter() ? 0 : -1);
        notifyItemChanged(position);
    }

    /**
     * 没有更多数据
     */
    @Override
    public void showNoMoreInfo() {
        // Leaves isFootViewShow as it is, so the message only appears if the footer is not hidden.
        isLoadViewShow = false;
        int position = mDatas.size() + (useHeader() ? 1 : 0) + (useFooter() ? 0 : -1);
        notifyItemChanged(position);
    }

    public boolean removeRepeatItem() {
        // Subclasses return true to have addItems append only items not already in mDatas.
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.load_more_adapter_footer, parent, false);
        return new FooterViewHolder(view);
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {
        FooterViewHolder viewHolder = (FooterViewHolder) holder;
        mFooterView = viewHolder.mLlLayout;
        mTvView = viewHolder.mTvLayout;
        if (isFootViewShow) {
            if (isLoadViewShow) {
                //显示加载布局
                mFooterView.setVisibility(View.VISIBLE);
                mTvView.setVisibility(View.GONE);
            } else {
                //显示没有更多信息
                mTvView.setVisibility(View.VISIBLE);
                mFooterView.setVisibility(View.GONE);
            }
        } else {
            //隐藏布局
            mFooterView.setVisibility(View.GONE);
            mTvView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payLoads) {
        super.onBindViewHolder(holder, position, payLoads);
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mLlLayout;
        public LinearLayout mTvLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mLlLayout = (LinearLayout) itemView.findViewById(R.id.ll_rv_footer_layout);
            mTvLayout = (LinearLayout) itemView.findViewById(R.id.tv_rv_footer_layout);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(Object o);
    }

    public interface OnItemListener {
        void onItemShow(int jumpType);
    }
}
