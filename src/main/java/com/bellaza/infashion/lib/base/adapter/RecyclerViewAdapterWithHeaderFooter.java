/*
 * Adapts a RecyclerView adapter so subclasses supply only a plain item list, plus an optional
 * header at position 0 and an optional footer after the last item. getItemCount and
 * getItemViewType fold the header and footer into adapter positions. onCreateViewHolder separates
 * the reserved header and footer view types from the offset item types. The onBindViewHolder
 * overloads map an adapter position back to an item index before calling the subclass. useHeader,
 * useFooter and getBasicItemCount must agree across these calls for a given data state, since each
 * call recomputes the layout from them.
 */
package com.bellaza.infashion.lib.base.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public abstract class RecyclerViewAdapterWithHeaderFooter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Added to every item type so that subclass types never equal TYPE_HEADER or TYPE_FOOTER;
	 * onCreateViewHolder subtracts it again, so a subclass type of 5 becomes 7 here and arrives as
	 * 5 in onCreateBasicItemViewHolder.
	 */
	public static final int TYPE_ADAPTEE_OFFSET = 2;

	/**
	 * The two lowest int values are reserved for the header and footer, so item types shifted
	 * upward by the offset stay clear of them.
	 */
	public static final int TYPE_HEADER = Integer.MIN_VALUE;
	public static final int TYPE_FOOTER = TYPE_HEADER + 1;

	protected Activity mActivity;
	protected LayoutInflater mInflater;
	protected String mRoute;
	protected Resources mResources;

	public RecyclerViewAdapterWithHeaderFooter(Activity activity) {
		mActivity = activity;
		mInflater = LayoutInflater.from(mActivity);
		mResources = mActivity.getResources();
	}

	public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType);

	public abstract RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType);

	public abstract RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType);

	public abstract void onBindHeaderView(RecyclerView.ViewHolder holder, int position);

	public abstract void onBindFooterView(RecyclerView.ViewHolder holder, int position);

	public abstract void onBindBasicItemView(RecyclerView.ViewHolder holder, int position);

	public abstract boolean useHeader();

	public abstract boolean useFooter();

	public abstract int getBasicItemCount();

	public abstract int getBasicItemType(int position);

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return viewType == TYPE_HEADER ? onCreateHeaderViewHolder(parent, viewType)
				: viewType == TYPE_FOOTER ? onCreateFooterViewHolder(parent, viewType)
				: onCreateBasicItemViewHolder(parent, viewType - TYPE_ADAPTEE_OFFSET);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The header is matched by position 0 and holder type, and the footer only at the position
		// just after the items, which moves by one when a header is shown. Example: header on, 3
		// items, footer on gives 5 positions; 0 is the header, 4 the footer, and 1..3 bind items
		// 0..2.
		if (position == 0 && holder.getItemViewType() == TYPE_HEADER) {
			onBindHeaderView(holder, position);
		} else if (useHeader() && position == getBasicItemCount() + 1 && holder.getItemViewType() == TYPE_FOOTER) {
			onBindFooterView(holder, position);
		} else if (!useHeader() && position == getBasicItemCount() && holder.getItemViewType() == TYPE_FOOTER) {
			onBindFooterView(holder, position);
		} else {
			onBindBasicItemView(holder, position - (useHeader() ? 1 : 0));
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
		if (position == 0 && holder.getItemViewType() == TYPE_HEADER) {
			onBindHeaderView(holder, position);
		} else if (useHeader() && position == getBasicItemCount() + 1 && holder.getItemViewType() == TYPE_FOOTER) {
			onBindFooterView(holder, position);
		} else if (!useHeader() && position == getBasicItemCount() && holder.getItemViewType() == TYPE_FOOTER) {
			onBindFooterView(holder, position);
		} else {
			onBindBasicItemView(holder, position - (useHeader() ? 1 : 0), payloads);
		}
	}

	/**
	 * A null or empty payload list means a full rebind; otherwise the payloads go to
	 * onUpdateBasicItemView for a partial update.
	 */
	public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position, List<Object> payload) {
		if (payload == null || payload.isEmpty()) {
			onBindBasicItemView(holder, position);
		} else {
			onUpdateBasicItemView(holder, position, payload);
		}
	}

	/**
	 * Defaults to a full rebind; subclasses may override this to apply only the payloads.
	 */
	public void onUpdateBasicItemView(RecyclerView.ViewHolder holder, int position, List<Object> payload) {
		onBindBasicItemView(holder, position);
	}

	@Override
	public int getItemCount() {
		return getBasicItemCount() + (useHeader() ? 1 : 0) + (useFooter() ? 1 : 0);
	}

	@Override
	public int getItemViewType(int position) {
		int viewType = TYPE_FOOTER;
		if (position == 0 && useHeader()) {
			viewType = TYPE_HEADER;
		} else if ((useHeader() ? (position == getBasicItemCount() + 1 && useFooter()) : (position == getBasicItemCount() && useFooter()))) {
			viewType = TYPE_FOOTER;
		} else {
			int adapterPosition = position - (useHeader() ? 1 : 0);
			// Item types at or above Integer.MAX_VALUE - 2 would overflow when offset:
			// Integer.MAX_VALUE - 1 plus 2 wraps to Integer.MIN_VALUE, the header type.
			if (getBasicItemType(adapterPosition) >= Integer.MAX_VALUE - TYPE_ADAPTEE_OFFSET) {
				new IllegalStateException("RecyclerViewAdapterWithHeaderFooter offsets your BasicItemType by " + TYPE_ADAPTEE_OFFSET + ".");
			}
			viewType = getBasicItemType(adapterPosition) + TYPE_ADAPTEE_OFFSET;
		}
		return viewType;
	}
}
