package com.in66.cityparty.chat.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.in66.cityparty.chat.R;
import com.in66.cityparty.chat.base.DefaultRecyclerAdapterWithHeaderFooter;
import com.in66.lib.in.chat.bean.ImConversation;
import com.in66.lib.in.chat.bean.ImUserInfo;
import com.in66.lib.in.chat.bean.msg.BaseImMsg;
import com.in66.lib.in.chat.bean.msg.ImCustomMsg;
import com.in66.lib.in.chat.bean.msg.ImTextMsg;
import com.in66.lib.in.chat.delegate.TencentImDelegate;
import com.in66.lib.in.chat.wrapper.ImChatType;
import com.bellaza.lib.cityparty.delegate.headview.view.HeadView;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;
import com.in66.inchat.delegate.statistics.StatisticsUtil;
import com.bellaza.lib.cityparty.widget.dialog.BaseDialog;
import com.bellaza.lib.cityparty.widget.dialog.DialogBuilder;

/**
 * Conversation list with an add-friend header. Each row shows avatar, name, last message, time and
 * unread badge, and rows can be deleted by long press.
 */
public class ConversationAdapter extends DefaultRecyclerAdapterWithHeaderFooter<ImConversation>{

    OnUpdateUnreadNumCallback unreadNumCallback;
    OnDeleteCallback deleteCallback;

    public ConversationAdapter(Context context) {
        super(context);
    }

    /**
     * 设置更新未读数callback
     * @param callback
     */
    public void setOnUpdateUnreadNumCallback(OnUpdateUnreadNumCallback callback) {
        this.unreadNumCallback = callback;
    }

