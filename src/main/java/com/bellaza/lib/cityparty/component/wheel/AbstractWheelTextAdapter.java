/*
 * Builds wheel rows from an item layout and a text supplied by subclasses, sizing the text by
 * whether the row is the selected one. getItem and getEmptyItem reuse a passed convertView or
 * inflate a new one, and getItem also collects each text view it fills into the list returned by
 * getTestViews. Registered observers are told of data changes through notifyDataChangedEvent,
 * which is how WheelView rebuilds its rows.
 */
package com.bellaza.lib.cityparty.component.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Wheel adapter that shows getItemText in a TextView of the item layout (itemTextResource, or
 * the layout itself when 0). The wheel's current item (currentIndex outside a wheel) is drawn at
 * maxSize, the others at minSize.
 * Every text view handed out is kept in getTestViews, so the caller can resize them later.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    /**
     * The selected index used when the parent is not a WheelView; it never changes after
     * construction.
     */
    private final int currentIndex;
    private final int maxSize;
    private final int minSize;
    private final ArrayList<View> textViews = new ArrayList<>();
    private final List<DataSetObserver> observers = new LinkedList<>();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource,
            int currentIndex, int maxSize, int minSize) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.currentIndex = currentIndex;
        this.maxSize = maxSize;
        this.minSize = minSize;
    }

    protected abstract CharSequence getItemText(int index);

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public ArrayList<View> getTestViews() {
        return textViews;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range indexes yield null, and WheelView skips a null row.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = inflater.inflate(itemResourceId, parent, false);
        }
        TextView textView = (TextView) (itemTextResourceId == 0 ? convertView : convertView.findViewById(itemTextResourceId));
        if (textView != null) {
            textView.setText(getItemText(index));
            int current = parent instanceof WheelView ? ((WheelView) parent).getCurrentItem() : currentIndex;
            // Inside a WheelView the live current item decides the size, so after setCurrentItem
            // the rebuilt rows get maxSize only at the new index.
            textView.setTextSize(index == current ? maxSize : minSize);
            // Reused convert views would otherwise be added again; the list grows only with new
            // text views and is never pruned.
            if (!textViews.contains(textView)) {
                textViews.add(textView);
            }
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(itemResourceId, parent, false);
        }
        // Empty rows get blank text but keep whatever size the reused view had, and they are not
        // added to the list.
        TextView textView = (TextView) (itemTextResourceId == 0 ? convertView : convertView.findViewById(itemTextResourceId));
        if (textView != null) {
            textView.setText("");
        }
        return convertView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    protected void notifyDataChangedEvent() {
        for (DataSetObserver observer : observers) {
            observer.onChanged();
        }
    }
}
