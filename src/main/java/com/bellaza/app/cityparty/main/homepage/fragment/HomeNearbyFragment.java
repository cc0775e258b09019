/*
 * Shows a paged, pull-to-refresh list of recommended feed items for the station held in the login
 * prefs, fetched from "client/feed/rec" with rec_type 1. initView finds the views, then initData
 * builds the adapter and refresh listener and starts the first load. A top pull resets paging
 * through onReloadData, and a bottom pull calls getBottomFeed with the stored cursor so the next
 * page is appended. mCursor and mIsReloadComplete are shared by the network callbacks and the
 * EventBus subscribers. The fragment registers in onCreate and unregisters in onDestroy; in
 * between, subscribers patch adapter items in place or trigger a reload.
 */
package com.bellaza.app.cityparty.main.homepage.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.in66.inchat.delegate.event.UserWatchEvent;
import com.in66.inchat.delegate.statistics.StatisticsUtil;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.homepage.adapter.HomeFeedAdapter;
import com.bellaza.app.cityparty.main.homepage.bean.BeanHomeFeed;
import com.bellaza.app.cityparty.main.homepage.util.CitySelectChangeEvent;
import com.bellaza.app.cityparty.main.usercenter.event.ActiveAttendEvent;
import com.bellaza.app.cityparty.main.usercenter.holder.EmptyViewHolder;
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
 * desc   :
 * 广场附近的微拍
 */
public class HomeNearbyFragment extends BaseFragment {
    //=============================== static fields

    public static final int FEED_PAGER_SIZE = 5;

    //=============================== instance fields

    private RecyclerView mRecyclerView;
    /**
     * When setUseHeader(true) is on, the adapter's header slot shows the empty placeholder. That
     * header shifts every data index by one adapter position, which the subscribers below account
     * for.
     */
    private HomeFeedAdapter mAdapter;
    /**
     * Kept as a field so the post-load runnable can read the last completely visible position.
     */
    private LinearLayoutManager layoutManager;

    private SwipeRefreshLayoutIn mSwipeRefreshLayout;

    /**
     * Sent as the "cursor" request parameter. onReloadData resets it, and it is overwritten only
     * when a response reports has_next, so after the final page it keeps the previous value.
     */
    private String mCursor = "";

    /**
     * 数据是否重新加载完成
     */
    private boolean mIsReloadComplete;

    //=============================== override methods

