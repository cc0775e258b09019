/*
 * Shows the user's friends in a paged list so they can pick some, then either creates a new
 * discussion group with them or invites them into an existing group. onCreate reads the intent
 * extras, builds the title bar and list, then loads page 1; scrolling to the end or tapping the
 * footer loads later pages, with mPage and mLoadEnabled shared between those callbacks. Selection
 * changes from FindGroupAdapter update a count badge, and the confirm button sends a create or an
 * invite POST depending on mIsCreate. On success the activity sets CODE_RSP_GROUP_CHAT as its
 * result and finishes.
 */
package com.in66.inchat.find.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.bean.BeanFriends;
import com.in66.inchat.delegate.bean.BeanGroupCreate;
import com.in66.inchat.delegate.bean.BeanGroupCreateReq;
import com.in66.inchat.delegate.bean.BeanGroupInvite;
import com.in66.inchat.delegate.bean.BeanGroupInviteReq;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.event.ChatEvent;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.listener.RecyclerOnScrollListener;
import com.in66.inchat.find.adapter.FindGroupAdapter;
import com.in66.cityparty.chat.base.BaseRecyclerAdapterWithHeaderFooter;
import com.in66.inchat.lib.compat.ViewCompat;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.drawable.CapsuleRoundShapeDrawable;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.widget.backswipe.SwipeBackActivity;
import com.in66.inchat.user.R;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * description 查找群的Act
 */
public class UCFindGroupActivity extends SwipeBackActivity implements View.OnClickListener, FindGroupAdapter.OnItemSelectedChangeListener {
    private RecyclerView mRecyclerView;
    private FindGroupAdapter mAdapter;
    private RecyclerOnScrollListener mScrollListener;
    private TextView mCountView;
    // 群邀请人
    private List<BeanGroupCreateReq.Data> mFixUids;
    /**
     * From the "param_1" extra, defaulting to false; chooses between requestGroupCreate and
     * requestGroupInvite in handleOK.
     */
    private boolean mIsCreate;
    private String mGroupId;//讨论组组Id
    /**
     * Set to false once the server returns a null friend list, after which scroll-triggered loads
     * stop; a footer tap still calls loadContacts directly.
     */
    private boolean mLoadEnabled = true;
    /**
     * Next page to request, starting at 1; it advances only after a page arrives with at least one
     * friend, so a failed or empty page is requested again on retry.
     */
    private int mPage = 1;
    /**
     * When this equals "group", initContent turns on the adapter header.
     */
    private String mFrom;

