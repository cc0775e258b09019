/*
 * Loads a banner list and a list of locations from one endpoint in a single request, with no
 * paging. The first load, a header pull and the public refresh method all call getWorldInfo, and
 * both of its callbacks stop the spinners and hide the loading dialog.
 */
package com.in66.inchat.locationbased.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.fragment.BaseFragment;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.utils.ShowSthUtil;
import com.in66.inchat.locationbased.adapter.PeelWorldAdpater;
import com.in66.inchat.topic.R;
import com.in66.inchat.yikyak.bean.BeanPeelWorld;
import com.in66.inchat.yikyak.widget.PeelSwipeRefreshLayout;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;

public class PeelDistanceFragment extends BaseFragment {
    private PeelSwipeRefreshLayout mSrl;
    private RecyclerView mRecyclerView;
    private PeelWorldAdpater mAdapter;
    private ShowSthUtil mShowSthUtil;

    @Override
    protected View infalteFragment(ViewGroup container) {
        return mInflater.inflate(R.layout.fragment_peel_world_layout, container, false);
    }

    @Override
    protected void initView() {
        mSrl = (PeelSwipeRefreshLayout) findViewById(R.id.srl_peel_list);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_peel_list);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivitySafely()));
        mAdapter = new PeelWorldAdpater(getActivitySafely());
        mRecyclerView.setAdapter(mAdapter);

        // Starts the first load as soon as the views are bound.
        getWorldInfo();

        mSrl.setOnRefreshListener(new PeelSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(int direction) {
                // 1: pulled at the header
                if (direction == PeelSwipeRefreshLayout.DIRECTION_UP) {
                    getWorldInfo();
                }
            }
        });

        // There is no next page to fetch, so pulling at the footer is switched off.
        mSrl.setRefreshingDownAble(false);

        mShowSthUtil = new ShowSthUtil(getActivitySafely());
    }

    /**
     * Entry point for the host screen. The optional dialog is hidden by either callback of
     * getWorldInfo.
     */
    public void refresh(boolean showDialog){
        if(showDialog){
            mShowSthUtil.showLoadingDialog();
        }
        getWorldInfo();
    }

    private void getWorldInfo() {
        HttpLauncher launcher = new HttpLauncher(getContext(), HttpCore.METHOD_GET, Constants.Link.HOST, "api/v138/peel/world-info");
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object response) {
                BeanPeelWorld data = (BeanPeelWorld) response;
                // On a failing code, banners and locations keep their previous contents.
                if (HttpUtil.isSucc(data.code) && data.data != null) {
                    // Banners are reset on every successful response, but the location list is
                    // replaced only when the response holds at least one location.
                    mAdapter.resetBannerDatas(data.data.banner_list);
                    if (data.data.location_list != null && !data.data.location_list.isEmpty()) {
                        // An entry with a null id is inserted at index 0, so the adapter receives
                        // n+1 entries for n locations. Example: 3 locations reach the adapter as 4
                        // entries.
                        BeanPeelWorld.LocationItemBean bean = new BeanPeelWorld.LocationItemBean();
                        bean.id = null;
                        data.data.location_list.add(0, bean);
                        mAdapter.resetDatas(data.data.location_list);
                    }
                }
                // Spinners are stopped whatever the response code.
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
        launcher.excute(BeanPeelWorld.class);
    }
}
