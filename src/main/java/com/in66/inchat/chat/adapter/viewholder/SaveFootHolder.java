/*
 * A chat-list row holder that only passes its view to the base class; its bind does nothing, so
 * the row shows its layout as inflated.
 */
package com.in66.inchat.chat.adapter.viewholder;

import android.view.View;

import com.in66.inchat.chat.adapter.AdapterChatList;
import com.in66.inchat.delegate.im.bean.ImMessage;

public class SaveFootHolder extends BaseViewHolder {
    public SaveFootHolder(View itemView, AdapterChatList adapterChatList) {
        super(itemView, adapterChatList);
    }

    @Override
    public void bind(
            BaseViewHolder holder, int position, ImMessage imMessage, int viewType) {
    }
}
