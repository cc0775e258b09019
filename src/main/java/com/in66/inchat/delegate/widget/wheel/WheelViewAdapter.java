/*
 * Gives a wheel its item views by index, its item count and a view for the empty item, and lets
 * DataSetObservers register for data changes.
 */
package com.in66.inchat.delegate.widget.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter
{

	View getItem(int index, View convertView, ViewGroup parent);

	int getItemsCount();

	View getEmptyItem(View convertView, ViewGroup parent);

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);
}
