/*
 * Renders a row of template category titles, one per ChatTemplateType, and marks the row at
 * mCurPosition as current by selecting its title and showing its underline. Callers fill the list
 * with resetDatas or addDatas, move the mark with setCurPosition, and get taps through
 * OnItemClickLitener. Every change redraws all rows.
 */
package com.in66.inchat.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.chat.R;
import com.in66.inchat.chat.bean.BeanServerChatTemplateType;
import com.in66.inchat.lib.base.adapter.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class TemplateListTypeAdapter extends BaseRecyclerViewAdapter {

    private List<BeanServerChatTemplateType.ChatTemplateType> mDatas = new ArrayList<>();
    /**
     * Index of the highlighted row, starting at the first. It is not range-checked, so a value
     * outside 0..size-1 highlights no row.
     */
    private int mCurPosition = 0;

    private OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, BeanServerChatTemplateType.ChatTemplateType type, int position);
    }

    public TemplateListTypeAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        mOnItemClickLitener = onItemClickLitener;
    }

    /**
     * Only moves the highlight. The click listener is not called, so a caller that reacts to a tap
     * updates the pager and the highlight itself.
     */
    public void setCurPosition(int pos) {
        mCurPosition = pos;
        notifyDataSetChanged();
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the passed list are not
     * seen here.
     */
    public void resetDatas(List<BeanServerChatTemplateType.ChatTemplateType> Datas) {
        mDatas.clear();
        mDatas.addAll(Datas);
        notifyDataSetChanged();
    }

    public void addDatas(List<BeanServerChatTemplateType.ChatTemplateType> Datas) {
        mDatas.addAll(Datas);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy; edits made through it show only after the next
     * notify.
     */
    public List<BeanServerChatTemplateType.ChatTemplateType> getDatas() {
        return mDatas;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.template_list_head_type_item, viewGroup, false);
        return new ItemViewHolder(view);
    }

    /**
     * The item and the click handler are both tied to the position given at bind time.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder viewHolder = (ItemViewHolder) holder;
        final BeanServerChatTemplateType.ChatTemplateType item = mDatas.get(position);
        viewHolder.mTvTitle.setText(item.name);
        // Both branches are needed because holders are recycled; without the else, a reused row
        // would keep the previous row's selected state and underline.
        if (mCurPosition == position) {
            viewHolder.mTvTitle.setSelected(true);
            viewHolder.mVUnderline.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mTvTitle.setSelected(false);
            viewHolder.mVUnderline.setVisibility(View.GONE);
        }
        // The handler is attached only if a listener exists when the row is bound, so a listener
        // set later reaches a row only after it is rebound.
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Re-reads the item from mDatas at click time, using the bound position.
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, mDatas.get(position), position);
                }
            });
        }
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTitle;
        View mVUnderline;

        public ItemViewHolder(View v) {
            super(v);
            mTvTitle = (TextView) v.findViewById(R.id.tv_title);
            mVUnderline = v.findViewById(R.id.iv_underline);
        }
    }


    public static class Item {
        public String mId;
        public String mName;

        public Item(String id, String name) {
            mId = id;
            mName = name;
        }
    }
}
