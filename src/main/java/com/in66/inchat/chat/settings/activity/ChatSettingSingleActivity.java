/*
 * Settings screen for a one-to-one chat, opened with the peer's notification flag and user info in
 * the intent extras. onCreate fills the title bar, the views and the peer's avatar and alias, then
 * registers on EventBus so that alias changes update the name and a deleted chat closes the
 * screen. The do-not-disturb toggle and its row both end in a request to the server's config
 * endpoint; the toggle is reverted if that request fails. Clearing the record, reporting the user
 * and adding the user to a new group are each handed off to an event or a launcher rather than
 * done here.
 */
package com.in66.inchat.chat.settings.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.chat.R;
import com.in66.inchat.chat.activity.ChatActivity;
import com.in66.inchat.chat.settings.bean.BeanBaseUserInfo;
import com.in66.inchat.delegate.bean.BeanGroupCreateReq;
import com.in66.inchat.delegate.bean.BeanUserProfile;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.event.ChatEvent;
import com.in66.inchat.delegate.event.ConversationStatusChangedEvent;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.im.manager.ImClient;
import com.in66.inchat.delegate.store.MsgDisturbManager;
import com.in66.inchat.delegate.widget.ToggleButton;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.widget.avatar.HeadView;
import com.in66.inchat.lib.widget.backswipe.SwipeBackActivity;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatSettingSingleActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Peer whose chat this is; read from the "param_1" extra and may be null when the extra is
     * absent.
     */
    private BeanBaseUserInfo.BeanDataUserInfo mUserInfo;

    /**
     * True means notifications arrive normally; the toggle shows the inverse, so the default true
     * leaves do-not-disturb off.
     */
    private boolean mMessageNotifyEnabled = true;
    private RelativeLayout mRlChatMessageNoDisturbing;//消息免打扰
    private RelativeLayout mRlClearChatRecord;//清空聊天记录
    private RelativeLayout mRlComplainChat;//投诉
    private FrameLayout mFlUserInfoList;
    private HeadView mUserOtherAvatar;
    private TextView mUserOtherName;
    private View mUserOtherView;
    private View mUserAddView;
    private boolean misMsgDisturb;
    private ToggleButton mTb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_chat_setting_single);
        initIntent();
        initTitleBar();
        initView();
        initData();
        // The check is needed because EventBus throws if the same subscriber is registered twice;
        // registering after the views exist lets a handler touch mUserOtherName safely.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra falls back to true, so notifications count as enabled unless the
            // caller says otherwise.
            mMessageNotifyEnabled = intent.getBooleanExtra("param", true);
            mUserInfo = (BeanBaseUserInfo.BeanDataUserInfo) intent.getSerializableExtra("param_1");
        }
    }

    /**
     * 头部控制
     */
    private void initTitleBar() {
        TextView tvBack = (TextView) findViewById(R.id.transition_common_navigation_bar_left);
        tvBack.setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.transition_common_navigation_bar_mid);
        tvTitle.setText(R.string.chat_setting_single_title);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setOnClickListener(this);

    }

    /**
     * 初始化各种UI，包括按钮设置
     */
    private void initView() {

        mRlChatMessageNoDisturbing = (RelativeLayout) findViewById(R.id.rl_group_chat_message_no_disturbing);
        mRlChatMessageNoDisturbing.setOnClickListener(this);
        mTb = (ToggleButton) findViewById(R.id.tb_message_no_disturbing_arrow);
        // An on toggle means do-not-disturb is active, which is the opposite of the notify flag,
        // hence the negation.
        mTb.setOn(!mMessageNotifyEnabled);

        mRlClearChatRecord = (RelativeLayout) findViewById(R.id.rl_clear_chat_record);
        mRlClearChatRecord.setOnClickListener(this);
        mRlComplainChat = (RelativeLayout) findViewById(R.id.rl_complain_group);
        mRlComplainChat.setOnClickListener(this);

        mUserAddView = findViewById(R.id.user_add);
        mUserOtherView = findViewById(R.id.user_other);
        mUserOtherAvatar = (HeadView) findViewById(R.id.user_avatar_other);
        mUserOtherName = (TextView) findViewById(R.id.user_name_other);
        mUserOtherView.setOnClickListener(this);
        mUserAddView.setOnClickListener(this);

        // A toggle change by the user sends the current toggle state to the server. A revert does
        // not.
        mTb.setOnSwitchStateChangeListener(new ToggleButton.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                groupChatMessageNoDisturbing();
            }
        });

        //匿名状态隐藏添加按钮
        if (ChatActivity.sAnonymityStatus == 1) {
            mUserAddView.setVisibility(View.GONE);
        }


    }


    /**
     * 初始化数据
     */
    private void initData() {
        if (mUserInfo != null) {
            mUserOtherAvatar.setHeadIcon(mUserInfo.user_avatar);
            // The name shown comes from the user manager's alias lookup, given both the id and the
            // plain user name.
            mUserOtherName.setText(ImClient.getInstance().userManager.getAliasName(mUserInfo.user_id, mUserInfo.user_name));
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.rl_group_chat_message_no_disturbing) {
            // A tap on the row flips the toggle itself, then sends the new state the same way a
            // direct toggle change does.
            mTb.setOn(!mTb.isOn());
            groupChatMessageNoDisturbing();
        } else if (id == R.id.rl_clear_chat_record) {
            clearChatRecord();
        } else if (id == R.id.rl_complain_group) {
            complainGroupChat();
        } else if (id == R.id.transition_common_navigation_bar_left) {
            finish();
        } else if (id == R.id.user_other) {
            handleUserClick();
        } else if (id == R.id.user_add) {
            handleAddUser();
        }
    }

    private void handleUserClick() {
        if (mUserInfo != null) {
            // Anonymous chats do not open the peer's profile, and no analytics events are sent for
            // the tap.
            if (ChatActivity.sAnonymityStatus == 1) {
                return;
            }
            //  埋点----聊天设置页点击用户头像
            BuryPoint.TD.onEvent(R.string.um_chat_xiangqing_touxiang_click);
            ContentValues contentValues = new ContentValues();
            contentValues.put("user_id", mUserInfo.user_id);
            BuryPoint.In.post(this, R.string.um_chat_xiangqing_touxiang_click, contentValues);
            LauncherFacade.User.launcherUserProfile(this, mUserInfo.user_id);
        }
    }


    private void handleAddUser() {

        // The group-creation screen is opened with the peer as the only preselected member and an
        // empty string as the third argument.
        List<BeanGroupCreateReq.Data> uids = new ArrayList<>();
        BeanGroupCreateReq.Data data = new BeanGroupCreateReq.Data();
        data.uid = mUserInfo.user_id;
        data.name = mUserInfo.user_name;
        data.pic_url = mUserInfo.user_avatar;
        uids.add(data);
        LauncherFacade.Find.launchGroupChatCreate(this, uids, "");

        // 埋点------聊天设置页点击添加成员加号 useId
        BuryPoint.TD.onEvent(R.string.um_chat_xiangqing_jiahao);
        ContentValues contentValues = new ContentValues();
        contentValues.put("user_id", mUserInfo.user_id);
        BuryPoint.In.post(this, R.string.um_chat_xiangqing_jiahao, contentValues);


    }

    /**
     * 设置消息免打扰，true：接收消息没有声音和无震动
     */
    private void groupChatMessageNoDisturbing() {
        // restoreStatus is always the opposite of the state just set, which is the state before
        // the flip; for example, switching on gives now = true and restoreStatus = false.
        final boolean now = mTb.isOn();
        boolean lastStatus;
        if (!now) {
            lastStatus = true;
        } else {
            lastStatus = false;
        }
        final boolean restoreStatus = lastStatus;
        String uid = LoginPrefs.getInstance(this).getLoginData().id;
        final StringBuffer sb = new StringBuffer();

        // The value is a JSON object such as {"notify_switch":"2"} when do-not-disturb is on and
        // {"notify_switch":"1"} when it is off.
        sb.append("{\"notify_switch\"");
        sb.append(":");
        sb.append(now ? "\"2\"" : "\"1\"");
        sb.append("}");

        // The setting is keyed per peer as "user.<peer id>" and sent along with the logged-in
        // user's own id.
        HttpLauncher launcher = new HttpLauncher(getApplicationContext(), HttpCore.METHOD_GET, Constants.Link.HOST, "im/config/updateConfig");
        launcher.putParam("key", "user." + mUserInfo.user_id, false);
        launcher.putParam("uid", uid, false);
        launcher.putParam("value", sb.toString(), false);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object result) {
                BaseBean bean = (BaseBean) result;
                if (bean != null && HttpUtil.isSucc(bean.code)) {


                    // The event carries "notifications enabled", the inverse of the toggle. It is
                    // taken from the state sent with this request.
                    EventBus.getDefault().post(new ConversationStatusChangedEvent(mUserInfo.user_id, !now));
                    //更新data_store
                    MsgDisturbManager.getInstance().setMsgDisturb(mUserInfo.user_id, now ? "2" : "1");
                } else {
                    // A reply that is null or has a non-success code is treated like a network
                    // failure: the toggle goes back to its earlier state.
                    mTb.setOn(restoreStatus);
                    toastShort("设置失败");
                }
            }

            @Override
            public void doFailure(int errorCode, String errorMsg) {
                mTb.setOn(restoreStatus);
                toastShort("设置失败");
            }
        });
        launcher.excute(BaseBean.class);
    }

    //投诉
    private void complainGroupChat() {
        // The report screen is told whether the chat is anonymous, using the same status value 1
        // as the rest of this class.
        LauncherFacade.Report.launcherReportUser(this, mUserInfo.user_id, ChatActivity.sAnonymityStatus == 1);
    }

    //清空聊天记录
    private void clearChatRecord() {
        // Only an event is posted; the messages are cleared by whichever subscriber handles
        // CLEAR_ALL.
        EventBus.getDefault().post(new ChatEvent(ChatEvent.CLEAR_ALL));
    }

    @Override
    public void onBackFinished() {

    }

    /**
     * Handled on the main thread because both branches touch views or finish the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatEvent event) {
        if (event != null) {
            if (event.mOprate == ChatEvent.CHANGE_ALIAS_NAME) {
                // An alias change carries a list of user profiles; only the first entry whose id
                // matches the peer updates the shown name.
                if (event.mObject instanceof ArrayList) {
                    List data = (ArrayList) event.mObject;
                    for (Object obj : data) {
                        BeanUserProfile.BeanUserInfo model = (BeanUserProfile.BeanUserInfo) obj;
                        if (mUserInfo.user_id.equals(model.id)) {
                            mUserOtherName.setText(model.alias);
                            break;
                        }
                    }
                }
            } else if (event.mOprate == ChatEvent.DELETE_CHAT) {
                // Once the chat is deleted its settings have nothing left to show, so the screen
                // closes.
                finish();
            }
        }
    }
}
