/*
 * Shows a paged list of posts (list_type 1) in a RecyclerView, with a pull at the top to reload
 * and a pull at the bottom to load more. getData requests one page from api/v200/peel/list,
 * sending the page number, the last loaded item's id as a cursor and, when a roam status is set,
 * the roaming parameters. The success callback feeds the adapter, advances mCurPage and stores the
 * new cursor. mCurPage and mLastId are shared by the refresh listener, refresh() and the
 * PeelPublishEvent handler, and all three reset to page 1. The fragment is registered on EventBus
 * between onAttach and onDetach, and it stops voice playback on pause.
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

public class PeelHotFragment extends BaseFragment {

    private RecyclerView mRvList;

    private PeelListAdapter mAdapter;

    private PeelSwipeRefreshLayout mSrl;

    /**
     * Next page to request; it advances only after a successful response.
     */
    private int mCurPage = 1;

    /**
     * Id of the last item of the latest non-empty page, sent as last_id; null means start from the
     * top.
     */
    private String mLastId;

    private ShowSthUtil mShowSthUtil;

    /**
     * May be set before the view exists; initView then hands it to the adapter.
     */
    private BeanBaseRoamStatus mRoamStatus;

    public PeelHotFragment() {
    }

    @Override
    protected View infalteFragment(ViewGroup container) {
        return mInflater.inflate(R.layout.fragment_peel_list_layout, container, false);
    }

    @Override
    protected void initView() {
        mSrl = (PeelSwipeRefreshLayout) findViewById(R.id.srl_peel_list);
        mRvList = (RecyclerView) findViewById(R.id.rv_peel_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivitySafely());
        mRvList.setLayoutManager(layoutManager);
        mRvList.addItemDecoration(new DividerItemDecoration(getActivitySafely()));
        mAdapter = new PeelListAdapter(getActivitySafely(), "最热");
        mRvList.setAdapter(mAdapter);
        // The first page is requested immediately, before the refresh listener is attached.
        getData(mCurPage);
        mSrl.setOnRefreshListener(new PeelSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(int direction) {
                // 1: pulled from the top, 2: pulled from the bottom
                if (direction == PeelSwipeRefreshLayout.DIRECTION_UP) {
                    // A pull from the top re-enables loading at the bottom, which an earlier empty
                    // page may have turned off.
                    mSrl.setRefreshingDownAble(true);
                    mCurPage = 1;
                    mLastId = null;
                    getData(mCurPage);
                } else if (direction == PeelSwipeRefreshLayout.DIRECTION_DOWN) {
                    // A pull from the bottom requests mCurPage, which already points past the last
                    // page loaded.
                    getData(mCurPage);
                }
            }
        });

        // TD In
        if(GpsUtil.hasGps()){
            BuryPoint.TD.onEvent(getActivitySafely(), R.string.um_zuire_havegps);
            BuryPoint.In.post(getActivitySafely(), R.string.um_zuire_havegps);
        }else{
            BuryPoint.TD.onEvent(getActivitySafely(), R.string.um_zuire_nogps);
            BuryPoint.In.post(getActivitySafely(), R.string.um_zuire_nogps);
        }

        mShowSthUtil = new ShowSthUtil(getActivitySafely());
        if (mAdapter != null)
            mAdapter.setRoamStatusData(mRoamStatus);
    }

    /**
     * Reloads from page 1, optionally behind a loading dialog. getData clears the cursor because
     * the page is 1.
     */
    public void refresh(boolean show) {
        if (show) {
            mShowSthUtil.showLoadingDialog();
        }
        mCurPage = 1;
        getData(mCurPage);
    }

    private void getData(final int page) {
        // Clearing the cursor here means every caller that asks for page 1 gets a fresh list.
        if (page == 1)
            mLastId = null;
        HttpLauncher launcher = new HttpLauncher(getContext(), HttpCore.METHOD_GET, Constants.Link.HOST, "api/v200/peel/list");
        launcher.putParam("list_type", "1");
        launcher.putParam("page", page + "");
        launcher.putParam("last_id", mLastId);
        if (mRoamStatus != null && mRoamStatus.data != null) {
            launcher.putParam("is_roam", mRoamStatus.data.switch_status);
            launcher.putParam("roam_gps", mRoamStatus.data.roam_gps);

            // A set_status of exactly "1" hides the roaming display; any other value, including
            // empty, shows it.
            if (!TextUtils.isEmpty(mRoamStatus.data.set_status) && mRoamStatus.data.set_status.equals("1")) {
                mAdapter.setRoamingShow(false);

            } else {
                mAdapter.setRoamingShow(true);
            }
            mAdapter.setRoamingHint(mRoamStatus.data.null_tips);

        }
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object response) {
                BeanPeelList data = (BeanPeelList) response;
                // On a non-success code or null data, neither items nor paging change, but the
                // spinners and dialog are still cleared below.
                if (HttpUtil.isSucc(data.code) && data.data != null) {
                    if (page == 1) {
                        // TD In
                        BuryPoint.TD.onEvent(getActivitySafely(), R.string.um_zuire_down_update);
                        BuryPoint.In.post(getActivitySafely(), R.string.um_zuire_down_update);

                        // Only the first page passes true to addItems; later pages pass false.
                        mAdapter.addItems(data.data.peel_list, true);
                        if (data.data.peel_list == null || data.data.peel_list.size() == 0) {
                            // TD In
                            if(GpsUtil.hasGps()) {
                                BuryPoint.TD.onEvent(getActivitySafely(), R.string.um_zuire_notag_appear);
                                BuryPoint.In.post(getActivitySafely(), R.string.um_zuire_notag_appear);
                            }

                            // An empty or missing first page switches the adapter to its error
                            // state.
                            mAdapter.showError(true);
                        } else {
                            mAdapter.showError(false);
                        }
                    } else {
                        mAdapter.addItems(data.data.peel_list, false);
                    }

                    // The page advances even when the list is empty. Example: page 3 returns
                    // nothing, so mCurPage becomes 4, the cursor is unchanged and loading at the
                    // bottom is disabled until a pull from the top.
                    mCurPage++;
                    if (data.data != null && data.data.peel_list != null && data.data.peel_list.size() > 0) {
                        // The cursor becomes the id of the last item just received.
                        mLastId = data.data.peel_list.get(data.data.peel_list.size() - 1).id;
                        mSrl.setRefreshingDownAble(true);
                    } else {
                        mSrl.setRefreshingDownAble(false);

                    }
                }
                // Both spinners and the dialog are cleared on every success path, even if the
                // dialog was never shown.
                mSrl.setRefreshingUp(false);
                mSrl.setRefreshingDown(false);
                mShowSthUtil.hideLoadingDialog();
            }

            @Override
            public void doFailure(int code, String message) {
                // On failure the page and cursor are left untouched, so a retry asks for the same
                // page.
                mSrl.setRefreshingUp(false);
                mSrl.setRefreshingDown(false);
                mShowSthUtil.hideLoadingDialog();
            }
        });
        launcher.excute(BeanPeelList.class);
    }

    /**
     * Stores the status and passes it to the adapter if one exists; it takes effect on the next
     * getData, and no request is made here.
     */
    public void setRoamStatus(BeanBaseRoamStatus roamStatus) {
        mRoamStatus = roamStatus;
        if (mAdapter != null)
            mAdapter.setRoamStatusData(mRoamStatus);
    }

    public void resetRoamStatus(boolean needUpdate) {
        if (mAdapter != null) {
            mAdapter.refreshAndStats(needUpdate);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration here pairs with unregistration in onDetach, so events arrive for the whole
        // attached lifetime.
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
        // Stops any voice clip the adapter is playing when the fragment leaves the foreground.
        mAdapter.stopVoicePlay();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PeelPublishEvent event) {
        mCurPage = 1;
        getData(mCurPage);
    }

    /**
     * Rebinds rows from the items already loaded; no request is made.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatLocationEvent event) {
        //帖子距离信息更新后直接refresh页面
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseRoamingEvent event) {
        // Delegates to resetRoamStatus with false, which the adapter handles in refreshAndStats.
        if (event != null) {
            resetRoamStatus(false);
        }
    }
}
