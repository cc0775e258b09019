/*
 * Turns a list of basic items into RecyclerView rows, with an optional single header at position 0
 * and an optional single footer at the last position. The two flags drive getItemCount and
 * getItemViewType. onCreateViewHolder then dispatches on the view type. onBindViewHolder checks
 * both the position and the holder type, and shifts the index down by one when a header is used,
 * so subclasses see item indexes starting at 0. Subclasses supply the basic count and the create
 * and bind hooks for each of the three kinds.
 */
package com.bellaza.lib.cityparty.component.photopick.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 带头底部的通用Adapter Note: 只有一个头和一个底，其他基于Adapter
 * 
 */
public abstract class BaseRecyclerAdapterWithHeaderFooter extends BaseRecyclerViewAdapter {
	/**
	 * The header and footer types are negative (Integer.MIN_VALUE and the next value), so they
	 * cannot collide with TYPE_BASIC, which is 0.
	 */
	public static final int TYPE_HEADER = 0x80000000;
	public static final int TYPE_FOOTER = 0x80000001;
	private static final int TYPE_BASIC = 0x00000000;

	private boolean mIsUseHeader = false;// 是否有头
	private boolean mIsUseFooter = false;// 是否有底

	/**
	 * Item点击事件
	 */
	public interface OnItemClickListener {
		/**
		 * 点击具体Item
		 * 
		 * @param position
		 *            位置从0开始算，不包括头和底在内
		 */
		void onItemClick(int position);

		/**
		 * 点击头事件
		 */
		void onHeaderViewClick();

		/**
		 * 点击底部事件
		 */
		void onFooterViewClick();
	}

	public static class DefaultRecyclerItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(int position) {

		}

		@Override
		public void onHeaderViewClick() {

		}

		@Override
		public void onFooterViewClick() {

		}
	}

	public BaseRecyclerAdapterWithHeaderFooter(Context context) {
		super(context);
	}

	/**
	 * 设置头
	 */
	public void setIsUserHeader(boolean is) {
		this.mIsUseHeader = is;
	}

	/**
	 * 设置底
	 */
	public void setIsUserFooter(boolean is) {
		this.mIsUseFooter = is;
	}

	/**
	 * 是否有头
	 */
	public boolean isUseHeader() {
		return mIsUseHeader;
	}

	/**
	 * 是否有底
	 */
	public boolean isUseFooter() {
		return mIsUseFooter;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return viewType == TYPE_HEADER ? onCreateHeaderViewHolder(parent, viewType)// Header的Holder
				: (viewType == TYPE_FOOTER ? onCreateFooterViewHolder(parent, viewType)// Footer的Holder
				: onCreateBasicItemViewHolder(parent, viewType));// Item的Holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Both the position and the holder type must match, so the row at position 0 is bound as a
		// header only when the header flag gave it TYPE_HEADER; otherwise it falls through to the
		// basic binding.
		if (position == 0 && holder.getItemViewType() == TYPE_HEADER) {
			// Header View
			onBindHeaderView(holder, position);
		} else if (position == getItemCount() - 1  && holder.getItemViewType() == TYPE_FOOTER) {
			// Footer View
			onBindFooterView(holder, position);
		} else {
			// Basic ItemView
			onBindBasicItemView(holder, mIsUseHeader ? (position - 1) : position);
		}
	}

	@Override
	public int getItemCount() {
		// Example: three basic items with header and footer on gives 5 rows; position 0 is the
		// header, 4 is the footer, and positions 1 to 3 bind basic items 0 to 2.
		int basicCount = getBasicItemCount();
		int count = basicCount;
		if (mIsUseHeader) {
			count = count + 1;
		}
		if (mIsUseFooter) {
			count = count + 1;
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		// Every position other than the header and footer slots reports TYPE_BASIC, so all basic
		// rows share one holder type.
		if (position == 0 && mIsUseHeader) {
			return TYPE_HEADER;
		} else if (position == (getItemCount() - 1) && mIsUseFooter) {
			return TYPE_FOOTER;
		}
		return TYPE_BASIC;
	}

	/**
	 * 返回Item个数
	 */
	public abstract int getBasicItemCount();

	/**
	 * 创建头布局ViewHolder
	 */
	public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType);

	/**
	 * 创建底布局ViewHolder
	 */
	public abstract RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType);

	/**
	 * 创建Item布局ViewHolder
	 */
	public abstract RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType);

	/**
	 * 绑定头布局数据
	 *
	 * @param holder
	 * @param position 位置(恒为0)
	 */
	public abstract void onBindHeaderView(RecyclerView.ViewHolder holder, int position);

	/**
	 * 绑定底布局数据
	 *
	 * @param holder
	 * @param position 位置(恒为最后一项)
	 */
	public abstract void onBindFooterView(RecyclerView.ViewHolder holder, int position);

	/**
	 * 绑定Item布局数据
	 *
	 * @param holder
	 * @param position 不包含头底的位置
	 */
	public abstract void onBindBasicItemView(RecyclerView.ViewHolder holder, int position);

}
