/*
 * Shows user search results grouped under section titles, with the titles carried as data entries
 * in the same list. An entry whose id is one of two title markers gets view type 0 and renders its
 * name as plain text, and every other entry is a user row. User rows show the alias as the main
 * name with the real name underneath, or just the name when there is no alias. Taps are passed by
 * position to the base adapter's item click listener.
 */
package com.in66.inchat.find.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.in66.inchat.delegate.bean.BeanUserProfile;
import com.in66.inchat.lib.widget.avatar.HeadView;
import com.in66.inchat.user.R;

public class FindSearchAdapter extends BaseLoadingAdapter<BeanUserProfile.BeanUserInfo> {
    public FindSearchAdapter(Context context) {
        super(context);
    }

    /**
     * View type 0 gets the title holder; any other value builds a user row holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        //根据viewtype 选择不同的viewholder
        return viewType == 0 ?
                new TitleHolder(mInflater.inflate(R.layout.layout_find_search_item_title, parent, false))
                : new Holder(mInflater.inflate(R.layout.layout_find_item_contact, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        final BeanUserProfile.BeanUserInfo data = getItem(position);
        return "title:contect".equals(data.id) || "title:stronger".equals(data.id) ? 0 : 1;
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, final int position) {
        // The type is recomputed from the position here instead of checking the holder's class.
        int type = getItemViewType(position);
        if (type == 1) {
            Holder h = (Holder) holder;
            if (h != null) {
                final BeanUserProfile.BeanUserInfo data = getItem(position);

                h.avatar.setHeadIcon(data.avatar);
                // Without an alias the name takes the main line and the description line is
                // hidden; with one, the alias is shown on top and the real name below it.
                if (TextUtils.isEmpty(data.alias)) {
                    h.name.setText(data.name);
                    h.desc.setVisibility(View.GONE);
                } else {
                    h.name.setText(data.alias);
                    h.desc.setVisibility(View.VISIBLE);
                    h.desc.setText(data.name);
                }

                h.itemView.setOnClickListener(new View.OnClickListener() {
                    // The click hands back the position captured at bind time, and nothing happens
                    // when no listener is set.
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null)
                            mOnItemClickListener.onItemClick(position);
                    }
                });
            }
        } else if (type == 0) {
            TitleHolder h = (TitleHolder) holder;
            final BeanUserProfile.BeanUserInfo data = getItem(position);
            h.name.setText(data.name);
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        private HeadView avatar;
        private TextView name;
        private TextView desc;

        public Holder(View itemView) {
            super(itemView);
            avatar = (HeadView) itemView.findViewById(R.id.item_avatar);
            name = (TextView) itemView.findViewById(R.id.item_name);
            desc = (TextView) itemView.findViewById(R.id.item_desc);
        }
    }

    static class TitleHolder extends RecyclerView.ViewHolder {
        private TextView name;

        public TitleHolder(View itemView) {
            super(itemView);
            // The title layout's root view is itself the TextView, so the item view is cast
            // directly.
            name = (TextView) itemView;
        }
    }
}
