/*
 * Shows a paged list of friends for the user in the "user_id" extra, fetched by GET from
 * client/my/friends 20 per page, with refresh, load-more, sequence checks and auto-loading while
 * the list fits the screen. During a pull both pull directions are disabled until the response is
 * handled. The activity stays registered on the default EventBus from initView to onDestroy; a
 * UserWatchEvent on the viewer's own list sets needRefresh, and the next onResume reloads page 1.
 */
package com.bellaza.app.cityparty.main.usercenter.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.in66.inchat.delegate.event.UserWatchEvent;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.usercenter.adapter.UserCenterFriendListAdapter;
import com.bellaza.app.cityparty.main.usercenter.bean.BeanFriendList;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.component.base.BaseActivity;
import com.bellaza.lib.cityparty.component.refresh.SwipeRefreshLayoutIn;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 朋友列表Activity
 */

@Route(path = "/usercenter/friendlist")
public class FriendListActivity extends BaseActivity implements SwipeRefreshLayoutIn.OnRefreshListener {
    private static final int DEFAULT_PAGE_SIZE = 20;
    private RecyclerView mUserCenterRecylerView;
    private UserCenterFriendListAdapter mAdapter;
    private SwipeRefreshLayoutIn mSwipeRefreshLayoutIn;
    private int mPage = 1;
    private static final int MAX_AUTO_LOAD_MORE_COUNT = 7;
    private int mCurrentAutoLoadMoreCount;
    /**
     * Advanced by each refresh; load-more callbacks compare their captured value with it and are
     * dropped once a newer refresh has started.
     */
    private int mRefreshSeq;
    private final static String TAG = "friendList";
    /**
     * Filled from the "user_id" extra by the inject call in initView, before the first request
     * uses it.
     */
    @Autowired(name = "user_id")
    public String userId;

