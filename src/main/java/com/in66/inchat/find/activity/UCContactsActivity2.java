/*
 * Shows the contacts-friends screen. A background thread checks contacts permission and posts the
 * result to a main-looper Handler, which either shows the permission prompt or hands the contacts
 * to ContactsTool for upload. The upload callbacks then fetch two paged HTTP lists, contacts
 * already on the app and friends to invite, and feed both into one RecyclerView adapter. After a
 * first upload the contacts list is polled on a timer until the server reports it finished or the
 * allowed tries run out. Shared flags track which list is exhausted and which request has
 * answered, and checkAndHandleNoFriends picks the list view or the empty view once both have
 * answered.
 */
package com.in66.inchat.find.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.bean.BeanContactFriends;
import com.in66.inchat.delegate.bean.BeanInviteFriends;
import com.in66.inchat.delegate.bean.BeanUploadContact;
import com.in66.inchat.delegate.event.UserContactsEvent;
import com.in66.inchat.delegate.function.contacts.ContactsTool;
import com.in66.inchat.delegate.listener.RecyclerOnScrollListener;
import com.in66.inchat.delegate.util.PermissionUtil;
import com.in66.inchat.delegate.util.SMSUtil;
import com.in66.inchat.find.adapter.FindContactsAdapter;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.store.log.LogRecorder;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.utils.ShowSthUtil;
import com.in66.inchat.lib.widget.backswipe.SwipeBackActivity;
import com.in66.inchat.user.R;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.ExceptionUtil;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the upload listener so ContactsTool reports back here, and the click listener for the
 * back arrow and the open-permission button.
 */
public class UCContactsActivity2 extends SwipeBackActivity implements ContactsTool.OnUploadListener, View.OnClickListener {
    private static String TAG = UCContactsActivity.class.getSimpleName();

    // 轮询时用来发送message
    private Handler mHandler;
    private static final int MSG_PERMISSION = 1;//读取通信录权限
    private static final int MSG_CONTACTS_LOOP = 2;//读取通信录轮询

    private ViewGroup mLayoutNoPermisson;// 无通讯录权限view
    private ViewGroup mLayoutNoFriends;// 无朋友view
    private ViewGroup mLayoutAddFriend;//邀请好友
    private View mViewOpenPermisson;//开启权限按钮
    private RecyclerView mRecyclerView;
    private FindContactsAdapter mAdapter;
    private RecyclerOnScrollListener mScrollListener;
    private ShowSthUtil mShowSthUtil;

    /**
     * Seconds between polls and the number of poll tries left; runContactsFriendOnce stops the
     * loop once the count reaches zero or below.
     */
    private int mLoopInterval;
    private int mLoopMaxTimes;
    /**
     * Gates scroll-triggered loading so only one page request is in flight; it drops to false when
     * a load starts and enableLoadMoreData sets it back after any response.
     */
    private boolean mLoadEnabled = true;
    /**
     * Device-authed flag read from login prefs; it picks the ContactsTool mode and decides how
     * empty or failed contact replies are treated.
     */
    private boolean mHasUploaded;

