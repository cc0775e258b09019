/*
 * RecyclerView adapter for the strip of member avatars on a group chat's settings screen.
 * resetItems copies the given members and, unless hideShowAddMemberButton was called first,
 * appends a placeholder entry whose avatar is the add-user drawable. Each avatar tap passes the
 * item's position to the registered click listener. Callers tell the placeholder apart by its
 * user_id "0", which comes last in getList.
 */
package com.in66.inchat.chat.settings.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.chat.R;
import com.in66.inchat.chat.settings.bean.BeanBaseUserInfo.BeanDataUserInfo;
import com.in66.inchat.delegate.im.manager.ImClient;
import com.in66.inchat.delegate.listener.OnRecyclerViewItemClickListener;
import com.in66.inchat.lib.base.adapter.BaseRecyclerViewAdapter;
import com.in66.inchat.lib.widget.avatar.HeadView;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天设置
 * <p>
 * 群成员列表的适配器
 */
public class GroupChatSettingMultiUserInfoAdapter extends BaseRecyclerViewAdapter {
    private OnRecyclerViewItemClickListener mOnItemClickListener;

    private List<BeanDataUserInfo> mDataList = new ArrayList<>();

    private boolean mShowAddMemberButton;

    Uri uri;

    public GroupChatSettingMultiUserInfoAdapter(Context context) {
        super(context);
        uri = Uri.parse("android.resource://" + context.getResources().getResourcePackageName(R.drawable.message_chat_setting_add_user)
                + "/" + context.getResources().getResourceTypeName(R.drawable.message_chat_setting_add_user) + "/"
                + context.getResources().getResourceEntryName(R.drawable.message_chat_setting_add_user));
        // The add button is shown by default; hideShowAddMemberButton only takes effect on the
        // next resetItems.
        mShowAddMemberButton = true;
    }

    //隐藏添加成员按钮
    public void hideShowAddMemberButton() {
        mShowAddMemberButton = false;
    }


    public List<BeanDataUserInfo> getList() {
        // Returns the live internal list, including the trailing add placeholder when it is shown.
        return mDataList;
    }

    public void resetItems(List<BeanDataUserInfo> dataList) {
        mDataList.clear();
        mDataList.addAll(dataList);

        if (mShowAddMemberButton) {
            BeanDataUserInfo addUserInfo = new BeanDataUserInfo();
            // Id "0" and an empty name mark this entry as the add button rather than a real
            // member.
            addUserInfo.user_id = "0";
            addUserInfo.user_name = "";
            addUserInfo.user_avatar = uri.toString();
            mDataList.add(addUserInfo);
        }

        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_multi_user_item, parent, false);
        return new AvatarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AvatarViewHolder vh = (AvatarViewHolder) holder;
        final BeanDataUserInfo item = mDataList.get(position);

        //头像
        if (TextUtils.isEmpty(item.user_avatar)) {
            // Turns a null avatar into an empty string before it reaches setHeadIcon; this also
            // writes back into the stored item.
            item.user_avatar = "";
        }
        vh.headView.setHeadIcon(item.user_avatar);

        vh.userName.setText(ImClient.getInstance().userManager.getAliasName(item.user_id, item.user_name));
        vh.headView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The position captured at bind time is reported; the placeholder's position is
                // the last index, list size minus one.
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }


    private class AvatarViewHolder extends RecyclerView.ViewHolder {
        HeadView headView;
        TextView userName;

        public AvatarViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, and onBindViewHolder reuses them for each item.
            headView = (HeadView) itemView.findViewById(R.id.iv_user_avatar);
            userName = (TextView) itemView.findViewById(R.id.tv_user_name);
        }
    }
}
