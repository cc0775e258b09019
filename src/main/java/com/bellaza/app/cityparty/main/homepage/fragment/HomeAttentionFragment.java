/*
 * Shows a paged feed of photo and activity items in a swipe-refresh RecyclerView, fetched from
 * client/feed/rec with rec_type 2. Pull-down and reload events reset the cursor and fetch the
 * first page through onReloadData, while pull-up appends the next page through getBottomFeed;
 * mCursor carries the server's cursor from one request to the next. Each response sets the
 * adapter's items, its empty-state header and footer, and whether pull-up loading stays enabled.
 * EventBus handlers on the main thread keep the loaded items in step with photo deletion, watch
 * changes, zan and attendance changes, publishing and the app's init request.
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

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeAttentionFragment extends BaseFragment {

    private SwipeRefreshLayoutIn mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private HomeFeedAdapter mAdapter;

    /**
     * Set false when a reload starts and true once its request succeeds or fails.
     */
    private boolean mIsReloadComplete;
    /**
     * Paging cursor sent with each request; the empty string asks for the first page. It is
     * replaced only when a response has has_next, so after the last page it keeps its previous
     * value.
     */
    private String mCursor = "";
    /**
     * Kept as a field so the check after a first-page load can read the last fully visible
     * position.
     */
    private LinearLayoutManager layoutManager;

    @Override
    protected View inflateFragment(ViewGroup container) {
        return mInflater.inflate(R.layout.fragment_home_feed_attention, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy, so the @Subscribe handlers below receive
        // events from creation until destruction of the fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayoutIn) findViewById(R.id.feed_srl);
        if (getActivity() != null) {
            // The sticky layout belongs to the host activity, not this fragment's view; when it
            // exists it becomes the nested-scrolling parent of the refresh layout.
            View stickyView = getActivity().findViewById(R.id.id_sticknavlayout_view);
            if (stickyView != null) {
                mSwipeRefreshLayout.setNestedScrollingParent(stickyView);
            }
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.feed_rv);
        // initData needs mRecyclerView and mSwipeRefreshLayout, so it runs only after both are
        // looked up.
        initData();
    }

    private void initData() {
        mAdapter = new HomeFeedAdapter(getActivitySafely());
        mAdapter.setUseHeader(false);
        // The empty-state view is installed as the header holder but appears only once useHeader
        // is switched on, which the handlers below do when the list ends up empty.
        mAdapter.setHeadViewHolder(EmptyViewHolder.getEmptyViewHolder(getActivitySafely(), R.layout.main_layout_feed_empty, R.string.main_no_attention_data, R.drawable.cityparty_main_feed_empty));
        mRecyclerView.setAdapter(mAdapter);
        layoutManager = new LinearLayoutManager(getActivitySafely());
        mRecyclerView.setLayoutManager(layoutManager);
        mSwipeRefreshLayout.setIsUsePreload(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayoutIn.OnRefreshListener() {
            @Override
            public void onRefresh(int whichSwipeRefresh) {
                // 1: pull down to refresh, 2: pull up to load more
                if (whichSwipeRefresh == SwipeRefreshLayoutIn.TOP) {
                    // Before the app's init request has succeeded, pull-down retries that request
                    // instead of loading; its result arrives as InitRequestResultEvent, whose
                    // handler then reloads the feed.
                    if (!RequestUtils.isInitRequestSucc) {
                        RequestUtils.sendInitRequest(getActivitySafely());
                    } else {
                        onReloadData(false);
                    }
                    // Pull-up is re-enabled, the footer hidden and both indicators cleared at
                    // once, without waiting for the response.
                    mSwipeRefreshLayout.setRefreshingDownAble(true);
                    mAdapter.hideFooter();
                    resetSwipeRefreshStatus();
                } else if (whichSwipeRefresh == SwipeRefreshLayoutIn.BOTTOM) {
                    mAdapter.showFooter(true);
                    // isDown false makes the response append the page after mCursor instead of
                    // replacing the list.
                    getBottomFeed(false, false);
                    StatisticsUtil.onEventSelf(R.string.um_client_tcpa_index_more_load, null);
                }
            }
        });
        // isFirst true makes getBottomFeed skip this load unless the init request has already
        // succeeded.
        onReloadData(true);
    }

    /**
     * Starts over from page one: clearing mCursor makes the request ask for the first page, and
     * isDown true makes the response replace the list instead of appending to it.
     */
    private void onReloadData(boolean isFirst) {
        mCursor = "";
        mIsReloadComplete = false;
        getBottomFeed(isFirst, true);
    }

    /**
     * Requests one feed page. isFirst only gates the call on the init request's success; isDown
     * chooses between replacing the list and appending to it. Nothing is sent when the fragment
     * has no activity or no station is stored.
     */
    private void getBottomFeed(boolean isFirst, final boolean isDown) {
        if (getActivity() != null && (RequestUtils.isInitRequestSucc || !isFirst)) {
            //initialStation可以为null
            BeanAppInitialData.BeanStation initialStation = LoginPrefs.getInstance(getActivitySafely()).getCityPartyInitialData().station;
            if (initialStation != null) {
                final String api = "client/feed/rec";
                // A municipality is sent as its province code, any other station as its own code.
                String station = initialStation.is_municipality ? initialStation.province_code : initialStation.code;
                HttpLauncher launcher = new HttpLauncher(getActivitySafely(), HttpCore.METHOD_GET, Constants.Link.HOST, api);
                launcher.putParam("cursor", mCursor);
                launcher.putParam("rec_type", "2");
                launcher.putParam("station", station);
                launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
                    @Override
                    public void doSuccess(Object result) {
                        // Marked complete before the activity check, so the flag is updated even
                        // when the screen is closing.
                        mIsReloadComplete = true;
                        if (getActivitySafely() == null || getActivitySafely().isFinishing()) {
                            return;
                        }
                        final BeanHomeFeed feed = (BeanHomeFeed) result;
                        // The cursor advances only when another page exists; on the last page
                        // mCursor keeps its old value.
                        if (feed.data != null && feed.data.has_next) {
                            mCursor = feed.data.cursor;
                        }
                        if (feed.succ) {
                            if (isDown) {
                                // An empty first page clears the list and shows the empty-state
                                // header.
                                if (feed.data == null || feed.data.list == null || feed.data.list.isEmpty()) {
                                    mAdapter.addItems(null, true);
                                    mAdapter.setUseHeader(true);
                                    mAdapter.hideFooter();
                                    mAdapter.notifyDataSetChanged();
                                    mSwipeRefreshLayout.setRefreshingDownAble(false);
                                } else {
                                    mAdapter.setUseHeader(false);
                                    mAdapter.addItems(feed.data.list, true);
                                    mAdapter.notifyDataSetChanged();
                                    mAdapter.showFooter(true);
                                    // has_next decides the footer state and whether load-more
                                    // stays enabled.
                                    if (!feed.data.has_next) {
                                        mAdapter.showFooter(false);
                                        mSwipeRefreshLayout.setRefreshingDownAble(false);
                                    } else {
                                        mAdapter.showFooter(true);
                                        mSwipeRefreshLayout.setRefreshingDownAble(true);
                                    }
                                    // Posted so the check runs after the RecyclerView has laid out
                                    // the new items. If everything loaded fits on screen and more
                                    // pages exist, the next page is fetched at once, because the
                                    // user cannot scroll to trigger pull-up. Example: last fully
                                    // visible position 4 gives 4 + 1 = 5, which matches an item
                                    // count of 5.
                                    mRecyclerView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            int lastItem = layoutManager.findLastCompletelyVisibleItemPosition() + 1;
                                            if (feed.data.has_next && mAdapter.getItemCount() == lastItem) {
                                                getBottomFeed(false, false);
                                            }
                                        }
                                    });
                                }
                            } else {
                                // A next page never shows the empty-state header; when it is
                                // empty, the loaded items stay untouched and pull-up stays enabled
                                // so the user can try again.
                                mAdapter.setUseHeader(false);
                                if (feed.data == null || feed.data.list == null || feed.data.list.isEmpty()) {
                                    mAdapter.showFooter(false);
                                    mSwipeRefreshLayout.setRefreshingDownAble(true);
                                } else {
                                    mAdapter.addItems(feed.data.list, false);
                                    mAdapter.notifyDataSetChanged();
                                    // Footer and pull-up both follow has_next, so pull-up loading
                                    // stops after the last page.
                                    mAdapter.showFooter(feed.data.has_next);
                                    mSwipeRefreshLayout.setRefreshingDownAble(feed.data.has_next);
                                }
                            }
                        } else {
                            if (getActivitySafely() == null || getActivitySafely().isFinishing()) {
                                return;
                            }
                            toastShort("刷新失败,请检查网络!");
                        }
                        // Skipped when the activity is finishing, because the earlier return
                        // leaves the method first.
                        resetSwipeRefreshStatus();
                    }

                    @Override
                    public void doFailure(int errorNo, String strMsg) {
                        mIsReloadComplete = true;
                        if (isDown) {
                            // A failed first-page load shows the empty-state header only when
                            // nothing is loaded yet; otherwise the old items stay visible.
                            if (mAdapter.getBasicItemCount() == 0) {
                                mAdapter.hideFooter();
                                mAdapter.setUseHeader(true);
                            }
                        } else {
                            mAdapter.showFooter(false);
                        }
                        // Pull-up is re-enabled after any failure so the user can retry.
                        mSwipeRefreshLayout.setRefreshingDownAble(true);
                        resetSwipeRefreshStatus();

                        // The adapter and indicators are reset before this check; only the toast
                        // depends on the screen still being alive.
                        if (getActivitySafely() == null || getActivitySafely().isFinishing()) {
                            return;
                        }
                        toastShort("刷新失败,请检查网络!");
                    }
                });
                launcher.excute(BeanHomeFeed.class);
            }
        }
    }

    /**
     * Stops both the top and the bottom refresh indicators.
     */
    private void resetSwipeRefreshStatus() {
        mSwipeRefreshLayout.setRefreshingUp(false);
        mSwipeRefreshLayout.setRefreshingDown(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CitySelectChangeEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PhotoDeleteEvent event) {
        // Stops at the first photo whose photo_id matches. The notified position is i + 1 while
        // the header is in use, because the header then takes the first adapter position.
        List<BeanHomeFeed.BeanHomeFeedItem> beanHomeFeedItems = mAdapter.getDatas();
        for (int i = 0; i < beanHomeFeedItems.size(); i++) {
            BeanHomeFeed.BeanHomeFeedItem item = beanHomeFeedItems.get(i);
            if (item.item_type.equals("photo") && item.photo_id.equals(event.photoId)) {
                beanHomeFeedItems.remove(item);
                mAdapter.notifyItemRemoved(mAdapter.useHeader() ? (i + 1) : i);
                break;
            }
        }
        // Once the last item is gone, the empty-state header is shown instead of an empty list.
        if (mAdapter.getBasicItemCount() == 0) {
            mAdapter.hideFooter();
            mAdapter.setUseHeader(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserWatchEvent event) {
        mAdapter.getDatas();
        // When isWatch is false, every item posted by that user is dropped; the iterator allows
        // removal during the loop. Events with isWatch true change nothing, and the whole list is
        // redrawn because several positions may have shifted.
        for (Iterator<BeanHomeFeed.BeanHomeFeedItem> iter = mAdapter.getDatas().iterator(); iter.hasNext(); ) {
            BeanHomeFeed.BeanHomeFeedItem item = iter.next();
            if (item.user.id.equals(event.userId)) {
                if (!event.isWatch) {
                    iter.remove();
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        if (mAdapter.getBasicItemCount() == 0) {
            mAdapter.hideFooter();
            mAdapter.setUseHeader(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PhotoZanEvent event) {
        // Updates every photo item with the matching id, but only when is_zan actually differs, so
        // a repeated event causes no redraw. A zanCount of 12 is stored as "12", and the item is
        // passed as the payload of notifyItemChanged.
        List<BeanHomeFeed.BeanHomeFeedItem> beanHomeFeedItems = mAdapter.getDatas();
        for (int i = 0; i < beanHomeFeedItems.size(); i++) {
            BeanHomeFeed.BeanHomeFeedItem item = beanHomeFeedItems.get(i);
            if (item.item_type.equals("photo") && item.photo_id.equals(event.photoId)) {
                if (event.isZan != item.is_zan) {
                    item.is_zan = event.isZan;
                    item.zan_count = "" + event.zanCount;
                    mAdapter.notifyItemChanged(mAdapter.useHeader() ? (i + 1) : i, item);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActiveAttendEvent event) {
        // Same pattern for activity items: is_favorite and favorite_count change only when the
        // attend state differs, with the header offset applied to the position.
        List<BeanHomeFeed.BeanHomeFeedItem> beanHomeFeedItems = mAdapter.getDatas();
        for (int i = 0; i < beanHomeFeedItems.size(); i++) {
            BeanHomeFeed.BeanHomeFeedItem item = beanHomeFeedItems.get(i);
            if (item.item_type.equals("activity") && item.activity.act_id.equals(event.activeId)) {
                if (event.isAttend != item.is_favorite) {
                    item.is_favorite = event.isAttend;
                    item.favorite_count = "" + event.count;
                    mAdapter.notifyItemChanged(mAdapter.useHeader() ? (i + 1) : i, item);
                }
            }
        }
    }

    /**
     * method desc：发布完照片后更新界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUIEvent(UpdateUIEvent updateUIEvent) {
        // isFirst false lets this reload run whether or not the init request succeeded; it still
        // needs a stored station.
        onReloadData(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InitRequestResultEvent event) {
        // Reloads once the init request reports back; isFirst false keeps the call from being
        // blocked by isInitRequestSucc.
        onReloadData(false);
    }
}
