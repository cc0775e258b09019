/*
 * Shows interest-tag groups as collapsible rows in a RecyclerView and lets the user pick tags, at
 * most SELECT_TAGS_SIZE_LIMIT across all groups. Selection lives in each BeanTag's select flag and
 * expansion in each BeanTagGroup's expanded flag, so the adapter keeps no separate selection state
 * and getSelectedTags recounts by scanning every group. setData loads the groups, opens the first
 * one and reports the count, and expandNextGroup and expandAllGroup let callers open more groups.
 * Each accepted tag toggle reports the new count to the TagListener and posts an analytics event
 * with the tag's name. The adapter must be attached to a RecyclerView before rows are created,
 * because the context and inflater are set in onAttachedToRecyclerView.
 */
package com.in66.inchat.user.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.R;
import com.in66.inchat.delegate.bean.BeanTagGroup;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.user.widget.TagListView;
import com.in66.inchat.user.widget.TagView;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 标签分组Adapter
 */
public class EditTagsAdapter extends RecyclerView.Adapter<EditTagsAdapter.ViewHolder> {

    private static final int ROTATEDRAWABLE_MAX_LEVEL = 10000;

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * This is the adapter's own list, so clearing it in setData leaves the caller's list intact.
     * The group and tag objects are shared with the caller, and their flags are changed in place.
     */
    private List<BeanTagGroup> mTagGroups = new ArrayList<>();
    /**
     * Upper bound on the number of selected tags across all groups together. It is checked only in
     * the tag click handler.
     */
    private static final int SELECT_TAGS_SIZE_LIMIT = 15;
    /**
     * May stay null; every call through it is null-checked.
     */
    private TagListener listener;

