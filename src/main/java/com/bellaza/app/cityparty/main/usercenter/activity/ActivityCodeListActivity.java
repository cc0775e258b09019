/*
 * Shows a paged list of activity sign-ups for the user in the "user_id" extra, fetched by GET from
 * client/my/actsignup 20 at a time in descending order. initView injects userId, sets up the list
 * and requests page 1 as a refresh. A TOP pull restarts at page 1 and a BOTTOM pull asks for the
 * next page. Each handled non-empty page posts autoLoadMore, which keeps fetching pages while the
 * whole list fits on screen.
 */
package com.bellaza.app.cityparty.main.usercenter.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.usercenter.adapter.UserCenterActivityListAdapter;
import com.bellaza.app.cityparty.main.usercenter.bean.BeanActivityList;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.component.base.BaseActivity;
import com.bellaza.lib.cityparty.component.refresh.SwipeRefreshLayoutIn;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.comm.util.StringUtils;

/**
 * 活动码入口页面
 */

@Route(path = "/usercenter/activitycode")
public class ActivityCodeListActivity extends BaseActivity implements SwipeRefreshLayoutIn.OnRefreshListener {
    private static final int REQUEST_PAGE_SIZE = 20;
    private static final String DEFAULT_ORDER = "desc";
    private static final int MIN_PAGE_COUNT_SIZE = 2;
    private static final int MAX_AUTO_LOAD_MORE_COUNT = 5;
    private static final String TAG = "activityCode";

    private SwipeRefreshLayoutIn mSwipeRefreshLayoutIn;
    private UserCenterActivityListAdapter mActivityCodeListAdapter;
    private RecyclerView mRecyclerView;
    /**
     * 当前page参数
     */
    private int mPage = 1;
    /**
     * Filled from the "user_id" extra by the inject call in initView; it is sent with every
     * request and chooses the title and adapter mode.
     */
    @Autowired(name = "user_id")
    public String userId;

