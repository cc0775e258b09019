/*
 * RecyclerView adapter for the live-room filter list, where each FilterInfo carries its own
 * selected flag. setCurrentFilter writes the flags and getCurrentFilter reads back the first
 * flagged index. Binding shows the check icon from the flag and passes clicks to the base class's
 * mOnItemClickListener with the bound position. setCurrentFilter does not notify the adapter, so
 * the caller must refresh the list for the check icon to move.
 */
package com.in66.inchat.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.chat.R;
import com.in66.inchat.chat.view.LiveFilterView;
import com.in66.cityparty.chat.base.DefaultRecyclerAdapterWithHeaderFooter;

/**
 * des：直播间添加滤镜
 */
public class FilterAdapter extends DefaultRecyclerAdapterWithHeaderFooter<LiveFilterView.FilterInfo> {
  public FilterAdapter(Context context) {
    super(context);
  }

  /**
   * Example: index 2 in a list of four marks only item 2. An index outside the range clears every
   * flag.
   */
  public void setCurrentFilter(int index) {
    for (int i = 0; i < mDatas.size(); i++) {
      LiveFilterView.FilterInfo item = getItem(i);
      item.selected = i == index ? true : false;
    }
  }

  /**
   * Returns -1 when no item is flagged, and the lowest index if more than one is flagged.
   */
  public int getCurrentFilter() {
    int selected = -1;
    for (int i = 0; i < mDatas.size(); i++) {
      LiveFilterView.FilterInfo item = getItem(i);
      if (item.selected) {
        selected = i;
        break;
      }
    }
    return selected;
  }

  @Override
  public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
    View view = mInflater.inflate(R.layout.live_item_filter, parent, false);
    return new ItemHolder(view);
  }

  @Override
  public void onBindBasicItemView(RecyclerView.ViewHolder holder, final int position) {
    super.onBindBasicItemView(holder, position);
    ItemHolder itemHolder = (ItemHolder) holder;
    if (itemHolder != null) {
      LiveFilterView.FilterInfo data = getItem(position);
      itemHolder.text.setText(data.name);
      itemHolder.image.setImageResource(data.icon);
      // Both branches set the visibility because holders are recycled and may still show the
      // previous item's state.
      if (data.selected) {
        itemHolder.imageSelected.setVisibility(View.VISIBLE);
      } else {
        itemHolder.imageSelected.setVisibility(View.GONE);
      }
      // The listener captures the position at bind time, and that is the value onItemClick
      // receives.
      itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
          VdsAgent.onClick(this, v);
          if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(position);
          }
        }
      });
    }
  }

  /**
   * Looks up the three child views once per holder so that binding does not search the view tree
   * again.
   */
  static class ItemHolder extends RecyclerView.ViewHolder {

    public ImageView image;
    public ImageView imageSelected;
    public TextView text;

    public ItemHolder(View itemView) {
      super(itemView);
      image = (ImageView) itemView.findViewById(R.id.iv_filter_thumb);
      imageSelected = (ImageView) itemView.findViewById(R.id.iv_selected_icon);
      text = (TextView) itemView.findViewById(R.id.tv_filter_name);
    }
  }
}
