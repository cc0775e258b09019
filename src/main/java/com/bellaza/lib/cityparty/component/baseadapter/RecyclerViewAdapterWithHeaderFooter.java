/*
 * Wraps a subclass's item list with an optional header row at the top and an optional footer row
 * at the bottom. getItemCount and getItemViewType lay the rows out, giving the header and footer
 * two reserved view types and shifting every basic type up by TYPE_ADAPTEE_OFFSET.
 * onCreateViewHolder and onBindViewHolder route each row back to the header, footer or basic
 * hooks, undoing that shift and the header's one-row offset.
 */
package com.bellaza.lib.cityparty.component.baseadapter;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public abstract class RecyclerViewAdapterWithHeaderFooter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = Integer.MIN_VALUE;    //-2147483648
    public static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;//-2147483647
    public static final int TYPE_ADAPTEE_OFFSET = 2;
    protected Activity mActivity;
    protected LayoutInflater mInflater;
    protected Resources mResources;
    protected String mRoute;

    public RecyclerViewAdapterWithHeaderFooter(Activity activity) {
        this.mActivity = activity;
        mInflater = LayoutInflater.from(mActivity);
        mResources = mActivity.getResources();
    }

    public abstract int getBasicItemCount();

    public abstract RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType);

    public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindBasicItemView(RecyclerView.ViewHolder holder, int position);

    public abstract void onBindHeaderView(RecyclerView.ViewHolder holder, int position);

    public abstract void onBindFooterView(RecyclerView.ViewHolder holder, int position);

    public abstract boolean useHeader();

    public abstract boolean useFooter();

    public abstract int getBasicItemType(int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent, viewType);
        } else if (viewType == TYPE_FOOTER) {
            return onCreateFooterViewHolder(parent, viewType);
        }
        // Removes the offset added in getItemViewType, so subclasses see their own type values;
        // for example view type 2 becomes basic type 0.
        return onCreateBasicItemViewHolder(parent, viewType - TYPE_ADAPTEE_OFFSET);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows are told apart by position and view type together. Example: with a header and 3
        // basic items, row 0 is the header, rows 1 to 3 bind basic positions 0 to 2, and row 4 is
        // the footer.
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payLoads) {
        // RecyclerView.Adapter's default payload overload forwards to the two-argument
        // onBindViewHolder above, so payloads are ignored.
        super.onBindViewHolder(holder, position, payLoads);
    }

    @Override
    public int getItemCount() {
        // Header and footer each add one row only while their flag is on.
        int count = getBasicItemCount();
        if (useHeader()) {
            count++;
        }
        if (useFooter()) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && useHeader()) {
            return TYPE_HEADER;
        } else if ((useHeader() && position == getBasicItemCount() + 1 && useFooter()) || (!useHeader() && position == getBasicItemCount() && useFooter())) {
            return TYPE_FOOTER;
        }
        int basicPosition = position - (useHeader() ? 1 : 0);
        if (getBasicItemType(basicPosition) >= Integer.MAX_VALUE - TYPE_ADAPTEE_OFFSET) {
            new IllegalStateException("RecyclerViewAdapterWithHeaderFooter offsets your BasicItemType by 2.");
        }
        // Adding the offset overflows for basic types Integer.MAX_VALUE - 1 and Integer.MAX_VALUE,
        // which land on TYPE_HEADER and TYPE_FOOTER.
        return getBasicItemType(basicPosition) + TYPE_ADAPTEE_OFFSET;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }
}