    private int mCurrentAutoLoadMoreCount;
    /**
     * Counts refreshes; a load-more callback keeps the value seen at request time and is dropped
     * if a refresh began since. Example: page 3 is requested at count 2, a pull then makes it 3,
     * so that response is ignored.
     */
    private int mRefreshSeq;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_user_center_activity_code;
    }

    @Override
    public void initView() {
        super.initView();
        // Must run before anything reads userId: setIsMe, the title choice and the first loadData.
        ARouter.getInstance().inject(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.usercenter_activity_code_layout);
        mSwipeRefreshLayoutIn = (SwipeRefreshLayoutIn) findViewById(R.id.usercenter_content_layout);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mActivityCodeListAdapter = new UserCenterActivityListAdapter(this);
        mRecyclerView.setAdapter(mActivityCodeListAdapter);

        mActivityCodeListAdapter.setIsMe(StringUtils.equals(LoginPrefs.getInstance(ActivityCodeListActivity.this).getLoginData().id, userId));
        if (StringUtils.equals(LoginPrefs.getInstance(this).getLoginData().id, userId)) {
            setNavigationBarTitle(getString(R.string.usercenter_my_activity_title));
        } else {
            setNavigationBarTitle(getString(R.string.usercenter_other_activity_title));
        }

        mSwipeRefreshLayoutIn.setOnRefreshListener(this);

        mCurrentAutoLoadMoreCount = 0;
        loadData(mPage, 1);
    }

    /**
     * @param page      页码
     * @param direction 数据加载方向（1：刷新，2：加载更多）
     */
    private void loadData(final int page, final int direction) {
        if (direction == 1) {
            mRefreshSeq++;
        }
        final int seq = mRefreshSeq;
        final String api = "client/my/actsignup";
        HttpLauncher launcher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, api);
        launcher.putParam("page", page + "");
        launcher.putParam("per_page", REQUEST_PAGE_SIZE + "");
        launcher.putParam("order", DEFAULT_ORDER);
        launcher.putParam("user_id", userId);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object result) {
                // No views are touched once the activity is destroyed.
                // Load-more responses started before the latest refresh are ignored too.
                if (!mDestroyed && (direction == 1 || seq == mRefreshSeq)) {
                    BeanActivityList b = (BeanActivityList) result;
                    // A failed load-more rolls mPage back only if no later page was requested
                    // meanwhile. Example: page 2 fails while mPage is still 2, so mPage returns to
                    // 1 and the next BOTTOM pull asks for page 2 again.
                    if (!b.succ && direction == 2 && mPage == page) {
                        mPage--;
                    }
                    ActivityCodeListActivity.this.onLoadData(b.succ, b, direction);
                }
            }

            @Override
            public void doFailure(int code, String exception) {
                // Failures skip the sequence check but get the same rollback, plus a toast.
                if (!mDestroyed) {
                    if (direction == 2 && mPage == page) {
                        mPage--;
                    }
                    ToastUtil.showTextShort(ActivityCodeListActivity.this, R.string.error_network_refresh);
                    resetSwipeRefreshStatus();
                }
            }
        });
        launcher.excute(BeanActivityList.class);
    }

    /**
     * 解析得到的数据
     *
     * @param success   请求是否成功
     * @param result    返回的数据
     * @param direction 数据加载方向
     */
    private void onLoadData(boolean success, BeanActivityList result, int direction) {
        // An unsuccessful result or null data leaves the list as it is; only the indicators are
        // reset.
        if (success) {
            BeanActivityList.DataBean resultData = result.data;
            if (resultData != null) {
                // A non-empty page shows the footer and allows load-more pulls (down flag); an
                // empty or missing list hides it and blocks them until a later load returns items.
                if (resultData.datas != null && resultData.datas.size() > 0) {
                    mActivityCodeListAdapter.showFooter(true);
                    mSwipeRefreshLayoutIn.setRefreshingDownAble(true);
                } else {
                    mActivityCodeListAdapter.showFooter(false);
                    mSwipeRefreshLayoutIn.setRefreshingDownAble(false);
                }
                // A refresh replaces the list, a load-more appends to it.
                if (direction == 1) {
                    mActivityCodeListAdapter.setData(resultData.datas);
                } else {
                    mActivityCodeListAdapter.addData(resultData.datas);
                }

                mActivityCodeListAdapter.notifyDataSetChanged();
                if (resultData.datas != null && resultData.datas.size() > 0) {
                    // Posting runs the fit check on a later main-thread turn, after the data
                    // change, and chains another page while the list still fits.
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
     * @param type 刷新类型（1：刷新，2：加载更多）
     */
    @Override
    public void onRefresh(int type) {
        // TOP restarts at page 1; BOTTOM increments mPage before requesting so the callbacks can
        // roll it back.
        if (type == SwipeRefreshLayoutIn.TOP) {
            Log.i(TAG, "SwipeRefreshLayoutIn.TOP");
            mPage = 1;
            mCurrentAutoLoadMoreCount = 0;
            loadData(mPage, 1);
        } else if (type == SwipeRefreshLayoutIn.BOTTOM) {
            Log.i(TAG, "SwipeRefreshLayoutIn.BOTTOM");
            mPage++;
            loadData(mPage, 2);
        }
    }

    /**
     * Called after each handled response: re-enables refresh pulls (up flag) and stops both
     * indicators, leaving the down flag as onLoadData set it.
     */
    private void resetSwipeRefreshStatus() {
        mSwipeRefreshLayoutIn.setRefreshingUpAble(true);
        mSwipeRefreshLayoutIn.setRefreshingUp(false);
        mSwipeRefreshLayoutIn.setRefreshingDown(false);
    }

    /**
     * 列表最后一项完全可见时，自动加载更多
     */
    private void autoLoadMore() {
        // The posted runnable can run after destroy, so it stops here.
        if (mDestroyed) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int lastCompletePos = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            // True when the last adapter item is fully visible. Example: 5 items with positions 0
            // to 4 visible gives 4 + 1 == 5, so the next page loads; with nothing fully visible
            // the position is -1, matching only an empty adapter.
            if (lastCompletePos + 1 == mActivityCodeListAdapter.getItemCount()) {
                mPage++;
                loadData(mPage, 2);
            }
        }
    }
}
