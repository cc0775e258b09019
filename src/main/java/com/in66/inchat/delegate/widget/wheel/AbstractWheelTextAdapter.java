package com.in66.inchat.delegate.widget.wheel;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Wheel adapter whose rows show text: each row is the item layout (or a plain TextView when the
 * layout is 0) with the text put into the item text view (or the row itself when that id is 0).
 * The row of the wheel's current item (currentIndex outside a wheel) uses maxsize, the others
 * minsize (sp). Every text view made is kept in getTestViews() so the owner can resize them while
 * scrolling.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    protected final Context context;
    protected final LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    protected int currentIndex;
    protected int maxsize;
    protected int minsize;
    private final ArrayList<View> arrayList = new ArrayList<>();
    private final DataSetObservable mObservable = new DataSetObservable();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource, int currentIndex,
                                       int maxsize, int minsize) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.currentIndex = currentIndex;
        this.maxsize = maxsize;
        this.minsize = minsize;
    }

    protected abstract CharSequence getItemText(int index);

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public ArrayList<View> getTestViews() {
        return arrayList;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = itemResourceId == 0 ? new TextView(context) : inflater.inflate(itemResourceId, parent, false);
        }
        View textView = itemTextResourceId == 0 ? convertView : convertView.findViewById(itemTextResourceId);
        if (textView instanceof TextView) {
            TextView tv = (TextView) textView;
            if (!arrayList.contains(tv)) {
                arrayList.add(tv);
            }
            CharSequence text = getItemText(index);
            tv.setText(text == null ? "" : text);
            int current = parent != null && parent.getParent() instanceof WheelView
                    ? ((WheelView) parent.getParent()).getCurrentItem() : currentIndex;
            tv.setTextSize(index == current ? maxsize : minsize);
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = itemResourceId == 0 ? new TextView(context) : inflater.inflate(itemResourceId, parent, false);
        }
        View textView = itemTextResourceId == 0 ? convertView : convertView.findViewById(itemTextResourceId);
        if (textView instanceof TextView) {
            ((TextView) textView).setText("");
        }
        return convertView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }

    /** Tells the wheels showing this adapter to rebuild their rows. */
    public void notifyDataChangedEvent() {
        mObservable.notifyChanged();
    }
}
