/*
 * Backs a selectable list of people in which each row carries a status of normal, checked or
 * fixed. Tapping a row toggles it between normal and checked, while fixed rows cannot change. Each
 * toggle redraws that row and reports the new checked count to the registered listener. The
 * selection getters scan the data held by the base adapter: one returns only checked rows and the
 * other adds the fixed rows. An optional header row opens the face-to-face code screen for a
 * result.
 */
package com.in66.inchat.find.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.in66.inchat.delegate.bean.BeanFriends;
import com.in66.inchat.delegate.common.Launcher;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.find.activity.UCFaceToFaceInputCodeActivity;
import com.in66.inchat.find.activity.UCFindGroupActivity;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.widget.avatar.HeadView;
import com.in66.inchat.user.R;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

import java.util.ArrayList;
import java.util.List;

public class FindGroupAdapter extends BaseLoadingAdapter<BeanFriends.Data> {
    /**
     * NORMAL and CHECKED rows toggle on tap; FIXED rows show a disabled icon, ignore taps and are
     * left out of the checked count.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_CHECKED = 1;
    public static final int STATUS_FIXED = 2;
    private UCFindGroupActivity mActivity;
    private OnItemSelectedChangeListener mOnItemSelectedChangeListener;

    public interface OnItemSelectedChangeListener {
        void onSelectedChanged(int count);
    }

    public FindGroupAdapter(Context context) {
        super(context);
        // The context must be a UCFindGroupActivity; any other context fails this cast at
        // construction.
        mActivity = (UCFindGroupActivity) context;
    }

    public void setOnItemSelectedChangeListener(OnItemSelectedChangeListener l) {
        mOnItemSelectedChangeListener = l;
    }

    /**
     * Counts only checked rows, so fixed rows never add to the count passed to the listener.
     */
    public int getSelectedItemCount() {
        int count = 0;
        for (BeanFriends.Data d : mDatas) {
            if (d.status == STATUS_CHECKED)
                count++;
        }

        return count;
    }

    public List<BeanFriends.Data> getSelectedItemIds() {
        List<BeanFriends.Data> list = new ArrayList<>();
        for (BeanFriends.Data d : mDatas) {
            if (d.status == STATUS_CHECKED) {
                list.add(d);
            }
        }

        return list;
    }

    /**
     * Same scan as getSelectedItemIds but also keeps fixed rows, in data order.
     */
    public List<BeanFriends.Data> getSelectedItemIdsWithFixed() {
        List<BeanFriends.Data> list = new ArrayList<>();
        for (BeanFriends.Data d : mDatas) {
            if (d.status == STATUS_CHECKED || d.status == STATUS_FIXED) {
                list.add(d);
            }
        }

        return list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        return new Holder(mInflater.inflate(R.layout.layout_find_item_group, parent, false));
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holderItem, int pos) {
        // Only rows with type 0 have their avatar, name and icon set; for any other type this
        // method sets no views.
        Holder holder = (Holder) holderItem;
        if (holder != null) {
            BeanFriends.Data bean = getItem(pos);

            if (bean.type == 0) {
                holder.avatar.setHeadIcon(bean.avatar);
                holder.name.setText(bean.name);

                if (bean.status == STATUS_FIXED)
                    holder.sel.setImageResource(R.drawable.icon_find_group_disable);
                else if (bean.status == STATUS_NORMAL)
                    holder.sel.setImageResource(R.drawable.icon_find_group_normal);
                else if (bean.status == STATUS_CHECKED)
                    holder.sel.setImageResource(R.drawable.icon_find_group_selected);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_find_item_head, parent, false);
        return new HeaderHolder(view);
    }

    private class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BuryPoint.TD.onEvent(R.string.um_in_taling);
                    BuryPoint.In.post(mContext, R.string.um_facetoface_click);
                    // A header tap logs two events and opens the code-entry screen for a result
                    // with CODE_REQ_GROUP_CHAT.
                    Launcher.startActivityForResult(mContext, new Intent(mContext, UCFaceToFaceInputCodeActivity.class), Constants.CODE.CODE_REQ_GROUP_CHAT);
                }
            });
        }
    }

    private class Holder extends RecyclerView.ViewHolder {
        private HeadView avatar;
        private TextView name;
        private ImageView sel;

        public Holder(View itemView) {
            super(itemView);
            sel = (ImageView) itemView.findViewById(R.id.item_sel);
            avatar = (HeadView) itemView.findViewById(R.id.item_avatar);
            name = (TextView) itemView.findViewById(R.id.item_name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BuryPoint.TD.onEvent(R.string.um_findperson_start_allchat_select);
                    BuryPoint.In.post(R.string.um_findperson_start_allchat_select);

                    // getLayoutPosition counts the header, so one is subtracted to get the data
                    // index when a header is in use. Example: with a header, tapping layout
                    // position 3 reads item 2, while notifyItemChanged still gets 3 because it
                    // addresses the adapter position.
                    int pos = getLayoutPosition();
                    BeanFriends.Data bean = getItem(isUseHeader() ? pos - 1 : pos);

                    // Rows of other types and fixed rows ignore the tap: only the two events above
                    // are logged and the listener is not called.
                    if (bean.type != 0 || bean.status == STATUS_FIXED) return;

                    if (bean.status == STATUS_NORMAL) {
                        // Checking a row logs an extra event carrying the logged-in user's id;
                        // unchecking logs nothing more.
                        bean.status = STATUS_CHECKED;

                        BuryPoint.TD.onEvent(R.string.um_chat_xiangqing_jiahao_select);
                        ContentValues values = new ContentValues();
                        values.put("user_id", LoginPrefs.getInstance(mContext).getLoginData().id);
                        BuryPoint.In.post(mContext, R.string.um_chat_xiangqing_jiahao_select, values);
                    } else if (bean.status == STATUS_CHECKED)
                        bean.status = STATUS_NORMAL;

                    FindGroupAdapter.this.notifyItemChanged(pos);

                    // The listener gets the checked count recomputed after each toggle.
                    if (mOnItemSelectedChangeListener != null)
                        mOnItemSelectedChangeListener.onSelectedChanged(getSelectedItemCount());
                }
            });
        }
    }
}
