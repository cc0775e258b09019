/*
 * Shows the conversations of the three notice types in one list, using the shared conversation
 * adapter and divider. onResume reloads from the DBManager singleton each time the screen comes
 * back, so the rows and the empty label stay current. Clicking a row hands the conversation to the
 * chat list's shared opener.
 */
package com.in66.inchat.chat.chatlist.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.in66.inchat.chat.R;
import com.in66.inchat.chat.chatlist.DividerItemDecoration;
import com.in66.inchat.chat.chatlist.adapter.ConversationAdapter;
import com.in66.inchat.chat.chatlist.fragment.ChatListFragment;
import com.in66.inchat.delegate.im.bean.ImConversation;
import com.in66.inchat.delegate.im.db.DBManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The notice screen (InConfig NOTIFICATION, protocol path "notification"): the vote, feed and
 * review notices. Opening it marks them read; a row opens that notice's messages.
 */
public class MsgNoticeActivity extends Activity implements ConversationAdapter.OnConversationClickListener {

    /**
     * Types are added in this order with no sorting, so all type 5 rows come first, then type 6,
     * then type 7.
     */
    private static final int[] NOTICE_TYPES = {5, 6, 7};

    private ConversationAdapter mAdapter;
    private TextView mTvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_notice);
        findViewById(R.id.iv_msg_notice_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvEmpty = (TextView) findViewById(R.id.tv_chat_list_empty);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_chat_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.shape_chat_list_divider)));
        mAdapter = new ConversationAdapter(this);
        rv.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<ImConversation> list = new ArrayList<>();
        for (int type : NOTICE_TYPES) {
            list.addAll(DBManager.getInstance().getConversationsWithType(type));
            // Clearing happens while loading, so just showing this screen marks every notice of
            // these types read, whether or not a row is tapped.
            DBManager.getInstance().cleanConversationUnReadWithType(type);
        }
        mAdapter.setData(list);
        // The empty label shows only when none of the three types has any conversation.
        mTvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onConversationClick(ImConversation conversation) {
        ChatListFragment.openConversation(this, conversation);
    }
}
