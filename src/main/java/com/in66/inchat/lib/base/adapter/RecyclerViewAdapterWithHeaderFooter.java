/*
 * Base adapter with an optional header and footer, whose presence the subclass decides on each
 * call through useHeader and useFooter. Basic items may use several view types of their own.
 * getItemViewType adds TYPE_ADAPTEE_OFFSET to each basic type and onCreateViewHolder subtracts it
 * again, so the subclass always sees its own type numbers. onBindViewHolder removes the header
 * offset from positions. The Activity, its Resources and an inflater are kept for subclasses.
 */
package com.in66.inchat.lib.base.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class RecyclerViewAdapterWithHeaderFooter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Added to every basic item type; e.g. a basic type of 0 travels through RecyclerView as 2 and
     * reaches onCreateBasicItemViewHolder as 0.
     */
    public static final int TYPE_ADAPTEE_OFFSET = 2;

    public static final int TYPE_HEADER = Integer.MIN_VALUE;
    public static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;


    protected LayoutInflater mInflater;
    protected Resources mResources;
    protected Activity mActivity;

    protected String mRoute;

    public RecyclerViewAdapterWithHeaderFooter(Activity activity) {
        mActivity = activity;
        mInflater = LayoutInflater.from(mActivity);
        mResources = mActivity.getResources();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return viewType == TYPE_HEADER ? onCreateHeaderViewHolder(viewGroup, viewType) :
                viewType == TYPE_FOOTER ? onCreateFooterViewHolder(viewGroup, viewType) :
                        onCreateBasicItemViewHolder(viewGroup, viewType - TYPE_ADAPTEE_OFFSET);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (i == 0 && viewHolder.getItemViewType() == TYPE_HEADER) {
            onBindHeaderView(viewHolder, i);
        } else if (useHeader() && i == getBasicItemCount() + 1 && viewHolder.getItemViewType() == TYPE_FOOTER) {
            onBindFooterView(viewHolder, i);
        } else if (!useHeader() && i == getBasicItemCount() && viewHolder.getItemViewType() == TYPE_FOOTER) {
            onBindFooterView(viewHolder, i);
        } else {
            // Subtracting the header gives the subclass a zero-based index into its own items.
            onBindBasicItemView(viewHolder, i - (useHeader() ? 1 : 0));
        }
    }

    @Override
    public int getItemCount() {
        int itemCount = getBasicItemCount();
        if (useHeader()) {
            itemCount++;
        }
        if (useFooter()) {
            itemCount++;
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int i) {
        // Starts as the footer type and is replaced unless the position is the header or the
        // footer.
        int viewType = TYPE_FOOTER;
        if (i == 0 && useHeader()) {
            viewType = TYPE_HEADER;
        } else if (useHeader() ? i != getBasicItemCount() + 1 || !useFooter()
                : i != getBasicItemCount() || !useFooter()) {
            int basicPosition = i - (useHeader() ? 1 : 0);
            // basic item types are shifted by TYPE_ADAPTEE_OFFSET to stay clear of header/footer types
            if (getBasicItemType(basicPosition) >= Integer.MAX_VALUE - TYPE_ADAPTEE_OFFSET) {
                new IllegalStateException("RecyclerViewAdapterWithHeaderFooter offsets your BasicItemType by 2.");
            }
            // A basic type of Integer.MAX_VALUE - 1 would wrap to Integer.MIN_VALUE here, the same
            // value as TYPE_HEADER.
            viewType = getBasicItemType(basicPosition) + TYPE_ADAPTEE_OFFSET;
        }
        return viewType;
    }

    /**
     * Queried on every count, type and bind call, so its answer must stay the same between data
     * notifications.
     */
    public abstract boolean useHeader();

    public abstract boolean useFooter();

    public abstract int getBasicItemType(int i);

    public abstract int getBasicItemCount();

    public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup, int viewType);

    public abstract RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup viewGroup, int viewType);

    public abstract RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup viewGroup, int viewType);

    public abstract void onBindHeaderView(RecyclerView.ViewHolder viewHolder, int i);

    public abstract void onBindFooterView(RecyclerView.ViewHolder viewHolder, int i);

    public abstract void onBindBasicItemView(RecyclerView.ViewHolder viewHolder, int i);
}
