/*
 * Shows a row of sticker images, each set from the item's drawable resource id, and keeps one
 * selected index. setItems replaces or extends the list, and setSelection stores the index and
 * redraws every row. onBindViewHolder marks the row whose position equals that index as selected
 * and shows its border, hiding the border on all other rows. Clicks go to an optional listener
 * with the bound position. The adapter never changes the selection by itself, so the listener has
 * to call setSelection.
 */
package com.in66.inchat.topic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.topic.R;
import com.in66.inchat.topic.bean.BeanDynamicSticker;

import java.util.ArrayList;
import java.util.List;

public class DynamicStickerAdapter extends RecyclerView.Adapter<DynamicStickerAdapter.ItemViewHolder> {

    private final Context mContext;
    /**
     * Owned list; setItems copies the caller's items into it rather than keeping the caller's
     * list.
     */
    private List<BeanDynamicSticker> mBeanDynamicSticker;

    private DynamicStickerAdapter.OnItemClickListener mOnItemClickListener;
    /**
     * -1 means no row is selected, since no position can equal it.
     */
    private int mSelected = -1;

    public DynamicStickerAdapter(Context context) {
        mContext = context;
        mBeanDynamicSticker = new ArrayList<>();
    }

    public void setOnItemClickListener(DynamicStickerAdapter.OnItemClickListener onItemClickLitener) {
        this.mOnItemClickListener = onItemClickLitener;
    }

    /**
     * With bClear the old items are dropped before appending; otherwise new items follow the
     * existing ones. The refresh is posted on every call, so a clear without a list empties the rows too.
     */
    public void setItems(List<BeanDynamicSticker> beanDynamicStickers, boolean bClear) {
        if (bClear) {
            mBeanDynamicSticker.clear();
        }
        if (beanDynamicStickers != null) {
            mBeanDynamicSticker.addAll(beanDynamicStickers);
        }
        notifyDataSetChanged();
    }

    public int getSelectedPos() {
        return mSelected;
    }

    /**
     * No bounds check is made; an index outside the list just leaves every row unselected. The
     * full refresh is what clears the highlight from the previously selected row.
     */
    public void setSelection(int selectedPos) {
        mSelected = selectedPos;
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_topic_dynamic_sticker, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        holder.ivDynamicSticker.setImageResource(mBeanDynamicSticker.get(position).resId);

        // The listener field is read when the click happens, so a listener set after binding still
        // receives clicks. The position is the one captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });

        // Both branches are needed because holders are recycled, and a view that showed the border
        // for another position must be reset.
        if (mSelected == position) {
            holder.itemView.setSelected(true);
            holder.ivBorder.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setSelected(false);
            // INVISIBLE keeps the border's layout space, so a row does not change size when its
            // selection changes.
            holder.ivBorder.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mBeanDynamicSticker.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivDynamicSticker;
        public ImageView ivBorder;

        public ItemViewHolder(View convertView) {
            super(convertView);
            // The sticker image and its border overlay are looked up once per created view, not on
            // every bind.
            ivDynamicSticker = (ImageView) convertView.findViewById(R.id.iv_dynamic_sticker);
            ivBorder = (ImageView) convertView.findViewById(R.id.iv_dynamic_sticker_border);
        }
    }

    /**
     * pos is the adapter position the row had when it was last bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }
}
