/*
 * Binds a chat text message into one of two text views: the left view for messages from others and
 * the right view for the user's own, chosen by isSelf(). Each bind first clears the click and
 * long-click listeners on both views, then sets only the ones the current message needs. When the
 * message's chat-anonymity JSON parses to type "2", the text is shown as an anonymity request. The
 * own side shows a toast on tap while ChatActivity.sAnonymityStatus is 1. The other side appends a
 * colored "accept" line, which is tappable only while that status is 1. Any other message shows
 * plain text with a long-press menu.
 */
package com.in66.inchat.chat.adapter.viewholder;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.in66.inchat.chat.R;
import com.in66.inchat.chat.activity.ChatActivity;
import com.in66.inchat.chat.adapter.AdapterChatList;
import com.in66.inchat.delegate.bean.data.Anonymity;
import com.in66.inchat.delegate.im.bean.ImMessage;
import com.bellaza.infashion.lib.http.utils.JSONUtil;
import com.bellaza.infashion.lib.util.ToastUtil;

public class TextHolder extends BaseViewHolder {
    public TextView mTvContent; //文本内容左
    public TextView mTvContentRight; //文本内容右

    public TextHolder(View itemView,AdapterChatList adapter) {
        super(itemView,adapter);
        mTvContent = (TextView) itemView.findViewById(R.id.item_chat_msg_tv_content);
        mTvContentRight = (TextView) itemView.findViewById(R.id.item_chat_msg_tv_content_right);
        mTvContent.setSelected(true);
    }

    @Override
    public void bind(final BaseViewHolder holder, int pos, final ImMessage imMessage, int viewType) {
        // Clearing every listener here means a listener set for a message previously bound to this
        // holder cannot fire for the current message.
        handleCommonView(holder, imMessage);
        setViewOnClick(mTvContent, null);
        setViewOnClick(mTvContentRight, null);
        setLongClickListener(mTvContent, null);
        setLongClickListener(mTvContentRight, null);
        Anonymity anonymity = null;
        // A parse failure is swallowed and leaves anonymity null, so a malformed anonymity payload
        // falls back to the plain-text branch below.
        if (!TextUtils.isEmpty(imMessage.getChatAnonymity())) {
            try {
                anonymity = (Anonymity) JSONUtil.parseObjectForJsonString(imMessage.getChatAnonymity(), Anonymity.class);
            } catch (Exception e) {
            }
        }
        if (isSelf()) {
            setVisiable(mTvContent, View.GONE);
            setVisiable(mTvContentRight, View.VISIBLE);
            // Type "2" marks an anonymity request; such messages get no long-press menu on either
            // side.
            if (anonymity != null && "2".equals(anonymity.type)) {
                SpannableStringBuilder spannableString = new SpannableStringBuilder(imMessage.getMsgText());
                // While the switch is not 1, no click listener is set, so the earlier reset leaves
                // the right view untappable.
                if (ChatActivity.sAnonymityStatus == 1) {//私聊开关
                    setViewOnClick(mTvContentRight, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtil.showTextShort(itemView.getContext(), R.string.has_send_apply);
                        }
                    });
                }
                setTvText(mTvContentRight, spannableString);
            } else {
                setTvText(mTvContentRight, imMessage.getMsgText());
                // The menu is shown and false is returned, so the long click is reported as not
                // consumed.
                setLongClickListener(mTvContentRight, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showMenu(v);
                        return false;
                    }
                });
            }
        } else {
            setVisiable(mTvContent, View.VISIBLE);
            setVisiable(mTvContentRight, View.GONE);
            if (anonymity != null && "2".equals(anonymity.type)) {
                String acceptRightNow = itemView.getContext().getString(R.string.accept_right_now);
                // The accept label is appended after a newline so the span below can cover exactly
                // the tail. For example, message "hi" plus a 4-character label gives length 7, and
                // the span runs from 3 to 7.
                SpannableStringBuilder spannableString = new SpannableStringBuilder(imMessage.getMsgText() + "\n" + acceptRightNow);
                if (ChatActivity.sAnonymityStatus == 1) {//私聊开关
                    // The label is tinted blue and made clickable only while the switch is 1.
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1ecfff")), spannableString.length() - acceptRightNow.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // A final copy is needed because the anonymous listener captures it.
                    final Anonymity finalAnonymity = anonymity;
                    setViewOnClick(mTvContent, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The cast is guarded, so a tap does nothing when the item view's
                            // context is not a ChatActivity.
                            if (itemView.getContext() instanceof ChatActivity) {
                                ChatActivity chatActivity = (ChatActivity) itemView.getContext();
                                chatActivity.sendAnonymity("3", finalAnonymity, null);
                            }
                        }
                    });
                } else {
                    // With the switch off, the label is tinted gray and no click listener is
                    // attached.
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#b3b3b3")), spannableString.length() - acceptRightNow.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                setTvText(mTvContent, spannableString);
            } else {
                setTvText(mTvContent, imMessage.getMsgText());
                setLongClickListener(mTvContent, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showMenu(v);
                        return false;
                    }
                });
            }
        }
    }

    /**
     * 设置长按的监听事件
     */
    private void setLongClickListener(View view, View.OnLongClickListener listener) {
        // A missing view is skipped instead of throwing.
        if (view != null) {
            view.setOnLongClickListener(listener);
        }
    }
}
