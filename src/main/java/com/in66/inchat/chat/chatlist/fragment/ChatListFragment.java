/*
 * Reads every conversation from DBManager and keeps single and group chats as they are. Every
 * other type is merged into one synthetic row, and the result goes to the shared adapter. load()
 * rebuilds the list on each onStart and on each conversation or conversation-list event from
 * EventBus. The fragment is registered with EventBus only between onStart and onStop.
 * openConversation is static so the notice screen can reuse it.
 */
package com.in66.inchat.chat.chatlist.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.in66.inchat.chat.R;
import com.in66.inchat.chat.chatlist.DividerItemDecoration;
import com.in66.inchat.chat.chatlist.TimeComparator;
import com.in66.inchat.chat.chatlist.adapter.ConversationAdapter;
import com.in66.inchat.delegate.bean.BeanUserProfile;
import com.in66.inchat.delegate.event.ImConversationEvent;
import com.in66.inchat.delegate.event.ImConversationListEvent;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.im.bean.ImConversation;
import com.in66.inchat.delegate.im.db.DBManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The message tab (InConfig MAIN_TAB_CHAT): the conversations kept by the message centre, newest
 * first. The notice conversations (vote 5, feed 6, review 7) are folded into one "notices" row
 * on top that opens the notice screen; a chat row opens the chat.
 */
public class ChatListFragment extends Fragment implements ConversationAdapter.OnConversationClickListener {

    static final int TYPE_SINGLE = 1;
    static final int TYPE_GROUP = 2;
    /**
     * Id of the synthetic notices row. Clicks are recognised by this id, so a real conversation
     * with the same id would open the notice screen instead.
     */
    private static final String NOTICE_ID = "notice";

    private ConversationAdapter mAdapter;
    private TextView mTvEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_list, container, false);
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv_chat_list);
        mTvEmpty = (TextView) view.findViewById(R.id.tv_chat_list_empty);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.shape_chat_list_divider)));
        mAdapter = new ConversationAdapter(this);
        rv.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check avoids the exception EventBus throws when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        load();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void load() {
        List<ImConversation> list = new ArrayList<>();
        ImConversation notices = null;
        for (ImConversation c : DBManager.getInstance().getConversations()) {
            if (c.conversationType == TYPE_SINGLE || c.conversationType == TYPE_GROUP) {
                list.add(c);
            } else {
                // The first non-chat conversation in database order supplies the row's type, last
                // message and time. Later ones only add their unread counts, so counts of 3, 0 and
                // 5 give 8.
                if (notices == null) {
                    notices = new ImConversation();
                    notices.conversationId = NOTICE_ID;
                    notices.conversationType = c.conversationType;
                    notices.name = getString(R.string.chat_list_notice);
                    notices.lastMessage = c.lastMessage;
                    notices.updateTime = c.updateTime;
                }
                notices.unReadCount += c.unReadCount;
            }
        }
        // Only the chats are sorted with TimeComparator. The notices row is inserted at index 0
        // afterwards, so it stays on top whatever its time.
        Collections.sort(list, new TimeComparator());
        if (notices != null) {
            list.add(0, notices);
        }
        mAdapter.setData(list);
        mTvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Both handlers run on the main thread because load() touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImConversationEvent event) {
        load();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImConversationListEvent event) {
        load();
    }

    @Override
    public void onConversationClick(ImConversation conversation) {
        if (NOTICE_ID.equals(conversation.conversationId)) {
            LauncherFacade.Chat.launchMsgNotice(getContext());
            return;
        }
        openConversation(getContext(), conversation);
    }

    public static void openConversation(android.content.Context context, ImConversation conversation) {
        // Any type other than group, including a notice type, opens as a one-to-one chat with a
        // user built from the conversation's id and name. Groups pass no user.
        boolean isGroup = conversation.conversationType == TYPE_GROUP;
        BeanUserProfile.BeanUserInfo info = null;
        if (!isGroup) {
            info = new BeanUserProfile.BeanUserInfo();
            info.id = conversation.conversationId;
            info.name = conversation.name;
        }
        LauncherFacade.Chat.launchChatActivity(context, conversation.conversationId, isGroup, null, info, "chatlist");
    }
}
