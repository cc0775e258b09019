/*
 * Keeps a loading flag and a footer text and renders them in a footer row, so a list can show a
 * spinner while more items load and a tappable message otherwise. Callers change that state
 * through setFooterLoading, which redraws the whole list. The footer bind then uses the state to
 * decide whether a tap on the row reaches the item listener's onFooterViewClick.
 */
package com.in66.inchat.find.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.find.widget.loading.FooterLoadingHolder;
import com.in66.cityparty.chat.base.DefaultRecyclerAdapterWithHeaderFooter;
import com.in66.inchat.user.R;

public class BaseLoadingAdapter<T> extends DefaultRecyclerAdapterWithHeaderFooter<T> {

    /**
     * Starts true, so a newly created footer shows the progress indicator before any call to
     * setFooterLoading.
     */
    protected boolean mLoading = true;
    protected String mLoadingText = "loading...";

    public BaseLoadingAdapter(Context context) {
        super(context);
    }

    /**
     * 设置加载更多的底部信息loading...
     */
    public void setFooterLoading(boolean isLoading, String loadText) {
        // Ignored while the footer is not in use, so state set before the footer is turned on is
        // not kept.
        if (isUseFooter()) {
            mLoading = isLoading;
            mLoadingText = loadText;
            notifyDataSetChanged();
        }
    }

    /**
     * 设置加载更多的底部信息loading...
     */
    public void setFooterLoading(boolean isLoading, int loadText) {
        // Looks up the string resource through the adapter's context and hands it to the String
        // overload.
        setFooterLoading(isLoading, mContext.getString(loadText));
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View footer = mInflater.inflate(R.layout.layout_find_item_footer, parent, false);
        return new FooterLoadingHolder(footer);
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {
        FooterLoadingHolder footerHolder = (FooterLoadingHolder) holder;
        if (footerHolder != null) {
            footerHolder.showProgress(mLoading);
            footerHolder.setText(mLoadingText);

            // Holders are reused, so the listener is cleared here; otherwise a footer that was
            // once tappable would keep firing after loading resumes or the end-of-data text is
            // shown. The row stays tappable only when loading is off and the text is neither empty
            // nor "No more data".
            if (mLoading || mLoadingText.equals("No more data") || TextUtils.isEmpty(mLoadingText)) {
                footerHolder.itemView.setOnClickListener(null);
                footerHolder.itemView.setClickable(false);
                return;
            }
            footerHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onFooterViewClick();
                    }
                }
            });
        }
    }
}
