/*
 * Lists report reasons as text rows in a RecyclerView and passes the tapped row's position and
 * text to an optional OnItemClickListener. The list is held by reference, so callers that change
 * it must notify the adapter themselves.
 */
package com.in66.inchat.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.user.R;
import com.in66.inchat.user.widget.FeedRelativeLayout;

import java.util.List;

public class ReportReasonAdapter extends RecyclerView.Adapter<ReportReasonAdapter.ReasonViewHolder> {
    private Context mContext;
    /**
     * Kept as given, not copied. It must be non-null, since getItemCount reads its size.
     */
    private List<String> mLists;
    private ReportReasonAdapter.OnItemClickListener mListener;

    public ReportReasonAdapter(Context context, List<String> list) {
        mContext = context;
        mLists = list;
    }

    @Override
    public ReasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_report_reason, parent, false);
        return new ReasonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReasonViewHolder holder, final int position) {
        // The position and text are captured at bind time for the click handler. Each bind
        // replaces the previous handler on the reused holder.
        final String s = mLists.get(position);
        holder.mTvReason.setText(s);
        holder.mRlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The listener is read at click time, so one set after binding still takes effect.
                if (mListener != null) {
                    mListener.onItemClick(position, s);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLists.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, String s);
    }

    /**
     * mRlLayout is the tap target and mTvReason shows the reason.
     */
    public static class ReasonViewHolder extends RecyclerView.ViewHolder {

        public TextView mTvReason;
        public FeedRelativeLayout mRlLayout;

        public ReasonViewHolder(View view) {
            super(view);
            mTvReason = (TextView) view.findViewById(R.id.tv_report_reason);
            mRlLayout = (FeedRelativeLayout) view.findViewById(R.id.rl_report_reason);
        }
    }
}
