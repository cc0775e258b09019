/*
 * Shows a paged list loaded from the "api/v200/peel/list" endpoint in a RecyclerView, with
 * pull-to-refresh and load-more driven by the PeelSwipeRefreshLayout callback. Paging state lives
 * in two fields: the page counter and the id of the last item received. Requests for page 1 clear
 * that cursor and hand results to the adapter with a true flag, and later pages hand them over
 * with false. Roam status given from outside through setRoamStatus is forwarded to the adapter and
 * added as request parameters. Between onAttach and onDetach the fragment listens on EventBus, so
 * publish events reload page 1, location events redraw rows and close-roaming events reset the
 * adapter's roam state.
 */
package com.in66.inchat.yikyak.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.util.GpsUtil;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.fragment.BaseFragment;
import com.in66.inchat.lib.location.ChatLocationEvent;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.utils.ShowSthUtil;
import com.in66.inchat.topic.R;
import com.in66.inchat.yikyak.adapter.PeelListAdapter;
import com.in66.inchat.yikyak.bean.BeanBaseRoamStatus;
import com.in66.inchat.yikyak.bean.BeanPeelList;
import com.in66.inchat.yikyak.event.CloseRoamingEvent;
import com.in66.inchat.yikyak.event.PeelPublishEvent;
import com.in66.inchat.yikyak.widget.DividerItemDecoration;
import com.in66.inchat.yikyak.widget.PeelSwipeRefreshLayout;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 最新页面
 */
public class PeelNewFragment extends BaseFragment {

    /**
     * Id of the last item in the most recent non-empty response, sent as last_id; null means no
     * cursor and is forced whenever page 1 is requested.
     */
    private String mLastId;
    /**
     * Next page to request; starts at 1 and grows only after a successful response with data, so
     * after the first load a load-more asks for page 2.
     */
    private int mCurPage = 1;
    private PeelSwipeRefreshLayout mSrl;

    private RecyclerView mRvList;

    private PeelListAdapter mAdapter;

    private ShowSthUtil mShowSthUtil;

    /**
     * May be null; when it or its data is null, no roam parameters are sent and the adapter's
     * roaming flags are left as they were.
     */
    private BeanBaseRoamStatus mRoamStatus;

    @Override
    protected View infalteFragment(ViewGroup container) {
        return mInflater.inflate(R.layout.fragment_peel_list_layout, container, false);
    }

    @Override
    protected void initView() {
        mSrl = (PeelSwipeRefreshLayout) findViewById(R.id.srl_peel_list);
        mRvList = (RecyclerView) findViewById(R.id.rv_peel_list);
        mRvList.setLayoutManager(new LinearLayoutManager(getActivitySafely()));
        mRvList.addItemDecoration(new DividerItemDecoration(getActivitySafely()));

        mAdapter = new PeelListAdapter(getActivitySafely(), "最新");
        mRvList.setAdapter(mAdapter);
        // First load runs before the refresh listener is attached; its callback only touches
        // mShowSthUtil after the response, by which time the rest of initView has run.
        getData(mCurPage);

        mSrl.setOnRefreshListener(new PeelSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(int direction) {
                // 1: pull down to refresh, 2: load more
                if (direction == PeelSwipeRefreshLayout.DIRECTION_UP) {
                    // Re-enables load-more, which an earlier empty page may have switched off.
                    mSrl.setRefreshingDownAble(true);
                    mCurPage = 1;
                    mLastId = null;
                    getData(mCurPage);
                } else if (direction == PeelSwipeRefreshLayout.DIRECTION_DOWN) {
                    // mCurPage already points past the last loaded page, so load-more passes it
                    // unchanged.
                    getData(mCurPage);
                }
            }
        });

        if (GpsUtil.hasGps()) {
            BuryPoint.TD.onEvent(getActivitySafely(), R.string.um_zuixin_havegps);
            BuryPoint.In.post(getActivitySafely(), R.string.um_zuixin_havegps);
        } else {
            BuryPoint.TD.onEvent(getActivitySafely(), R.string.um_zuixin_nogps);
            BuryPoint.In.post(getActivitySafely(), R.string.um_zuixin_nogps);
        }

        mShowSthUtil = new ShowSthUtil(getActivitySafely());