    /**
     * Left empty, so finishing the swipe-back gesture does nothing extra here.
     */
    @Override
    public void onBackFinished() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_find_act_group);
        // initIntent must run before initContent, which reads mFrom to decide on the header, and
        // before any request that uses mFixUids or mGroupId.
        initIntent();
        initTitleBar();
        initContent();
        // Loads page 1 at once; mAdapter must already exist because loadContacts first sets the
        // footer to its loading state.
        loadContacts();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Unchecked cast of the serialized extra; a missing extra leaves mFixUids null, which
            // every reader of it checks for.
            mFixUids = (List<BeanGroupCreateReq.Data>) intent.getSerializableExtra("param");
            mIsCreate = intent.getBooleanExtra("param_1", false);
            mGroupId = intent.getStringExtra("param_2");
            mFrom = intent.getStringExtra("from");
        }
    }

    private void initTitleBar() {
        TextView leftView = (TextView) findViewById(R.id.transition_common_navigation_bar_left);
        Drawable leftDrawable = getResources().getDrawable(R.drawable.icon_back);
        leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
        leftView.setCompoundDrawables(leftDrawable, null, null, null);
        leftView.setOnClickListener(this);

        TextView midView = (TextView) findViewById(R.id.transition_common_navigation_bar_mid);
        midView.setText(R.string.find_choose_contact);
        midView.setTextColor(Color.BLACK);
        midView.setOnClickListener(this);

        TextView rightView = (TextView) findViewById(R.id.transition_common_navigation_bar_right);
        rightView.setText(R.string.find_confirm);
        rightView.setTextColor(Color.BLACK);
        rightView.setOnClickListener(this);
        // dip2px converts dp to pixels for the device's density, giving 4dp of left padding and
        // 20dp of right padding.
        rightView.setPadding(DisplayUtil.dip2px(this, 4), 0, DisplayUtil.dip2px(this, 20), 0);

        TextView countView = (TextView) findViewById(R.id.transition_common_navigation_bar_right2);
        // The badge starts at 0 and is later rewritten only through onSelectedChanged.
        countView.setText(String.valueOf(0));
        countView.setTextSize(11);
        countView.setTextColor(Color.BLACK);
        countView.setOnClickListener(this);
        // An 18dp by 18dp yellow capsule behind the badge; the bounds and the layout params below
        // are set to the same size so the shape fills the view.
        CapsuleRoundShapeDrawable shape = new CapsuleRoundShapeDrawable();
        final int width = DisplayUtil.dip2px(this, 18);
        final int height = DisplayUtil.dip2px(this, 18);
        shape.setBounds(0, 0, width, height);
        shape.setColor(Color.YELLOW);
        ViewCompat.setBackground(countView, shape);
        countView.getLayoutParams().width = width;
        countView.getLayoutParams().height = height;

        mCountView = countView;
    }

    private void initContent() {
        mRecyclerView = (RecyclerView) findViewById(R.id.find_recyclerview);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        mAdapter = new FindGroupAdapter(this);

        if ("group".equals(mFrom)) {
            mAdapter.setIsUserHeader(true);
        }
        // The footer is always on because it shows the load state and acts as the manual "load
        // more" button.
        mAdapter.setIsUserFooter(true);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemSelectedChangeListener(this);
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapterWithHeaderFooter.DefaultRecyclerItemClickListener() {
            @Override
            public void onFooterViewClick() {
                // A footer tap reloads the current mPage whatever mLoadEnabled holds, which gives
                // a retry after a failed request.
                loadContacts();
            }
        });

        mScrollListener = new RecyclerOnScrollListener();
        mRecyclerView.addOnScrollListener(mScrollListener);
        mScrollListener.setOnLoadMoreListener(new RecyclerOnScrollListener.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Scroll-triggered loads are skipped once a null page has set mLoadEnabled to
                // false.
                if (mLoadEnabled) {
                    loadContacts();
                }
            }
        });
    }

    private void loadContacts() {
        // The footer shows the loading text until one of the callbacks below replaces it.
        mAdapter.setFooterLoading(true, R.string.find_loading);
        HttpLauncher launcher = new HttpLauncher(getApplicationContext(),
                HttpCore.METHOD_GET, Constants.Link.HOST, "api/v200/user/friends");
        // Pages are 1-based; for example after pages 1 and 2 have arrived with data, mPage is 3
        // and the next request sends page=3.
        launcher.putParam("page", String.valueOf(mPage));
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object result) {
                BeanFriends bean = (BeanFriends) result;
                if (bean != null && HttpUtil.isSucc(bean.code)) {
                    if (bean.data != null) {
                        if (bean.data.size() > 0) {
                            // Page 1 replaces the adapter's data and later pages are appended, so
                            // reloading page 1 never duplicates rows.
                            handleData(bean, mPage == 1);
                            mPage++;
                            mAdapter.setFooterLoading(false, R.string.find_load_more);
                            // Scroll loading is turned back on only after a page with data
                            // arrives.
                            mScrollListener.setIsLoadMoreEnable(true);
                        } else {
                            // An empty but non-null list shows the "load over" text but leaves
                            // mLoadEnabled true and mPage unchanged.
                            mAdapter.setFooterLoading(false, R.string.find_load_over);
                        }
                    } else {
                        // A null list on page 1 means no contacts at all; on a later page it means
                        // the end. Both turn further scroll loads off.
                        if (mPage == 1) {
                            mAdapter.setFooterLoading(false, R.string.find_group_no_contacts);
                            mLoadEnabled = false;
                        } else {
                            mAdapter.setFooterLoading(false, R.string.find_load_over);
                            mLoadEnabled = false;
                        }
                    }
                } else {
                    // A non-success code is treated like a network failure: the footer invites
                    // another try and mPage stays where it was.
                    mAdapter.setFooterLoading(false, R.string.find_load_more);
                }
            }

            @Override
            public void doFailure(int errorCode, String errorMsg) {
                // Transport failures leave mPage unchanged, so the footer tap or the next scroll
                // asks for the same page again.
                mAdapter.setFooterLoading(false, R.string.find_load_more);
            }
        });
        launcher.excute(BeanFriends.class);
    }

    private void handleData(BeanFriends bean, boolean isReset) {
        // Marking has to happen before the rows reach the adapter so they show with the changed
        // status.
        filterFixedData(bean);
        if (isReset) {
            mAdapter.resetDatas(bean.data);
        } else {
            mAdapter.addDatas(bean.data);
        }
    }

    /**
     * 过滤不显示的用户数据
     *
     * @param bean bean
     */
    private void filterFixedData(BeanFriends bean) {
        // The nested loop compares every friend on the page with every preset uid and stops at the
        // first match; rows with no match keep the status the server sent.
        if (mFixUids != null && mFixUids.size() > 0) {
            for (BeanFriends.Data data : bean.data) {
                for (BeanGroupCreateReq.Data uid : mFixUids) {
                    // Called with a friend whose id is null, equals() would throw here, since it
                    // is called on the friend id.
                    if (data.id.equals(uid.uid)) {
                        data.status = 2;
                        break;
                    }
                }
            }
        }
    }

    private void handleOK() {
        if (mAdapter != null) {
            final int size = mAdapter.getSelectedItemCount();
            // Both analytics events are posted before the size check, so they fire even when
            // nothing is selected.
            BuryPoint.TD.onEvent(R.string.um_findperson_start_allchat_select_confire);
            BuryPoint.In.post(R.string.um_findperson_start_allchat_select_confire);
            // With nothing selected only a toast is shown and no request is sent.
            if (size <= 0) {
                toastShort(R.string.find_choose_tip);
            } else {
                if (mIsCreate) {
                    // Create uses the adapter's list that includes the preset members, while
                    // invite below sends only the newly selected ones.
                    requestGroupCreate(mAdapter.getSelectedItemIdsWithFixed());
                } else {
                    requestGroupInvite(mAdapter.getSelectedItemIds());
                }
            }
        }
    }

    /**
     * 生成创建讨论组请求.
     *
     * @param list 请求讨论组参数
     * @return Http
     */
    private HttpLauncher generateCreateReq(List<BeanFriends.Data> list) {
        HttpLauncher launcher = new HttpLauncher(getApplicationContext(),
                HttpCore.METHOD_POST, Constants.Link.HOST, "im/group/create");
        BeanGroupCreateReq param = new BeanGroupCreateReq();
        final String groupName = LoginPrefs.getInstance(this).getLoginData().name;
        List<BeanGroupCreateReq.Data> userList = new ArrayList<>();
        // Preset members go first, so the duplicate check below leaves out any selected friend who
        // is already among them.
        if (mFixUids != null) {
            userList.addAll(mFixUids);
        }
        StringBuffer groupNameBuffer = new StringBuffer();
        // Names are joined with "、" and the trailing one removed afterwards; for example login
        // name "A" with new members "B" and "C" gives "A、B、C". Members skipped as duplicates, and
        // the preset members, add no name.
        groupNameBuffer.append(groupName).append("、");
        for (BeanFriends.Data c : list) {
            if (!checkDataExist(userList, c)) {
                groupNameBuffer.append(c.name).append("、");// TODO 过长
                BeanGroupCreateReq.Data d = new BeanGroupCreateReq.Data();
                d.uid = c.id;
                d.name = c.name;
                d.pic_url = c.avatar;
                userList.add(d);
            }
        }
        param.invite_user_list = userList;
        // Safe because the buffer always holds at least the login name plus one "、".
        groupNameBuffer.deleteCharAt(groupNameBuffer.length() - 1);
        // The current time in milliseconds becomes request_id, so two confirms in different
        // milliseconds send different ids.
        launcher.putParam("request_id", String.valueOf(System.currentTimeMillis()), false);
        launcher.putParam("uid", LoginPrefs.getInstance(this).getLoginData().id, false);
        launcher.putParam("name", groupName, false);
        launcher.putParam("pic_url", LoginPrefs.getInstance(this).getLoginData().avatar, false);
        launcher.putParam("group_name", groupNameBuffer.toString(), false);//群成员名字
        launcher.putParam("invite_user_list", JSON.toJSONString(param.invite_user_list), false);
        return launcher;
    }

    /**
     * 登录用户那个不需要判断，默认服务器添加
     *
     * @param userList 列表
     * @param contact  人员
     * @return 是否存在
     */
    private boolean checkDataExist(List<BeanGroupCreateReq.Data> userList, BeanFriends.Data contact) {
        if (userList != null) {
            // The login uid is compared inside the loop, so the login user is matched only when
            // userList has at least one entry; with an empty list every contact gets false.
            String loginUid = LoginPrefs.getInstance(this).getLoginData().id;
            for (BeanGroupCreateReq.Data data : userList) {
                if (contact.id.equals(data.uid) || contact.id.equals(loginUid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 请求创建讨论组.
     *
     * @param list 用户列表
     */
    private void requestGroupCreate(final List<BeanFriends.Data> list) {
        HttpLauncher launcher = generateCreateReq(list);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object result) {
                BeanGroupCreate bean = (BeanGroupCreate) result;
                if (bean != null) {
                    if (HttpUtil.isSucc(bean.code)) {
                        if (bean.data != null) {
                            // The chat is launched before finish(), and this activity's class name
                            // is passed along to it.
                            LauncherFacade.Chat.launchChatActivity(UCFindGroupActivity.this, bean.data.group_id, 0, UCFindGroupActivity.class.getName());
                            // The result code is set before finishing so the caller receives
                            // CODE_RSP_GROUP_CHAT.
                            UCFindGroupActivity.this.setResult(Constants.CODE.CODE_RSP_GROUP_CHAT);
                            UCFindGroupActivity.this.finish();
                        }
                    } else {
                        // Code "1102" shows the group-full message. Any other failure code on
                        // create falls back to the generic create error, as invite does with the
                        // generic invite error.
                        if ("1102".equals(bean.code)) {
                            toastShort(R.string.find_group_full_error);
                        } else {
                            toastShort(R.string.find_group_create_error);
                        }
                    }
                } else {
                    toastShort(R.string.find_group_create_error);
                }
            }

            @Override
            public void doFailure(int errorCode, String errorMsg) {
                toastShort(R.string.find_group_create_error);
            }
        });
        launcher.excute(BeanGroupCreate.class);
    }

    /**
     * 生成邀请一群好友加入讨论组请求
     *
     * @param list 请求邀请加入讨论组的用户
     * @return Http
     */
    private HttpLauncher generateInviteReq(List<BeanFriends.Data> list) {
        HttpLauncher launcher = new HttpLauncher(getApplicationContext(),
                HttpCore.METHOD_POST, Constants.Link.HOST, "im/group/invite");
        BeanGroupInviteReq param = new BeanGroupInviteReq();
        // The group name sent with an invite is built the same way as for create, but every
        // selected friend is added with no duplicate check.
        final String groupName = LoginPrefs.getInstance(this).getLoginData().name;
        List<BeanGroupInviteReq.Data> userList = new ArrayList<>();
        StringBuffer groupNameBuffer = new StringBuffer();
        groupNameBuffer.append(groupName).append("、");
        for (BeanFriends.Data c : list) {
            groupNameBuffer.append(c.name).append("、");// TODO 过长
            BeanGroupInviteReq.Data d = new BeanGroupInviteReq.Data();
            d.uid = c.id;
            d.name = c.name;
            d.pic_url = c.avatar;
            userList.add(d);
        }
        param.invite_user_list = userList;
        groupNameBuffer.deleteCharAt(groupNameBuffer.length() - 1);
        launcher.putParam("uid", LoginPrefs.getInstance(this).getLoginData().id, false);
        launcher.putParam("name", groupName, false);
        // mGroupId comes from the "param_2" extra and is sent as given, including when it is null.
        launcher.putParam("group_id", mGroupId, false);
        launcher.putParam("group_name", groupNameBuffer.toString(), false);
        launcher.putParam("invite_user_list", JSON.toJSONString(param.invite_user_list), false);
        return launcher;
    }

    /**
     * 请求邀请用户加入群.
     *
     * @param list 加入用户
     */
    private void requestGroupInvite(final List<BeanFriends.Data> list) {
        HttpLauncher launcher = generateInviteReq(list);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object result) {
                BeanGroupInvite bean = (BeanGroupInvite) result;
                if (bean != null) {
                    if (HttpUtil.isSucc(bean.code)) {
                        // Unlike create, no chat is opened; the result code and an ADD_GROUP event
                        // carrying the invited list tell other screens about the new members.
                        UCFindGroupActivity.this.setResult(Constants.CODE.CODE_RSP_GROUP_CHAT);
                        EventBus.getDefault().post(new ChatEvent(ChatEvent.ADD_GROUP, list));
                        UCFindGroupActivity.this.finish();
                    } else {
                        if ("1102".equals(bean.code)) {
                            toastShort(R.string.find_group_full_error);
                        } else {
                            toastShort(R.string.find_group_invite_error);
                        }

                    }
                } else {
                    toastShort(R.string.find_group_invite_error);
                }
            }

            @Override
            public void doFailure(int errorCode, String errorMsg) {
                toastShort(R.string.find_group_invite_error);
            }
        });
        launcher.excute(BeanGroupInvite.class);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.transition_common_navigation_bar_left) {
            finish();
        } else if (id != R.id.transition_common_navigation_bar_mid
                && id == R.id.transition_common_navigation_bar_right) {
            // The badge and the title fall through with no action; only the right-hand confirm
            // button reaches here, and it posts its own analytics event with the login user id
            // after handleOK.
            handleOK();//确定
            BuryPoint.TD.onEvent(R.string.um_chat_xiangqing_jiahao_select_confire);
            ContentValues values = new ContentValues();
            values.put("user_id", LoginPrefs.getInstance(this).getLoginData().id);
            BuryPoint.In.post(this, R.string.um_chat_xiangqing_jiahao_select_confire, values);
        }
    }

    @Override
    public void onSelectedChanged(int selectedCount) {
        if (mCountView != null) {
            // Zero and negative counts show as the number; 1 to 99 show as the number too, for
            // example 5 shows "5", while 100 or more, for example 120, shows "..." to fit the 18dp
            // badge.
            if (selectedCount <= 0) {
                mCountView.setText(String.valueOf(selectedCount));
            } else if (selectedCount < 100) {
                mCountView.setText(String.valueOf(selectedCount));
            } else {
                mCountView.setText(String.valueOf("..."));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a screen started with CODE_REQ_GROUP_CHAT returns CODE_RSP_GROUP_CHAT, the same
        // code is passed on and this activity closes, so the result reaches the caller.
        if (requestCode == Constants.CODE.CODE_REQ_GROUP_CHAT && resultCode == Constants.CODE.CODE_RSP_GROUP_CHAT) {
            setResult(Constants.CODE.CODE_RSP_GROUP_CHAT);
            finish();
        }
    }
}
