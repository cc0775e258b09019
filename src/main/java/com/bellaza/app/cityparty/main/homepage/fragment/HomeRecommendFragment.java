/*
 * Shows the recommended feed tab: a banner header fetched from /client/frontpage/banner sits above
 * a paged list fetched from client/feed/rec, and both requests are keyed by the current station.
 * initView finds the views, then initData builds the adapter and header holder and starts the
 * first load. Pull-down resets the cursor and reloads both requests; pull-up appends the next page
 * using the saved cursor. mCursor and mIsReloadComplete are shared by the request callbacks and
 * the EventBus handlers, which patch single rows when watch, like, attend or delete events arrive.
 * Banner auto-scroll is started or stopped from the visibility and lifecycle callbacks.
 */
package com.bellaza.app.cityparty.main.homepage.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.in66.inchat.delegate.event.UserWatchEvent;
import com.in66.inchat.delegate.statistics.StatisticsUtil;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.homepage.adapter.HomeFeedAdapter;
import com.bellaza.app.cityparty.main.homepage.bean.BeanHomeFeed;
import com.bellaza.app.cityparty.main.homepage.bean.BeanRecHead;
import com.bellaza.app.cityparty.main.homepage.holder.RecommendFeedHeaderHolder;
import com.bellaza.app.cityparty.main.homepage.util.CitySelectChangeEvent;
import com.bellaza.app.cityparty.main.usercenter.event.ActiveAttendEvent;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.lib.cityparty.component.base.BaseFragment;
import com.bellaza.lib.cityparty.component.refresh.SwipeRefreshLayoutIn;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.event.PhotoZanEvent;
import com.bellaza.lib.cityparty.delegate.event.initquest.InitRequestResultEvent;
import com.bellaza.lib.cityparty.delegate.event.publish.UpdateUIEvent;
import com.bellaza.lib.cityparty.delegate.event.status.PhotoDeleteEvent;
import com.bellaza.lib.cityparty.delegate.init.RequestUtils;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanAppInitialData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 推荐Tab
 */

