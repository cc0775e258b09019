/*
 * My-page fragment behind the router path "/usercenter/fragment/mypage". It inflates the profile
 * layout and assigns the base class's view fields. It then runs the base setup in a fixed order,
 * loads the header and feed, and adds a settings button and an optional back button. It reacts to
 * EventBus events by reloading the header or restarting the feed.
 */
package com.bellaza.app.cityparty.main.usercenter.fragment;

import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.event.UserWatchEvent;
import com.in66.inchat.delegate.statistics.StatisticsUtil;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.usercenter.event.ProfileFreshEvent;
import com.bellaza.infashion.lib.util.LogUtil;
import com.bellaza.lib.cityparty.component.refresh.SwipeRefreshLayoutIn;
import com.bellaza.lib.cityparty.delegate.event.publish.UpdateUIEvent;
import com.bellaza.lib.cityparty.delegate.event.status.PhotoDeleteEvent;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Keep
@Route(path = "/usercenter/fragment/mypage")
public class UserCenterMyPageFragment extends BaseUserCenterFragment {
    private static final String TAG = "mypage";
    private ImageView mBtnNavigationBack;
    private View mNativetionLayout;

    @Override
    protected View inflateFragment(ViewGroup container) {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_user_center,container,false);
    }

    @Override
    protected void initView() {
        super.initView();
        // These three fields must be assigned before initRecyclerView, which uses all of them.
        mUserCenterRecylerView = (RecyclerView)findViewById(R.id.usercenter_contain_view);
        mSwipeRefreshLayoutIn = (SwipeRefreshLayoutIn)findViewById(R.id.usercenter_content_layout);
        mTvHeadUserName = (TextView)findViewById(R.id.usercenter_navigation_user_name);
        mNativetionLayout = findViewById(R.id.usercenter_mypage_navigation_layout);
        mBtnNavigationBack = (ImageView)findViewById(R.id.usercenter_back);
        mBtnNavigationBack.setOnClickListener(this);
        // Order matters: decoBundle sets isFromSecondPage, which initData reads, and userId, which
        // loadData sends.
        initRecyclerView();
        decoBundle();
        initData();
        loadData(SwipeRefreshLayoutIn.TOP);
    }

    private void initData() {
        findViewById(R.id.usercenter_setting).setOnClickListener(this);
        mTvHeadUserName.setVisibility(View.GONE);
        // When opened as a second page, the back button is shown and the top-bar name is centred
        // in its RelativeLayout parent.
        if(isFromSecondPage){
            mBtnNavigationBack.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mTvHeadUserName.getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            mTvHeadUserName.setLayoutParams(lp);
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // The settings click opens settings and logs an analytics event; back finishes the hosting
        // activity.
        VdsAgent.onClick(this, view);
        super.onClick(view);
        if(view.getId() == R.id.usercenter_setting){
            RouteManager.UserCenter.routeSetting(getContext());
            StatisticsUtil.onEventSelf(R.string.um_client_tcpa_owninfo_setting_click,null);
        }else if(view.getId() == R.id.usercenter_back){
            getActivitySafely().finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfileRefresh(ProfileFreshEvent event){
        // Only the header is reloaded; the feed and paging state are left unchanged.
        if(event.mNeedRefresh){
            loadHeadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PhotoDeleteEvent event) {
        // Clearing the cursor makes the TOP load replace the list from the first page. The
        // auto-load count is not reset here, so fewer automatic follow-up pages may chain than
        // after loadData.
        mCursor = null;
        loadBottomFeed(SwipeRefreshLayoutIn.TOP);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUIEvent(UpdateUIEvent event){
        LogUtil.i(TAG,"onUpdateUIEvent");
        mCursor = null;
        loadBottomFeed(SwipeRefreshLayoutIn.TOP);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserWatchEvent event){
        // A watch change only affects header data, so only the profile is reloaded.
        loadHeadData();
    }

}
