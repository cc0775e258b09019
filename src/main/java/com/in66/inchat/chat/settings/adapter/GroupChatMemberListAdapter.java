/*
 * ListView adapter that shows every group member as an avatar and a display name. resetData copies
 * the given list into the adapter's own list and refreshes the view, so later changes to the
 * caller's list are not seen until the next reset. getView reuses rows by keeping a holder with
 * the avatar and name views in each row's tag.
 */
package com.in66.inchat.chat.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.in66.inchat.chat.R;
import com.in66.inchat.chat.settings.bean.BeanBaseUserInfo;
import com.in66.inchat.delegate.im.manager.ImClient;
import com.in66.inchat.lib.widget.avatar.HeadView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群所有成员界面的适配器
 */

public class GroupChatMemberListAdapter extends BaseAdapter {

    /**
     * The adapter's own list; resetData replaces its contents, so the caller's list is never kept.
     */
    private List<BeanBaseUserInfo.BeanDataUserInfo> mDataList = new ArrayList<>();
    private Context mContext;

    public GroupChatMemberListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void resetData(List<BeanBaseUserInfo.BeanDataUserInfo> dataList) {
        mDataList.clear();
        // A null argument would fail here, after the clear has already emptied the list.
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberHolder memberHolder;
        if (convertView == null) {
            // With a null parent, layout parameters from the item's root are not applied to the
            // row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_member_list_item, null);
            memberHolder = new MemberHolder();
            memberHolder.ivAvatar = (HeadView)convertView.findViewById(R.id.iv_member_avatar);
            memberHolder.tvMemberName = (TextView)convertView.findViewById(R.id.tv_member_name);
            convertView.setTag(memberHolder);
        } else {
            // A recycled row already has its holder in the tag, so no view lookup is repeated.
            memberHolder = (MemberHolder)convertView.getTag();
        }

        BeanBaseUserInfo.BeanDataUserInfo userInfo = mDataList.get(position);
        memberHolder.ivAvatar.setHeadIcon(userInfo.user_avatar);
        memberHolder.tvMemberName.setText(ImClient.getInstance().userManager.getAliasName(userInfo.user_id, userInfo.user_name));

        return convertView;
    }

    private class MemberHolder {
        private HeadView ivAvatar;
        private TextView tvMemberName;
    }
}
