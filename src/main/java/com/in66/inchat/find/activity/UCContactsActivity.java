/*
 * Shows, in one RecyclerView, friends found through the user's contacts and friends to invite. A
 * contacts-permission check runs on a background thread and posts its result to the main-thread
 * handler. If permission is granted, the contacts are uploaded, and the upload result decides
 * between two paths: polling the contact-friend endpoint a number of times set by the server, or
 * requesting both lists once. If permission is denied, the no-permission layout is shown. Both
 * lists page through shared counters and flags, and each response re-enables scroll loading, which
 * serves contact friends until they run out and then invite friends. Which of the three layouts
 * shows is settled once both requests have finished.
 */
package com.in66.inchat.find.activity;

import android.graphics.Color;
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

public class UCContactsActivity extends SwipeBackActivity implements
        ContactsTool.OnUploadListener, View.OnClickListener {
    private static String TAG = UCContactsActivity.class.getSimpleName();

    private ViewGroup mLayoutNoPermisson;
    private View mViewOpenPermisson;
    private ViewGroup mLayoutNoFriends;
    private ViewGroup mLayoutAddFriend;
    private RecyclerView mRecyclerView;
    private RecyclerOnScrollListener mScrollListener;

    private ShowSthUtil mShowSthUtil;
    private FindContactsAdapter mAdapter;
    /**
     * Message codes for the main-thread handler: one carries the permission result, the other is
     * one polling tick.
     */
    private final static int MSG_PERMISSION = 1;
    private final static int MSG_CONTACTS_LOOP = 2;
    /**
     * Bound to the main looper, so permission results posted from the background checker and the
     * polling ticks both run on the UI thread, where they touch views.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PERMISSION:
                    // arg1 carries the check result as 1 or 0, as encoded in startCheckPermission.
                    boolean hasPermission = msg.arg1 != 0;
                    handlePermission(hasPermission);
                    break;
                case MSG_CONTACTS_LOOP:
                    runContactsFriendOnce();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Gate for scroll-triggered loading. It stays false until the first list response, is cleared
     * when a load starts, and is set again by enableLoadMoreData, so scrolling starts at most one
     * load-more request at a time.
     */
    private boolean mLoadEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_find_act_contacts);
        // EventBus throws if the same subscriber is registered twice, hence the check.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // The dialog stays up through the permission check and the upload, until a list or polling
        // response, or a denied permission, hides it.
        showLoading(true);

        initView();
        // Must follow initView, because the result handling uses the layouts and adapter built
        // there.
        startCheckPermission();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending permission message, any queued polling tick and the self-reposting
        // polling runnable, so no further polls are scheduled after destroy.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserContactsEvent event) {
        // Keeps the adapter in step with contact additions and removals made elsewhere, keyed by
        // event.id. The null checks cover events that arrive before initContent creates the
        // adapter, since registration happens earlier in onCreate.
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
    protected void onResume() {
        super.onResume();
        // 这里注册短信变化的BroadcastReceiver
        SMSUtil.getInstance(this).registerBroadcast(new SMSUtil.SMSListener() {
            @Override
            public void onSuccess() {
                ToastUtil.showTextShort(UCContactsActivity.this, "邀请成功");
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                ToastUtil.showTextShort(UCContactsActivity.this, "邀请失败" + errorMessage);
            }
        }, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the SMS receiver is live only while the
        // activity is in the foreground. Its callbacks toast invite success, or failure with the
        // error message.
        SMSUtil.getInstance(this).unregisterBoradcast();
    }

    private void initView() {
        initTitleBar();
        initContent();
    }

    private void initTitleBar() {
        TextView left = (TextView) findViewById(R.id.transition_common_navigation_bar_left);
        Drawable leftDrawable = getResources().getDrawable(R.drawable.icon_back);
        // setCompoundDrawables draws with the drawable's own bounds, which stay empty until set
        // here from its intrinsic size.
        leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
        left.setCompoundDrawables(leftDrawable, null, null, null);
        left.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.transition_common_navigation_bar_mid);
        title.setText(R.string.find_contacts_title);
        title.setTextColor(Color.BLACK);
    }

    private void initContent() {
        mLayoutNoPermisson = (ViewGroup) findViewById(R.id.contacts_layout_no_permission);
        mViewOpenPermisson = mLayoutNoPermisson.findViewById(R.id.contacts_open_permisson);
        mViewOpenPermisson.setOnClickListener(this);
        mLayoutNoFriends = (ViewGroup) findViewById(R.id.contacts_layout_no_friends);
        mLayoutAddFriend = (ViewGroup) findViewById(R.id.contacts_layout_add_friend);
        mRecyclerView = (RecyclerView) mLayoutAddFriend.findViewById(R.id.contacts_recyclerview);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);

        mAdapter = new FindContactsAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        // The scroll listener reports reaching the end of the list; the callback below turns that
        // into a page request.
        mScrollListener = new RecyclerOnScrollListener();
        mRecyclerView.addOnScrollListener(mScrollListener);

        mScrollListener.setOnLoadMoreListener(new RecyclerOnScrollListener.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Clearing the flag before loading blocks repeat triggers while the request is in
                // flight; the response callbacks set it back.
                if (mLoadEnabled) {
                    mLoadEnabled = false;
                    loadMoreData();
                }
            }
        });

        // 初始界面不显示任何内容布局
        mLayoutNoPermisson.setVisibility(View.GONE);
        mLayoutAddFriend.setVisibility(View.GONE);
        mLayoutNoFriends.setVisibility(View.GONE);
    }

    /**
     * Contact friends are paged first, and invite friends only after the contact list is marked
     * exhausted. With both exhausted nothing is requested, and the gate stays closed.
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
        if (id == R.id.transition_common_navigation_bar_left) {
            finish();
        } else if (id == R.id.contacts_open_permisson) {
            // 跳转到应用详情设置页
            PermissionUtil.gotoAppDetailSetting(this);
        }
    }

    @Override
    public void onBackFinished() {

    }

    private void startCheckPermission() {
        // The contacts-access check runs off the main thread; its answer reaches the UI only as an
        // MSG_PERMISSION message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean hasPermission = PermissionUtil.checkContactsAccess(UCContactsActivity.this);
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_PERMISSION;
                msg.arg1 = hasPermission ? 1 : 0;
                msg.sendToTarget();
            }
        }).start();
    }

    /**
     * On grant, the loading dialog stays visible while contacts upload. On denial, it shows the
     * layout whose button opens the app's settings page.
     */
    private void handlePermission(boolean hasPermission) {
        if (hasPermission) {
            mLayoutAddFriend.setVisibility(View.GONE);
            mLayoutNoPermisson.setVisibility(View.GONE);
            // 上传联系人
            uploadContants();
        } else {
            mLayoutAddFriend.setVisibility(View.GONE);
            mLayoutNoPermisson.setVisibility(View.VISIBLE);
            showLoading(false);
        }
    }

    private boolean mHasUploaded;
    private int mLoopInterval;
    private int mLoopMaxTimes;

    private void uploadContants() {
        // Upload mode is 2 when the stored initial login data reports the device as authed, and 1
        // otherwise. This activity receives all three upload outcomes.
        mHasUploaded = LoginPrefs.getInstance(this).getInitialData().isDevice_authed();
        ContactsTool contactsTool = new ContactsTool(this, mHasUploaded ? 2 : 1);
        contactsTool.setOnUploadListener(this);
        contactsTool.upload();
    }

    @Override
    public void onUploadSuccess(BeanUploadContact.BeanData data) {
        // For example, polling_interval "5" and polling_times "3" schedule the first poll 5 s from
        // now and then one every 5 s, until three empty or failed polls use up the count.
        try {
            // Integer.valueOf throws NumberFormatException on null or non-numeric text. In that
            // case no polling starts, the error is logged and both lists are requested once.
            int interval = Integer.valueOf(data.polling_interval);
            int times = Integer.valueOf(data.polling_times);
            // 按服务器返回的间隔和次数轮询
            startContactsFriendLoop(interval, times);
        } catch (NumberFormatException e) {
            LogRecorder.instance().recordWidthTime(TAG+": "+ExceptionUtil.getErrorString(new Throwable(e)));
            loadMoreContactFriendsData();
            loadMoreInviteFriendsData();
        }
    }

    @Override
    public void onUpdateSuccess() {
        // 请求一次接口
        loadMoreContactFriendsData();
        loadMoreInviteFriendsData();
    }

    @Override
    public void onFailed(ContactsTool.FAILED_REASON reason) {
        // A failed upload still shows whatever the two endpoints return, requesting each once
        // without polling.
        Log.d(TAG, "Upload FAILED " + reason.name());
        loadMoreContactFriendsData();
        loadMoreInviteFriendsData();
    }

    /**
     * Shared state of the two list requests. The done flags turn true after a first response or
     * failure, the noMore flags stop further paging, and the has flags record that at least one
     * non-empty page arrived. None of them is ever reset to false.
     */
    private boolean requestInviteFriendsDone;
    private boolean requestContactsFriendsDone;
    private boolean noMoreInviteFriendsData;
    private boolean noMoreContactFriends;
    private boolean hasInviteFriends;
    private boolean hasContactsFriends;

    private void checkAndHandleNoFriends() {
        // Acts only once both requests have reported at least once, whether by success or failure;
        // until then the layouts keep their current state.
        if (requestContactsFriendsDone && requestInviteFriendsDone) {
            // The no-friends layout shows only if neither list ever delivered a non-empty page;
            // one non-empty list is enough for the list layout.
            if(!hasInviteFriends&&!hasContactsFriends) {
                // 两个同时已经完成，这首次加载都没有任何好友
                mLayoutNoPermisson.setVisibility(View.GONE);
                mLayoutAddFriend.setVisibility(View.GONE);
                mLayoutNoFriends.setVisibility(View.VISIBLE);
            } else {
                mLayoutNoPermisson.setVisibility(View.GONE);
                mLayoutAddFriend.setVisibility(View.VISIBLE);
                mLayoutNoFriends.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Next invite page to request, starting at 1. Only a successful non-empty page advances it, so
     * a failed or non-success response makes the next load retry the same page.
     */
    private int inviteFriendPage = 1;

    private void loadMoreInviteFriendsData() {
        // Returns before the dialog is shown, so an exhausted list never leaves it visible.
        if (noMoreInviteFriendsData) {
            return;
        }
        showLoading(true);
        HttpLauncher task = new HttpLauncher(getApplicationContext(),
                HttpCore.METHOD_GET, Constants.Link.HOST, "api/user/invitefriend");
        task.putParam("page", String.valueOf(inviteFriendPage));
        task.setOnCompleteListener(mLocalInviteFriendListener);
        task.excute(BeanInviteFriends.class);
    }

    private HttpCore.OnCompleteListener mLocalInviteFriendListener = new HttpCore.OnCompleteListener() {
        @Override
        public void doSuccess(Object data) {
            BeanInviteFriends obj = (BeanInviteFriends) data;
            if (HttpUtil.isSucc(obj.code)) {
                // An empty or null page marks the invite list exhausted. A response whose code is
                // not a success changes no paging state. The adapter's second argument is true
                // only for page 1.
                if (obj.data == null || obj.data.size() == 0) {
                    noMoreInviteFriendsData = true;
                } else {
                    mAdapter.addInviteFriendsData(obj.data, inviteFriendPage == 1);
                    mLayoutAddFriend.setVisibility(View.VISIBLE);
                    hasInviteFriends = true;
                    inviteFriendPage++;
                }
            }
            // Runs on success and on failure alike, so the layout decision and the load-more gate
            // never wait on this request.
            requestInviteFriendsDone = true;
            checkAndHandleNoFriends();
            showLoading(false);
            enableLoadMoreData();
        }

        @Override
        public void doFailure(int code, String message) {
            requestInviteFriendsDone = true;
            checkAndHandleNoFriends();
            showLoading(false);
            enableLoadMoreData();
        }
    };

    /**
     * Next contact-friend page, shared by the load-more request and the polling request, so both
     * continue the same sequence.
     */
    private int mContactFriendsPage = 1;

    private void loadMoreContactFriendsData() {
        if (noMoreContactFriends) {
            return;
        }

        showLoading(true);
        HttpLauncher task = new HttpLauncher(getApplicationContext(),
                HttpCore.METHOD_GET, Constants.Link.HOST, "api/user/contactfriend");
        // is_polling "0" marks a plain page request; the polling loop sends "1" to the same
        // endpoint.
        task.putParam("is_polling", "0");
        task.putParam("page", String.valueOf(mContactFriendsPage));
        task.setOnCompleteListener(mLocalContactsListener);
        task.excute(BeanContactFriends.class);
    }

    private HttpCore.OnCompleteListener mLocalContactsListener = new HttpCore.OnCompleteListener() {
        @Override
        public void doSuccess(Object data) {
            BeanContactFriends obj = (BeanContactFriends) data;
            if (HttpUtil.isSucc(obj.code)) {
                // A non-empty page advances the counter. polling_finished, on either a full or an
                // empty page, ends contact paging, after which loadMoreData moves on to invite
                // friends. An empty page without polling_finished leaves paging open, so the next
                // scroll asks for the same page again.
                if (obj.data != null && obj.data.list != null && obj.data.list.size() != 0) {
                    mAdapter.addContactFriends(obj.data.list, mContactFriendsPage == 1);
                    mLayoutAddFriend.setVisibility(View.VISIBLE);
                    hasContactsFriends = true;
                    mContactFriendsPage++;
                    if (obj.data.polling_finished) {
                        // 请求完成，就不再去请求了
                        noMoreContactFriends = true;
                    }
                } else {
                    if (obj.data != null && obj.data.polling_finished) {
                        noMoreContactFriends = true;
                    }
                }
            }
            requestContactsFriendsDone = true;
            showLoading(false);
            checkAndHandleNoFriends();
            enableLoadMoreData();
        }

        @Override
        public void doFailure(int code, String message) {
            requestContactsFriendsDone = true;
            showLoading(false);
            checkAndHandleNoFriends();
            enableLoadMoreData();
        }
    };

    /**
     * Also re-arms the scroll listener itself, not only the local gate.
     */
    private void enableLoadMoreData() {
        mLoadEnabled = true;
        mScrollListener.setIsLoadMoreEnable(true);
    }

    /**
     * Self-reposting tick created by startContactsFriendLoop, kept so stop and restart can remove
     * it from the handler.
     */
    private Runnable mContactsFriendRunable;
    private void runContactsFriendOnce() {
        // mLoopMaxTimes counts the empty or failed polls still allowed. Once it reaches 0, the
        // next tick ends polling and requests the invite list instead.
        if (mLoopMaxTimes > 0) {
            HttpLauncher task = new HttpLauncher(getApplicationContext(),
                    HttpCore.METHOD_GET, Constants.Link.HOST, "api/user/contactfriend");
            task.putParam("is_polling", "1");
            task.putParam("page", String.valueOf(mContactFriendsPage));
            // Poll results go to a separate listener that updates the countdown rather than the
            // load-more gate or the layout decision.
            task.setOnCompleteListener(mLocalUploadContactsListener);
            task.excute(BeanContactFriends.class);
        } else {
            stopContactsFriendLoop();
            loadMoreInviteFriendsData();
        }
    }

    private HttpCore.OnCompleteListener mLocalUploadContactsListener = new HttpCore.OnCompleteListener() {
        @Override
        public void doSuccess(Object data) {
            BeanContactFriends obj = (BeanContactFriends) data;
            if (HttpUtil.isSucc(obj.code)) {
                // A non-empty page advances the page without using up a poll, while empty pages,
                // non-success codes and failures each cost one. polling_finished marks contact
                // paging done and requests the invite list.
                if (obj.data != null && obj.data.list != null && obj.data.list.size() != 0) {
                    mAdapter.addContactFriends(obj.data.list, mContactFriendsPage == 1);
                    mLayoutAddFriend.setVisibility(View.VISIBLE);
                    hasContactsFriends = true;
                    mContactFriendsPage++;
                    if (obj.data.polling_finished) {
                        // 请求完成，就不再去请求了
                        noMoreContactFriends = true;
                        loadMoreInviteFriendsData();
                    }
                } else {
                    if (obj.data != null && obj.data.polling_finished) {
                        noMoreContactFriends = true;
                        stopContactsFriendLoop();
                        loadMoreInviteFriendsData();
                    } else {
                        mLoopMaxTimes--;
                    }
                }
            } else {
                mLoopMaxTimes--;
            }
            // Only successful responses hide the dialog here; doFailure leaves it as it is.
            showLoading(false);
        }

        @Override
        public void doFailure(int code, String message) {
            // Failures neither hide the dialog nor re-enable loading; they only use up one poll.
            mLoopMaxTimes--;
        }
    };

    private void startContactsFriendLoop(int interval, int times) {
        // Removes any earlier runnable first, so a restart never leaves two tick chains running.
        mHandler.removeCallbacks(mContactsFriendRunable);
        mLoopInterval = interval;
        mLoopMaxTimes = times;
        mContactsFriendRunable = new Runnable() {
            @Override
            public void run() {
                sendContactsLoopMessage();
                // The runnable reposts itself, so ticks continue every interval until removed.
                // Each tick goes through the handler as a message rather than polling directly.
                // The interval is in seconds, hence the factor of 1000; with interval 2 and times
                // 1, one empty poll at 2 s zeroes the count, and the tick at 4 s stops the loop.
                mHandler.postDelayed(mContactsFriendRunable, mLoopInterval*1000);
            }
        };
        mHandler.postDelayed(mContactsFriendRunable, mLoopInterval*1000);
    }

    private void stopContactsFriendLoop() {
        // removeCallbacks drops only the runnable. A tick message already queued still reaches
        // runContactsFriendOnce, where a count of 0 takes the stop branch again. Setting the done
        // and noMore flags hands load-more over to the invite list.
        mHandler.removeCallbacks(mContactsFriendRunable);
        requestContactsFriendsDone = true;
        noMoreContactFriends = true;
        mLoopMaxTimes = 0;
        showLoading(false);
    }

    private void sendContactsLoopMessage() {
        Message msg = mHandler.obtainMessage();
        msg.what = MSG_CONTACTS_LOOP;
        msg.sendToTarget();
    }

    private void showLoading(boolean show) {
        // The helper is created on first use. One dialog serves every request, so any hide call
        // closes it even while another request is pending.
        if (mShowSthUtil == null)
            mShowSthUtil = new ShowSthUtil(this);

        if (show) {
            mShowSthUtil.showLoadingDialog();
        } else {
            mShowSthUtil.hideLoadingDialog();
        }
    }
}