public class HomeRecommendFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private HomeFeedAdapter mAdapter;
    /**
     * Null until initData runs, which is why the visibility and lifecycle callbacks check it
     * before touching the banner.
     */
    private RecommendFeedHeaderHolder mFeedHeaderHolder;
    private SwipeRefreshLayoutIn mSwipeRefreshLayout;
    /**
     * Kept as a field so the visibility callbacks and the post-load check can ask which positions
     * are fully visible.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Set false when a reload starts and true once the feed request finishes, whether it succeeds
     * or fails. A city change that arrives while it is false is dropped, not queued.
     */
    private boolean mIsReloadComplete;
    /**
     * Paging cursor for client/feed/rec, where an empty value asks for the first page. It only
     * advances while the response reports has_next, so after the last page it keeps its previous
     * value.
     */
    private String mCursor = "";

    @Override
    protected View inflateFragment(ViewGroup container) {
        return mInflater.inflate(R.layout.fragment_home_feed_recommend, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the subscribers below stay active for the
        // whole fragment lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayoutIn) findViewById(R.id.feed_srl);
        // The sticky navigation view belongs to the host activity's layout, so it is looked up
        // there. When it is absent, no nested scrolling parent is set.
        if (null != getActivity()) {
            View stickView = getActivity().findViewById(R.id.id_sticknavlayout_view);
            if (null != stickView)
                mSwipeRefreshLayout.setNestedScrollingParent(stickView);
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.feed_rv);
        // Must come after both findViewById calls, because initData uses the recycler view and the
        // refresh layout.
        initData();
    }

    private void initData() {
        mAdapter = new HomeFeedAdapter(getActivitySafely());
        // Inflated with a null parent and handed to the adapter as its header. The event handlers
        // below shift item indexes by one whenever useHeader() is true.
        View mHeadView = LayoutInflater.from(getActivitySafely()).inflate(R.layout.home_feed_fragment_headerview, null);
        mFeedHeaderHolder = new RecommendFeedHeaderHolder(mHeadView);
        mAdapter.setHeadViewHolder(mFeedHeaderHolder);
        mRecyclerView.setAdapter(mAdapter);

        layoutManager = new LinearLayoutManager(getActivitySafely());
        mRecyclerView.setLayoutManager(layoutManager);

        mSwipeRefreshLayout.setIsUsePreload(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayoutIn.OnRefreshListener() {
            @Override
            public void onRefresh(int direction) {
                // On pull-down, if the app init request has not yet succeeded it is resent instead
                // of reloading. Its result arrives as InitRequestResultEvent, which then reloads
                // with isFirst false.
                if (direction == SwipeRefreshLayoutIn.TOP) {
                    if (!RequestUtils.isInitRequestSucc) {
                        RequestUtils.sendInitRequest(getActivitySafely());
                    } else {
                        onReloadData(false);
                    }
                    // Pull-up stays disabled until a feed callback turns it back on, so a
                    // load-more cannot start while the reload is running.
                    mSwipeRefreshLayout.setRefreshingDownAble(false);
                    mAdapter.hideFooter();
                    resetSwipeRefreshStatus();
                } else if (direction == SwipeRefreshLayoutIn.BOTTOM) {
                    // isFirst false skips the init-success check. The request uses whatever
                    // mCursor the last page left.
                    mAdapter.showFooter(true);
                    getBottomFeed(false, false);
                    // 统计
                    StatisticsUtil.onEventSelf(R.string.um_client_tcpa_index_more_load,null);
                }
            }
        });
        // With isFirst true, both requests are skipped when init has not succeeded. The later
        // InitRequestResultEvent then performs the load.
        onReloadData(true);
    }

    /**
     * 如果重新刷新数据，都需要重置mCursor的值
     */
    private void onReloadData(boolean isFirst) {
        // Clearing the cursor makes the feed restart at its first page. Clearing the flag blocks
        // city-change reloads until the feed callback sets it again.
        mCursor = "";
        mIsReloadComplete = false;
        getHeadData(isFirst);
        getBottomFeed(true, isFirst);
    }

    private void getHeadData(boolean isFirst) {
        // A first load waits for init to succeed. Any later call proceeds regardless, using the
        // stored initial data.
        if (RequestUtils.isInitRequestSucc || !isFirst) {
            // A null station silently skips the banner request, leaving the header as it was.
            BeanAppInitialData.BeanStation beanStation = LoginPrefs.getInstance(getActivitySafely()).getCityPartyInitialData().station;
            if (null == beanStation) {
                return;
            }
            // Municipalities are queried by province code, other stations by their own code. For
            // example, is_municipality true sends province_code.
            String station = beanStation.is_municipality ? beanStation.province_code : beanStation.code;

            String httpApi = "/client/frontpage/banner";
            HttpLauncher httpLauncher = new HttpLauncher(getActivity(), HttpCore.METHOD_GET, Constants.Link.HOST, httpApi);
            httpLauncher.putParam("station", station);
            httpLauncher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
                @Override
                public void doSuccess(Object o) {
                    // Responses can arrive after the host activity has started finishing; they are
                    // ignored then.
                    if (null == getActivitySafely() || getActivitySafely().isFinishing()) {
                        return;
                    }
                    BeanRecHead beanRecHead = (BeanRecHead) o;
                    // A null response body clears the banner through setDatas(null).
                    if (mFeedHeaderHolder != null && beanRecHead != null) {
                        mFeedHeaderHolder.setDatas(beanRecHead.data);
                    } else {
                        mFeedHeaderHolder.setDatas(null);
                    }
                }

                @Override
                public void doFailure(int i, String s) {
                    if (null == getActivitySafely() || getActivitySafely().isFinishing()) return;
                    mFeedHeaderHolder.setDatas(null);
                    // A banner failure re-enables pull-up and stops the animations. The feed
                    // request runs independently and may still succeed.
                    mSwipeRefreshLayout.setRefreshingDownAble(true);
                    resetSwipeRefreshStatus();
                }
            });
            httpLauncher.excute(BeanRecHead.class);
        }

    }

    /**
     * isDown true is the reload path, which passes true to addItems and can show the empty state.
     * false is the load-more path, which passes false.
     */
    private void getBottomFeed(final boolean isDown, boolean isFirst) {
        // Prefs and the launcher need a context, so nothing is sent while the fragment is
        // detached.
        if (getActivity() == null) {
            return;
        }
        if (RequestUtils.isInitRequestSucc || !isFirst) {
            BeanAppInitialData.BeanStation beanStation = LoginPrefs.getInstance(getActivitySafely()).getCityPartyInitialData().station;
            if (null == beanStation) {
                return;
            }
            String station = beanStation.is_municipality ? beanStation.province_code : beanStation.code;
            String httpApi = "client/feed/rec";
            HttpLauncher httpLauncher = new HttpLauncher(getActivitySafely(), HttpCore.METHOD_GET, Constants.Link.HOST, httpApi);
            // The cursor is empty on a reload and carries the saved page position on a load-more.
            // rec_type is always "0" here.
            httpLauncher.putParam("cursor", mCursor);
            httpLauncher.putParam("rec_type", "0");
            httpLauncher.putParam("station", station);
            httpLauncher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
                @Override
                public void doFailure(int i, String s) {
                    // 请求已结束，允许重新刷新
                    mIsReloadComplete = true;
                    // After a failed reload, showFooter(false) is applied only when the list is
                    // empty. A failed load-more always applies it, replacing the loading footer
                    // shown on pull-up.
                    if (isDown) {
                        if (mAdapter.getBasicItemCount() == 0) {
                            mAdapter.showFooter(false);
                        }
                    } else {
                        mAdapter.showFooter(false);
                    }
                    mSwipeRefreshLayout.setRefreshingDownAble(true);
                    resetSwipeRefreshStatus();
                    if (null != getActivitySafely() && !getActivitySafely().isFinishing()) {
                        toastShort("刷新失败,请检查网络!");
                    }
                }

                @Override
                public void doSuccess(Object o) {
                    // Set before the activity check, so a late response still unblocks city-change
                    // reloads.
                    mIsReloadComplete = true;
                    if (null == getActivitySafely() || getActivitySafely().isFinishing()) {
                        return;
                    }
                    final BeanHomeFeed data = (BeanHomeFeed) o;
                    // The cursor is saved only while more pages remain.
                    if (data.data != null && data.data.has_next) {
                        mCursor = data.data.cursor;
                    }
                    if (data.succ) {
                        if (isDown) {
                            // On a reload with items, has_next decides both the footer state and
                            // whether pull-up is allowed.
                            if (data.data != null && data.data.list != null && (!data.data.list.isEmpty())) {
                                mAdapter.addItems(data.data.list, true);
                                mAdapter.notifyDataSetChanged();
                                if (!data.data.has_next) {
                                    mAdapter.showFooter(false);
                                    mSwipeRefreshLayout.setRefreshingDownAble(false);
                                    // 没有更多状态
                                } else {
                                    mAdapter.showFooter(true);
                                    mSwipeRefreshLayout.setRefreshingDownAble(true);
                                }
                                // Runs after layout. If the last fully visible position plus one
                                // equals getItemCount(), the page does not fill the screen, so the
                                // next page loads automatically. For example, last visible
                                // position 5 gives pos 6, and with getItemCount() 6 a load-more
                                // starts. This can repeat until the screen fills or has_next is
                                // false.
                                mRecyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        int pos = layoutManager.findLastCompletelyVisibleItemPosition() + 1;
                                        if (data.data.has_next && mAdapter.getItemCount() == pos) {
                                            getBottomFeed(false, false);
                                        }
                                    }
                                });
                            } else {
                                // 无数据状态
                                mAdapter.addItems(null, true);
                                // An empty reload clears the list, hides the footer and disables
                                // pull-up, because there is nothing to page from.
                                mAdapter.showFooter(false);
                                mAdapter.notifyDataSetChanged();
                                mSwipeRefreshLayout.setRefreshingDownAble(false);
                            }
                        } else {
                            // Load-more appends the page, and has_next drives both the footer and
                            // whether pull-up stays enabled.
                            if (data.data != null && data.data.list != null && !data.data.list.isEmpty()) {
                                mAdapter.addItems(data.data.list, false);
                                mAdapter.notifyDataSetChanged();
                                mAdapter.showFooter(data.data.has_next);
                                mSwipeRefreshLayout.setRefreshingDownAble(data.data.has_next);
                            } else {
                                // An empty page keeps pull-up enabled, so the user can retry with
                                // the same cursor.
                                mAdapter.showFooter(false);
                                mSwipeRefreshLayout.setRefreshingDownAble(true);
                            }
                        }
                    } else {
                        // Reached when the server reports succ false, as opposed to a transport
                        // failure, which goes to doFailure.
                        if (null == getActivitySafely() || getActivitySafely().isFinishing()) return;
                        toastShort("刷新失败,请检查网络!");
                    }
                    // Stops both animations on every path that passed the activity check above.
                    resetSwipeRefreshStatus();
                }
            });
            httpLauncher.excute(BeanHomeFeed.class);
        }
    }

    /**
     * 重置刷新状态，结束上拉和下拉的刷新动画
     */
    private void resetSwipeRefreshStatus() {
        mSwipeRefreshLayout.setRefreshingUp(false);
        mSwipeRefreshLayout.setRefreshingDown(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only acts when the header row is fully visible at the top. When the list is scrolled
        // away, the scroll state is left unchanged here.
        if (mFeedHeaderHolder != null && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
            if (isVisibleToUser) {
                mFeedHeaderHolder.startAutoScroll();
            } else {
                mFeedHeaderHolder.stopAutoScroll();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mFeedHeaderHolder != null) {
            // Unlike setUserVisibleHint, every other case here stops scrolling, including when the
            // header is scrolled out of view.
            if (!hidden && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                mFeedHeaderHolder.startAutoScroll();
            } else {
                mFeedHeaderHolder.stopAutoScroll();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mFeedHeaderHolder != null && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
            // Resumes auto-scroll only when this tab is the one the user sees.
            if (getUserVisibleHint()) {
                mFeedHeaderHolder.startAutoScroll();
            } else {
                mFeedHeaderHolder.stopAutoScroll();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mFeedHeaderHolder != null) {
            // Always stops the banner, whatever the scroll position.
            mFeedHeaderHolder.stopAutoScroll();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CitySelectChangeEvent event) {
        // While a reload is in flight this event is dropped, so a city change can be lost until
        // the next refresh.
        if (mIsReloadComplete) {
            onReloadData(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InitRequestResultEvent event) {
        // Runs whatever the init result was, since isFirst false skips the isInitRequestSucc check
        // in both requests.
        onReloadData(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserWatchEvent event) {
        List<BeanHomeFeed.BeanHomeFeedItem> mList = mAdapter.getDatas();

        for (int i = 0; i < mList.size(); i++) {
            BeanHomeFeed.BeanHomeFeedItem item = mList.get(i);
            // Every row by that user whose watch state differs is updated in place. Rows already
            // matching are skipped, so repeated events cause no redraw.
            if (item.user.id.equals(event.userId) && (event.isWatch != item.is_watched)) {
                item.is_watched = event.isWatch;
                mAdapter.notifyItemChanged(mAdapter.useHeader() ? i + 1 : i, item);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PhotoDeleteEvent event) {
        int p;
        List<BeanHomeFeed.BeanHomeFeedItem> mList = mAdapter.getDatas();

        for (p = 0; p < mList.size(); p++) {
            BeanHomeFeed.BeanHomeFeedItem item = mList.get(p);
            // Only the first matching photo is removed. The break also stops the loop, since
            // indexes after the removed row have shifted.
            if (item.item_type.equals("photo") && item.photo_id.equals(event.photoId)) {
                mList.remove(item);
                mAdapter.notifyItemRemoved(mAdapter.useHeader() ? p + 1 : p);
                break;
            }
        }

        // Once the last row is removed, the footer is hidden as well.
        if (mAdapter.getBasicItemCount() == 0) {
            mAdapter.hideFooter();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PhotoZanEvent event) {
        List<BeanHomeFeed.BeanHomeFeedItem> mList = mAdapter.getDatas();

        for (int i = 0; i < mList.size(); i++) {
            BeanHomeFeed.BeanHomeFeedItem item = mList.get(i);
            // The count is stored as a string on the item, built from the event's numeric
            // zanCount.
            if (item.item_type.equals("photo") && item.photo_id.equals(event.photoId) && (event.isZan != item.is_zan)) {
                item.is_zan = event.isZan;
                item.zan_count = event.zanCount + "";
                mAdapter.notifyItemChanged(mAdapter.useHeader() ? i + 1 : i, item);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActiveAttendEvent event) {
        List<BeanHomeFeed.BeanHomeFeedItem> mList = mAdapter.getDatas();

        for (int i = 0; i < mList.size(); i++) {
            BeanHomeFeed.BeanHomeFeedItem item = mList.get(i);
            // Only activity rows are matched, by act_id. The favorite count is stored as a string
            // in the same way as the like count.
            if (item.item_type.equals("activity") && item.activity.act_id.equals(event.activeId) && (event.isAttend != item.is_favorite)) {
                item.is_favorite = event.isAttend;
                item.favorite_count = event.count + "";
                mAdapter.notifyItemChanged(mAdapter.useHeader() ? i + 1 : i, item);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUI(UpdateUIEvent event) {
        // Redraws every row, because the event carries no position.
        mAdapter.notifyDataSetChanged();
    }
}
