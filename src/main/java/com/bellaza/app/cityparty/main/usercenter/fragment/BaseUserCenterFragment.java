/*
 * Abstract base for a user profile page. It works out whose profile to show from the fragment
 * arguments, falling back to the logged-in user. It builds a RecyclerView whose adapter carries a
 * profile header, and loads the header and a cursor-paged feed over HTTP. As the header scrolls
 * away, it fades a user name, a navigation background and a divider into a top bar. A subclass
 * must assign mUserCenterRecylerView, mSwipeRefreshLayoutIn and mTvHeadUserName before
 * initRecyclerView, and must call decoBundle before any load, because the requests read userId.
 * The fragment is subscribed to EventBus from onCreate to onDestroy.
 */
package com.bellaza.app.cityparty.main.usercenter.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.usercenter.adapter.UserCenterMyPageAdapter;
import com.bellaza.app.cityparty.main.usercenter.bean.BeanUserCenterInfo;
import com.bellaza.app.cityparty.main.usercenter.holder.UserCenterHeadHolder;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.LogUtil;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.component.base.BaseFragment;
import com.bellaza.lib.cityparty.component.refresh.SwipeRefreshLayoutIn;
import com.bellaza.lib.cityparty.delegate.bean.BeanUserFeed;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.event.PhotoZanEvent;
import com.bellaza.lib.cityparty.delegate.event.user.UserProfileEvent;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.cityparty.delegate.utils.UserCenterUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心基类
 */

public abstract class BaseUserCenterFragment extends BaseFragment implements SwipeRefreshLayoutIn.OnRefreshListener, View.OnClickListener {
    /**
     * Argument keys read by decoBundle; a caller sets them in the bundle passed to this fragment.
     */
    public static final String KEY_IS_FROM_SECOND_PAGE = "key_is_from_second_page";
    public static final String KEY_USER_ID = "key_user_id";
    private static final String TAG = "UserCenter";
    protected RecyclerView mUserCenterRecylerView;
    protected TextView mTvHeadUserName;
    protected SwipeRefreshLayoutIn mSwipeRefreshLayoutIn;
    protected UserCenterMyPageAdapter mAdapter;
    protected UserCenterHeadHolder mUserCenterHeadHolder;
    protected boolean isFromSecondPage = false;   //该参数 判断是否作为第二个页面，
    /**
     * Paging cursor sent with every feed request: null asks for the first page, each successful
     * feed response overwrites it, and loadData resets it.
     */
    protected String mCursor = null;
    /**
     * Counts automatic follow-up page loads since the last loadData, capped at
     * MAX_AUTO_LOAD_MORE_COUNT so a run of short pages cannot chain requests forever.
     */
    private int mCurrentAutoLoadMoreCount;
    private static final int MAX_AUTO_LOAD_MORE_COUNT = 5;
    /**
     * If the adapter holds fewer than this many basic items, autoLoadMore loads the next page even
     * when the last item is not fully visible.
     */
    private static final int MIN_PAGE_COUNT_SIZE = 2;
    protected String userId;
    protected boolean mIsMe;
    /**
     * Filled in once by the header's global layout listener in getHeadView and 0 until then; they
     * are the scroll offsets where the top-bar fade starts and ends.
     */
    private int mTextBottom;
    private int mHeadDivideLineBottom;
    protected View mNavigationBackgroundView;
    private View mDivideLine;
    protected BeanUserCenterInfo.DataBean userProfile;

    @Override
    protected void initView() {
        // The top-bar background and divider start hidden; the scroll listener in initRecyclerView
        // shows and fades them.
        mNavigationBackgroundView = findViewById(R.id.usercenter_navigation_background);
        mNavigationBackgroundView.setVisibility(View.GONE);
        mDivideLine = findViewById(R.id.divide_line);
        mDivideLine.setVisibility(View.GONE);
    }

