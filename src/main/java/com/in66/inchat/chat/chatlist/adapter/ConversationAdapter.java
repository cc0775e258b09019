/*
 * Keeps its own list of rows, replaced wholesale by setData, and binds each conversation to a row
 * showing the name, last message, time and unread badge. Row clicks go to the listener given at
 * construction. Both the chat tab and the notice screen use this adapter.
 */
package com.in66.inchat.chat.chatlist.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.in66.inchat.chat.R;
import com.in66.inchat.delegate.im.bean.ImConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the conversation list and of the notice screen: name, last message, time and the
 * unread count.
 */
public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.Holder> {

    public interface OnConversationClickListener {
        void onConversationClick(ImConversation conversation);
    }

    private final List<ImConversation> mData = new ArrayList<>();
    private final OnConversationClickListener mListener;

    public ConversationAdapter(OnConversationClickListener listener) {
        mListener = listener;
    }

    /**
     * Copies the given list's elements into mData, so later changes to the caller's list don't
     * reach the adapter; notifyDataSetChanged then redraws all rows.
     */
    public void setData(List<ImConversation> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_list_conversation, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ImConversation conversation = mData.get(position);
        // A null or empty name falls back to the conversation id.
        holder.mTvName.setText(TextUtils.isEmpty(conversation.name) ? conversation.conversationId : conversation.name);
        String msg = conversation.lastMessage == null ? null : conversation.lastMessage.msg;
        holder.mTvMsg.setText(msg == null ? "" : msg);
        long time = conversation.updateTime;
        // stored in seconds by the message centre; a value in milliseconds is used as it is
        if (time > 0 && time < 100000000000L) {
            time *= 1000;
        }
        holder.mTvTime.setText(time > 0 ? DateFormat.format("MM-dd HH:mm", time) : "");
        if (conversation.unReadCount > 0) {
            holder.mTvUnread.setVisibility(View.VISIBLE);
            // Counts above 99 show as "99+", so 150 gives "99+" and 42 gives "42"; a count of zero
            // or less hides the badge.
            holder.mTvUnread.setText(conversation.unReadCount > 99 ? "99+" : String.valueOf(conversation.unReadCount));
        } else {
            holder.mTvUnread.setVisibility(View.GONE);
        }
        // A new listener is set on each bind and captures this row's conversation, so a recycled
        // view never opens the row it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onConversationClick(conversation);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView mTvName;
        final TextView mTvMsg;
        final TextView mTvTime;
        final TextView mTvUnread;

        Holder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.tv_chat_list_name);
            mTvMsg = (TextView) itemView.findViewById(R.id.tv_chat_list_msg);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_chat_list_time);
            mTvUnread = (TextView) itemView.findViewById(R.id.tv_chat_list_unread);
        }
    }
}