    /**
     * 设置删除回话callback
     * @param callback
     */
    public void setOnDeleteCallback(OnDeleteCallback callback) {
        this.deleteCallback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.conversation_list_item, parent, false);
        return new ConversationItemViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.conversation_list_header, parent, false);
        return new HeaderViewHolder(view);
    }

    /**
     * The add-friend listener is attached again on every bind of the header.
     */
    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {
        ((HeaderViewHolder) holder).addFriendsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteManager.Friend.routeAddFriend(mContext);
            }
        });
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, final int position) {
        final ImConversation conversation = getItem(position);
        // 重置
        ConversationItemViewHolder holder_ = (ConversationItemViewHolder) holder;
        // Holders are recycled, so every field and listener is cleared first. Without this, a
        // conversation lacking userInfo or lastMsg would show the previous row's text, badge and
        // click targets.
        holder_.unreadView.setVisibility(View.GONE);
        holder_.avatarView.setHeadIcon("");
        holder_.nameView.setText("");
        holder_.messageView.setText("");
        holder_.timeView.setText("");
        holder_.parentLayout.setOnClickListener(null);
        holder_.parentLayout.setOnLongClickListener(null);
        holder_.avatarView.setOnClickListener(null);
        holder_.avatarView.setVipIcon(HeadView.TYPE.NONE);

        // 填充user info
        final ImUserInfo userInfo = conversation.userInfo;
        // Without userInfo the row has no name, no avatar, and no click, long-click or avatar
        // listener.
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.avatar)) {
                holder_.avatarView.setHeadIcon(userInfo.avatar);

                // The talent badge is shown only for user_group "1", and only when an avatar is
                // present.
                if (!TextUtils.isEmpty(userInfo.user_group) && userInfo.user_group.equals("1")) {
                    holder_.avatarView.setVipIcon(HeadView.TYPE.TALENT);
                }

                // 头像点击跳转
                holder_.avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RouteManager.UserCenter.routeOtherPage(mContext, userInfo.id);
                    }
                });

            }
            if (!TextUtils.isEmpty(userInfo.name)) {
                holder_.nameView.setText(userInfo.name);
            }

            // 点击跳转对应聊天页面
            holder_.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContentValues values = new ContentValues();
                    values.put("user_id", userInfo.id);
                    // The click is logged with the user id before opening the chat.
                    StatisticsUtil.onEventSelf(R.string.um_client_tcpa_msgpage_chat_click,values);

                    RouteManager.Chat.routeChatDetail(mContext, userInfo.id, ImChatType.C2C);
                }
            });

            // 长按删除
            holder_.parentLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    DialogBuilder dialogBuilder = new DialogBuilder(mContext, DialogBuilder.TYPE_DIALOG_STANDARD);
                    dialogBuilder.setCancelText(mContext.getString(R.string.chat_cancel));
                    dialogBuilder.setSureText(mContext.getString(R.string.chat_delete));
                    dialogBuilder.setTitle(mContext.getString(R.string.chat_delete_conversation_hint));
                    dialogBuilder.setDialogActionListener(new BaseDialog.OnDialogActionListener() {
                        @Override
                        public boolean onOK() {
                            // 删除
                            if (position < mDatas.size()) {
                                // position is the index captured when this row was bound. The size
                                // check keeps remove() from going out of range.
                                mDatas.remove(position);
                                notifyDataSetChanged();
                                // The list and adapter are updated before the IM-side conversation
                                // is deleted by tid.
                                TencentImDelegate.getInstance().deleteConversavtion(userInfo.tid);

                                // 更新总unread num
                                if (conversation.unreadNum != 0 && unreadNumCallback != null) {
                                    // The total unread count only needs refreshing when the
                                    // removed conversation had unread messages.
                                    unreadNumCallback.onUpdate();
                                }
                                if (deleteCallback != null) {
                                    // Receives the index that was just removed from mDatas.
                                    deleteCallback.onDelete(position);
                                }
                            }
                            return false;
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dialogBuilder.build().show();

                    // Returns false, so the long press is not reported as consumed.
                    return false;
                }
            });
        }

        // 相应最后一条
        BaseImMsg msg = conversation.lastMsg;
        if (msg != null) {
            // Text messages show their text and custom messages show data.content; any other type,
            // and a custom message whose data could not be read, shows an empty string.
            holder_.messageView.setText(msg instanceof ImTextMsg ? ((ImTextMsg) msg).text : msg instanceof ImCustomMsg
                    && ((ImCustomMsg) msg).data != null ? ((ImCustomMsg) msg).data.content : "");
            if (!TextUtils.isEmpty(msg.format_time)) {
                holder_.timeView.setText(msg.format_time);
            }
        }

        // 未读数
        if (conversation.unreadNum > 0) {
            // The badge is kept short. For example, 42 shows "42" and 150 shows "…". A count of
            // zero or less leaves the badge hidden.
            if (conversation.unreadNum > 99) {
                holder_.unreadView.setText("…");
            } else {
                holder_.unreadView.setText(String.valueOf(conversation.unreadNum));
            }
            holder_.unreadView.setVisibility(View.VISIBLE);
        }
    }

    private final class ConversationItemViewHolder extends RecyclerView.ViewHolder {

        View parentLayout;
        HeadView avatarView;
        TextView nameView;
        TextView messageView;
        TextView timeView;
        TextView unreadView;

        public ConversationItemViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.ll_parent);
            avatarView = (HeadView)itemView.findViewById(R.id.hv_avatar);
            nameView = (TextView)itemView.findViewById(R.id.tv_user_name);
            messageView = (TextView)itemView.findViewById(R.id.tv_msg);
            timeView = (TextView)itemView.findViewById(R.id.tv_time);
            unreadView = (TextView)itemView.findViewById(R.id.tv_unread_num);
        }
    }

    private final class HeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView addFriendsView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            addFriendsView = (ImageView)itemView.findViewById(R.id.tv_add_friends);
        }
    }

    /**
     * Tells the owner that the total unread count should be recomputed after a deletion.
     */
    public interface OnUpdateUnreadNumCallback {
        void onUpdate();
    }

    /**
     * position is the index removed from the adapter's data.
     */
    public interface OnDeleteCallback {
        void onDelete(int position);
    }
}
