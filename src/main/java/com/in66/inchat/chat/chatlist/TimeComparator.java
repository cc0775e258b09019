/*
 * Orders conversations for the chat list: types 4, 5 and 6 sort before all others and compare
 * equal among themselves, and all remaining conversations sort by updateTime, newest first.
 */
package com.in66.inchat.chat.chatlist;

import com.in66.inchat.delegate.im.bean.ImConversation;

import java.util.Comparator;

public class TimeComparator implements Comparator<ImConversation> {

    @Override
    public int compare(ImConversation lhs, ImConversation rhs) {

        if (lhs.conversationType == 6 || lhs.conversationType == 5||lhs.conversationType == 4) {       //如果是置顶ID,直接返回小的
            return (rhs.conversationType == 6 || rhs.conversationType == 5 || rhs.conversationType == 4) ? 0 : -1;
        } else if (rhs.conversationType == 6 || rhs.conversationType == 5||rhs.conversationType == 4) {       //如果置顶ID,直接返回大的
            return 1;
        }
        // For example, lhs at 100 and rhs at 200 return 1, so rhs comes first.
        return rhs.updateTime > lhs.updateTime ? 1 : rhs.updateTime == lhs.updateTime ? 0 : -1;
    }

}