    /**
     * 收到关注变化事件后，标记回到页面时是否需要刷新
     */
    private boolean needRefresh = false;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_user_center_friend_list;
    }

    @Override
    public void initView() {
        super.initView();
        ARouter.getInstance().inject(this);
        // Paired with unregister in onDestroy; EventBus accepts the registration because onEvent
        // carries @Subscribe.
        EventBus.getDefault().register(this);

        setNavigationBarTitle(getString(R.string.usercenter_friend_list));
        mUserCenterRecylerView = (RecyclerView) findViewById(R.id.usercenter_contain_view);
        mSwipeRefreshLayoutIn = (SwipeRefreshLayoutIn) findViewById(R.id.usercenter_content_layout);
        mSwipeRefreshLayoutIn.setOnRefreshListener(this);
        mUserCenterRecylerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new UserCenterFriendListAdapter(this);
        mUserCenterRecylerView.setAdapter(mAdapter);

        mCurrentAutoLoadMoreCount = 0;
        loadData(mPage, 1);
    }

    /**
     * 加载数据
     *
     * @param page      页码
     * @param direction 数据加载方向（1：刷新，2：加载更多）
     */
    private void loadData(final int page, final int direction) {
        if (direction == 1) {
            mRefreshSeq++;
        }
        final int seq = mRefreshSeq;
        String api = "client/my/friends";
        HttpLauncher httpLauncher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, api);
        httpLauncher.putParam("page", page + "");

        httpLauncher.putParam("per_page", DEFAULT_PAGE_SIZE + "");

        httpLauncher.putParam("user_id", userId);

        httpLauncher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object result) {
                // Responses that arrive after destroy are ignored, so no views are touched.
                // Load-more responses started before the latest refresh are ignored too.
                if (!mDestroyed && (direction == 1 || seq == mRefreshSeq)) {
                    BeanFriendList b = (BeanFriendList) result;
                    // A failed load-more rolls mPage back only when it still equals this request's
                    // page. Example: page 2 fails with mPage at 2, so it returns to 1 and the next
                    // pull asks for page 2 again.
                    if (!b.succ && direction == 2 && mPage == page) {
                        mPage--;
                    }
                    FriendListActivity.this.onLoadData(b.succ, b, direction);
                }
            }

            @Override
            public void doFailure(int code, String exception) {
                // Failures skip the sequence check; after destroy they are dropped.
                if (!mDestroyed) {
                    if (direction == 2 && mPage == page) {
                        mPage--;
                    }
                    ToastUtil.showTextShort(FriendListActivity.this, R.string.error_network_refresh);
                    // The reset re-enables only refresh pulls, so load-more pulls stay blocked
                    // from onRefresh until a successful non-empty load allows them.
                    resetSwipeRefreshStatus();
                }
            }
        });
        httpLauncher.excute(BeanFriendList.class);
    }

    /**
     * 解析数据
     *
     * @param succ      请求是否成功
     * @param result    返回的数据
     * @param direction 数据加载方向
     */
    private void onLoadData(boolean succ, BeanFriendList result, int direction) {
        // An unsuccessful result or null data leaves the list unchanged; the indicators are still
        // reset.
        if (succ) {
            BeanFriendList.DataBean resultData = result.data;
            if (resultData != null) {
                // An empty page hides the footer and blocks load-more pulls, ending paging until a
                // later load returns items.
                if (resultData.datas != null && resultData.datas.size() > 0) {
                    mAdapter.showFooter(true);
                    mSwipeRefreshLayoutIn.setRefreshingDownAble(true);
                } else {
                    mAdapter.showFooter(false);
                    mSwipeRefreshLayoutIn.setRefreshingDownAble(false);
                }
                if (direction == 1) {
                    mAdapter.setData(resultData.datas);
                } else {
                    mAdapter.addData(resultData.datas);
                }

                mAdapter.notifyDataSetChanged();
                if (resultData.datas != null && resultData.datas.size() > 0) {
                    // Deferred to a later main-thread turn so the fit check runs after the data
                    // change; it repeats for each non-empty page while the list still fits.
                    mSwipeRefreshLayoutIn.post(new Runnable() {
                        @Override
                        public void run() {
                            autoLoadMore();
                        }
                    });
                }
            }
        }
        resetSwipeRefreshStatus();
    }

    /**
     * 刷新
     *
     * @param type 刷新类型（1：刷新，2：加载更多）
     */
    @Override
    public void onRefresh(int type) {
        // TOP blocks load-more and restarts at page 1; BOTTOM increments mPage first so callbacks
        // can roll it back. disableRefresh then blocks both directions until the response resets
        // them.
        if (type == SwipeRefreshLayoutIn.TOP) {
            mSwipeRefreshLayoutIn.setRefreshingDownAble(false);
            Log.i(TAG, "SwipeRefreshLayoutIn.TOP");
            mPage = 1;
            mCurrentAutoLoadMoreCount = 0;
            loadData(mPage, 1);
        } else if (type == SwipeRefreshLayoutIn.BOTTOM) {
            Log.i(TAG, "SwipeRefreshLayoutIn.BOTTOM");
            mPage++;
            loadData(mPage, 2);
        }
        disableRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Consumes the flag set by onEvent, so one watch change gives a single page 1 refresh.
        if (needRefresh) {
            needRefresh = false;
            mPage = 1;
            loadData(mPage, 1);
        }
    }

    /**
     * 禁用上拉和下拉刷新
     */
    private void disableRefresh() {
        mSwipeRefreshLayoutIn.setRefreshingUpAble(false);
        mSwipeRefreshLayoutIn.setRefreshingDownAble(false);
    }

    /**
     * 解析完数据后刷新状态恢复
     */
    private void resetSwipeRefreshStatus() {
        // Runs after each handled response: re-enables refresh pulls and stops both indicators,
        // leaving the load-more flag as set elsewhere.
        mSwipeRefreshLayoutIn.setRefreshingUpAble(true);
        mSwipeRefreshLayoutIn.setRefreshingUp(false);
        mSwipeRefreshLayoutIn.setRefreshingDown(false);
    }

    /**
     * 自动加载更多
     */
    private void autoLoadMore() {
        // The posted check can run after destroy, so it stops here.
        if (mDestroyed) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = mUserCenterRecylerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int lastCompletePos = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            // Loads the next page only when the last adapter item is fully visible. Example: 3
            // items on screen give 2 + 1 == 3; with nothing fully visible the position is -1,
            // matching only an empty adapter.
            if (lastCompletePos + 1 == mAdapter.getItemCount()) {
                mPage++;
                loadData(mPage, 2);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserWatchEvent event) {
        // Delivered on the main thread; only the viewer's own friend list is marked stale, and the
        // event's contents are not read.
        if (TextUtils.equals(LoginPrefs.getInstance(this).getLoginData().id, userId)) {
            needRefresh = true;
        }
    }
}
