/*
 * Shows a paged list of peel posts that only loads once a roaming status allows it. getRoamStatus
 * first parses a status cached in LoginPrefs. If that status is missing or its set_status is "0",
 * it asks the server and caches the answer. initFragment then either fetches a page through
 * getData or shows the adapter's roaming prompt. Paging relies on mCurPage and mLastId, which
 * change only after a successful response and are reset by a header pull, a publish event or a
 * set-roaming event. EventBus delivery runs from onAttach to onDetach.
 */
package com.in66.inchat.locationbased.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.util.GpsUtil;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.fragment.BaseFragment;
import com.in66.inchat.lib.location.ChatLocationEvent;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.utils.ShowSthUtil;
import com.in66.inchat.locationbased.adapter.PeelListAdapter;
import com.in66.inchat.topic.R;
import com.in66.inchat.yikyak.bean.BeanBaseRoamStatus;
import com.in66.inchat.yikyak.bean.BeanPeelList;
import com.in66.inchat.yikyak.event.CloseRoamingEvent;
import com.in66.inchat.yikyak.event.PeelPublishEvent;
import com.in66.inchat.yikyak.event.SetRoamingEvent;
import com.in66.inchat.yikyak.widget.PeelSwipeRefreshLayout;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.http.utils.JSONUtil;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanGuideData;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanUserSetData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PeelBaseFragment extends BaseFragment {

    private RecyclerView mRvList;
    /**
     * Next page to request, sent as "page". It is incremented after each successful response, so a
     * footer pull always asks for the page after the last one received.
     */
    private int mCurPage = 1;
    private PeelSwipeRefreshLayout mSrl;
    private PeelListAdapter mAdapter;
    /**
     * Id of the last item on the most recent non-empty page, sent as last_id. It is null whenever
     * page 1 is requested.
     */
    private String mLastId;
    /**
     * Roaming status used for the list, or null when none could be obtained. Its switch_status and
     * roam_gps are added to every list request.
     */
    private BeanBaseRoamStatus.BeanDataRoamStatus mRoamStatus;
    private ShowSthUtil mShowSthUtil;

    @Override
    protected View infalteFragment(ViewGroup container) {
        return mInflater.inflate(R.layout.fragment_peel_list_layout, container, false);
    }

    @Override
    protected void initView() {
        mSrl = (PeelSwipeRefreshLayout) findViewById(R.id.srl_peel_list);
        mRvList = (RecyclerView) findViewById(R.id.rv_peel_list);
        mRvList.setLayoutManager(new LinearLayoutManager(getActivitySafely()));

        mAdapter = new PeelListAdapter(getActivitySafely(), "base");
        mRvList.setAdapter(mAdapter);

        // The first load goes through the roaming check rather than straight to getData, so the
        // list is fetched only when set_status is "1".
        getRoamStatus();

        mSrl.setOnRefreshListener(new PeelSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(int type) {
                // 1: pulled at the header, 2: pulled at the footer
                if (type == PeelSwipeRefreshLayout.DIRECTION_UP) {
                    refresh();
                } else if (type == PeelSwipeRefreshLayout.DIRECTION_DOWN) {
                    // mCurPage already points past the last page received. After a failed request
                    // it still points at the same page, so the footer pull retries it.
                    getData(mCurPage);
                }
            }
        });
        mShowSthUtil = new ShowSthUtil(getActivitySafely());
    }

    private void refresh() {
        // Footer loading is switched back on here because the last page of the previous load may
        // have switched it off.
        mSrl.setRefreshingDownAble(true);
        mCurPage = 1;
        mLastId = null;
        // A cached status whose set_status is other than "0" skips the network call and goes
        // straight to initFragment.
        getRoamStatus();
    }

    /**
     * 判断漫游状态
     */
    private void getRoamStatus() {
        final BeanUserSetData beanUserSetData = LoginPrefs.getInstance(getContext()).getUserSetData();
        // A null result or a set_status of "0" both fall through to the server check below.
        BeanBaseRoamStatus.BeanDataRoamStatus beanDataRoamStatus = (BeanBaseRoamStatus.BeanDataRoamStatus) JSONUtil.parseObjectForJsonString(beanUserSetData.roamStatus, BeanBaseRoamStatus.BeanDataRoamStatus.class);
        if (beanDataRoamStatus != null && !"0".equals(beanDataRoamStatus.set_status)) {
            initFragment(beanDataRoamStatus);
        } else {
            HttpLauncher task = new HttpLauncher(getActivitySafely(), HttpCore.METHOD_GET, Constants.Link.HOST, "api/v138/peel/check-roam-status");
            task.setOnCompleteListener(new HttpCore.OnCompleteListener() {

                @Override
                public void doSuccess(Object response) {
                    // The response can arrive after the fragment has left its activity, and in
                    // that case nothing is touched.
                    if (getActivity() != null) {
                        BeanBaseRoamStatus res = (BeanBaseRoamStatus) response;
                        if (res.data != null) {
                            initFragment(res.data);

                            // The status is cached only when the server returned data. A cached
                            // "0" still leads to a new server check on the next call.
                            beanUserSetData.roamStatus = JSON.toJSONString(res.data);
                            LoginPrefs.getInstance(getContext()).setUserSetData(beanUserSetData);
                        } else {
                            // A missing body is handled the same way as a failed request: the
                            // roaming prompt is shown without tips.
                            initFragment(null);
                        }
                    }
                }

                @Override
                public void doFailure(int errcode, String message) {
                    if (getActivity() != null) {
                        initFragment(null);
                    }
                }
            });
            task.excute(BeanBaseRoamStatus.class);
        }

    }

    /**
     * Sends an analytics event for any non-empty set_status, with every value other than "1"
     * counted as no roaming. It then stores the status and either loads mCurPage or shows the
     * roaming prompt.
     */
    private void initFragment(BeanBaseRoamStatus.BeanDataRoamStatus data) {

        // 漫游埋点
        if (data != null && !TextUtils.isEmpty(data.set_status)) {
            if ("1".equals(data.set_status)) {
                BuryPoint.ALL.post(R.string.um_che_have_manyou);
            } else {
                BuryPoint.ALL.post(R.string.um_che_no_manyou);
            }
        }

        mRoamStatus = data;
        if (mRoamStatus != null && "1".equals(mRoamStatus.set_status)) {
            mAdapter.setRoamingShow(false, null);
            // Only set_status "1" loads the list. The other paths leave the list unrequested.
            getData(mCurPage);
        } else {
            if (mRoamStatus != null) {
                mAdapter.setRoamingShow(true, mRoamStatus.null_tips);
            } else {
                mAdapter.setRoamingShow(true, null);
            }
            // No request was made on this path, so the spinners must be stopped here or they would
            // keep running.
            mSrl.setRefreshingUp(false);
            mSrl.setRefreshingDown(false);
        }
    }

    /**
     * Page 1 replaces the list contents and may show the empty state. Later pages append posts and
     * hot items.
     */
    private void getData(final int page) {
        if (page == 1) {
            // This keeps a last_id left over from an earlier load out of a first-page request.
            mLastId = null;
        }
        HttpLauncher launcher = new HttpLauncher(getContext(), HttpCore.METHOD_GET, Constants.Link.HOST, "api/v200/peel/list");
        launcher.putParam("page", "" + page);
        launcher.putParam("last_id", mLastId);
        if (mRoamStatus != null) {
            launcher.putParam("is_roam", mRoamStatus.switch_status);
            launcher.putParam("roam_gps", mRoamStatus.roam_gps);
        }
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object response) {
                BeanPeelList data = (BeanPeelList) response;
                // peel埋点
                if (HttpUtil.isSucc(data.code) && data.data != null) {
                    if (page == 1) {
                        BuryPoint.TD.onEvent(getActivitySafely(), R.string.um_zuixin_down_update);
                        BuryPoint.In.post(getActivitySafely(), R.string.um_zuixin_down_update);

                        // addItems is passed true only here, for page 1. Appended pages pass
                        // false.
                        mAdapter.addItems(data.data.peel_list, true);
                        mAdapter.setIsRemote(data.data.is_remote);
                        mAdapter.addHotList(data.data.hot_list, data.data.hot_discuss_num);

                        // The empty state shows only when both the post list and the hot list are
                        // null or empty. The "no tag" event is also limited to devices that have
                        // GPS.
                        if ((data.data.peel_list == null || data.data.peel_list.size() == 0) && (data.data.hot_list == null || data.data.hot_list.size() == 0)) {

                            // 有gps，且无标签
                            if (GpsUtil.hasGps()) {
                                BuryPoint.TD.onEvent(getActivitySafely(), R.string.um_zuixin_notag_appear);
                                BuryPoint.In.post(getActivitySafely(), R.string.um_zuixin_notag_appear);
                            }
                            mAdapter.showError(true);
                        } else {
                            mAdapter.showError(false);
                        }
                    } else {
                        mAdapter.addItems(data.data.peel_list, false);
                        mAdapter.addHotList(data.data.hot_list, data.data.hot_discuss_num);
                    }
                    // Example: page 1 returns 20 posts, so mCurPage becomes 2, mLastId takes the
                    // 20th post's id and footer loading stays on. An empty page still advances
                    // mCurPage but turns footer loading off.
                    mCurPage++;
                    if (data.data != null && data.data.peel_list != null && data.data.peel_list.size() > 0) {
                        mLastId = data.data.peel_list.get(data.data.peel_list.size() - 1).id;
                        mSrl.setRefreshingDownAble(true);
                    } else {
                        mSrl.setRefreshingDownAble(false);
                    }
                }

                // Runs for every success callback, including ones with a failing code, so a pull
                // never leaves a spinner running.
                mSrl.setRefreshingUp(false);
                mSrl.setRefreshingDown(false);

                mShowSthUtil.hideLoadingDialog();
            }

            @Override
            public void doFailure(int errcode, String message) {
                mSrl.setRefreshingUp(false);
                mSrl.setRefreshingDown(false);

                mShowSthUtil.hideLoadingDialog();
            }
        });
        launcher.excute(BeanPeelList.class);
    }

    /**
     * The adapter is null until initView has run, so a call before that does nothing.
     */
    public void resetRoamStatus(boolean refreshData) {
        if (mAdapter != null) {
            mAdapter.refreshAndStats(refreshData);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the unregister in onDetach, so the subscribers below receive events only
        // while the fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any voice playback started from the list when the fragment leaves the foreground.
        mAdapter.stopVoicePlay();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PeelPublishEvent event) {
        mCurPage = 1;
        mLastId = null;
        getRoamStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatLocationEvent event) {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseRoamingEvent event) {
        if (event != null) {
            resetRoamStatus(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SetRoamingEvent event) {
        // Saves isRoamingHintShow as false to the guide data in LoginPrefs.
        BeanGuideData beanGuideData = LoginPrefs.getInstance(getActivitySafely()).getGuideData();
        beanGuideData.isRoamingHintShow = false;
        LoginPrefs.getInstance(getActivitySafely()).setGuideData(beanGuideData);

        if (mRoamStatus != null) {
            mRoamStatus.set_status = "1";
        }
        // refresh re-reads the status from the cache or the server, and initFragment then replaces
        // mRoamStatus with what it finds.
        refresh();
    }
}
