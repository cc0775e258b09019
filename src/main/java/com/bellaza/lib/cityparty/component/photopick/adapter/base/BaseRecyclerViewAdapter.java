/*
 * Base RecyclerView adapter that keeps the Context it was built with and a LayoutInflater made
 * from it, ready for subclasses to inflate row layouts.
 */
package com.bellaza.lib.cityparty.component.photopick.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	protected Context mContext;
	protected LayoutInflater mInflater;

	public BaseRecyclerViewAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

}
