/*
 * Shows a single-selection grid of chat bubble images with no header or footer. Items are added by
 * addItems or addItem; tapping an unselected item marks it and any item with the same id as
 * selected, clears the rest, tells the listener and redraws the whole list.
 */
package com.in66.inchat.chat.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.chat.R;
import com.in66.inchat.chat.bean.BeanChooseBubble;
import com.in66.inchat.lib.base.adapter.RecyclerViewAdapterWithHeaderFooter;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class BubbleAdapter extends RecyclerViewAdapterWithHeaderFooter{
    List<BeanChooseBubble> mDataList = new ArrayList<>();

    public BubbleAdapter(Activity mActivity) {
        super(mActivity);
    }

    /**
     * With clear set to false the new items are appended after the existing ones.
     */
    public void addItems(List<BeanChooseBubble> datas, boolean clear){
        if(clear){
            mDataList.clear();
        }
        mDataList.addAll(datas);
        notifyDataSetChanged();
    }

    public void addItem(BeanChooseBubble item){
        mDataList.add(item);
        notifyDataSetChanged();
    }

    /**
     * Optional; when no listener is set, selection still changes but no one is told.
     */
    private onChangeListener mListener;

    public  void setOnChangeListener(onChangeListener listener){
        this.mListener = listener;
    }

    @Override
    public boolean useHeader() {
        return false;
    }

    @Override
    public boolean useFooter() {
        return false;
    }

    /**
     * Headers and footers are turned off above, so these factory and bind methods are never given
     * any work and return null or do nothing.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder viewHolder, int Position) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder viewHolder, int Position) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_change_face_bubble_base, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder viewHolder, final int position) {
        // itemView is cast to ImageView below, so the item layout's root must be an ImageView.
        final BeanChooseBubble item = mDataList.get(position);
        viewHolder.itemView.setSelected(item.selected);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Tapping an item that is already selected does nothing and sends no callback.
                if(!item.selected){
                    changeSelected(position, item);
                }
            }
        });
        GlideApp.with(mActivity).load(item.url).into(((ImageView) viewHolder.itemView));
    }

    public class HeadViewHolder extends RecyclerView.ViewHolder {
        public HeadViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Selection is matched by id, so every entry sharing the picked id becomes selected. The
     * listener is called before the redraw.
     */
    public void changeSelected(int position, BeanChooseBubble item){
        for (BeanChooseBubble template : this.mDataList) {
            template.selected = template.id == item.id;
        }
        if (mListener != null) {
            mListener.onBubbleChanged(position, item);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getBasicItemCount() {
        return mDataList.size();
    }

    @Override
    public int getBasicItemType(int position) {
        return 0;
    }

    public interface onChangeListener{
        void onBubbleChanged(int position, BeanChooseBubble item);
    }
}
