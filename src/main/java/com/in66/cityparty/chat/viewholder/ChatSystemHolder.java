/*
 * Holder for system notices whose bind skips the base binding and always reports success, leaving
 * the inflated notice layout as it is.
 */
package com.in66.cityparty.chat.viewholder;

import android.view.View;

import com.in66.lib.in.chat.bean.msg.BaseImMsg;

import java.util.List;

public class ChatSystemHolder extends ChatBaseHolder {

    public ChatSystemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public boolean bind(List<BaseImMsg> data, int index) {
        return true;
    }
}
