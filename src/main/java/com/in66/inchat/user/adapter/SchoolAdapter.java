/*
 * Shows school search results as a list of names and reports a tapped school, with its position,
 * to an optional OnItemClickListener. Results arrive through addData, which either replaces or
 * extends the adapter's own list before refreshing every row. That lets it serve both a fresh
 * search and loading more results for the same one.
 */
package com.in66.inchat.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.user.R;
import com.in66.inchat.user.bean.BeanSearchSchool;
import com.in66.inchat.user.widget.FeedRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class SchoolAdapter extends RecyclerView.Adapter<SchoolAdapter.SchoolViewHolder> {
    private Context mContext;
    private List<BeanSearchSchool.BeanData> mLists;
    private SchoolAdapter.OnItemClickListener mListener;

    public SchoolAdapter(Context context) {
        mContext = context;
        // Owned by the adapter; addData copies element references into it.
        mLists = new ArrayList<>();
    }

    /***
     * 初始化列表数据
     * flag 为true，先移除之前的数据，再添加列表
     */
    public void addData(List<BeanSearchSchool.BeanData> list, boolean flag) {
        // E.g. with 20 rows, addData(next10, false) gives 30 rows and addData(next10, true) gives
        // 10. A null list with flag true leaves the adapter empty, and with flag false it only
        // refreshes.
        if (flag) {
            mLists.clear();
        }
        if (list != null) {
            mLists.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public SchoolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_select_school, parent, false);
        return new SchoolViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SchoolViewHolder holder, final int position) {
        // The click handler captures this position and entry. Each bind of a non-null entry
        // replaces the holder's handler.
        final BeanSearchSchool.BeanData beanData = mLists.get(position);
        // Null entries get neither text nor a click handler. An empty name clears the text.
        if (beanData != null) {
            if (!TextUtils.isEmpty(beanData.name)) {
                holder.mTvSchool.setText(beanData.name);
            } else {
                holder.mTvSchool.setText("");
            }
            holder.mRlLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // The listener is read at click time, so one set after binding is still used.
                    if (mListener != null) {
                        mListener.onItemClick(position, beanData);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mLists.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, BeanSearchSchool.BeanData beanData);
    }

    /**
     * mRlLayout is the tap target and mTvSchool shows the school name.
     */
    public static class SchoolViewHolder extends RecyclerView.ViewHolder {

        public TextView mTvSchool;
        public FeedRelativeLayout mRlLayout;

        public SchoolViewHolder(View view) {
            super(view);
            mTvSchool = (TextView) view.findViewById(R.id.tv_select_school);
            mRlLayout = (FeedRelativeLayout) view.findViewById(R.id.rl_select_school);
        }
    }
}