    @Override
    protected View inflateFragment(ViewGroup container) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        return this.mInflater.inflate(R.layout.fragment_home_feed_nearby, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate rather than per view keeps subscribers live for the fragment's
        // whole lifetime. It must stay paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        //=============================== setup refresh layout

        this.mSwipeRefreshLayout = (SwipeRefreshLayoutIn) this.findViewById(R.id.feed_srl);
        // The sticky nav layout belongs to the host activity, so nested scrolling is linked only
        // when the fragment is attached and that view exists.
        if (null != this.getActivity()) {
            View stickyNavLayoutView = this.getActivity().findViewById(R.id.id_sticknavlayout_view);
            if (null != stickyNavLayoutView) {
                this.mSwipeRefreshLayout.setNestedScrollingParent(stickyNavLayoutView);
            }
        }
        this.mRecyclerView = (RecyclerView) this.findViewById(R.id.feed_rv);
        // initData dereferences both mSwipeRefreshLayout and mRecyclerView, so it must run after
        // both are assigned.
        this.initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        this.mAdapter = new HomeFeedAdapter(this.getActivitySafely());
        this.mAdapter.setUseHeader(false);
        // The head view holder is the "no nearby data" placeholder. It appears only while
        // useHeader is true.
        this.mAdapter.setHeadViewHolder(EmptyViewHolder.getEmptyViewHolder(this.getActivitySafely(), R.layout.main_layout_feed_empty, R.string.main_no_nearby_data, R.drawable.cityparty_main_feed_empty));
        this.mRecyclerView.setAdapter(this.mAdapter);
        this.layoutManager = new LinearLayoutManager(this.getActivitySafely());
        this.mRecyclerView.setLayoutManager(layoutManager);
        this.mSwipeRefreshLayout.setIsUsePreload(false);
        this.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayoutIn.OnRefreshListener() {
            @Override
            public void onRefresh(int type) {
                // If the init request has not yet succeeded, the init request is sent instead of
                // the feed request. Its InitRequestResultEvent later calls onReloadData.
                if (type == SwipeRefreshLayoutIn.TOP) { // 刷新最新数据
                    if (RequestUtils.isInitRequestSucc) {
                        HomeNearbyFragment.this.onReloadData(false);
                    } else {
                        // 先去请求Init
                        RequestUtils.sendInitRequest(HomeNearbyFragment.this.getActivitySafely());
                    }

                    // The spinners are cleared and the footer hidden right away. The reload
                    // request itself finishes later in its callbacks.
                    HomeNearbyFragment.this.mSwipeRefreshLayout.setRefreshingDownAble(true);
                    HomeNearbyFragment.this.mAdapter.hideFooter();
                    HomeNearbyFragment.this.resetSwipeRefreshStatus();
                } else if (type == SwipeRefreshLayoutIn.BOTTOM) { // 刷新更多数据
                    HomeNearbyFragment.this.mAdapter.showFooter(true);
                    // Passing isFirst false bypasses the init check in getBottomFeed, and isDown
                    // false makes the result append rather than replace.
                    HomeNearbyFragment.this.getBottomFeed(false, false);
                    StatisticsUtil.onEventSelf(R.string.um_client_tcpa_index_more_load, null);
                }
            }
        });
        // Passing isFirst true means getBottomFeed sends nothing unless the init request has
        // already succeeded. Otherwise the InitRequestResultEvent subscriber performs the first
        // load.
        this.onReloadData(true);
    }

    /**
     * 重新加载数据
     *
     * @param isFirst 是否第一次进入的加载
     */
    private void onReloadData(boolean isFirst) {
        // The cursor is cleared so the request starts paging afresh. mIsReloadComplete is set
        // false so city-change events are ignored until a callback runs.
        this.mCursor = "";
        this.mIsReloadComplete = false;
        this.getBottomFeed(isFirst, true);
    }

    /**
     * @desc java doc：获取信息流数据<br/>
     */
    private void getBottomFeed(final boolean isFirst, final boolean isDown) {
        // A request is sent only while attached, and on a first load only after init succeeded.
        // For example, with isFirst true and isInitRequestSucc false, nothing is sent and
        // mIsReloadComplete stays false.
        if ((null != this.getActivity()) && (RequestUtils.isInitRequestSucc || !isFirst)) {
            String urlPath = "client/feed/rec";
            BeanAppInitialData.BeanStation station = LoginPrefs.getInstance(this.getActivitySafely()).getCityPartyInitialData().station;
            String stationCode = station.code;
            // For municipalities the province_code is sent as the station instead of the station's
            // own code.
            if (station.is_municipality) {
                stationCode = station.province_code; // 直辖市
            }
            HttpLauncher launcher = new HttpLauncher(this.getActivitySafely(), HttpCore.METHOD_GET, Constants.Link.HOST, urlPath);
            launcher.putParam("cursor", this.mCursor);
            launcher.putParam("rec_type", "1");
            launcher.putParam("station", stationCode);
            launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {

                @Override
                public void doSuccess(Object object) {
                    // This flag is set before the activity check, so a callback arriving while the
                    // screen closes still unblocks later city-change reloads.
                    HomeNearbyFragment.this.mIsReloadComplete = true;
                    // 重置状态
                    if (null == HomeNearbyFragment.this.getActivitySafely() || null == HomeNearbyFragment.this.getActivitySafely() || null == HomeNearbyFragment.this.getActivitySafely() || HomeNearbyFragment.this.getActivitySafely().isFinishing()) {
                        return;
                    }
                    final BeanHomeFeed feed = (BeanHomeFeed) object;
                    // The cursor advances before succ is examined, and only when more pages exist.
                    if (null != feed.data && feed.data.has_next) { // 还有数据
                        HomeNearbyFragment.this.mCursor = feed.data.cursor;
                    }
                    if (feed.succ) {
                        if (isDown) {
                            // A successful refresh with items replaces the list (addItems with
                            // true) and re-enables pull-up while more pages remain.
                            if (null != feed.data && null != feed.data.list && !feed.data.list.isEmpty()) {
                                HomeNearbyFragment.this.mAdapter.setUseHeader(false);
                                // Passing true replaces the existing items rather than appending
                                // to them.
                                HomeNearbyFragment.this.mAdapter.addItems(feed.data.list, true);
                                HomeNearbyFragment.this.mAdapter.notifyDataSetChanged();

                                // The footer and pull-up state end up following has_next. Pull-up
                                // is disabled once the last page has arrived.
                                HomeNearbyFragment.this.mAdapter.showFooter(true);
                                if (!feed.data.has_next) {
                                    HomeNearbyFragment.this.mAdapter.showFooter(false);
                                    HomeNearbyFragment.this.mSwipeRefreshLayout.setRefreshingDownAble(false);
                                } else {
                                    HomeNearbyFragment.this.mAdapter.showFooter(true);
                                    HomeNearbyFragment.this.mSwipeRefreshLayout.setRefreshingDownAble(true);
                                }

                                // 首屏未填满时自动加载下一页
                                HomeNearbyFragment.this.mRecyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        int lastItemPosition = HomeNearbyFragment.this.layoutManager.findLastCompletelyVisibleItemPosition() + 1; // 最后完整显示的item之后的位置
                                        if (feed.data.has_next && HomeNearbyFragment.this.mAdapter.getItemCount() == lastItemPosition) {
                                            HomeNearbyFragment.this.getBottomFeed(false, false);
                                        }
                                    }
                                });
                            } else { // 数据返回为''
                                // An empty refresh result clears the list, shows the placeholder
                                // header and disables pull-up.
                                HomeNearbyFragment.this.mAdapter.addItems(null, true);
                                HomeNearbyFragment.this.mAdapter.setUseHeader(true);
                                HomeNearbyFragment.this.mAdapter.hideFooter();
                                HomeNearbyFragment.this.mAdapter.notifyDataSetChanged();
                                HomeNearbyFragment.this.mSwipeRefreshLayout.setRefreshingDownAble(false);
                            }
                        } else { // 上拉
                            // The placeholder is dropped on any successful append, even an empty
                            // one.
                            HomeNearbyFragment.this.mAdapter.setUseHeader(false);

                            if (null != feed.data && null != feed.data.list && !feed.data.list.isEmpty()) {
                                HomeNearbyFragment.this.mAdapter.addItems(feed.data.list, false);
                                HomeNearbyFragment.this.mAdapter.notifyDataSetChanged();
                                HomeNearbyFragment.this.mAdapter.showFooter(feed.data.has_next);
                                // Pull-up stays enabled only while the server reports more pages.
                                HomeNearbyFragment.this.mSwipeRefreshLayout.setRefreshingDownAble(feed.data.has_next);
                            } else {
                                // An empty append page hides the footer but leaves pull-up
                                // enabled, so the user can pull again.
                                HomeNearbyFragment.this.mAdapter.showFooter(false);
                                HomeNearbyFragment.this.mSwipeRefreshLayout.setRefreshingDownAble(true);
                            }
                        }
                    } else { // 不成功的刷新
                        if (null == HomeNearbyFragment.this.getActivitySafely() || null == HomeNearbyFragment.this.getActivitySafely() || null == HomeNearbyFragment.this.getActivitySafely() || HomeNearbyFragment.this.getActivitySafely().isFinishing()) {
                            return;
                        }
                        // Reached when the server answered but succ is false. The toast is shown
                        // only while the activity is alive.
                        HomeNearbyFragment.this.toastShort("刷新失败,请检查网络!");
                    }
                    // Runs on every successful-callback path that passes the activity checks.
                    HomeNearbyFragment.this.resetSwipeRefreshStatus();
                }

                @Override
                public void doFailure(final int errorCode, final String errorMsg) {
                    HomeNearbyFragment.this.mIsReloadComplete = true;
                    if (isDown) {
                        // A failed refresh keeps any existing items. The placeholder is shown only
                        // when the list is empty.
                        if (HomeNearbyFragment.this.mAdapter.getBasicItemCount() == 0) {
                            HomeNearbyFragment.this.mAdapter.hideFooter();
                            HomeNearbyFragment.this.mAdapter.setUseHeader(true);
                        }
                    } else {
                        HomeNearbyFragment.this.mAdapter.showFooter(false);
                    }
                    // Pull-up is re-enabled after any failure so the user can retry. The spinners
                    // are reset before the activity check, so they stop even if no toast follows.
                    HomeNearbyFragment.this.mSwipeRefreshLayout.setRefreshingDownAble(true);
                    HomeNearbyFragment.this.resetSwipeRefreshStatus();
                    if (null == HomeNearbyFragment.this.getActivitySafely() || null == HomeNearbyFragment.this.getActivitySafely() || null == HomeNearbyFragment.this.getActivitySafely() || HomeNearbyFragment.this.getActivitySafely().isFinishing()) {
                        return;
                    }
                    HomeNearbyFragment.this.toastShort("刷新失败,请检查网络!");
                }
            });
            // The response is parsed as BeanHomeFeed and handed to doSuccess as the Object
            // argument.
            launcher.excute(BeanHomeFeed.class);
        }
    }

    private void resetSwipeRefreshStatus() {
        // Both directions are cleared, since the caller may come from either a top or a bottom
        // pull.
        this.mSwipeRefreshLayout.setRefreshingUp(false);
        this.mSwipeRefreshLayout.setRefreshingDown(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This mirrors the registration in onCreate and prevents events being delivered to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /*
     * ====================================== AndroidSubscribers
     */

    /**
     * 切换城市时，只有在上次加载完成后才重新加载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CitySelectChangeEvent event) {
        // A city switch while a load is in flight is dropped, not queued. It takes effect only on
        // a later change after a callback has set the flag.
        if (this.mIsReloadComplete) {
            this.onReloadData(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PhotoDeleteEvent event) {
        // getDatas is the adapter's own list, so removing from it changes the adapter's data
        // directly.
        List list = this.mAdapter.getDatas();
        for (int i = 0; i < list.size(); i++) {
            BeanHomeFeed.BeanHomeFeedItem item = (BeanHomeFeed.BeanHomeFeedItem) list.get(i);
            // Only photo items are compared by photo_id.
            if (!item.item_type.equals("photo")) {
                continue;
            }
            if (item.photo_id.equals(event.photoId)) { // 删除
                list.remove(item);
                // The notified position adds one when the header is in use, matching the adapter's
                // layout.
                this.mAdapter.notifyItemRemoved(this.mAdapter.useHeader() ? i + 1 : i);
                // The loop stops after the first match. This also avoids continuing the iteration
                // after the list was modified.
                break;
            }
        }
        // Deleting the last item switches the list to the empty placeholder.
        if (this.mAdapter.getBasicItemCount() == 0) {
            this.mAdapter.hideFooter();
            this.mAdapter.setUseHeader(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InitRequestResultEvent event) {
        // Each init result reloads from the first page. This is how a first load deferred by
        // getBottomFeed eventually runs.
        this.onReloadData(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserWatchEvent event) {
        List list = this.mAdapter.getDatas();
        for (int i = 0; i < list.size(); i++) {
            BeanHomeFeed.BeanHomeFeedItem item = (BeanHomeFeed.BeanHomeFeedItem) list.get(i);
            // Items of every type are matched by their user's id. There is no break, so every item
            // by that user is updated.
            if (item.user.id.equals(event.userId)) {
                if (event.isWatch != item.is_watched) {
                    item.is_watched = event.isWatch;
                    // The item is passed as the payload, and the row is notified only when the
                    // watch state actually changed.
                    this.mAdapter.notifyItemChanged(this.mAdapter.useHeader() ? i + 1 : i, item);
                }
            }
        }
    }

    /**
     * @desc java doc：点赞事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PhotoZanEvent event) {
        List list = this.mAdapter.getDatas();
        for (int i = 0; i < list.size(); i++) {
            BeanHomeFeed.BeanHomeFeedItem item = (BeanHomeFeed.BeanHomeFeedItem) list.get(i);
            if (!item.item_type.equals("photo")) {
                continue;
            }
            if (item.photo_id.equals(event.photoId)) { // 点赞
                // The row is updated only when the like state differs. zan_count is stored as a
                // string built from the event's count.
                if (event.isZan != item.is_zan) {
                    item.is_zan = event.isZan;
                    item.zan_count = "" + event.zanCount;
                    this.mAdapter.notifyItemChanged(this.mAdapter.useHeader() ? i + 1 : i, item);
                }
            }
        }
    }
    
    /**
     * @desc java doc：参加活动事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActiveAttendEvent event) {
        List list = this.mAdapter.getDatas();
        for (int i = 0; i < list.size(); i++) {
            BeanHomeFeed.BeanHomeFeedItem item = (BeanHomeFeed.BeanHomeFeedItem) list.get(i);
            if (!item.item_type.equals("activity")) {
                continue;
            }
            // Activity items are matched by activity.act_id, and attendance is tracked in
            // is_favorite and favorite_count.
            if (item.activity.act_id.equals(event.activeId)) { // 参加
                if (event.isAttend != item.is_favorite) {
                    item.is_favorite = event.isAttend;
                    item.favorite_count = "" + event.count;
                    this.mAdapter.notifyItemChanged(this.mAdapter.useHeader() ? i + 1 : i, item);
                }
            }
        }
    }

    /**
     * @desc java doc：刷新列表显示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUI(UpdateUIEvent event) {
        // Rebinds every row, picking up changes made outside these subscribers.
        this.mAdapter.notifyDataSetChanged();
    }
}