        // Covers setRoamStatus having been called before the view existed, when mAdapter was still
        // null and could not receive it.
        if (mAdapter != null) {
            mAdapter.setRoamStatusData(mRoamStatus);
        }
    }

    /**
     * Needs initView to have run, since mShowSthUtil is created there; the dialog is hidden in
     * both completion callbacks.
     */
    public void refresh(boolean show) {
        if (show) {
            mShowSthUtil.showLoadingDialog();
        }
        mCurPage = 1;
        getData(1);
    }

    private void getData(final int page) {
        if (page == 1) {
            mLastId = null;
        }

        HttpLauncher httpLauncher = new HttpLauncher(getContext(), HttpCore.METHOD_GET, Constants.Link.HOST,
                "api/v200/peel/list");
        httpLauncher.putParam("list_type", "0");
        httpLauncher.putParam("page", page + "");
        httpLauncher.putParam("last_id", mLastId);
        if (mRoamStatus != null && mRoamStatus.data != null) {
            httpLauncher.putParam("is_roam", mRoamStatus.data.switch_status);
            httpLauncher.putParam("roam_gps", mRoamStatus.data.roam_gps);
            // Only a set_status of exactly "1" hides the roaming row; null, empty or any other
            // value shows it.
            if (!TextUtils.isEmpty(mRoamStatus.data.set_status) && mRoamStatus.data.set_status.equals("1")) {
                mAdapter.setRoamingShow(false);
            } else {
                mAdapter.setRoamingShow(true);
            }
            mAdapter.setRoamingHint(mRoamStatus.data.null_tips);
        }
        httpLauncher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object o) {
                BeanPeelList bean = (BeanPeelList) o;
                // A failed code or null data leaves page, cursor and load-more flag unchanged, but
                // the indicators below are still stopped.
                if (HttpUtil.isSucc(bean.code) && bean.data != null) {
                    if (page == 1) {
                        // down update
                        BuryPoint.TD.onEvent(getActivitySafely(), R.string.um_zuixin_down_update);
                        BuryPoint.In.post(getActivitySafely(), R.string.um_zuixin_down_update);

                        mAdapter.addItems(bean.data.peel_list, true);
                        // An empty first page makes the adapter show its error state; the
                        // empty-result analytics event is sent only when GPS is available.
                        if (bean.data.peel_list == null || bean.data.peel_list.size() == 0) {
                            if (GpsUtil.hasGps()) {
                                BuryPoint.TD.onEvent(getActivitySafely(), R.string.um_zuixin_notag_appear);
                                BuryPoint.In.post(getActivitySafely(), R.string.um_zuixin_notag_appear);
                            }

                            mAdapter.showError(true);
                        } else {
                            mAdapter.showError(false);
                        }
                    } else {
                        mAdapter.addItems(bean.data.peel_list, false);
                    }
                    // Incremented for first and later pages alike, even when the returned list is
                    // empty.
                    mCurPage++;

                    // Example: page 2 returns 20 items, so mLastId takes the 20th item's id and
                    // mCurPage becomes 3; an empty list keeps the old cursor and disables
                    // load-more.
                    if (bean.data != null && bean.data.peel_list != null && bean.data.peel_list.size() > 0) {
                        mLastId = bean.data.peel_list.get(bean.data.peel_list.size() - 1).id;
                        mSrl.setRefreshingDownAble(true);
                    } else {
                        mSrl.setRefreshingDownAble(false);
                    }
                }
                mSrl.setRefreshingUp(false);
                mSrl.setRefreshingDown(false);
                mShowSthUtil.hideLoadingDialog();
            }

            @Override
            public void doFailure(int i, String s) {
                // State is untouched on failure, so the next pull or load-more retries the same
                // page.
                mSrl.setRefreshingUp(false);
                mSrl.setRefreshingDown(false);
                mShowSthUtil.hideLoadingDialog();
            }
        });
        httpLauncher.excute(BeanPeelList.class);
    }

    /**
     * Does not reload by itself; the new values are sent with the next getData call.
     */
    public void setRoamStatus(BeanBaseRoamStatus data) {
        mRoamStatus = data;
        if (mAdapter != null) {
            mAdapter.setRoamStatusData(mRoamStatus);
        }
    }

    public void resetRoamStatus(boolean isRefresh) {
        if (mAdapter != null) {
            mAdapter.refreshAndStats(isRefresh);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Registration here is paired with unregistering in onDetach, so events only arrive while
        // attached.
        super.onAttach(context);
        // 注册
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 反注册
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops voice playback whenever the fragment leaves the foreground; relies on initView
        // having created the adapter.
        mAdapter.stopVoicePlay();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PeelPublishEvent object) {
        // getData clears the cursor for page 1, so the list restarts from the newest items.
        mCurPage = 1;
        getData(mCurPage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatLocationEvent object) {
        if (mAdapter != null) {
            // Only redraws existing rows for the new location; nothing is refetched.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseRoamingEvent object) {
        if (object != null) {
            resetRoamStatus(false);
        }
    }

}
