/*
 * Binds one-line hint rows in the chat: date separators, recall notices, an unsupported-type
 * notice or the message's own text. Some texts of the last kind also cause the message to be
 * deleted through chatManager while this bind still shows them.
 */
package com.in66.inchat.chat.adapter.viewholder;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.in66.inchat.chat.R;
import com.in66.inchat.chat.adapter.AdapterChatList;
import com.in66.inchat.delegate.im.bean.ImMessage;
import com.in66.inchat.delegate.im.constants.ConstantsIM;
import com.in66.inchat.delegate.im.manager.ImClient;
import com.in66.inchat.lib.utils.DateUtil;

public class HintHolder extends BaseViewHolder {

    private TextView mTvHint;

    public HintHolder(View view, AdapterChatList adapter) {
        super(view, adapter);
        mTvHint = (TextView) view.findViewById(R.id.tv_item_chat_msg_common_data);
    }

    @Override
    public void bind(BaseViewHolder holder, int position, ImMessage imMessage, int type) {
        // Gravity is reset first because the text branch may set LEFT on a reused view.
        mTvHint.setGravity(Gravity.CENTER);

        if(imMessage.getType() == ConstantsIM.Value.MESSAGE_TYPE_DATE_HINT){
            holder.setTvText(mTvHint, DateUtil.getShowTime((imMessage.getCreateTime())));
        }else if(imMessage.getType() == ConstantsIM.Value.MESSAGE_TYPE_BURN_CHANGE){
            // nothing is shown for this type
        }else{
            if(imMessage.getStatus() == ConstantsIM.Value.MESSAGE_STATUS_RECALL){
                if(imMessage.getDirect() == ConstantsIM.Value.MESSAGE_DIRECT_SEND){
                    holder.setTvText(mTvHint, R.string.chat_msg_you_recall_message);
                }else{
                    holder.setTvText(mTvHint, R.string.chat_msg_other_recall_message);
                }
            }else if((imMessage.getType() > 10 && imMessage.getType() < 30)){
                holder.setTvText(mTvHint, R.string.chat_no_support_msg);
            }else{
                // Left alignment applies only when the text equals the burn hint string exactly.
                if(holder.itemView.getContext().getString(R.string.chat_msg_burn_hint).equals(imMessage.getMsgText())){
                    mTvHint.setGravity(Gravity.LEFT);
                }else{
                    mTvHint.setGravity(Gravity.CENTER);
                }

                // Four phrases trigger deletion: three string resources, one of them the text
                // BurnHolder sends after a re-view, and a fixed literal. A null text skips all of
                // them.
                if(imMessage.getMsgText() != null && imMessage.getMsgText().contains(itemView.getContext().getString(R.string.burn_message_cant_hold_re_read_the_message))){
                    ImClient.getInstance().chatManager.deleteMessage(imMessage);
                }else if(imMessage.getMsgText() != null && imMessage.getMsgText().contains(itemView.getContext().getString(R.string.chat_msg_other_screen_shot))){
                    ImClient.getInstance().chatManager.deleteMessage(imMessage);
                }else if(imMessage.getMsgText() != null && imMessage.getMsgText().contains(itemView.getContext().getString(R.string.chat_msg_you_screen_shot))){
                    ImClient.getInstance().chatManager.deleteMessage(imMessage);
                }else if(imMessage.getMsgText() != null && imMessage.getMsgText().contains("没忍住看了你阅后即焚的消息")){
                    ImClient.getInstance().chatManager.deleteMessage(imMessage);
                }
                // The text is shown even when the message was just deleted above.
                holder.setTvText(mTvHint, imMessage.getMsgText());
            }
        }
    }
}
