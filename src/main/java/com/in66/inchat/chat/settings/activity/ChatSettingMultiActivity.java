/*
 * Shows the settings screen for a group chat: the member grid, group name, member count, a
 * do-not-disturb toggle, and actions to clear history or leave the group. onCreate reads the group
 * id, name and notify flag from the Intent, builds the views, then fetches the member list over
 * HTTP; the response fills the adapter, the member count and the title. Do-not-disturb changes and
 * group exits are sent to the server, with the toggle rolled back on failure. Results reach other
 * screens through EventBus events. This screen also listens for rename, alias and new-member
 * events to update itself.
 */
package com.in66.inchat.chat.settings.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.chat.R;
import com.in66.inchat.chat.activity.ChatActivity;
import com.in66.inchat.chat.function.ChatHelper;
import com.in66.inchat.chat.settings.adapter.GroupChatSettingMultiUserInfoAdapter;
import com.in66.inchat.chat.settings.bean.BeanBaseUserInfo;
import com.in66.inchat.delegate.bean.BeanFriends;
import com.in66.inchat.delegate.bean.BeanGroupCreateReq;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.event.ChatEvent;
import com.in66.inchat.delegate.event.ConversationStatusChangedEvent;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.layoutmanager.FullyGridLayoutManager;
import com.in66.inchat.delegate.listener.OnRecyclerViewItemClickListener;
import com.in66.inchat.delegate.statistics.StatisticsUtil;
import com.in66.inchat.delegate.store.MsgDisturbManager;
import com.in66.inchat.delegate.widget.ToggleButton;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.drawable.RoundCornerShapeDrawable;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.widget.backswipe.SwipeBackActivity;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatSettingMultiActivity extends SwipeBackActivity implements OnRecyclerViewItemClickListener, View.OnClickListener {

    /**
     * Result code set just before finishing after a successful group exit, so the launching screen
     * can react.
     */
    public static final int RESULT_CLOSE = -1;
    public static final int RESULT_CLEAR = -2;
    private RecyclerView mRecycleView;
    private RelativeLayout mRlAllGroupMember;
    private RelativeLayout mRlGroupChatName;
    private RelativeLayout mRlChatMessageNoDisturbing;
    private RelativeLayout mRlClearChatRecord;
    private Button mBtnClearAndExit;

    private GroupChatSettingMultiUserInfoAdapter mAdapter;
    /**
     * Current member list. It is replaced by the server list in initData, appended to by ADD_GROUP
     * events, and handed to the member screen in goToGroupMember.
     */
    private List<BeanBaseUserInfo.BeanDataUserInfo> mDataList = new ArrayList<>();
    private TextView mTitleView;
    private GridLayoutManager layoutManager;
    private String mGroupId;
    private String mGroupName;
    private String mGroupMyName;
    private ToggleButton mTb;
    private boolean misMsgDisturb;
    /**
     * True means notifications are on. The toggle shows the inverse, so it is on when
     * do-not-disturb is active. It defaults to true when the Intent has no "param" extra.
     */
    private boolean mMessageNotifyEnabled = true;

    private TextView mTvGroupChatName;
    private TextView mTvGroupAllMember;
    private String mConversation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initIntent fills the fields that initView reads (notify flag, group
        // name). initView creates mAdapter, which the initData callback uses. initTitleBar sets
        // mTitleView before any updateTitle call.
        super.onCreate(savedInstanceState);
         setContentView(R.layout.layout_chat_setting_multi);
        initIntent();
        initTitleBar();
        initView();
        initData();
        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mGroupId = intent.getStringExtra("group_id");
            mGroupName = intent.getStringExtra("group_name");
            mGroupMyName = intent.getStringExtra("group_my_name");
            mConversation = intent.getStringExtra("group_conversation");
            mMessageNotifyEnabled = intent.getBooleanExtra(
                                            "param",
                                            true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching this finished activity, and stops the bus from
        // keeping a reference to it.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    private void initTitleBar() {
        TextView leftTitleView = (TextView)findViewById(R.id.transition_common_navigation_bar_left);
        leftTitleView.setOnClickListener(this);
        TextView midTitleView = (TextView)findViewById(R.id.transition_common_navigation_bar_mid);
        midTitleView.setText(R.string.chat_setting_group_title);
        midTitleView.setTextColor(Color.BLACK);
        midTitleView.setOnClickListener(this);
        this.mTitleView = midTitleView;
        // Shows a count of 0 until the member list request succeeds.
        updateTitle(0);
    }

    /**
     * Fills the count into the title format string, for example 5 members puts "5" into the title.
     * The null check skips the update when the title view has not been set.
     */
    private void updateTitle(int memberCount) {
        if(this.mTitleView != null){
            String group_title = String.format(this.getString(R.string.chat_setting_group_title), String.valueOf(memberCount));
            this.mTitleView.setText(group_title);
        }
    }

    /**
     * Loads the group's members with a GET keyed by group_id. If the bean is null, not successful
     * or has no data, the response is ignored. The list is replaced only when user_list is
     * non-null, and the UI is refreshed only when the list is non-empty. Failures are ignored, so
     * the title and count keep their earlier values.
     */
    private void initData() {
        HttpLauncher httpLauncher = new HttpLauncher(this, HttpCore.METHOD_GET,
                Constants.Link.HOST, "api/v210/user/group-user-list");
        httpLauncher.putParam("group_id", this.mGroupId, false);
        httpLauncher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object o) {
                BeanBaseUserInfo o1 = (BeanBaseUserInfo) o;
                if(o1 == null || !HttpUtil.isSucc(o1.code) || o1.data == null) return;
                if (o1.data.user_list != null) mDataList = o1.data.user_list;
                if(mDataList != null && mDataList.size() > 0){
                    mAdapter.resetItems(mDataList);
                    updateGroupMemberCount(mDataList.size());
                    updateTitle(mDataList.size());
                }
            }
            @Override
            public void doFailure(int i, String s) {
            }
        });
        httpLauncher.excute(BeanBaseUserInfo.class);
    }

    private void initView() {
        this.mRlAllGroupMember = (RelativeLayout)this.findViewById(R.id.rl_all_group_member);
        this.mRlGroupChatName = (RelativeLayout)this.findViewById(R.id.rl_group_chat_name);
        this.mRlChatMessageNoDisturbing = (RelativeLayout)this.findViewById(R.id.rl_group_chat_message_no_disturbing);
        this.mRlClearChatRecord = (RelativeLayout)this.findViewById(R.id.rl_clear_chat_record);
        this.mBtnClearAndExit = (Button)this.findViewById(R.id.btn_clear_and_exit_chat);
        this.mRecycleView = (RecyclerView)this.findViewById(R.id.rv_user_info);
        this.mTvGroupChatName = (TextView)this.findViewById(R.id.tv_group_chat_name);
        this.mTvGroupAllMember = (TextView)this.findViewById(R.id.tv_all_group_member);
        this.mTb = (ToggleButton)this.findViewById(R.id.tb_message_no_disturbing_arrow);
        // The toggle shows do-not-disturb, so notifications enabled (the default) starts with it
        // off.
        mTb.setOn(!mMessageNotifyEnabled);

        this.mAdapter = new GroupChatSettingMultiUserInfoAdapter(this);
        if (ChatActivity.sAnonymityStatus == 1) { // 匿名聊天没有邀请按钮
            mAdapter.hideShowAddMemberButton();
        }
        this.mAdapter.setOnItemClickListener(this);
        // Members are laid out in a four-column grid.
        this.layoutManager = new FullyGridLayoutManager(this, 4);
        this.mRecycleView.setLayoutManager(this.layoutManager);
        this.mRecycleView.setAdapter(this.mAdapter);

        this.mRlAllGroupMember.setOnClickListener(this);
        this.mRlGroupChatName.setOnClickListener(this);
        this.mRlChatMessageNoDisturbing.setOnClickListener(this);
        this.mRlClearChatRecord.setOnClickListener(this);
        this.mBtnClearAndExit.setOnClickListener(this);
        this.mTvGroupChatName.setText(mGroupName);
        int radius = DisplayUtil.dip2px(this, 4.0F);
        RoundCornerShapeDrawable rcsDrawable = new RoundCornerShapeDrawable();
        rcsDrawable.setColor(-256);
        rcsDrawable.setCornerRadius(radius);
        this.mBtnClearAndExit.setBackgroundDrawable(rcsDrawable);
        // Any switch change from the toggle itself sends the new state to the server through the
        // same method as a row click.
        mTb.setOnSwitchStateChangeListener(new ToggleButton.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean on) {
                groupChatMessageNoDisturbing();
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // Outside anonymous mode, the last adapter position is treated as the invite cell. For
        // example, with getItemCount() of 4, position 3 opens the invite screen, while positions
        // below the member list size open that member. The second branch's bound check stops any
        // other cell from indexing past the list.
        if (position == mAdapter.getItemCount() - 1 && ChatActivity.sAnonymityStatus != 1) {
            // The current members are converted into invite entries (uid, name, picture) and
            // passed along with the group id.
            List<BeanGroupCreateReq.Data> listToInvite = new ArrayList<>();
            for (BeanBaseUserInfo.BeanDataUserInfo bi : mAdapter.getList()) {
                BeanGroupCreateReq.Data u = new BeanGroupCreateReq.Data();
                u.uid = bi.user_id;
                u.name = bi.user_name;
                u.pic_url = bi.user_avatar;
                listToInvite.add(u);
            }
            BuryPoint.TD.onEvent(R.string.um_chat_xiangqing_jiahao);
            ContentValues cvJiaHao = new ContentValues();
            // The analytics event records the logged-in user's id, not a member's.
            cvJiaHao.put("user_id", LoginPrefs.getInstance(this).getLoginData().id);
            BuryPoint.In.post(this, R.string.um_chat_xiangqing_jiahao, cvJiaHao);
            LauncherFacade.Find.launchGroupChatInvite(this, listToInvite, this.mGroupId, "");
        } else if (position < mAdapter.getList().size()) {
            if(ChatActivity.sAnonymityStatus == 1){
                // In anonymous mode, tapping a member opens an anonymous chat with them inside
                // this group rather than their profile.
                ChatHelper.goAnonymousChat(this, mAdapter.getList().get(position).user_id, mGroupId);
            }else {
                BuryPoint.TD.onEvent(R.string.um_chat_xiangqing_touxiang_click);
                ContentValues cv = new ContentValues();
                cv.put("user_id", mAdapter.getList().get(position).user_id);
                BuryPoint.In.post(this, R.string.um_chat_xiangqing_touxiang_click, cv);
                LauncherFacade.User.launcherUserProfile(this, mAdapter.getList().get(position).user_id);// 跳到个人详情
            }

            // type: 1 普通聊天入口，2 匿名聊天入口
            ContentValues cv = new ContentValues();
            cv.put("type", ChatActivity.sAnonymityStatus == 1 ? "2" : "1");
            StatisticsUtil.onEventSelf(R.string.um_client_tcpa_pickseat_groupchat_detail_avatar_click, cv);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The analytics agent is notified of every click before dispatch by view id.
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.rl_all_group_member) {
            this.goToGroupMember();
        } else if (id == R.id.rl_group_chat_name) {
            if (ChatActivity.sAnonymityStatus == 0) {// 只有非匿名聊天才能修改群聊名称
                this.groupChatName();
            }
        } else if (id == R.id.rl_group_chat_message_no_disturbing) {
            // Clicking the row flips the toggle first, because groupChatMessageNoDisturbing reads
            // the new state from mTb.
            mTb.setOn(!mTb.isOn());
            this.groupChatMessageNoDisturbing();
        } else if (id == R.id.rl_clear_chat_record) {
            this.clearChatRecord();
        } else if (id == R.id.btn_clear_and_exit_chat) {
            this.clearAndExitChat();
        } else if (id == R.id.transition_common_navigation_bar_left) {
            // The left title-bar view acts as a back button. A click on the middle title view
            // matches no branch and does nothing.
            finish();
        }
    }

    /**
     * Fills the member count into the "all members" label format, for example 12 members gives
     * "12".
     */
    private void updateGroupMemberCount(int memberCount) {
        String group = String.format(this.getString(R.string.chat_setting_all_group_member), String.valueOf(memberCount));
        this.mTvGroupAllMember.setText(group);
    }

    private void goToGroupMember() {
        Intent intent = new Intent();
        intent.setClass(this, ChatSettingGroupMemberActivity.class);
        // Passes the whole current list, including members added by ADD_GROUP events, as a
        // Serializable extra.
        intent.putExtra("param", (Serializable)this.mDataList);
        this.startActivity(intent);
    }

    /**
     * Sends the toggle's current state to the server as a per-group config entry. The key is
     * "group." plus the group id, and the uid is the logged-in user. The value is a JSON object
     * whose notify_switch is "2" when do-not-disturb is on and "1" when it is off. For example,
     * turning the toggle on sends {"notify_switch":"2"}. If that request fails, lastStatus (false)
     * puts the toggle back off and a failure toast is shown.
     */
    private void groupChatMessageNoDisturbing(){
        final boolean now = mTb.isOn();
        final boolean lastStatus = !now;
        String uid = LoginPrefs.getInstance(this).getLoginData().id;
        StringBuffer sb = new StringBuffer();
        sb.append("{\"notify_switch\"").append(":").append(now ? "\"2\"" : "\"1\"").append("}");
        // The request is built with the application context rather than the activity.
        HttpLauncher httpLauncher = new HttpLauncher(getApplicationContext(), HttpCore.METHOD_GET, Constants.Link.HOST, "im/config/updateConfig");
        httpLauncher.putParam("key", "group." + mGroupId, false);
        httpLauncher.putParam("uid", uid, false);
        httpLauncher.putParam("value", sb.toString(), false);
        httpLauncher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object o) {
                BaseBean ret = (BaseBean) o;
                // A missing or unsuccessful response is treated like a network failure: the toggle
                // reverts and a toast is shown.
                if(ret == null || !HttpUtil.isSucc(ret.code)){
                    mTb.setOn(lastStatus);
                    ChatSettingMultiActivity.this.toastShort(R.string.chat_setting_set_fail);
                }else{
                    // The flag posted is notifications enabled, taken from the state sent with
                    // this request, and the local store gets the same "2"/"1" value sent to the
                    // server.
                    EventBus.getDefault().post(new ConversationStatusChangedEvent(mGroupId, !now));
                    MsgDisturbManager.getInstance().setMsgDisturb(mGroupId, now ? "2" : "1");
                }
            }
            @Override
            public void doFailure(int i, String s) {
                mTb.setOn(lastStatus);
                ChatSettingMultiActivity.this.toastShort(R.string.chat_setting_set_fail);
            }
        });
        httpLauncher.excute(BaseBean.class);
    }

    /**
     * Asks the server to remove the logged-in user (uid and display name) from the group. The
     * response is parsed as BeanBaseUserInfo only to read its code.
     */
    private void clearAndExitChat() {
        HttpLauncher task = new HttpLauncher(this, HttpCore.METHOD_GET,
                Constants.Link.HOST, "im/group/exit");
        task.putParam("group_id", mGroupId, false);
        task.putParam("uid",
                LoginPrefs.getInstance(this).getLoginData().id, false);
        task.putParam("name",
                LoginPrefs.getInstance(this).getLoginData().name, false);
        task.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object object) {
                BeanBaseUserInfo beanBaseUserInfo = (BeanBaseUserInfo) object;
                if (beanBaseUserInfo == null || !HttpUtil.isSucc(beanBaseUserInfo.code)) {
                    String code = "";
                    if (beanBaseUserInfo != null) {
                        code = beanBaseUserInfo.code;
                    }
                    // The failure toast appends the server's code when a response bean arrived. In
                    // doFailure it appends the numeric error code.
                    ToastUtil.showTextLong(ChatSettingMultiActivity.this,
                            getString(R.string.chat_setting_group_chat_out_fail) + code);
                } else {
                    if (HttpUtil.isSucc(beanBaseUserInfo.code)) {
                        // On success, a delete-conversation event is posted so other screens can
                        // drop this group's conversation. The result is then set and the screen
                        // closes.
                        EventBus.getDefault().post(new ConversationStatusChangedEvent(mGroupId, ConversationStatusChangedEvent.OPERATION_DELETE_COMVERSATION));
                        setResult(RESULT_CLOSE);
                        ToastUtil.showTextLong(ChatSettingMultiActivity.this,
                                R.string.chat_setting_group_chat_out);
                        finish();
                    }
                }
            }

            @Override
            public void doFailure(int errorCode, String errorInfo) {
                ToastUtil.showTextLong(ChatSettingMultiActivity.this,
                        getString(R.string.chat_setting_group_chat_out_fail) + errorCode);
            }
        });
        task.excute(BeanBaseUserInfo.class);
    }

    /**
     * Clearing happens elsewhere. The CLEAR_ALL event goes to ChatEvent subscribers, and this
     * activity's own handler reacts only to the alias, rename and add-member operations it checks.
     */
    private void clearChatRecord() {
        EventBus.getDefault().post(new ChatEvent(ChatEvent.CLEAR_ALL));
    }

    /**
     * Opens the rename screen with the current id and name. The new name comes back through a
     * CHANGE_NAME event handled below.
     */
    private void groupChatName(){
        Intent intent = new Intent();
        intent.setClass(this, ChatSettingGroupNameActivity.class);
        intent.putExtra("group_id", this.mGroupId);
        intent.putExtra("group_name", this.mGroupName);
        this.startActivity(intent);
    }

    @Override
    public void onBackFinished() {

    }

    /**
     * Delivered on the main thread, so views and the adapter can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatEvent event){
        if(event != null){
            if(event != null && event.mOprate == ChatEvent.CHANGE_ALIAS_NAME){
                // An alias change only redraws the grid. The member data itself is not reloaded.
                mAdapter.notifyDataSetChanged();
            }
            if(event.mOprate == ChatEvent.CHANGE_NAME){
                // The event object is cast to String, so a CHANGE_NAME event is expected to carry
                // the new group name.
                mGroupName = (String)event.mObject;
                mTvGroupChatName.setText(mGroupName);
            }
            // Skipped while finishing, so a leaving screen is not refreshed. Only BeanFriends.Data
            // entries inside a List payload are converted. Other objects are skipped, and a
            // non-list payload adds nothing but still refreshes the count.
            if(event.mOprate == ChatEvent.ADD_GROUP && !isFinishing()){
                // 将新邀请的好友转换为群成员信息
                List<BeanBaseUserInfo.BeanDataUserInfo> l = new ArrayList<>();
                if (event.mObject instanceof List) {
                    List list = (List) event.mObject;
                    for (Object obj : list) {
                        if (obj instanceof BeanFriends.Data) {
                            BeanFriends.Data friend = (BeanFriends.Data) obj;
                            BeanBaseUserInfo.BeanDataUserInfo info = new BeanBaseUserInfo.BeanDataUserInfo();
                            info.user_avatar = friend.avatar;
                            info.user_id = friend.id;
                            info.user_name = friend.name;
                            l.add(info);
                        }
                    }
                }
                // New members are appended without a duplicate check. With 5 members and 2
                // invited, the grid, label and title all show 7.
                mDataList.addAll(l);
                mAdapter.resetItems(mDataList);
                updateGroupMemberCount(mDataList.size());
                updateTitle(mDataList.size());
            }
        }
    }
}
