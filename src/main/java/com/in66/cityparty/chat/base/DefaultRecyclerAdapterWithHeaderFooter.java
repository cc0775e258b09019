/*
 * Generic header/footer adapter backed by an in-memory list. The add, reset and clear methods
 * change mDatas and call notifyDataSetChanged, and getBasicItemCount reports the list size. Every
 * create hook here returns null and every bind hook does nothing, so a subclass supplies the
 * holders and the binding for the rows it shows.
 */
package com.in66.cityparty.chat.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**基类，封装各个子类实现的相同方法，子类继承此类*/
public class DefaultRecyclerAdapterWithHeaderFooter<T>  extends BaseRecyclerAdapterWithHeaderFooter {
    //类数据
    public List<T> mDatas = new ArrayList<>();

    /**
     * Stored for subclasses; nothing in this class calls it.
     */
    protected OnItemClickListener mOnItemClickListener; // Item点击事件

    public DefaultRecyclerAdapterWithHeaderFooter(Context context) {
        super(context);
    }

    /**点击事件,如需客户点击事件在上一级传入*/
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**增加新的数据*/
    public void addDatas(List<T> datas) {
        // A null list adds nothing but still refreshes the view.
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void addDatas(int index, List<T> datas) {
        // There is no null check here: datas must be non-null and index must be between 0 and the
        // current size, or the list throws.
        mDatas.addAll(index, datas);
        notifyDataSetChanged();
    }

    /**重置列表数据*/
    public void resetDatas(List<T> datas) {
        // Because the list is cleared and then addDatas is reused, a null argument leaves the list
        // empty.
        mDatas.clear();
        addDatas(datas);
        notifyDataSetChanged();
    }

    public void clearDatas() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        // Returns the live backing list, so edits made through it show only after a notify call.
        return mDatas;
    }

    /**获取数组中的固定项*/
    public T getItem(int position) {
        // Takes a data index, not an adapter position; an empty list or an out-of-range index
        // gives null instead of throwing.
        if (mDatas == null || mDatas.size() == 0 || position < 0 || position >= mDatas.size()) {
            return null;
        }

        return mDatas.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }
    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {
    }
    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }
    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {
    }
    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {

    }
    @Override
    public int getBasicItemCount() {
        // getItemCount adds the header and footer rows on top of this count.
        return mDatas.size();
    }
}
