/*
 * Lists events a post can be linked to, built on LoadMoreAdapter with the header turned off. Row 0
 * is always drawn as the none entry, whatever its data, and the other rows show the event's image,
 * name, start time and status. On every bind, each row's isSelected is worked out again by
 * comparing its act_id with the id passed to the constructor, which drives the check mark. A tap
 * on the none text or on an event layout hands that row's item to the listener.
 */
package com.bellaza.app.cityparty.main.publish.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.lib.cityparty.component.baseadapter.LoadMoreAdapter;
import com.bellaza.lib.cityparty.delegate.bean.publish.BeanPublishActivite;
import com.bellaza.lib.third.imageloader.GlideApp;

public class PublishActivityAdapter extends LoadMoreAdapter<BeanPublishActivite.BeanDataPublishActivite> {

    private Context mContext;
    protected OnItemClickListener mOnItemClickListener;
    private String mCurActId;

    /**
     * curActId is kept for the adapter's whole life, so the check mark follows that id rather than
     * taps.
     */
    public PublishActivityAdapter(Activity context, String curActId) {
        super(context);
        mContext = context;
        mCurActId = curActId;
        setHasStableIds(true);
    }

    @Override
    public boolean useHeader() {
        // No header row, so the header holder and bind methods return null and do nothing.
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getBasicItemCount() {
        // Every data item counts as a row, including the one at index 0 that is drawn as none.
        return getDatas().size();
    }

    @Override
    public int getBasicItemType(int position) {
        return 0;

    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when rows before it are added or removed.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        return new ActiviteHolder(LayoutInflater.from(mContext).inflate(R.layout.publish_activite_item, parent, false));
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        // A null or empty list binds nothing and leaves the holder as it was.
        if (getDatas() != null && !getDatas().isEmpty()) {
            final BeanPublishActivite.BeanDataPublishActivite item = getDatas().get(position);
            // Position 0 hides the event layout and shows only the none text. That row's item is
            // still passed on click and still compared by act_id, so it is checked when its act_id
            // equals the current id.
            if (position == 0) {
                ActiviteHolder activiteHolder = (ActiviteHolder) holder;
                activiteHolder.activiteLayout.setVisibility(View.GONE);
                activiteHolder.activiteNoneTv.setVisibility(View.VISIBLE);
                activiteHolder.activiteNoneTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(item);
                        }
                    }
                });
                item.isSelected = item.act_id.equals(mCurActId) ? true : false;
                if (item.isSelected) {
                    activiteHolder.ivSelected.setVisibility(View.VISIBLE);
                } else {
                    activiteHolder.ivSelected.setVisibility(View.GONE);
                }
            } else {
                if (item != null) {
                    bindActiviteHolder(holder, position, item);
                }
            }
        }
    }

    private void bindActiviteHolder(RecyclerView.ViewHolder holder, int position, final BeanPublishActivite.BeanDataPublishActivite item) {
        ActiviteHolder activiteHolder = (ActiviteHolder) holder;
        // Visibility is reset both ways because holders are recycled, and a holder last used for
        // row 0 has the layout hidden.
        activiteHolder.activiteLayout.setVisibility(View.VISIBLE);
        activiteHolder.activiteNoneTv.setVisibility(View.GONE);

        GlideApp.with(mContext)
                .load(item.act_img_url)
                .placeholder(R.drawable.busniness_lib_photopicker_placeholder_photo)
                .centerCrop()
                .into(activiteHolder.activiteImageIv);
        activiteHolder.activiteNameTv.setText(item.act_name);
        activiteHolder.activiteTimeTv.setText(item.act_start_time);
        activiteHolder.activiteStatusTv.setText(item.act_status_desc);
        // Status "0" gets one color; any other value, null included, gets the other.
        if ("0".equals(item.act_status)) {
            activiteHolder.activiteStatusTv.setTextColor(mContext.getResources().getColor(R.color.rcolor_f29e2a_100));
        } else {
            activiteHolder.activiteStatusTv.setTextColor(mContext.getResources().getColor(R.color.global_ffb0b0b0));
        }

        // Example: with curActId "12", only rows whose act_id is "12" show ivSelected, and the
        // flag on every other row is reset to false.
        item.isSelected = item.act_id.equals(mCurActId) ? true : false;
        if (item.isSelected) {
            activiteHolder.ivSelected.setVisibility(View.VISIBLE);
        } else {
            activiteHolder.ivSelected.setVisibility(View.GONE);
        }


        // The click hands over the final item captured for this bind, so a recycled holder reports
        // its current row.
        activiteHolder.activiteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(item);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    static class ActiviteHolder extends RecyclerView.ViewHolder {
        final RelativeLayout activiteLayout;
        final TextView activiteNoneTv;
        final ImageView activiteImageIv;
        final TextView activiteNameTv;
        final TextView activiteTimeTv;
        final TextView activiteStatusTv;
        final ImageView ivSelected;

        public ActiviteHolder(View view) {
            super(view);
            activiteLayout = (RelativeLayout) view.findViewById(R.id.activite_layout);
            activiteNoneTv = (TextView) view.findViewById(R.id.activite_none_tv);
            activiteImageIv = (ImageView) view.findViewById(R.id.activite_image);
            activiteNameTv = (TextView) view.findViewById(R.id.activite_name_tv);
            activiteTimeTv = (TextView) view.findViewById(R.id.activite_time_tv);
            activiteStatusTv = (TextView) view.findViewById(R.id.activite_status_tv);
            ivSelected = (ImageView) view.findViewById(R.id.iv_publish_activite_selected);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BeanPublishActivite.BeanDataPublishActivite act);
    }
}
