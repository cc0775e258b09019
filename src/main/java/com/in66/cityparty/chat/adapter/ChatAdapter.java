/*
 * Adapts a list of chat messages to a RecyclerView whose header and footer handling comes from the
 * base class. Each message's msg_type becomes its view type, ChatBuildManager builds a holder for
 * that type, and binding hands the holder the whole list and a position.
 */
package com.in66.cityparty.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.in66.cityparty.chat.base.DefaultRecyclerAdapterWithHeaderFooter;
import com.in66.cityparty.chat.manager.ChatBuildManager;
import com.in66.cityparty.chat.viewholder.ChatBaseHolder;
import com.in66.lib.in.chat.bean.msg.BaseImMsg;

public class ChatAdapter extends DefaultRecyclerAdapterWithHeaderFooter<BaseImMsg> {

    public ChatAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // 防止引用
        if ( mDatas != null && mDatas.size() > position) {
            // The message type is used directly as the view type, so creation receives it
            // unchanged.
            return mDatas.get(position).msg_type;
        }
        // Falls back to 0 when the list is null or the position is past its end.
        return 0;
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        ( (ChatBaseHolder) holder ).bind(mDatas,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        // Every holder returned here must be a ChatBaseHolder, or the cast during binding fails.
        return ChatBuildManager.ViewHolder.instance(mInflater,parent,viewType);
    }
}
