/*
 * Turns a list of topic-menu items into RecyclerView rows, where each item's categoryLocal value
 * picks the row layout and holder class. getItemViewType returns that value,
 * onCreateBasicItemViewHolder inflates the matching layout, and onBindBasicItemView passes the
 * item, its position and its type to the holder's bind method. The from string given at
 * construction is handed to every holder this adapter creates.
 */
package com.in66.inchat.topic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.in66.cityparty.chat.base.DefaultRecyclerAdapterWithHeaderFooter;
import com.in66.inchat.topic.R;
import com.in66.inchat.topic.adapter.holder.TopicBannerHolder;
import com.in66.inchat.topic.adapter.holder.TopicBaseViewHolder;
import com.in66.inchat.topic.adapter.holder.TopicHolder;
import com.in66.inchat.topic.adapter.holder.TopicMoreHolder;
import com.in66.inchat.topic.adapter.holder.TopicTitleHolder;
import com.in66.inchat.topic.bean.BeanBaseTopicMainList;
import com.in66.inchat.topic.bean.BeanBaseTopicMainList.BeanDataTopicListItem;

public class AdapterTopicMenu extends
		DefaultRecyclerAdapterWithHeaderFooter<BeanDataTopicListItem> {

	/**
	 * Source string passed unchanged into each holder's constructor.
	 */
	private String mFrom;
	public AdapterTopicMenu(Context context, String from) {
		super(context);
		this.mFrom = from;
	}

	/**
	 * The view type is the item's own categoryLocal field. The constants compared in
	 * onCreateBasicItemViewHolder must therefore match what the data carries. Any value that is
	 * not banner, title or more falls through to a plain topic row.
	 */
	@Override
	public int getItemViewType(int position) {
	    BeanDataTopicListItem item = getItem(position);
		return item.categoryLocal;
	}

	@Override
	public RecyclerView.ViewHolder onCreateBasicItemViewHolder(
			ViewGroup parent, int viewType) {
		int resource = 0;
		// Every branch assigns a subclass of TopicBaseViewHolder, which is what makes the cast in
		// onBindBasicItemView hold.
		TopicBaseViewHolder holder = null;
		// view types: 1 = banner, 2 = group title, 99 = view more, others = topic item
		if(viewType == BeanBaseTopicMainList.TOPIC_RANK_BANNER) {
			resource = R.layout.topic_main_list_banner;
			View view = LayoutInflater.from(mContext).inflate(resource, parent, false);
			holder = new TopicBannerHolder(view, mFrom);
		} else if (viewType == BeanBaseTopicMainList.TOPIC_RANK_TITLE) {
			resource = R.layout.topic_main_list_title;
			View view = LayoutInflater.from(mContext).inflate(resource, parent, false);
			holder = new TopicTitleHolder(view, mFrom);
		} else if (viewType == BeanBaseTopicMainList.TOPIC_RANK_MORE){
			resource = R.layout.topic_main_list_more;
			View view = LayoutInflater.from(mContext).inflate(resource, parent, false);
			holder = new TopicMoreHolder(view, mFrom);
		} else {
			resource = R.layout.topic_main_list_item;
			View view = LayoutInflater.from(mContext).inflate(resource, parent, false);
			holder = new TopicHolder(view, mFrom);
		}
		return holder;
	}

	@Override
	public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
		TopicBaseViewHolder viewHolder = (TopicBaseViewHolder)holder;
		BeanDataTopicListItem item = mDatas.get(position);
		// The type is recomputed from the same item, so the holder can tell which of the four
		// layouts it is filling.
		viewHolder.bind(viewHolder, position, item, getItemViewType(position));
	}

	/**
	 * Appends at the end and redraws the whole list rather than announcing one inserted row.
	 */
	public void addItem(BeanDataTopicListItem item){
		mDatas.add(item);
		notifyDataSetChanged();
	}
}
