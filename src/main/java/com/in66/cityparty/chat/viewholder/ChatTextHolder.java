/*
 * Renders a plain text message inside the bubble side chosen by the base holder, then applies
 * ChatTextUtil.setAutoLink to the text view.
 */
package com.in66.cityparty.chat.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.in66.cityparty.chat.R;
import com.in66.cityparty.chat.util.ChatTextUtil;
import com.in66.lib.in.chat.bean.msg.BaseImMsg;
import com.in66.lib.in.chat.bean.msg.ImTextMsg;

import java.util.List;

public class ChatTextHolder extends ChatBaseHolder {

    public ChatTextHolder(View itemView) {
        super(itemView);
    }

    @Override
    public boolean bind(List<BaseImMsg> data, int index) {
        if (!super.bind(data, index)) {
            return false;
        }
        BaseImMsg msgInfo = data.get(index);
        // Messages that are not ImTextMsg, such as types sent here by the factory's default case,
        // return false.
        if (!(msgInfo instanceof ImTextMsg)) {
            return false;
        }
        ImTextMsg textMsg = (ImTextMsg) msgInfo;
        TextView tvContent = mParentView.findViewById(R.id.tv_msg_content);

        // Hidden first so a recycled row whose message has empty text shows no stale content.
        tvContent.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(textMsg.text)) {
            tvContent.setText(textMsg.text);
            tvContent.setVisibility(View.VISIBLE);
            ChatTextUtil.setAutoLink(mContext, tvContent);
        }
        return true;
    }
}