    public void setTagListener(TagListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the total number of selected tags after data is loaded and after each accepted
     * toggle.
     */
    public static interface TagListener {
        public void onSelectChange(int selectSize);
    }

    /**
     * Replaces the groups and forces the first one open; the other groups keep whatever expanded
     * flag they arrive with. data must not be null. The listener is told the count at once, so
     * tags already flagged select in the incoming data count toward the limit.
     */
    public void setData(List<BeanTagGroup> data) {
        mTagGroups.clear();
        mTagGroups.addAll(data);
        if (data.size() > 0) {
            mTagGroups.get(0).expanded = true;
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectChange(getSelectedTags().size());
        }
    }

    /**
     * Builds a fresh list on each call by walking every group in order and collecting tags whose
     * select flag is set, skipping groups with null tags. The work grows with the total number of
     * tags, and the click handler calls this up to twice per tap.
     */
    public ArrayList<BeanTag> getSelectedTags() {
        ArrayList<BeanTag> selectedTags = new ArrayList<>();
        if (mTagGroups == null || mTagGroups.isEmpty()) {
            return selectedTags;
        }
        for (BeanTagGroup mTagGroup : mTagGroups) {
            if (mTagGroup.tags == null) {
                continue;
            }
            for (BeanTag tag : mTagGroup.tags) {
                if (tag.select) {
                    selectedTags.add(tag);
                }
            }
        }
        return selectedTags;
    }

    /**
     * 展开下一个组，若展开了下一组就返回true，否则已经全部展开了，返回false
     *
     * @param from 起始组索引
     * @param to   终止组索引
     */
    public boolean expandNextGroup(int from, int to) {
        // Clamps the end bound to the last index so callers can pass a large value; from is used
        // as given.
        if (to >= mTagGroups.size()) {
            to = mTagGroups.size() - 1;
        }
        boolean expandMore = false;
        // Opens at most one group per call: the first collapsed group in the range. E.g. with four
        // groups where only group 0 is open, expandNextGroup(0, 10) clamps to 3, opens group 1 and
        // returns true. Two more calls open groups 2 and 3, and a fourth call returns false.
        for (int i = from; i <= to; i++) {
            if (!mTagGroups.get(i).expanded) {
                mTagGroups.get(i).expanded = true;
                notifyDataSetChanged();
                expandMore = true;
                break;
            }
        }
        return expandMore;
    }

    /**
     * 展开所有的组
     */
    public void expandAllGroup() {
        for (int i = 0; i < mTagGroups.size(); i++) {
            if (!mTagGroups.get(i).expanded) {
                mTagGroups.get(i).expanded = true;
            }
        }
        // Refreshes every row even when no flag changed.
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The context and inflater are set only here, so onCreateViewHolder and the toast in the
        // click handler need the adapter to be attached first.
        mContext = recyclerView.getContext();
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(com.in66.inchat.user.R.layout.layout_item_tag_group, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final BeanTagGroup tagGroup = mTagGroups.get(position);
        // Title icon and arrow are looked up by the group's color string. It must match a key in
        // mHashMap exactly, e.g. "#15d56d", else no icons are shown. Groups with no color are hidden instead.
        if (!TextUtils.isEmpty(tagGroup.color)) {
            holder.itemView.setVisibility(View.VISIBLE);
            TitleBean titleBean = mHashMap.get(tagGroup.color);
            Drawable drawableLeft = titleBean == null ? null : ContextCompat.getDrawable(mContext, titleBean.iconLeftId);
            holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
            // Color.parseColor throws IllegalArgumentException for a non-empty string it cannot
            // parse, so a malformed group color fails the bind.
            holder.tvTitle.setTextColor(Color.parseColor(tagGroup.color));
            holder.tvTitle.setText(tagGroup.name);
            // A resource id of 0 clears the arrow image when the color has no map entry.
            holder.ivArrow.setImageResource(titleBean == null ? 0 : titleBean.iconRightId);
        } else {
            holder.itemView.setVisibility(View.GONE);
        }

        // The group is stored on the title view so the click handler reads whichever group the
        // recycled row is bound to now.
        holder.lytTitle.setTag(tagGroup);
        holder.lytTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                BeanTagGroup tg = (BeanTagGroup) v.getTag();
                // Toggles the shared flag and updates this row's views directly without notifying
                // the adapter. The next bind reads the same flag for visibility and arrow
                // rotation, so the state survives recycling.
                tg.expanded = !tg.expanded;
                holder.tlvTags.setVisibility(tg.expanded ? View.VISIBLE : View.GONE);
                ViewCompat.setRotation(holder.ivArrow, tg.expanded ? 180 : 0);
            }
        });
        // These are re-applied on every bind because a recycled holder may still carry another
        // group's visibility and rotation. An open group shows its tags with the arrow turned 180
        // degrees.
        holder.tlvTags.setVisibility(tagGroup.expanded ? View.VISIBLE : View.GONE);
        ViewCompat.setRotation(holder.ivArrow, tagGroup.expanded ? 180 : 0);
        // Tags and their click handler are bound only when the group has at least one tag;
        // otherwise the row's tags and handler are cleared.
        if (tagGroup.tags != null && tagGroup.tags.size() > 0) {
            holder.tlvTags.setLayoutId(com.in66.inchat.user.R.layout.layout_user_tag_item);
            holder.tlvTags.setTags(tagGroup.tags);
            holder.tlvTags.setOnTagClickListener(new TagListView.OnTagClickListener() {
                @Override
                public void onTagClick(TagView tagView, BeanTag tag) {
                    // Deselecting is always allowed. Selecting is refused only when the count
                    // already reaches SELECT_TAGS_SIZE_LIMIT, e.g. with 15 selected a 16th is
                    // refused.
                    if (!tag.select && getSelectedTags().size() >= SELECT_TAGS_SIZE_LIMIT) {
                        ToastUtil.showTextShort(mContext, mContext.getString(com.in66.inchat.user.R.string.tags_select_limited));
                    } else {
                        // The tag object is flipped in place, so getSelectedTags sees the change,
                        // and so does any caller that holds the same group data.
                        tag.select = !tag.select;
                        tagView.setSelected(tag.select);
                        if (listener != null) {
                            listener.onSelectChange(getSelectedTags().size());
                        }
                        // Fires on both select and deselect. BuryPoint.TD gets only the event
                        // string id, while BuryPoint.In also gets the tag name.
                        ContentValues values = new ContentValues();
                        values.put("name", tag.name);
                        BuryPoint.TD.onEvent(com.in66.inchat.user.R.string.um_myprofile_interest_tag);
                        BuryPoint.In.post(mContext, com.in66.inchat.user.R.string.um_myprofile_interest_tag, values);
                    }
                }
            });
        } else {
            // Clears the tags left on a recycled row and drops its handler, so an empty group
            // shows nothing clickable.
            holder.tlvTags.setTags(new ArrayList<BeanTag>());
            holder.tlvTags.setOnTagClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return mTagGroups.size();
    }

