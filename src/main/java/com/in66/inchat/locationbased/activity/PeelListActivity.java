/*
 * Shows a paged list of posts for a place, in one of two modes chosen by the is_recently extra: a
 * recent-hot list or a location list. Intent extras set the mode and an mFrom tag that is passed
 * to the adapter. getData requests a page, sending the last item id and cursor from the previous
 * page; each successful response fills the adapter and advances mCurPage. Pulling down from the
 * top reloads page 1, and pulling up at the bottom loads mCurPage. EventBus events redraw the
 * list, close the share dialog, or reload page 1, and the share button builds its dialog from
 * share data returned with page 1.
 */
package com.in66.inchat.locationbased.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.common.GlobalObject;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.event.DismissDialogEvent;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.share.ChatShareInfo;
import com.in66.inchat.delegate.share.ShareDialog;
import com.in66.inchat.delegate.share.ShareToolManager;
import com.in66.inchat.delegate.share.model.ShareInfo;
import com.in66.inchat.lib.base.activity.BaseActivity;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.location.ChatLocationEvent;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.utils.ShowSthUtil;
import com.in66.inchat.locationbased.adapter.PeelListAdapter;
import com.in66.inchat.topic.R;
import com.in66.inchat.yikyak.bean.BeanBaseRoamStatus;
import com.in66.inchat.yikyak.bean.BeanPeelDetail;
import com.in66.inchat.yikyak.bean.BeanPeelList;
import com.in66.inchat.yikyak.event.PeelPublishEvent;
import com.in66.inchat.yikyak.widget.PeelSwipeRefreshLayout;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.http.utils.JSONUtil;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanUserSetData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PeelListActivity extends BaseActivity implements View.OnClickListener{

    private PeelSwipeRefreshLayout mSrl;
    private RecyclerView mRvList;
    private PeelListAdapter mAdapter;
    /**
     * Id of the last item on the most recent non-empty page, sent as last_id. It is null before
     * the first page loads and after a reset.
     */
    private String mLastId;
    private boolean mIsRecent;

    /**
     * Next page to request. It starts at 1 and is incremented after each successful response that
     * carries data.
     */
    private int mCurPage = 1;
    private String mName;//话题名称
    private String mAddress;//话题地址
    private String mGps;
    private String mActivityId;
    /**
     * Filled only from a page-1 response; while it is null, the share button does nothing.
     */
    private BeanPeelDetail.BeanShareData mShareData;

    private ShareDialog mShareDialog;

    private ShowSthUtil mShowSthUtil;
    /**
     * Stays "recently" when in recent mode with a recently_from value that matches neither known
     * value.
     */
    private String mFrom = "recently";
    private String mRecentFrom;

    /**
     * Paging cursor from the server, cleared together with mLastId whenever page 1 is requested.
     */
    private String mCursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peel_list_layout);
        if (getIntent() != null) {
            Intent intent = getIntent();
            mIsRecent = intent.getBooleanExtra("is_recently", false);
            mName = intent.getStringExtra("title");
            mAddress = intent.getStringExtra("address");
            mGps = intent.getStringExtra("remote_gps");
            mActivityId = intent.getStringExtra("activity_id");
            // Location mode gives "list_distance". In recent mode, "recently_from_base" gives
            // "recently_base" and "recently_from_nearby" gives "recently_nearby".
            if(!mIsRecent){
                mFrom = "list_distance";
            }else{
                mRecentFrom = intent.getStringExtra("recently_from");
                if("recently_from_base".equals(mRecentFrom)){
                    mFrom = "recently_base";
                }else if("recently_from_nearby".equals(mRecentFrom)){
                    mFrom = "recently_nearby";
                }
            }
        }
        // The check is needed because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }


    protected void initView() {
        mSrl = (PeelSwipeRefreshLayout) findViewById(R.id.srl_peel_list);
        mRvList = (RecyclerView) findViewById(R.id.rv_peel_list);

        TextView tvTitle = (TextView) findViewById(R.id.peel_list_tv_title);
        if (!TextUtils.isEmpty(mName)) {
            tvTitle.setText(mName);
        }
        findViewById(R.id.peel_list_iv_back).setOnClickListener(this);
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PeelListAdapter(this,mFrom);
        mAdapter.setGps(mGps);
        mRvList.setAdapter(mAdapter);
        // Recent mode has no share button and no adapter header.
        if (mIsRecent) {
            findViewById(R.id.tv_peel_list_tv_share).setVisibility(View.GONE);
            mAdapter.setUseHeader(false);
        } else {
            findViewById(R.id.tv_peel_list_tv_share).setOnClickListener(this);
        }
        if(!mIsRecent){
            // Location mode publishes its gps and title through static GlobalObject fields.
            GlobalObject.sPeelListActivityGps = mGps;
            GlobalObject.sPeelListActivityTitle = mName;
        }
        mSrl.setOnRefreshListener(new PeelSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(int type) {

                // 1: pulled from the top, 2: pulled from the bottom
                if (type == PeelSwipeRefreshLayout.DIRECTION_UP) {
                    // Top pull: reset paging and reload from page 1.
                    refresh();
                } else if (type == PeelSwipeRefreshLayout.DIRECTION_DOWN) {
                    // Bottom pull: load the page after the last one that succeeded.
                    getData(mCurPage);
                }
            }
        });

        getData(mCurPage);
        // getData's callbacks call hideLoadingDialog on this helper.
        mShowSthUtil = new ShowSthUtil(this);
    }

    private void refresh() {
        // Bottom loading is turned off after an empty page, so a fresh reload turns it back on
        // first.
        mSrl.setRefreshingDownAble(true);
        mCurPage = 1;
        mLastId = null;
        mCursor = null;
        getData(mCurPage);
    }

    private void getData(final int page) {
        // Page 1 is always requested without last_id or cursor, even when called directly.
        if (page == 1) {
            mLastId = null;
            mCursor = null;
        }
        HttpLauncher launcher = null;
        // Recent mode and location mode use different endpoints but send the same parameter set.
        if (mIsRecent) {
            launcher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/v139/peel/recently-hot-list");
        } else {
            launcher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/v200/peel/list");
        }
        launcher.putParam("list_type", "0");
        launcher.putParam("page", "" + page);
        launcher.putParam("last_id", mLastId);
        launcher.putParam("activity_id", mActivityId);
        launcher.putParam("is_recently",mIsRecent ? "1" : "0");
        if (!TextUtils.isEmpty(mName)) {
            launcher.putParam("remote_name",mName);
        }
        if (!TextUtils.isEmpty(mGps)) {
            launcher.putParam("remote_gps",mGps);
        }
        launcher.putParam("remote_address",mAddress);
        if(!TextUtils.isEmpty(mCursor)) {
            launcher.putParam("cursor", mCursor);
        }

        BeanUserSetData data = LoginPrefs.getInstance(this).getUserSetData();
        // Roam status is stored as a JSON string in the user settings and parsed on each request.
        // roam_gps is sent only in "recently_base" mode, and only when parsing returns a status.
        BeanBaseRoamStatus.BeanDataRoamStatus status = (BeanBaseRoamStatus.BeanDataRoamStatus) JSONUtil.parseObjectForJsonString(data.roamStatus,BeanBaseRoamStatus.BeanDataRoamStatus.class);
        if(mFrom == "recently_base" && status != null){
            launcher.putParam("roam_gps",status.roam_gps);
        }

        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object res) {
                BeanPeelList data = (BeanPeelList) res;
                // If the code is not a success, the adapter is left unchanged, but the spinners
                // below still stop.
                if (HttpUtil.isSucc(data.code) && data.data != null) {

                    // Page 1 replaces everything: clear, then the remote flag, place info,
                    // activity posts, hot list and posts. The error view shows only when both the
                    // post list and the hot list are empty.
                    if (page == 1) {
                        mAdapter.clearItems();
                        mAdapter.setIsRemote(data.data.is_remote);
                        mAdapter.setActivityInfo(data.data.current_place);
                        mAdapter.addActivityList(data.data.activity_peel_list);
                        mAdapter.addHotList(data.data.hot_list,data.data.hot_discuss_num);
                        mAdapter.addItems(data.data.peel_list, false);

                        if ((data.data.peel_list == null || data.data.peel_list.size() == 0)
                                && (data.data.hot_list == null || data.data.hot_list.size() == 0)) {
                            mAdapter.showError(true);
                        } else {
                            mAdapter.showError(false);
                        }

                        mShareData = data.data.share_info;
                    } else {
                        // Later pages append posts first and then hot list entries.
                        mAdapter.addItems(data.data.peel_list, false);
                        mAdapter.addHotList(data.data.hot_list,data.data.hot_discuss_num);
                    }
                    // The page count advances even for an empty page. For example, after page 1
                    // succeeds mCurPage is 2, and the next bottom pull asks for page 2.
                    mCurPage++;
                    // A non-empty page records its last item's id and the new cursor as the keys
                    // for the next request. An empty page disables bottom loading so no further
                    // pages are requested.
                    if (data.data != null && data.data.peel_list != null && data.data.peel_list.size() > 0) {
                        mLastId = data.data.peel_list.get(data.data.peel_list.size() - 1).id;
                        mCursor = data.data.cursor;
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
            public void doFailure(int code, String msg) {
                // Any failure shows the error view, even if earlier pages are already listed.
                mAdapter.showError(true);
                mSrl.setRefreshingUp(false);
                mSrl.setRefreshingDown(false);
                mShowSthUtil.hideLoadingDialog();
            }
        });

        launcher.excute(BeanPeelList.class);


    }


    @Override
    public void onPause() {
        super.onPause();
        if (mAdapter != null) {
            // Stops any voice playback the adapter started when the activity leaves the
            // foreground.
            mAdapter.stopVoicePlay();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatLocationEvent event){
        if(mAdapter != null){
            // Rebinds every row.
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showShareDialog() {
        // The dialog opens only after page 1 has supplied share data.
        if (mShareData != null) {
            ContentValues values = new ContentValues();
            values.put("name",mName);
            BuryPoint.ALL.post(this, R.string.um_taglist_share,values);

            // Maps dialog slot keys to actions: 1 WeChat, 2 Moments, 4 QQ, 5 QQ zone, and 0 in-app
            // sharing. A platform slot is added only when its share item exists and the app is
            // installed.
            Map<Integer, Runnable> actionMap = new HashMap<>();
            ShareToolManager manager = new ShareToolManager(this);

            if (mShareData.wechat != null && manager.isWeChatInstalled()) {
                BeanPeelDetail.BeanShareItem item = mShareData.wechat;
                ShareInfo info = new ShareInfo();
                info.title = item.title;
                info.desc = item.desc;
                info.targetUrl = item.url;
                info.imgUrl = item.img;
                actionMap.put(1, manager.getShareWeChatEvent(info,
                        new PeelShareListener("微信")));
            }

            if (mShareData.moments != null && manager.isWeChatInstalled()) {
                BeanPeelDetail.BeanShareItem item = mShareData.moments;
                ShareInfo info = new ShareInfo();
                info.title = item.title;
                info.desc = item.desc;
                info.targetUrl = item.url;
                info.imgUrl = item.img;
                actionMap.put(2, manager.getShareMomentsEvent(info,
                        new PeelShareListener("朋友圈")));
            }

            if (mShareData.qq != null && manager.isQQInstalled()) {
                BeanPeelDetail.BeanShareItem item = mShareData.qq;
                ShareInfo info = new ShareInfo();
                info.title = item.title;
                info.desc = item.desc;
                info.targetUrl = item.url;
                info.imgUrl = item.img;
                // One ShareInfo serves both QQ slots; the boolean chooses between QQ and QQ zone
                // sharing.
                actionMap.put(4,
                        manager.getShareQQEvent(info, false,
                                new PeelShareListener("QQ")));
                actionMap.put(5,
                        manager.getShareQQEvent(info, true,
                                new PeelShareListener("QQ空间")));

            }

            // The in-app slot is always present, even when no platform slot was added.
            actionMap.put(0, getBananaEvent());

            // The reference is kept so that DismissDialogEvent can close the dialog.
            mShareDialog = ShareDialog.showShareDialog(this, actionMap);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DismissDialogEvent event){
        if(mShareDialog != null){
            mShareDialog.dismiss();
        }
    }

    /**
     * Builds ChatShareInfo only when the action runs, so it reads mShareData as it is at that
     * moment. Post and discussion counts stay at their defaults when inchat is missing.
     */
    private Runnable getBananaEvent() {
        return new Runnable() {
            @Override
            public void run() {
                ChatShareInfo info = new ChatShareInfo();
                info.location = mName;
                if (mShareData != null && mShareData.inchat != null) {
                    info.peelCount = mShareData.inchat.peel_sum;
                    info.total_discuss = mShareData.inchat.discuss_sum;
                }
                info.location_gps = mGps;
                LauncherFacade.User.launcherSharePeelToContacts(PeelListActivity.this,info);
            }
        };
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO analytics agent before handling it.
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.tv_peel_list_tv_share) {//分享
            showShareDialog();
        } else if (id == R.id.peel_list_iv_back) {//返回
            finish();
        }
    }

    /**
     * Share callback that logs the chosen channel label, passed in the constructor, as both "name"
     * and "source". Its mName is this label, not the activity's topic name.
     */
    private class PeelShareListener implements ShareToolManager.ShareListener {

        private String mName;

        public PeelShareListener(String name){
            mName = name;
        }

        @Override
        public void beforeShare() {
            ContentValues values = new ContentValues();
            values.put("name",mName);
            values.put("source",mName);
            BuryPoint.ALL.post(PeelListActivity.this, R.string.um_taglist_share_chooseway,values);
        }

        @Override
        public void afterShare() {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PeelPublishEvent event) {
        mCurPage = 1;
        mLastId = null;
        mCursor = null;
        getData(mCurPage);
    }
}