    /**
     * True once a list has no more pages; loadMoreData and the loaders skip any list marked this
     * way.
     */
    private boolean noMoreContactFriends;
    private boolean noMoreInviteFriendsData;
    private boolean hasInviteFriends;
    private boolean hasContactsFriends;
    /**
     * Set when each list has given its final answer; checkAndHandleNoFriends waits for both before
     * choosing a view.
     */
    private boolean requestContactsFriendsDone;
    private boolean requestInviteFriendsDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_find_act_contacts);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Bound to the main looper so messages from the permission thread and the polling runnable
        // run on the UI thread, where views may be touched.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_PERMISSION:
                        handlePermission(msg.arg1 != 0);
                        break;
                    case MSG_CONTACTS_LOOP:
                        runContactsFriendOnce();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        // The spinner stays up until permission is denied or a request completes.
        showLoading(true);

        initView();
        // Must follow initView, because handlePermission toggles views that initContent looks up.
        startCheckPermission();

    }

    /**
     * Runs on the main thread and forwards the added or removed contact id to the adapter, so rows
     * reflect changes made elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserContactsEvent event) {
        if (event.type == UserContactsEvent.USER_CONTACTS_ADDED) {
            if (mAdapter != null) {
                mAdapter.addContactOp(event.id);
            }
        } else if (event.type == UserContactsEvent.USER_CONTACTS_REMOVED) {
            if (mAdapter != null) {
                mAdapter.removeContactOp(event.id);
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // A null token removes every pending message and runnable, which also ends the polling
        // loop.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so SMS invite result toasts appear
        // only while this screen is in front.
        SMSUtil.getInstance(this).registerBroadcast(new SMSUtil.SMSListener() {
            @Override
            public void onSuccess() {
                ToastUtil.showTextShort(UCContactsActivity2.this, "邀请成功");
            }

            @Override
            public void onFail(int errrorCode, String errorMes) {
                ToastUtil.showTextShort(UCContactsActivity2.this, "邀请失败" + errorMes);
            }
        }, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SMSUtil.getInstance(this).unregisterBoradcast();
    }

    private void initView() {
        initTitleBar();
        initContent();
    }

    private void initTitleBar() {
        TextView leftView = (TextView) findViewById(R.id.transition_common_navigation_bar_left);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_back);
        // setCompoundDrawables draws a drawable only when its bounds are set, so the intrinsic
        // size is applied first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        leftView.setCompoundDrawables(drawable, null, null, null);
        leftView.setOnClickListener(this);

        TextView midView = (TextView) findViewById(R.id.transition_common_navigation_bar_mid);
        midView.setText(R.string.find_contacts_title);
        // Opaque black in ARGB.
        midView.setTextColor(0xff000000);
    }

    private void initContent() {
        mLayoutNoPermisson = (ViewGroup) findViewById(R.id.contacts_layout_no_permission);
        mViewOpenPermisson = mLayoutNoPermisson.findViewById(R.id.contacts_open_permisson);
        mViewOpenPermisson.setOnClickListener(this);

        mLayoutNoFriends = (ViewGroup) findViewById(R.id.contacts_layout_no_friends);

        mLayoutAddFriend = (ViewGroup) findViewById(R.id.contacts_layout_add_friend);
        mRecyclerView = (RecyclerView) mLayoutAddFriend.findViewById(R.id.contacts_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new FindContactsAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mScrollListener = new RecyclerOnScrollListener();
        mRecyclerView.addOnScrollListener(mScrollListener);
        // Fires when the list nears its end; the flag blocks repeat calls until a response
        // re-enables loading.
        mScrollListener.setOnLoadMoreListener(new RecyclerOnScrollListener.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (mLoadEnabled) {
                    mLoadEnabled = false;
                    loadMoreData();
                }
            }
        });

        // All three areas start hidden; the permission result and later responses decide which one
        // shows.
        mLayoutNoPermisson.setVisibility(View.GONE);
        mLayoutAddFriend.setVisibility(View.GONE);
        mLayoutNoFriends.setVisibility(View.GONE);
    }

    /**
     * Contact-friend pages come first, then invite pages. Once polling starts,
     * noMoreContactFriends is already true, so scrolling fetches invite pages while the timer
     * fetches contacts.
     */
    private void loadMoreData() {
        if (!noMoreContactFriends) {
            loadMoreContactFriendsData();
        } else if (!noMoreInviteFriendsData) {
            loadMoreInviteFriendsData();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // Back arrow closes the screen; the open-permission button sends the user to the app's
        // system settings.
        if (id == R.id.transition_common_navigation_bar_left) {
            finish();
        } else if (id == R.id.contacts_open_permisson) {
            PermissionUtil.gotoAppDetailSetting(this);
        }
    }

    @Override
    public void onBackFinished() {

    }


    /**
     * 开线程检查通讯录权限
     */
    private void startCheckPermission() {
        // The permission check runs off the main thread; the boolean travels as arg1, 1 or 0,
        // because Message carries ints.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean hasPermisson = PermissionUtil.checkContactsAccess(UCContactsActivity2.this);
                Message message = mHandler.obtainMessage();
                message.what = MSG_PERMISSION;
                message.arg1 = !hasPermisson ? 0 : 1;
                message.sendToTarget();
            }
        }).start();
    }

    private void handlePermission(boolean hasPermission) {
        if (hasPermission) {//有权限拿通讯录然后上传
            mLayoutAddFriend.setVisibility(View.GONE);
            mLayoutNoPermisson.setVisibility(View.GONE);
            uploadContants();
        } else {//没有权限,显示开启权限的提示
            mLayoutAddFriend.setVisibility(View.GONE);
            mLayoutNoPermisson.setVisibility(View.VISIBLE);

            // No request follows in this branch, so the spinner is hidden here; the granted branch
            // leaves it to the upload callbacks.
            showLoading(false);
        }
    }

    /**
     * 上传通讯录
     */
    private void uploadContants() {
        mHasUploaded = LoginPrefs.getInstance(this).getInitialData().isDevice_authed();

        // Mode 2 when the device is already authed, otherwise 1; the listener set next receives
        // the result.
        ContactsTool contactsTool = new ContactsTool(this, mHasUploaded ? 2 : 1);
        contactsTool.setOnUploadListener(this);
        contactsTool.upload();
    }

    //--------------------《OnUploadListener》start------------------------
    @Override
    public void onUploadSuccess(BeanUploadContact.BeanData data) {
        // 首次上传之后，请求邀请好友接口
        loadMoreInviteFriendsData();

        //  首次上传之后，开始轮询通讯录好友
        try {
            // Polling values arrive as strings; a null or non-numeric value is logged and polling
            // is skipped, while the invite request above has already gone out.
            int interval = Integer.valueOf(data.polling_interval);
            int times = Integer.valueOf(data.polling_times);
            startContactsFriendLoop(interval, times);
        } catch (NumberFormatException e) {
            LogRecorder.instance().recordWidthTime("UCContactsActivity: " + ExceptionUtil.getErrorString(new Throwable(e)));
        }
    }

    @Override
    public void onUpdateSuccess() {
        // 更新之后，接口获得是否有在app上的联系人
        loadMoreContactFriendsData();
    }

    @Override
    public void onFailed(ContactsTool.FAILED_REASON reason) {
        Log.d(TAG, "Upload FAILED " + reason.name());
        // 有权限，但上传失败，也需请求接口，获得是否有在app上的联系人
        loadMoreContactFriendsData();
    }
    //--------------------《OnUploadListener》end------------------------


    private void checkAndHandleNoFriends() {
        // Returns until both lists have answered, so the empty view never shows while one list is
        // still loading.
        if (!requestContactsFriendsDone || !requestInviteFriendsDone) {
            return;
        }

        if (hasInviteFriends || hasContactsFriends) {
            mLayoutNoPermisson.setVisibility(View.GONE);
            mLayoutAddFriend.setVisibility(View.VISIBLE);
            mLayoutNoFriends.setVisibility(View.GONE);
        } else {
            mLayoutNoPermisson.setVisibility(View.GONE);
            mLayoutAddFriend.setVisibility(View.GONE);
            mLayoutNoFriends.setVisibility(View.VISIBLE);
        }
    }

    //-------------------------《邀请好友接口请求》start-----------------------------
    private int inviteFriendPage = 1;
    /**
     * Pages are 1-based, and inviteFriendPage advances only after a non-empty successful page.
     */
    private void loadMoreInviteFriendsData() {
        if (noMoreInviteFriendsData) {
            return;
        }
        showLoading(true);
        HttpLauncher task = new HttpLauncher(getApplicationContext(), HttpCore.METHOD_GET, Constants.Link.HOST,
                "api/user/invitefriend");
        task.putParam("page", String.valueOf(inviteFriendPage));
        task.setOnCompleteListener(mLocalInviteFriendListener);
        task.excute(BeanInviteFriends.class);
    }

    private HttpCore.OnCompleteListener mLocalInviteFriendListener = new HttpCore.OnCompleteListener() {
        @Override
        public void doSuccess(Object data) {
            BeanInviteFriends inviteFriends = (BeanInviteFriends) data;
            if (HttpUtil.isSucc(inviteFriends.code)) {
                // An empty page marks the invite list exhausted, so later calls return at once.
                if (inviteFriends.data == null || inviteFriends.data.size() == 0) {
                    noMoreInviteFriendsData = true;
                } else {
                    // Tells the adapter whether these rows are from page 1.
                    boolean isFirstPage = inviteFriendPage == 1;
                    mAdapter.addInviteFriendsData(inviteFriends.data, isFirstPage);
                    mLayoutAddFriend.setVisibility(View.VISIBLE);
                    hasInviteFriends = true;
                    inviteFriendPage++;
                }
            }
            // The done flag is set for any reply code, so checkAndHandleNoFriends can pick a view.
            requestInviteFriendsDone = true;
            checkAndHandleNoFriends();
            showLoading(false);

            // Load-more is re-enabled after every reply, success or failure.
            enableLoadMoreData();
        }

        @Override
        public void doFailure(int code, String des) {
            requestInviteFriendsDone = true;
            checkAndHandleNoFriends();
            showLoading(false);

            enableLoadMoreData();
        }
    };
    //-------------------------《邀请好友接口请求》end-----------------------------

    //-------------------------《通讯录轮询接口请求》start-----------------------------
    private int mContactFriendsPage = 1;
    /**
     * Sends is_polling 0 for a scroll-driven fetch; runContactsFriendOnce sends 1 for timer polls,
     * and both replies go to mLocalContactsListener.
     */
    private void loadMoreContactFriendsData() {
        if (noMoreContactFriends) {
            return;
        }

        showLoading(true);
        HttpLauncher task = new HttpLauncher(getApplicationContext(), HttpCore.METHOD_GET, Constants.Link.HOST,
                "api/user/contactfriend");
        task.putParam("is_polling", "0");
        task.putParam("page", String.valueOf(mContactFriendsPage));
        task.setOnCompleteListener(mLocalContactsListener);
        task.excute(BeanContactFriends.class);
    }

    private void enableLoadMoreData() {
        mLoadEnabled = true;
        mScrollListener.setIsLoadMoreEnable(true);
    }

    private void runContactsFriendOnce() {
        // Stops the loop once the tries are used up. A tick already queued after
        // stopContactsFriendLoop also lands here, because that method zeroes the count.
        if (mLoopMaxTimes <= 0) {
            stopContactsFriendLoop();
            return;
        }

        // Polls show no spinner of their own, though the listener still hides it on reply.
        HttpLauncher task = new HttpLauncher(getApplicationContext(), HttpCore.METHOD_GET, Constants.Link.HOST,
                "api/user/contactfriend");
        task.putParam("is_polling", "1");
        task.putParam("page", String.valueOf(mContactFriendsPage));
        task.setOnCompleteListener(mLocalContactsListener);
        task.excute(BeanContactFriends.class);
    }

    private HttpCore.OnCompleteListener mLocalContactsListener = new HttpCore.OnCompleteListener() {
        @Override
        public void doSuccess(Object data) {
            BeanContactFriends friends = (BeanContactFriends) data;
            if (HttpUtil.isSucc(friends.code)) {
                // A non-empty page is appended and the page advances. If the server also reports
                // polling finished, the loop stops and loadMoreData turns to invite pages.
                if (friends.data != null && friends.data.list != null && friends.data.list.size() != 0) {

                    mAdapter.addContactFriends(friends.data.list, false);
                    mLayoutAddFriend.setVisibility(View.VISIBLE);
                    hasContactsFriends = true;
                    mContactFriendsPage++;

                    if (friends.data.polling_finished) {
                        stopContactsFriendLoop();
                        noMoreContactFriends = true;
                        loadMoreData();
                    }

                } else if (mHasUploaded) {
                    requestContactsFriendsDone = true;
                    noMoreContactFriends = true;
                    loadMoreData();

                } else if (friends.data != null && friends.data.polling_finished) {
                    stopContactsFriendLoop();
                    noMoreContactFriends = true;
                    loadMoreData();

                } else {
                    // An empty, unfinished poll uses up one try. With polling_times 3, three such
                    // replies bring the count to 0 and the next tick stops the loop.
                    mLoopMaxTimes--;
                }
            } else {
                mLoopMaxTimes--;
            }

            showLoading(false);
            enableLoadMoreData();
        }

        @Override
        public void doFailure(int code, String des) {
            // Failures count against the tries only when mHasUploaded is false.
            if (!mHasUploaded) {
                mLoopMaxTimes--;
            }

            showLoading(false);
            enableLoadMoreData();
        }
    };

    //--------------------------《轮询相关》start------------------------
    private Runnable mContactsFriendRunable;
    private void startContactsFriendLoop(int pollingInterval, int pollingTimes) {
        // Set true at the start so scroll load-more skips contact pages while the timer fetches
        // them.
        noMoreContactFriends = true;

        // Clears any earlier polling runnable so only one loop runs.
        mHandler.removeCallbacks(mContactsFriendRunable);
        // The polling interval arrives in seconds, so it is scaled to milliseconds below; an
        // interval of 3 gives a 3000 ms delay between polls.
        mLoopInterval = pollingInterval;
        mLoopMaxTimes = pollingTimes;
        mContactsFriendRunable = new Runnable() {
            @Override
            public void run() {
                sendContactsLoopMessage();
                // Reschedules itself each interval; only removeCallbacks in stopContactsFriendLoop
                // or onDestroy ends it.
                mHandler.postDelayed(mContactsFriendRunable, mLoopInterval * 1000);
            }
        };
        mHandler.postDelayed(mContactsFriendRunable, mLoopInterval * 1000);
    }

    private void stopContactsFriendLoop() {
        // Marks contacts done and forces the count to 0, so any tick already queued ends at once,
        // then updates the views.
        requestContactsFriendsDone = true;
        noMoreContactFriends = true;

        mLoopMaxTimes = 0;
        mHandler.removeCallbacks(mContactsFriendRunable);
        checkAndHandleNoFriends();
        showLoading(false);
    }

    /**
     * Each tick reaches runContactsFriendOnce through handleMessage under MSG_CONTACTS_LOOP rather
     * than by a direct call.
     */
    private void sendContactsLoopMessage() {
        Message msg = mHandler.obtainMessage();
        msg.what = MSG_CONTACTS_LOOP;
        msg.sendToTarget();
    }
    //--------------------------《轮询相关》end------------------------
    //-------------------------《通讯录轮询接口请求》end-----------------------------

    private void showLoading(boolean isShow) {
        // The dialog helper is created on first use and reused for every later show or hide.
        if (mShowSthUtil == null) {
            mShowSthUtil = new ShowSthUtil(this);
        }
        if (isShow) {
            mShowSthUtil.showLoadingDialog();
        } else {
            mShowSthUtil.hideLoadingDialog();
        }
    }
}
