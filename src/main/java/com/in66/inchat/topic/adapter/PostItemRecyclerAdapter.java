/*
 * Shows post items in a RecyclerView between an optional header container and an optional footer
 * container, and tracks video uploads in progress. A header or footer is used whenever its
 * container is set, and an index into mDataList is moved down by one row whenever a header is
 * present. Each item row gets a post container chosen by the row's view type, and binding hands
 * that container the view listener and the item. While attached to a RecyclerView, the adapter is
 * registered on the default EventBus and gets upload events on the main thread, which update the
 * matching upload item and redraw its row.
 */
package com.in66.inchat.topic.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.in66.inchat.delegate.event.topic.video.TopicVideoUploadEvent;
import com.in66.inchat.lib.base.adapter.RecyclerViewAdapterWithHeaderFooter;
import com.in66.inchat.lib.base.container.DefaultViewContainer;
import com.in66.inchat.topic.bean.BeanBasePostList.BeanPostItem;
import com.in66.inchat.topic.container.PostItemContainerFactory;
import com.in66.inchat.topic.container.TopicBasePostItemContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PostItemRecyclerAdapter extends RecyclerViewAdapterWithHeaderFooter {
    private DefaultViewContainer mHeaderContainer;
    private DefaultViewContainer mFooterContainer;
    private int mHeaderLayout;
    private int mFooterLayout;
    private int mItemLayout;
    private String mType;
    private DefaultViewContainer.DefaultViewListener mViewListener;
    /**
     * Backs the item rows: index 0 is the first row under the header, so with a header, list index
     * i is adapter position i + 1.
     */
    protected List<BeanPostItem> mDataList = new ArrayList<>();
    /**
     * Upload items keyed by img_obj.res_url, as set in addUploadItem; no method here removes
     * entries, so finished uploads stay and getUploadItems filters them out.
     */
    public HashMap<String, BeanPostItem> mUploadItems = new HashMap<>();

    public PostItemRecyclerAdapter(Activity activtiy, int itemLayout, String type) {
        super(activtiy);
        this.mItemLayout = itemLayout;
        this.mType = type;
    }

    public void setViewListener(DefaultViewContainer.DefaultViewListener viewListener) {
        this.mViewListener = viewListener;
    }

    /**
     * Setting a non-null container turns the header on, because useHeader only checks for null;
     * the layout is inflated later in onCreateHeaderViewHolder.
     */
    public void setHeaderContainerInfo(DefaultViewContainer container, int layout) {
        mHeaderContainer = container;
        mHeaderLayout = layout;
        notifyDataSetChanged();
    }

    public void setFooterContainerInfo(DefaultViewContainer container, int layout) {
        mFooterContainer = container;
        mFooterLayout = layout;
        notifyDataSetChanged();
    }

    public List<BeanPostItem> getItems() {
        return mDataList;
    }

    /**
     * Null or empty input leaves the list empty; otherwise the items are added to mDataList, so
     * later changes to the caller's list object don't show here.
     */
    public void resetItems(List<BeanPostItem> items) {
        mDataList.clear();
        if (items != null && !items.isEmpty()) {
            mDataList.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void addItems(List<BeanPostItem> items) {
        mDataList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * position is a list index, not an adapter position; the header offset converts it, e.g. index
     * 2 with a header is adapter row 3.
     */
    public void removeItem(int position) {
        if (mDataList == null || mDataList.isEmpty()) {
            return;
        }
        if (position < mDataList.size()) {
            mDataList.remove(position);

            notifyItemRemoved(position + (useHeader() ? 1 : 0));
        }
    }

    /**
     * Builds a new list each call from the tracked uploads whose status is not finished, i.e.
     * still uploading or failed going by the status codes noted below.
     */
    public List<BeanPostItem> getUploadItems() {
        List<BeanPostItem> items = new ArrayList<>();
        for (BeanPostItem beanPostItem : mUploadItems.values()) {
            // 2 = upload finished
            if (beanPostItem.uploadStatus != TopicVideoUploadEvent.STATUS_FINISH) {
                items.add(beanPostItem);
            }
        }
        return items;
    }

    /**
     * New uploads go to the top of the list; a second item with the same res_url replaces the
     * earlier map entry while both stay in mDataList.
     */
    public void addUploadItem(BeanPostItem uploadItem) {
        addBaseItemAtPostion(0, uploadItem);
        mUploadItems.put(uploadItem.img_obj.res_url, uploadItem);
    }

    /**
     * Positions outside 0..size are ignored without notice; position equal to size appends.
     */
    public void addBaseItemAtPostion(int position, BeanPostItem data) {
        if (mDataList != null && position >= 0 && position <= mDataList.size()) {
            mDataList.add(position, data);
            notifyDataSetChanged();
        }
    }

    public void removeBaseItemAtPostion(int position) {
        if (mDataList == null || mDataList.isEmpty()) {
            return;
        }
        if (position >= 0 && position < mDataList.size()) {
            mDataList.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean useHeader() {
        return mHeaderContainer != null;
    }

    @Override
    public boolean useFooter() {
        return mFooterContainer != null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View viewRoot = mInflater.inflate(mHeaderLayout, parent, false);
        return new HeaderAndFooterContainerViewHolder(viewRoot, mHeaderContainer);
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {
        ((HeaderAndFooterContainerViewHolder) holder).getContainer().setDataToView();
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View viewRoot = mInflater.inflate(mFooterLayout, parent, false);
        return new HeaderAndFooterContainerViewHolder(viewRoot, mFooterContainer);
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {
        ((HeaderAndFooterContainerViewHolder) holder).getContainer().setDataToView();
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(mItemLayout, parent, false);
        return new ItemContainerViewHolder(view, viewType);
    }

    /**
     * The listener is set again on every bind because holders are reused across positions and item
     * containers.
     */
    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        ((ItemContainerViewHolder) holder).mContainer.setCallbackListener(mViewListener);
        ((ItemContainerViewHolder) holder).mContainer.resetData(holder.itemView, mDataList.get(position), position);
    }

    @Override
    public int getBasicItemCount() {
        return mDataList.size();
    }

    @Override
    public int getBasicItemType(int position) {
        BeanPostItem item = mDataList.get(position);
        // A non-empty item.type is parsed as the view type, otherwise the adapter-wide mType is
        // parsed, so either must hold an integer string; ItemContainerViewHolder turns this number
        // back into a string for the factory.
        return !TextUtils.isEmpty(item.type) ? Integer.valueOf(item.type) : Integer.valueOf(mType);
    }

    /**
     * Only item rows release their container through onDestroy; header and footer holders share
     * long-lived containers and are left alone.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof ItemContainerViewHolder) {
            TopicBasePostItemContainer container = ((ItemContainerViewHolder) holder).getContainer();
            if (container != null) {
                container.onDestroy();
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The isRegistered check stops a second register call, which EventBus rejects for a
        // subscriber it already holds.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Unregistering on detach keeps upload events from reaching an adapter that no
        // RecyclerView shows.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //进度最大值修正为99 外部广播更新进度
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TopicVideoUploadEvent event) {
        if (mUploadItems.keySet().isEmpty()) {
            return;
        }

        Set<String> set = mUploadItems.keySet();
        for (Iterator<String> it = set.iterator(); it.hasNext(); ) {
            String filePath = it.next();
            BeanPostItem item = mUploadItems.get(filePath);
            // Matches by the stored item's res_url, which equals its map key as set in
            // addUploadItem.
            if (mUploadItems.get(filePath).img_obj.res_url.equals(event.filePath)) {
                // status: 1 = uploading, 2 = finished, 3 = failed
                if (event.status == TopicVideoUploadEvent.STATUS_UPLOADING) {
                    int currentProgress = (int) event.progress;
                    // Progress is truncated to int and kept only if it grows and stays at most 99:
                    // with the item at 40, an event of 99.6 gives 99 and is kept, while 100 or 35
                    // is dropped, so the bar never goes back or shows 100 while uploading.
                    if (currentProgress > item.uploadProgress && currentProgress <= UPLOADING_MAX_PROGRESS) {
                        item.uploadProgress = currentProgress;
                    }
                    item.uploadStatus = TopicVideoUploadEvent.STATUS_UPLOADING;
                } else if (event.status == TopicVideoUploadEvent.STATUS_FINISH) {
                    item.uploadStatus = TopicVideoUploadEvent.STATUS_FINISH;
                } else if (event.status == TopicVideoUploadEvent.STATUS_ERROR) {
                    item.uploadStatus = TopicVideoUploadEvent.STATUS_ERROR;
                    // A failed upload drops its progress to 0, so later uploading events can raise
                    // it again from there.
                    item.uploadProgress = 0;
                }
                int index = mDataList.indexOf(item);
                // Turns the list index into an adapter row by adding the header offset.
                notifyItemChanged(index + (useHeader() ? 1 : 0));
                // Only the first matching upload is updated per event.
                break;
            }
        }
    }

    /**
     * Highest progress shown during uploading; reaching completion is left to the finished status.
     */
    private static final int UPLOADING_MAX_PROGRESS = 99;

    /**
     * Each holder builds its own post container from its view type through
     * PostItemContainerFactory, so a holder only ever shows items of the type it was created for.
     */
    private class ItemContainerViewHolder extends RecyclerView.ViewHolder {
        private TopicBasePostItemContainer mContainer;

        public ItemContainerViewHolder(View itemView, int type) {
            super(itemView);
            mContainer = PostItemContainerFactory.create(mActivity, String.valueOf(type));
        }

        public TopicBasePostItemContainer getContainer() {
            return mContainer;
        }
    }

    private class HeaderAndFooterContainerViewHolder extends RecyclerView.ViewHolder {
        private DefaultViewContainer mContainer;

        /**
         * Header and footer holders share the container set by setHeaderContainerInfo or
         * setFooterContainerInfo; each new holder points that container at the freshly inflated
         * view and runs initView again.
         */
        public HeaderAndFooterContainerViewHolder(View itemView, DefaultViewContainer container) {
            super(itemView);
            mContainer = container;
            mContainer.mParentView = itemView;
            mContainer.initView();
        }

        public DefaultViewContainer getContainer() {
            return mContainer;
        }
    }
}
