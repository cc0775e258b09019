/*
 * Lists photo filters as rows with a name and a preview bitmap, and keeps one selected index.
 * resetItems replaces the list, and setSelection stores the index and redraws every row. Binding
 * marks the row at that index as selected. A click handler is attached during binding only if a
 * listener is already set at that moment, and it reports the row's view and position.
 */
package com.in66.inchat.topic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.lib.view.CircleImageView;
import com.in66.inchat.topic.R;
import com.bellaza.infashion.invideo.filter.BeanPublishFilter;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.SimpleViewHolder> {

    private final Context mContext;
    private List<BeanPublishFilter> mBeanFilters;

    private OnItemClickListener mOnItemClickListener;
    /**
     * -1 means nothing is selected.
     */
    private int mSelected = -1;

    public FilterAdapter(Context context) {
        mContext = context;
        mBeanFilters = new ArrayList<>();
    }

    public void setOnItemClickListener(FilterAdapter.OnItemClickListener onItemClickLitener) {
        this.mOnItemClickListener = onItemClickLitener;
    }

    /**
     * The list is cleared first, so a null argument leaves the adapter empty. The refresh is
     * posted only when a list is given.
     */
    public void resetItems(List<BeanPublishFilter> beanFilters) {
        mBeanFilters.clear();
        if (beanFilters != null) {
            mBeanFilters.addAll(beanFilters);
            notifyDataSetChanged();
        }
    }

    public int getSelectedPos() {
        return mSelected;
    }

    public void setSelection(int selectedPos) {
        mSelected = selectedPos;
        notifyDataSetChanged();
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_edit_photo_filter_item, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
        // The item count is the list size, so an empty list binds no rows; the check guards the
        // get call either way.
        if (!mBeanFilters.isEmpty()) {
            BeanPublishFilter beanFilter = mBeanFilters.get(position);
            if (beanFilter != null) {
                String name = beanFilter.filterName;
                // An empty name or a null bitmap leaves whatever the recycled view showed last.
                if (!TextUtils.isEmpty(name)) {
                    holder.tvName.setText(name);
                }
                if (beanFilter.bitmap != null) {
                    holder.ivEffect.setImageBitmap(beanFilter.bitmap);
                }

                // The listener field is checked at bind time. A listener set later reaches only
                // rows bound after it, and a row bound while none is set keeps any handler from an
                // earlier bind.
                if (mOnItemClickListener != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            mOnItemClickListener.onItemClick(holder.itemView, position);
                        }
                    });
                }

                // Both states are written because holders are reused across positions.
                if (mSelected == position) {
                    holder.itemView.setSelected(true);
                } else {
                    holder.itemView.setSelected(false);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mBeanFilters.size();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public CircleImageView ivEffect;

        public SimpleViewHolder(View convertView) {
            super(convertView);
            // Name label and circular preview are found once per created view.
            tvName = (TextView) convertView.findViewById(R.id.photo_filter_tv_name);
            ivEffect = (CircleImageView) convertView.findViewById(R.id.photo_filter_iv_effect);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }
}