    /**
     * Called by the subclass before loading, because both requests send userId. With no argument
     * userId becomes the logged-in user's id and mIsMe is forced true; otherwise UserCenterUtil
     * decides whether the id is the current user.
     */
    public void decoBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            isFromSecondPage = bundle.getBoolean(KEY_IS_FROM_SECOND_PAGE);
            userId = bundle.getString(KEY_USER_ID);
        }
        if(userId == null){
            userId = LoginPrefs.getInstance(getContext()).getLoginData().id;
            mIsMe = true;
        }else{
            mIsMe = UserCenterUtil.isMe(getContext(),userId);
        }
    }

    /**
     * Needs the RecyclerView, refresh layout and name view already assigned. It creates the
     * adapter with the header holder from getHeadView, stores it in mAdapter, and turns on both
     * pull directions with this fragment as listener.
     */
    public void initRecyclerView() {
        mUserCenterRecylerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mUserCenterRecylerView.setAdapter(mAdapter = new UserCenterMyPageAdapter(getActivity(), getHeadView()));
        mUserCenterRecylerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) mUserCenterRecylerView.getLayoutManager();
                //第一个可见的View
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                //第一个可见的view
                View firstVisiableChildView = layoutManager.findViewByPosition(firstPosition);
                //第一个可见view的高度
                int itemHeight = firstVisiableChildView.getHeight();
                // Estimates how far the list has scrolled. While the header at position 0 is first
                // visible, this is exactly -top; for example, top -150 gives 150. Later items
                // multiply their own height by their position, so the value is only approximate.
                // For example, position 2 with height 300 and top -50 gives 650.
                int visiablePosition = firstPosition * itemHeight - firstVisiableChildView.getTop();
                // The top bar appears only once the header's name text has scrolled past;
                // otherwise everything is hidden again.
                if(visiablePosition > mTextBottom){
                    Log.i(TAG,"is show name");
                   // Visibility is changed only on a transition, so repeated scroll callbacks do
                   // not reset the views.
                   if(mTvHeadUserName.getVisibility() != View.VISIBLE){
                       mTvHeadUserName.setVisibility(View.VISIBLE);
                       mNavigationBackgroundView.setVisibility(View.VISIBLE);
                       mDivideLine.setVisibility(View.VISIBLE);
                   }
                   // Alpha is adjusted only after the header has been measured, since before that
                   // the fade end point is still 0.
                   if(mHeadDivideLineBottom > 0 ){
                       // Past the divider, everything snaps to fully opaque once; the getAlpha
                       // check skips repeated sets when it is already 1.
                       if(visiablePosition > mHeadDivideLineBottom && mTvHeadUserName.getAlpha() < 1){
                           mTvHeadUserName.setAlpha(1);
                           mNavigationBackgroundView.setAlpha(1);
                           mDivideLine.setAlpha(1);
                       }else{
                           // Linear fade between the two thresholds. With mTextBottom 200 and
                           // mHeadDivideLineBottom 400, an offset of 300 gives alpha (300-200)/200
                           // = 0.5. Math.min keeps the value at 1 when this branch runs past the
                           // divider with alpha already 1.
                           float alpha = Math.min(1f, (visiablePosition - mTextBottom) * 1.0f/ (mHeadDivideLineBottom - mTextBottom));
                           mTvHeadUserName.setAlpha(alpha);
                           mNavigationBackgroundView.setAlpha(alpha);
                           mDivideLine.setAlpha(alpha);
                       }
                   }
                }else{
                    if(mTvHeadUserName.getVisibility() != View.GONE){
                        mTvHeadUserName.setVisibility(View.GONE);
                        mNavigationBackgroundView.setVisibility(View.GONE);
                        mDivideLine.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        mTvHeadUserName.setVisibility(View.GONE);
        mSwipeRefreshLayoutIn.setRefreshingUpAble(true);
        mSwipeRefreshLayoutIn.setRefreshingDownAble(true);
        mSwipeRefreshLayoutIn.setOnRefreshListener(this);
    }

    /**
     * Inflates the profile header and keeps its holder in mUserCenterHeadHolder, which
     * onLoadHeadData later fills. A global layout listener then records the scroll thresholds used
     * for the fade.
     */
    private UserCenterHeadHolder getHeadView() {
        View head = LayoutInflater.from(getContext()).inflate(R.layout.layout_user_center_other_head, null);
        final View divideLine = head.findViewById(R.id.usercenter_head_divide_line);
        mUserCenterHeadHolder = new UserCenterHeadHolder(head, getActivitySafely());
        final View text = head.findViewById(R.id.usercenter_user_name);
        text.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // getBottom gives positions in each view's parent, which serve as the scroll
                // offsets where the fade starts and ends.
                mTextBottom = text.getBottom();
                mHeadDivideLineBottom = divideLine.getBottom();

                // Removing the listener after the first layout makes the measurement a one-shot.
                text.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });


        return mUserCenterHeadHolder;
    }

    /**
     * A full reload: the cursor and auto-load count are cleared so the feed restarts at the first
     * page, then the header and feed requests run independently and complete asynchronously.
     */
    protected void loadData(int type) {
        mCursor = null;
        mCurrentAutoLoadMoreCount = 0;
        loadHeadData();
        loadBottomFeed(type);
    }


    /**
     * Continues from the current mCursor; the BOTTOM type makes onLoadFeedData append rather than
     * replace.
     */
    private void loadMoreData() {
        loadBottomFeed(SwipeRefreshLayoutIn.BOTTOM);
    }


    /**
     * GET client/user/profile for userId. Results that arrive after destruction are dropped
     * through mDestroyed, and both outcomes go to onLoadHeadData.
     */
    protected void loadHeadData() {
        HttpLauncher httpLauncher = new HttpLauncher(getActivity(), HttpCore.METHOD_GET, Constants.Link.HOST, "client/user/profile");
        httpLauncher.putParam("uid", userId);
        httpLauncher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object object) {
                if (!mDestroyed) {
                    BeanUserCenterInfo beanRecHead = (BeanUserCenterInfo) object;
                    onLoadHeadData(true, beanRecHead);
                }

            }

            @Override
            public void doFailure(int httpCode, String currentUrl) {
                if (!mDestroyed) {
                    onLoadHeadData(false, null);
                }

            }
        });
        httpLauncher.excute(BeanUserCenterInfo.class);
    }

    /**
     * GET client/my/feed with the current cursor. The captured type later decides whether rows are
     * appended or replace the list. A failure shows a network toast and re-enables the pull
     * gestures.
     */
    protected void loadBottomFeed(final int type) {
        HttpLauncher httpLauncher = new HttpLauncher(getActivity(), HttpCore.METHOD_GET, Constants.Link.HOST, "client/my/feed");
        if (userId != null) {
            httpLauncher.putParam("otherUserId", userId);
        }
        httpLauncher.putParam("cursor", mCursor);
        httpLauncher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object object) {
                if (!mDestroyed) {
                    BeanUserFeed beanRecMain = (BeanUserFeed) object;
                    // The cursor advances before onLoadFeedData runs, so an auto-load it schedules
                    // asks for the next page. If data is null, the old cursor is kept.
                    if (beanRecMain.data != null) {
                        mCursor = beanRecMain.data.cursor;
                    }
                    onLoadFeedData(beanRecMain.succ, beanRecMain, type);
                }
            }

            @Override
            public void doFailure(int httpCode, String currentUrl) {
                if (!mDestroyed) {
                    ToastUtil.showTextShort(getActivitySafely(), R.string.error_network_refresh);
                    resetSwipeRefreshStatus();
                }

            }
        });
        httpLauncher.excute(BeanUserFeed.class);
    }

    /**
     * TOP reloads everything and BOTTOM fetches the next page. Both pull gestures are then
     * disabled until a feed response or failure calls resetSwipeRefreshStatus; the header response
     * does not re-enable them.
     */
    @Override
    public void onRefresh(int refreshType) {
        if (refreshType == SwipeRefreshLayoutIn.TOP) {
            Log.i(TAG,"SwipeRefreshLayoutIn.TOP");
            loadData(refreshType);
        } else if (refreshType == SwipeRefreshLayoutIn.BOTTOM) {
            Log.i(TAG,"SwipeRefreshLayoutIn.BOTTOM");
            loadMoreData();
        }
        disableRefresh();
    }

    /**
     * 重置上下拉刷新状态
     */
    private void resetSwipeRefreshStatus() {
        // Re-enables pull-to-refresh and stops both spinners; pull-up stays as onLoadFeedData set
        // it from has_next.
        mSwipeRefreshLayoutIn.setRefreshingUpAble(true);
        mSwipeRefreshLayoutIn.setRefreshingUp(false);
        mSwipeRefreshLayoutIn.setRefreshingDown(false);
    }

    /**
     * Blocks new pulls while a request is running, so two overlapping loads cannot use the same
     * cursor.
     */
    private void disableRefresh() {
        mSwipeRefreshLayoutIn.setRefreshingUpAble(false);
        mSwipeRefreshLayoutIn.setRefreshingDownAble(false);
    }

    /**
     * Only reports the click to the analytics agent; subclasses call super and then handle their
     * own view ids.
     */
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
    }

    /**
     * @param refreshType SwipeRefreshLayoutIn.TOP 或 SwipeRefreshLayoutIn.BOTTOM
     */
    protected void onLoadFeedData(boolean success, BeanUserFeed beanRecMain, int refreshType) {
        // When more pages exist, the footer is shown, pull-up is enabled and an autoLoadMore is
        // posted, at most five times per loadData. Posting runs it after the new rows are laid
        // out, so visibility checks see the updated list.
        if (success && beanRecMain.data != null) {
            if (beanRecMain.data.has_next) {
                mAdapter.showFooter(true);
                mSwipeRefreshLayoutIn.setRefreshingDownAble(true);
                if (mCurrentAutoLoadMoreCount < MAX_AUTO_LOAD_MORE_COUNT) {
                    mCurrentAutoLoadMoreCount++;
                    mSwipeRefreshLayoutIn.post(new Runnable() {

                        @Override
                        public void run() {
                            autoLoadMore();
                        }
                    });
                }
            } else {
                mAdapter.showFooter(false);
                mSwipeRefreshLayoutIn.setRefreshingDownAble(false);
            }
            // A BOTTOM load appends the page, and any other type replaces the whole list.
            if (refreshType == SwipeRefreshLayoutIn.BOTTOM) {
                mAdapter.addData(beanRecMain.data.datas);
            } else {
                mAdapter.setData(beanRecMain.data.datas);
            }

        } else {
            // A failed response, or one without data, clears the list, whichever direction the
            // load came from.
            mAdapter.setData(null);
        }

        mAdapter.notifyDataSetChanged();
        resetSwipeRefreshStatus();
    }

    /**
     * Ignores failed or unsuccessful responses; the short-circuit keeps a null bean from being
     * read. The holder receives data even when it is null, but the name, the adapter's user id and
     * the UserProfileEvent broadcast need non-null data.
     */
    protected void onLoadHeadData(boolean success, BeanUserCenterInfo beanRecHead) {
        if (!success || !beanRecHead.succ) {
            return;
        }
        mUserCenterHeadHolder.setData(beanRecHead.data);
        if (beanRecHead.data != null) {
            userProfile = beanRecHead.data;

            mTvHeadUserName.setText(beanRecHead.data.name);
            mAdapter.setUserId(beanRecHead.data.id);
            mAdapter.notifyDataSetChanged();
            EventBus.getDefault().post(new UserProfileEvent(beanRecHead.data.id, beanRecHead.data.name));
        }
    }

    /**
     * 自动加载更多，假如一页仅仅三条数据，上下拉加载就不太方便，所以自动加载更多数据
     */
    private void autoLoadMore() {
        // This runs from a posted Runnable, which can fire after the fragment is destroyed.
        if (mDestroyed) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = mUserCenterRecylerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int lastItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            //最后一条已完整可见，或数据少于两条时，直接加载
            if (lastItemPosition + 1 == mAdapter.getItemCount() || mAdapter.getBasicItemCount() < MIN_PAGE_COUNT_SIZE ) {
                loadMoreData();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate until onDestroy, covering this class's and subclasses'
        // @Subscribe methods.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoZanEvent(PhotoZanEvent event) {
        // A photo-like change is handed to the adapter, and the whole list is redrawn.
        LogUtil.i(TAG, "" + event.photoId);
        mAdapter.setPhotoZanEvent(event);
        mAdapter.notifyDataSetChanged();
    }

}
