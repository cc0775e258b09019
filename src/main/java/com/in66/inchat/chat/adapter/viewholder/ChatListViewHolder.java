/*
 * Row holder whose bind applies no message data and skips handleCommonView, so the row shows its
 * inflated layout unchanged.
 */
package com.in66.inchat.chat.adapter.viewholder;

import android.view.View;

import com.in66.inchat.chat.adapter.AdapterChatList;
import com.in66.inchat.delegate.im.bean.ImMessage;

public class ChatListViewHolder extends BaseViewHolder {
	public ChatListViewHolder(View view, AdapterChatList adapter) {
		super(view, adapter);
	}

	@Override
	public void bind(BaseViewHolder viewHolder, int position, ImMessage data, int type) {

	}
}
