/*
 * Factory pair for the chat screen: Delegate picks a per-conversation delegate from the chat type,
 * and ViewHolder inflates the item layout for a message type and wraps it in the matching holder.
 * Both are stateless static lookups, and an unmatched chat type or the ALPHA message type hands
 * null back to the caller.
 */
package com.in66.cityparty.chat.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.in66.cityparty.chat.R;
import com.in66.cityparty.chat.delegate.ChatBaseDelegate;
import com.in66.cityparty.chat.delegate.ChatC2CDelegate;
import com.in66.cityparty.chat.delegate.ChatGroupDelegate;
import com.in66.cityparty.chat.viewholder.ChatBaseHolder;
import com.in66.cityparty.chat.viewholder.ChatCustomHolder;
import com.in66.cityparty.chat.viewholder.ChatSystemHolder;
import com.in66.cityparty.chat.viewholder.ChatTextHolder;
import com.in66.lib.in.chat.wrapper.ImChatType;
import com.in66.lib.in.chat.wrapper.ImMsgType;

public class ChatBuildManager {

    public static class Delegate {
        /**
         * Maps ImChatType.C2C to a one-to-one delegate and ImChatType.GROUP to a group delegate;
         * any other value leaves chatDelegate null, so callers must handle a null result.
         */
        public static ChatBaseDelegate instance(Context context, int chatType) {
            ChatBaseDelegate chatDelegate = null;
            switch (chatType) {
                case ImChatType.C2C:
                    chatDelegate = new ChatC2CDelegate(context);
                    break;
                case ImChatType.GROUP:
                    chatDelegate = new ChatGroupDelegate(context);
                    break;
            }
            return chatDelegate;
        }
    }

    public static class ViewHolder {
        /**
         * Each layout is inflated with attachToRoot false so the RecyclerView attaches the row
         * itself, while the parent still supplies the layout params.
         */
        public static ChatBaseHolder instance(LayoutInflater inflater, ViewGroup parent, int viewType) {
            ChatBaseHolder chatHolder = null;
            View root = null;
            switch (viewType) {
                // ALPHA inflates nothing and returns a null holder.
                case ImMsgType.ALPHA:
                    break;
                case ImMsgType.SYSTEM:
                    root = inflater.inflate(R.layout.chat_msg_notice_item, parent, false);
                    chatHolder = new ChatSystemHolder(root);
                    break;
                case ImMsgType.TEXT:
                    root = inflater.inflate(R.layout.chat_msg_text_item, parent, false);
                    chatHolder = new ChatTextHolder(root);
                    break;
                case ImMsgType.CUSTOM:
                    root = inflater.inflate(R.layout.chat_msg_custom_item, parent, false);
                    chatHolder = new ChatCustomHolder(root);
                    break;
                // Unlisted message types fall back to the text layout, so they are bound by
                // ChatTextHolder.
                default:
                    root = inflater.inflate(R.layout.chat_msg_text_item, parent, false);
                    chatHolder = new ChatTextHolder(root);
                    break;
            }
            return chatHolder;
        }
    }
}
