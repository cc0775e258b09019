package com.in66.inchat.chat.adapter;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

/**
 * Item animator of the message list: new rows fade in, changed rows are redrawn in place
 * (no cross-fade flicker when a message's state changes).
 */
public class ChatMsgListAnimator extends DefaultItemAnimator {

    public ChatMsgListAnimator() {
        setSupportsChangeAnimations(false);
        setAddDuration(150);
    }

    @Override
    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
        return true;
    }
}
