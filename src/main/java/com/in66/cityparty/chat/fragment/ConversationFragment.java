/*
 * Fills the message tab from the IM conversation list, then fetches the other parties' profiles in
 * one POST and swaps them into the loaded conversations. reload runs from initView, from onResume,
 * and on message, unread-cleared and login events. It resets the adapter, recomputes the empty
 * hint and posts the unread total. Only showEmpty runs on a delete and on ImConversationEvent and
 * ImConversationListEvent. The fragment registers with EventBus in initView and unregisters in
 * onDestroy.
 */
package com.in66.cityparty.chat.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.lib.cityparty.component.base.BaseFragment;
import com.in66.inchat.delegate.event.ImConversationEvent;
import com.in66.inchat.delegate.event.ImConversationListEvent;
import com.in66.inchat.delegate.im.db.DBManager;
import com.in66.inchat.delegate.im.manager.ImClient;
import com.in66.inchat.lib.config.InConfig;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.event.main.MessageUnReadNumEvent;
import com.in66.cityparty.chat.R;
import com.in66.cityparty.chat.adapter.ConversationAdapter;
import com.in66.cityparty.chat.bean.BeanBaseUser;
import com.in66.lib.in.chat.bean.ImConversation;
import com.in66.lib.in.chat.bean.ImUserInfo;
import com.in66.lib.in.chat.delegate.TencentImDelegate;
import com.in66.lib.in.chat.event.ImCleanUnreadNumEvent;
import com.in66.lib.in.chat.event.ImLoginEvent;
import com.in66.lib.in.chat.event.ImMsgEvent;
import com.in66.lib.in.chat.event.ImUpdateTotalUnreadlNumEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The message tab: the IM conversations, newest message shown, with an add-friend header. The
 * other party of each conversation is looked up by IM id (client/chat/user/query, type "tid")
 * for name and avatar. The list reloads when a message arrives or one is read, and the total unread
 * count (with the in-chat conversations' below) goes out as ImUpdateTotalUnreadlNumEvent and MessageUnReadNumEvent.
 */
public class ConversationFragment extends BaseFragment {
    private ConversationAdapter mAdapter;
    private View mEmptyView;
    private View mInChatView;

    @Override
    protected View inflateFragment(ViewGroup container) {
        return mInflater.inflate(R.layout.fragment_conversation, container, false);
    }

    @Override
    protected void initView() {
        RecyclerView rv = (RecyclerView) findViewById(R.id.conversation_rv);
        mEmptyView = findViewById(R.id.conversation_empty_tv);
        mInChatView = findViewById(R.id.conversation_inchat_container);
        rv.setLayoutManager(new LinearLayoutManager(getActivitySafely()));
        mAdapter = new ConversationAdapter(getActivitySafely());
        mAdapter.setIsUserHeader(true);
        // The adapter calls back when unread counts change, and the total is then recomputed from
        // all of its data.
        mAdapter.setOnUpdateUnreadNumCallback(new ConversationAdapter.OnUpdateUnreadNumCallback() {
            @Override
            public void onUpdate() {
                postUnreadNum(mAdapter.getDatas());
            }
        });
        // A delete may leave the list empty, so the hint and the in-chat container visibility are
        // recomputed.
        mAdapter.setOnDeleteCallback(new ConversationAdapter.OnDeleteCallback() {
            @Override
            public void onDelete(int position) {
                showEmpty();
            }
        });
        rv.setAdapter(mAdapter);
        // EventBus rejects a second register of the same subscriber, so this check keeps a
        // repeated initView from throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        reload();
        // the in-chat conversations (InConfig's chat home) show below the IM ones
        getChildFragmentManager().beginTransaction()
                .replace(R.id.conversation_inchat_container, InConfig.InFragment.MAIN_TAB_CHAT.newInstance())
                .commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // reload needs the adapter that initView creates; until then, onResume does nothing here.
        if (mAdapter != null) {
            reload();
        }
    }

    private void reload() {
        // This one list feeds the adapter, the empty hint and the unread total before the profile
        // request starts, and the request's reply then updates the conversations of this same
        // list.
        final List<ImConversation> list = TencentImDelegate.getInstance().getConversationList();
        mAdapter.resetDatas(list);
        showEmpty();
        postUnreadNum(list);
        // Only conversations with a user and a non-empty tid are looked up; when there are none,
        // no request is sent.
        List<String> tids = new ArrayList<>();
        for (ImConversation conversation : list) {
            if (conversation.userInfo != null && !TextUtils.isEmpty(conversation.userInfo.tid)) {
                tids.add(conversation.userInfo.tid);
            }
        }
        if (tids.isEmpty()) {
            return;
        }
        HttpLauncher httpLauncher = new HttpLauncher(getActivitySafely(), HttpCore.METHOD_POST, Constants.Link.HOST, "client/chat/user/query");
        httpLauncher.putParam("type", "tid", false);
        // The ids go as one comma-joined value; tids a and b become user_ids "a,b".
        httpLauncher.putParam("user_ids", TextUtils.join(",", tids), false);
        httpLauncher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object obj) {
                // A reply of another type, a reply without data, or one that arrives after the
                // fragment is destroyed changes nothing.
                if (!(obj instanceof BeanBaseUser) || ((BeanBaseUser) obj).data == null || mDestroyed) {
                    return;
                }
                // Each returned user replaces userInfo on every conversation with the same tid;
                // users with a null tid, or with no matching conversation, are passed over.
                for (ImUserInfo user : ((BeanBaseUser) obj).data) {
                    for (ImConversation conversation : list) {
                        if (conversation.userInfo != null && user.tid != null && user.tid.equals(conversation.userInfo.tid)) {
                            conversation.userInfo = user;
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void doFailure(int code, String message) {
            }
        });
        httpLauncher.excute(BeanBaseUser.class);
    }

    /**
     * The hint shows only when the tab lists nothing: no IM conversation and none in the in-chat list,
     * which hides while it is empty (its own hint is not the tab's).
     */
    private void showEmpty() {
        // Reads the in-chat conversations from DBManager on every call. When both lists are empty,
        // the hint shows and the container hides; when either one has entries, the hint hides, and
        // the container shows only if in-chat has entries.
        boolean inChatEmpty = DBManager.getInstance().getConversations().isEmpty();
        mInChatView.setVisibility(inChatEmpty ? View.GONE : View.VISIBLE);
        mEmptyView.setVisibility(mAdapter.getDatas().isEmpty() && inChatEmpty ? View.VISIBLE : View.GONE);
    }

    /** The tab's unread: the IM conversations' and the in-chat ones' the message centre keeps (listed below them). */
    public static void postUnreadNum(List<ImConversation> list) {
        // The in-chat unread count is the base, and each IM conversation's unreadNum is added.
        // With 3 in-chat unread and IM counts of 2 and 0, both events carry 5 and
        // MessageUnReadNumEvent gets true; a total of 0 gives false.
        long total = ImClient.getInstance().chatManager.getUnReadMsgCount();
        for (ImConversation conversation : list) {
            total += conversation.unreadNum;
        }
        EventBus.getDefault().post(new ImUpdateTotalUnreadlNumEvent(total));
        // The long total is narrowed to int for MessageUnReadNumEvent.
        EventBus.getDefault().post(new MessageUnReadNumEvent(total > 0, (int) total));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImMsgEvent event) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImCleanUnreadNumEvent event) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImLoginEvent event) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImConversationEvent event) {
        // These two events only recompute visibility; the IM conversations are not fetched again.
        showEmpty();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImConversationListEvent event) {
        showEmpty();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the subscription taken in initView, so no later event reaches the destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }
}
