/*
 * Builds the chat screen from its route extras. ChatBuildManager picks a delegate for the chat
 * type, and the activity passes the delegate's title changes, sent messages and new messages to
 * the adapter, and the input bar's sends to the delegate. The first page of history arrives
 * through getData, is reversed and replaces the list; later messages are appended. Each list
 * change scrolls to the last item. Lifecycle calls go on to the delegate, which is cleared on
 * destroy.
 */
package com.in66.cityparty.chat.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bellaza.lib.cityparty.component.base.BaseActivity;
import com.in66.cityparty.chat.R;
import com.in66.cityparty.chat.adapter.ChatAdapter;
import com.in66.cityparty.chat.callback.IGetDataCallback;
import com.in66.cityparty.chat.callback.ISendMyMsgCallback;
import com.in66.cityparty.chat.callback.IUpdateChatTitleCallback;
import com.in66.cityparty.chat.callback.IUpdateImMsgCallback;
import com.in66.cityparty.chat.container.ChatInputContainer;
import com.in66.cityparty.chat.delegate.ChatBaseDelegate;
import com.in66.cityparty.chat.manager.ChatBuildManager;
import com.in66.lib.in.chat.bean.msg.BaseImMsg;

import java.util.Collections;
import java.util.List;

/**
 * The chat screen: messages with one user (type 0) or a group (type 1), oldest at the top, and an
 * input bar. The delegate that ChatBuildManager picks for the type does the loading and sending.
 * A post card comes in with the post_* extras (post_type 11 or 13).
 */
@Route(path = "/im/chatdetail")
public class ChatActivity extends BaseActivity {
    /**
     * ARouter.inject fills these fields from extras of the same names; when the type extra is
     * absent, the chat type keeps its default of 0.
     */
    @Autowired(name = "user_id")
    public String mUId;
    @Autowired(name = "type")
    public int mChatType;
    @Autowired(name = "post_type")
    public String mPostType;
    @Autowired(name = "post_title")
    public String mPostTitle;
    @Autowired(name = "post_protocol")
    public String mPostProtocol;
    @Autowired(name = "post_desc")
    public String mPostDesc;
    @Autowired(name = "post_pic")
    public String mPostPic;

    private ChatBaseDelegate mDelegate;
    private ChatAdapter mAdapter;
    private RecyclerView mRv;
    private ChatInputContainer mInputContainer;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_im_chat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate so that the extras are in place before anything
        // the base class runs, and before the delegate is chosen from mChatType.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        mDelegate = ChatBuildManager.Delegate.instance(this, mChatType);
        // With no delegate for this type there is nothing to show, so the activity closes;
        // mInputContainer then stays null, and onDestroy allows for that.
        if (mDelegate == null) {
            finish();
            return;
        }
        if (!TextUtils.isEmpty(mDelegate.getTitle())) {
            setNavigationBarTitle(mDelegate.getTitle());
        }
        mDelegate.setOnUpdateTitleListener(new IUpdateChatTitleCallback() {
            @Override
            public void onUpdateTitle(String title) {
                setNavigationBarTitle(title);
            }
        });
        mDelegate.setOnSendMsgListener(new ISendMyMsgCallback<BaseImMsg>() {
            @Override
            public void onSend(List<BaseImMsg> list) {
                append(list);
            }
        });
        mDelegate.setOnUpdateMsgListener(new IUpdateImMsgCallback() {
            @Override
            public void updateImMsg(List<BaseImMsg> imMsgList) {
                append(imMsgList);
            }
        });

        mInputContainer = new ChatInputContainer(this);
        ((ViewGroup) findViewById(R.id.chat_input_fl)).addView(mInputContainer.getView());
        mInputContainer.setOnSendListener(new ChatInputContainer.OnSendListener() {
            @Override
            public void onSend(Object data) {
                mDelegate.gotoSendMsg(data);
            }
        });
        // The delegate decides whether the user may type here; the bar is always built and is only
        // hidden when typing is not allowed.
        if (!mDelegate.isInputVisible()) {
            mInputContainer.hide();
        }
        mDelegate.onCreate();
        // The callback uses mAdapter, which initView creates and which must exist by the time the
        // result arrives; a null list leaves the adapter untouched.
        mDelegate.getData(true, new IGetDataCallback<BaseImMsg>() {
            @Override
            public void onResult(List<BaseImMsg> list) {
                if (list != null) {
                    // History comes newest first; the screen shows the oldest at the top.
                    Collections.reverse(list);
                    mAdapter.resetDatas(list);
                    scrollToBottom();
                }
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        mRv = (RecyclerView) findViewById(R.id.chat_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end pins a short conversation to the bottom, next to the input bar,
        // instead of the top.
        layoutManager.setStackFromEnd(true);
        mRv.setLayoutManager(layoutManager);
        mAdapter = new ChatAdapter(this);
        mRv.setAdapter(mAdapter);
    }

    private void append(List<BaseImMsg> list) {
        mAdapter.addDatas(list);
        scrollToBottom();
    }

    private void scrollToBottom() {
        // The empty check keeps scrollToPosition from getting -1; with 5 items it scrolls to
        // position 4.
        if (mAdapter.getItemCount() > 0) {
            mRv.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The delegate is null when onCreate finished early, so the forwarding here and in onPause
        // and onDestroy is guarded.
        if (mDelegate != null) {
            mDelegate.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mDelegate != null) {
            mDelegate.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mInputContainer != null) {
            mInputContainer.onDestroy();
        }
        if (mDelegate != null) {
            mDelegate.onDestroy();
            mDelegate.clear();
        }
    }
}
