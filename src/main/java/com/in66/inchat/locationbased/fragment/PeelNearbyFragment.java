/*
 * Shows a paged list of nearby peel posts without any roaming check, paged with a server cursor.
 * getData sends page, last_id and cursor. A successful response stores the returned cursor,
 * advances mCurPage and records the last post id. On page 1 the adapter is cleared and refilled
 * section by section, ending with the header and the posts. A header pull, refresh(), a publish
 * event and a PeelRefreshEvent all restart at page 1 with an empty cursor.
 */
package com.in66.inchat.locationbased.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.util.GpsUtil;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.fragment.BaseFragment;
import com.in66.inchat.lib.location.ChatLocationEvent;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.utils.ShowSthUtil;
import com.in66.inchat.locationbased.adapter.PeelListAdapter;
import com.in66.inchat.topic.R;
import com.in66.inchat.yikyak.bean.BeanPeelList;
import com.in66.inchat.yikyak.event.PeelPublishEvent;
import com.in66.inchat.yikyak.widget.PeelSwipeRefreshLayout;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.lib.cityparty.event.peel.PeelRefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PeelNearbyFragment extends BaseFragment {

    private RecyclerView mRvList;
    private int mCurPage = 1;
    private PeelSwipeRefreshLayout mSrl;
    private PeelListAdapter mAdapter;
    private String mLastId;
    private ShowSthUtil mShowSthUtil;
    /**
     * Cursor taken from the last successful response and sent with the next request. It is ""
     * whenever paging restarts.
     */
    private String mCursor;

    @Override
    protected View infalteFragment(ViewGroup container) {
        return mInflater.inflate(R.layout.fragment_peel_list_layout, container, false);
    }

    @Override
    protected void initView() {
        mSrl = (PeelSwipeRefreshLayout) findViewById(R.id.srl_peel_list);
        mRvList = (RecyclerView) findViewById(R.id.rv_peel_list);
        mRvList.setLayoutManager(new LinearLayoutManager(getActivitySafely()));

        mAdapter = new PeelListAdapter(getActivitySafely(), "nearby");
        mRvList.setAdapter(mAdapter);

        // The cursor is set before the first request so that the first call sends "" and not null.
        mCursor = "";
        getData(mCurPage);

        mSrl.setOnRefreshListener(new PeelSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(int type) {
                // 1: pulled at the header, 2: pulled at the footer
                if (type == PeelSwipeRefreshLayout.DIRECTION_UP) {
                    // A header pull resets all three paging values and switches footer loading
                    // back on before reloading.
                    mSrl.setRefreshingDownAble(true);
                    mCurPage = 1;
                    mLastId = null;
                    mCursor = "";
                    getData(mCurPage);

                } else if (type == PeelSwipeRefreshLayout.DIRECTION_DOWN) {
                    getData(mCurPage);
                }
            }
        });

        // Records one analytics event per view creation, chosen by whether the device has GPS.
        if(GpsUtil.hasGps()){
            // 有gps
            BuryPoint.TD.onEvent(getActivitySafely(), R.string.um_zuixin_havegps);
            BuryPoint.In.post(getActivitySafely(), R.string.um_zuixin_havegps);
        }else{
            // 无gps
            BuryPoint.TD.onEvent(getActivitySafely(), R.string.um_zuixin_nogps);
            BuryPoint.In.post(getActivitySafely(), R.string.um_zuixin_nogps);
        }


        mShowSthUtil = new ShowSthUtil(getActivitySafely());
    }

    /**
     * Entry point for the host screen and for PeelRefreshEvent. Footer loading is not switched
     * back on here; that waits for the response.
     */
    public void refresh(boolean showDialog){
        if(showDialog){
            mShowSthUtil.showLoadingDialog();
        }
        // The page and cursor are reset here; getData clears mLastId itself for page 1.
        mCurPage = 1;
        mCursor = "";
        getData(mCurPage);
    }

    private void getData(final int page) {
        if (page == 1) {
            mLastId = null;
        }
        HttpLauncher launcher = new HttpLauncher(getContext(), HttpCore.METHOD_GET, Constants.Link.HOST, "api/v200/peel/list");
        launcher.putParam("page", "" + page);
        launcher.putParam("last_id", mLastId);
        // The cursor is sent alongside page and last_id.
        launcher.putParam("cursor", mCursor);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object response) {
                BeanPeelList data = (BeanPeelList) response;
                // peel埋点
                if (HttpUtil.isSucc(data.code) && data.data != null) {
                    if (page == 1) {
                        BuryPoint.TD.onEvent(getActivitySafely(), R.string.um_zuixin_down_update);
                        BuryPoint.In.post(getActivitySafely(), R.string.um_zuixin_down_update);

                        // Page 1 rebuilds the whole adapter: it is cleared, then filled with place
                        // info, activity posts and hot items, then addItemHead, and the posts are
                        // added last.
                        mAdapter.clearItems();
                        mAdapter.setIsRemote(data.data.is_remote);
                        mAdapter.setActivityInfo(data.data.current_place);
                        mAdapter.addActivityList(data.data.activity_peel_list);
                        mAdapter.addHotList(data.data.hot_list, data.data.hot_discuss_num);
                        mAdapter.addItemHead();
                        mAdapter.addItems(data.data.peel_list, false);

                        // The empty state depends only on posts and hot items. Activity posts do
                        // not count toward it.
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
                    // Taken from every successful response, page 1 or later, even when the value
                    // is null.
                    mCursor = data.data.cursor;

                    // Example: a first page of 15 posts with cursor "c" leaves mCurPage at 2,
                    // mCursor at "c" and mLastId at the 15th post's id. An empty later page turns
                    // footer loading off.
                    mCurPage++;
                    if (data.data != null && data.data.peel_list != null && data.data.peel_list.size() > 0) {
                        mLastId = data.data.peel_list.get(data.data.peel_list.size() - 1).id;
                        mSrl.setRefreshingDownAble(true);
                    } else {
                        mSrl.setRefreshingDownAble(false);
                    }
                }

                // Spinners stop after every success callback, whatever the code.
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

    public void resetRoamStatus(boolean refreshData) {
        if (mAdapter != null) {
            // This does nothing until initView has created the adapter.
            mAdapter.refreshAndStats(refreshData);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration lasts until onDetach, which covers both the publish event and the refresh
        // event.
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
        // Stops any voice playback from the list when the fragment leaves the foreground.
        mAdapter.stopVoicePlay();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PeelPublishEvent event) {
        // mLastId is not reset here because getData clears it for page 1.
        mCurPage = 1;
        mCursor = "";
        getData(mCurPage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatLocationEvent event) {
        // Rebinds every row when a location event arrives. The null check covers events that
        // arrive before initView.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PeelRefreshEvent event) {
        // Reloads from page 1 without showing the loading dialog.
        refresh(false);
    }
}
