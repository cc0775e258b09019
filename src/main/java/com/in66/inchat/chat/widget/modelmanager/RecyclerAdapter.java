/*
 * Displays BeanChatTemplate thumbnails that can be reordered by dragging and removed with a
 * per-item delete icon or a swipe, implementing MyItemTouchCallback.ItemTouchAdapter for the drag
 * and swipe callbacks. addItems supplies the backing list, and onBindViewHolder loads each
 * thumbnail and wires its listeners. One show flag puts every item into edit mode together: a long
 * press sets it, a tap on any item clears it, and a full rebind applies the change to all rows.
 */
package com.in66.inchat.chat.widget.modelmanager;

import android.content.ContentValues;
import android.content.Context;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.chat.R;
import com.in66.inchat.delegate.chattemplate.ChatTemplateManager;
import com.in66.inchat.delegate.chattemplate.bean.BeanChatTemplate;
import com.in66.inchat.delegate.common.ChatFunction;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.util.Collections;
import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> implements MyItemTouchCallback.ItemTouchAdapter {
    /**
     * Holds the caller's own list, so moves and removals here change that list too; it stays null
     * until addItems receives a non-empty list, and getItemCount reads it directly.
     */
    private List<BeanChatTemplate> results;
    private Context context;
    private boolean show = false;

    public void addItems(List<BeanChatTemplate> results) {
        if (results == null || results.size() == 0) {
            return;
        }
        this.results = results;
        this.notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Assigned before the holder is built because MyViewHolder's constructor reads context to
        // reach the window service.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_model_manager, parent,
                false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.mIvDelete.setVisibility(show ? View.VISIBLE : View.GONE);
        holder.mCover.setVisibility(show ? View.VISIBLE : View.GONE);

        final int realPosition = holder.getAdapterPosition();
        final BeanChatTemplate beanChatTemplate = results.get(realPosition);

        // Glide shows icon_place_holder if the URL built by ChatFunction.jointSourceUrl fails to
        // load.
        GlideApp.with(context).load(ChatFunction.jointSourceUrl(context, beanChatTemplate.thumb)).error(R.drawable.icon_place_holder).into(holder.mIvThumbnail);

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                BuryPoint.TD.onEvent(context, R.string.um_long_click_moban);
                BuryPoint.In.post(context, R.string.um_long_click_moban);
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(70);
                // The flag is shared, so notifyDataSetChanged rebinds every row to show its delete
                // icon and cover.
                show = true;
                notifyDataSetChanged();
                return false;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                show = false;
                notifyDataSetChanged();
            }
        });

        holder.mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                BuryPoint.TD.onEvent(context, R.string.um_moban_delete);
                ContentValues cv = new ContentValues();
                // Read at click time because the row may have moved or been removed since binding;
                // NO_POSITION returns before anything is deleted.
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                cv.put("mb_id", results.get(currentPosition).id);
                BuryPoint.In.post(context, R.string.um_moban_delete, cv);
                // ChatTemplateManager deletes the item first, and then it is dropped from the
                // local list at the same index.
                ChatTemplateManager.getInstance().delete(results.get(currentPosition));
                results.remove(currentPosition);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        //数据交换
        if (fromPosition < toPosition) {
            // Moves the dragged item one step at a time: from 1 to 4 swaps (1,2), (2,3) and (3,4),
            // so item 1 lands at 4 and items 2 to 4 each move up one.
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(results, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(results, i, i - 1);
            }
        }

        //条目交换
        notifyItemMoved(fromPosition, toPosition);
        BuryPoint.TD.onEvent(context, R.string.um_moban_change_rank);
        BuryPoint.In.post(context, R.string.um_moban_change_rank);
    }

    /**
     * A swipe removes the item from the in-memory list only; unlike the delete icon, it does not
     * call ChatTemplateManager.
     */
    @Override
    public void onSwiped(int position) {
        //滑动删除
        results.remove(position);
        notifyItemRemoved(position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvThumbnail;
        public ImageView mIvDelete;
        public View mCover;

        public MyViewHolder(View itemView) {
            super(itemView);

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Each item is a quarter of the display width and 3/16 of it tall, a 4:3 box; a 1080
            // px display gives 270 by 202 after integer division.
            layoutParams.width = width / 4;
            layoutParams.height = width * 3 / 16;
            itemView.setLayoutParams(layoutParams);

            mIvThumbnail = (ImageView) itemView.findViewById(R.id.iv_model_thumbnail);
            mIvDelete = (ImageView) itemView.findViewById(R.id.iv_model_delete);
            mCover = itemView.findViewById(R.id.view_model_cover);
        }

    }
}
