/*
 * PagerAdapter for a banner of chat templates. Each page is a new ImageView loaded by Glide from
 * the template's img_obj.url, and a click on it reports the page index through
 * OnItemPageClickListener. resetDatas replaces the list contents in place. Because getItemPosition
 * returns POSITION_NONE, notifyDataSetChanged makes the pager destroy and rebuild every page
 * instead of keeping old ones. getDatas returns the backing list itself, not a copy.
 */
package com.in66.inchat.chat.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.chattemplate.bean.BeanChatTemplate;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class TemplateBannerForLooperAdapter extends PagerAdapter {
    private Context mContext;
    private List<BeanChatTemplate> mListDatas = new ArrayList<>();
    private OnItemPageClickListener mOnItemPageClickListener;

    public TemplateBannerForLooperAdapter(Context context) {
        mContext = context;
    }

    public List<BeanChatTemplate> getDatas() {
        return mListDatas;
    }

    /**
     * Copies the caller's items into the adapter's own list, so later changes to the caller's list
     * do not reach the pager.
     */
    public void resetDatas(List<BeanChatTemplate> mListDatas) {
        this.mListDatas.clear();
        this.mListDatas.addAll(mListDatas);
        notifyDataSetChanged();
    }

    public void setOnItemPageClickListener(OnItemPageClickListener onItemPageClickListener) {
        mOnItemPageClickListener = onItemPageClickListener;
    }

    @Override
    public int getCount() {
        return mListDatas.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale, which is how resetDatas forces all
        // pages to be rebuilt with the new images and indexes.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page key returned by instantiateItem is the view itself, so a page matches only its
        // own view.
        return view != null ? view.equals(o) : o == null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // The listener is removed before the view leaves the container, so the old view no longer
        // reports clicks.
        view.setOnClickListener(null);
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = new ImageView(mContext);
        GlideApp.with(mContext).load(mListDatas.get(position).img_obj.url).into(iv);
        ItemOnClickListener listener = new ItemOnClickListener(position);
        iv.setOnClickListener(listener);
        ((ViewPager) container).addView(iv);
        return iv;
    }

    public interface OnItemPageClickListener {
        void onItemClick(int position);
    }

    /**
     * Keeps the index given at creation; after a data reset, the rebuilt pages receive fresh
     * indexes.
     */
    private class ItemOnClickListener implements View.OnClickListener {
        public ItemOnClickListener(int position) {
            m_Position = position;
        }

        private int m_Position;

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            if (mOnItemPageClickListener != null) {
                mOnItemPageClickListener.onItemClick(m_Position);
            }
        }
    }
}