    /**
     * Keyed by the exact color string a group carries. String keys are case-sensitive, so
     * "#15D56D" would not match.
     */
    private static HashMap<String, TitleBean> mHashMap = new HashMap<>();

    static {
        mHashMap.put("#15d56d", new TitleBean(R.color.rcolor_15d56d, com.in66.inchat.user.R.drawable.icon_tags_emotion, com.in66.inchat.user.R.drawable.icon_tags_arrow_15d56d));
        mHashMap.put("#fccc00", new TitleBean(R.color.rcolor_fccc00, com.in66.inchat.user.R.drawable.icon_tags_movie, com.in66.inchat.user.R.drawable.icon_tags_arrow_fccc00));
        mHashMap.put("#099af3", new TitleBean(R.color.rcolor_099af3, com.in66.inchat.user.R.drawable.icon_tags_like, com.in66.inchat.user.R.drawable.icon_tags_arrow_099af3));
        mHashMap.put("#a16ffc", new TitleBean(R.color.rcolor_a16ffc, com.in66.inchat.user.R.drawable.icon_tags_music, com.in66.inchat.user.R.drawable.icon_tags_arrow_a16ffc));
        mHashMap.put("#00ba9b", new TitleBean(R.color.rcolor_00ba9b, com.in66.inchat.user.R.drawable.icon_tags_game, com.in66.inchat.user.R.drawable.icon_tags_arrow_00ba9b));
        mHashMap.put("#215d99", new TitleBean(R.color.rcolor_215d99, com.in66.inchat.user.R.drawable.icon_tags_more, com.in66.inchat.user.R.drawable.icon_tags_arrow_215d99));
    }

    /**
     * Pairs a group color with its title icon and arrow drawable; onBindViewHolder reads only the
     * two icon ids.
     */
    private static class TitleBean {

        public TitleBean(int colorId, int iconLeftId, int iconRightId) {
            this.colorId = colorId;
            this.iconLeftId = iconLeftId;
            this.iconRightId = iconRightId;
        }

        public int colorId;
        public int iconLeftId;
        public int iconRightId;

    }

    /**
     * Caches the row's views. lytTitle is the tap target for expanding, tlvTags holds the tags,
     * and ivArrow is rotated to show whether the group is open.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivArrow;
        private ViewGroup lytTitle;
        public TextView tvTitle;
        public TagListView tlvTags;

        public ViewHolder(View itemView) {
            super(itemView);
            lytTitle = (ViewGroup) itemView.findViewById(com.in66.inchat.user.R.id.layout_tags_title);
            tvTitle = (TextView) itemView.findViewById(com.in66.inchat.user.R.id.tv_tags_title);
            ivArrow = (ImageView) itemView.findViewById(com.in66.inchat.user.R.id.iv_tags_arrow);
            tlvTags = (TagListView) itemView.findViewById(com.in66.inchat.user.R.id.tlv_tags);
        }
    }

}
