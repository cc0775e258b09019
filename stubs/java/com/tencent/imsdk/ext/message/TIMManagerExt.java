/* Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose native libraries cannot load on this JVM.
 * Only the members the project calls; messages travel through the backend stand-in (TIMTransport). */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.List;

public class TIMManagerExt {
    private static final TIMManagerExt INSTANCE = new TIMManagerExt();

    public static TIMManagerExt getInstance() {
        return INSTANCE;
    }

    /**
     * Conversations that hold at least one message, newest first, after the server's list
     * (standin/tim/conversations) is merged in; the kept list serves when the server can't be reached.
     */
    public List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>();
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            if (conversation.getLastMsgs(1).size() > 0) {
                list.add(conversation);
            }
        }
        return list;
    }

    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        return TIMManager.getInstance().deleteConversation(type, peer);
    }
}
