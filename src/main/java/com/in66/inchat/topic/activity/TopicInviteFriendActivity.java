/*
 * Shows a swipe-back invite-friend screen: a title bar with the invite title on white, a
 * RecyclerView laid out as a vertical list, and a next button whose clicks this activity handles
 * itself.
 */
package com.in66.inchat.topic.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.lib.base.container.TitleBarContainer;
import com.in66.inchat.lib.base.container.titilbar.TitleBar;
import com.in66.inchat.lib.widget.backswipe.SwipeBackActivity;
import com.in66.inchat.topic.R;

public class TopicInviteFriendActivity extends SwipeBackActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private TitleBarContainer mTitleContainer;
    private View mNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_invite_friend);
        initView();
    }

    @Override
    public void onBackFinished() {

    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_topic_invite_friend);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mNext = findViewById(R.id.tv_next);
        mNext.setOnClickListener(this);
        mTitleContainer = (TitleBarContainer)findViewById(R.id.title_bar_container);
        // The default listener is subclassed only to set the middle text to the invite title and
        // the background to white.
        mTitleContainer.setDefault(new TitleBar.DefaultTitleBarListener(this) {
            @Override
            public String setMiddleText() {
                return getString(R.string.topic_key_edit_invite_title);
            }

            @Override
            public int setBackgroundColor() {
                return getResources().getColor(android.R.color.white);
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Clicks are told apart by view id, and tv_next is the only id checked.
        int id = v.getId();
        if (id == R.id.tv_next) {

        }
    }
}
