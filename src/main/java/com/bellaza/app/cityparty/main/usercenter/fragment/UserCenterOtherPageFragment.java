/*
 * Shows another user's profile page and its "more" menu. initView binds the views the base class
 * works with, wires clicks, reads the bundle, loads the first page of data from the top and logs a
 * page-view statistic. The "more" button opens a drop-down menu that is built once, on first use,
 * from the loaded userProfile. A menu item either fetches the activities both users share and
 * shows them in a dialog, or posts a report on the user. Follow changes broadcast on EventBus
 * update the follow state in the header when they concern this page's user.
 */
package com.bellaza.app.cityparty.main.usercenter.fragment;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.event.UserWatchEvent;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.homepage.bean.BeanJoinTogether;
import com.bellaza.app.cityparty.main.homepage.view.JoinTogetherDialog;
import com.bellaza.app.cityparty.main.usercenter.bean.BeanUserReport;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.component.refresh.SwipeRefreshLayoutIn;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.menu.CommonMenu;
import com.bellaza.lib.cityparty.delegate.menu.CommonMenuItemLayout;
import com.bellaza.lib.cityparty.delegate.utils.UserCenterUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/usercenter/fragment/otherpage")
public class UserCenterOtherPageFragment extends BaseUserCenterFragment implements View.OnClickListener,
        CommonMenuItemLayout.CommonMenuItemClickerListener {

    private static final String TAG = "Otherpage";

    private ImageView ivBack;

    private CommonMenu mMenu;

    @Override
    protected View inflateFragment(ViewGroup parent) {
        // Inflated against parent so the root gets its layout params, but not attached to it here.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_user_center_other_page, parent, false);
    }

    @Override
    protected void initView() {
        super.initView();

        // These fields are not declared in this class, so they are inherited from
        // BaseUserCenterFragment.
        mSwipeRefreshLayoutIn = (SwipeRefreshLayoutIn) findViewById(R.id.usercenter_content_layout);
        mUserCenterRecylerView = (RecyclerView) findViewById(R.id.usercenter_contain_view);
        mTvHeadUserName = (TextView) findViewById(R.id.usercenter_navigation_user_name);
        ivBack = (ImageView) findViewById(R.id.usercenter_back);

        // Click listeners and the list are set up before loading, so the first results have a list
        // to land in.
        initClickListener();
        initRecyclerView();
        decoBundle();
        loadData(SwipeRefreshLayoutIn.TOP);

        // Logged after all the setup calls, with userId as the only user_id value.
        UserCenterUtil.addStatistics(R.string.um_client_tcpa_otinfo_page,new String[][]{{"user_id",userId}});
    }

    private void initClickListener() {
        findViewById(R.id.usercenter_more).setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);

        // The menu only opens once userProfile has loaded, because its items depend on
        // has_together_act.
        if (v.getId() == R.id.usercenter_more)
        {
            if(userProfile != null) {
                // Built lazily on the first tap and then reused; it is not rebuilt if the profile
                // changes later.
                if (mMenu == null)
                    initMenu();
                // A tap while the menu is already showing does not open a second drop-down.
                if (!mMenu.isShow()) {
                    // A PopupWindow is shown through VdsAgent.showAsDropDown; any other menu uses
                    // its own showAsDropDown.
                    if (!((Object) mMenu instanceof PopupWindow)) {
                        mMenu.showAsDropDown(v);
                    } else {
                        VdsAgent.showAsDropDown((PopupWindow) (Object) mMenu, v);
                    }
                }
                UserCenterUtil.addStatistics(R.string.um_client_tcpa_otinfo_more_click,(String[][])null);
            }
        } else if (v.getId() == R.id.usercenter_back) {  // 返回键
            // Back closes the whole hosting activity, not just this fragment.
            getActivity().finish();
        }
    }

    // 初始化菜单
    private void initMenu() {
        CommonMenu.Builder builder = new CommonMenu.Builder(getActivitySafely());
        // The shared-activity item is added first and only when has_together_act is set; the
        // report item always comes last. So with the flag, position 0 is shared activity and
        // position 1 is report; without it, position 0 is report.
        if (userProfile != null && userProfile.has_together_act)
            builder.addItem(R.drawable.cityparty_icon_common_activity, getString(R.string.usercenter_same_activity));
        builder.addItem(R.drawable.cityparty_icon_report, getString(R.string.usercenter_report))
                .setOutsideTouchable(true)
                .setItemClickListener(this)
                .setBackground(getActivitySafely().getResources().getDrawable(R.drawable.citypart_other_more_background));

        mMenu = builder.builder();
    }

    @Override
    public void onClicker(CommonMenu.CommonMemuItem item, int position) {
        if (userProfile == null) {
            return;
        }
        // The position mapping must match the item order in initMenu; if it doesn't, a tap runs
        // the wrong action.
        if (userProfile.has_together_act) {
            if (position == 0) {
                showJoinTogetherDialog();
                // The menu is closed only when a tap hits a known position; any other position
                // leaves it open.
                mMenu.dismiss();
                UserCenterUtil.addStatistics(R.string.um_client_tcpa_otinfo_eqactive_click,(String[][])null);
            } else if (position == 1) {
                userReport();
                mMenu.dismiss();
                UserCenterUtil.addStatistics(R.string.um_client_tcpa_otinfo_tipoff_click,(String[][])null);
            }
        } else {
            if (position == 0) {
                userReport();
                mMenu.dismiss();
                UserCenterUtil.addStatistics(R.string.um_client_tcpa_otinfo_tipoff_click,(String[][])null);
            }
        }
    }

    private void showJoinTogetherDialog() {
        // The dialog is shown before the request runs, so it sits in its loading state until one
        // of the callbacks below ends that state.
        final JoinTogetherDialog joinTogetherDialog = new JoinTogetherDialog(getActivity(), R.layout.home_feed_join_together_dialog);
        HttpLauncher httpLauncher = new HttpLauncher(getActivity(), HttpCore.METHOD_GET, Constants.Link.HOST, "client/ta/join/common");
        httpLauncher.putParam("userId", userId);
        httpLauncher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object bean) {
                joinTogetherDialog.hideLoadingView();
                BeanJoinTogether beanJoinTogether = (BeanJoinTogether) bean;
                // An empty response is shown as the fail state, like a network failure but without
                // the toast.
                if (beanJoinTogether == null || beanJoinTogether.data == null) {
                    joinTogetherDialog.showFail();
                    return;
                }
                joinTogetherDialog.setData(beanJoinTogether.data);
            }

            @Override
            public void doFailure(int errorCode, String errorMsg) {
                // A network failure ends the loading state, shows the fail state and a toast.
                joinTogetherDialog.hideLoadingView();
                joinTogetherDialog.showFail();
                ToastUtil.showTextShort(getActivity(), getString(R.string.error_network_innormal));
            }
        });
        joinTogetherDialog.show();
        httpLauncher.excute(BeanJoinTogether.class);
    }

    // 用户举报
    private void userReport() {
        // A POST that sends this page's userId as uid.
        HttpLauncher httpLauncher = new HttpLauncher(getActivity(), HttpCore.METHOD_POST, Constants.Link.HOST, "client/user/report");
        httpLauncher.putParam("uid", userId, false);
        httpLauncher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object bean) {
                ToastUtil.showTextShort(getActivity(), getString(R.string.usercenter_user_report_success));
            }

            // A failed report does nothing visible; only a success shows a toast.
            @Override
            public void doFailure(int errorCode, String errorMsg) {
            }
        });
        httpLauncher.excute(BeanUserReport.class);
    }

    /**
     * Runs on the main thread because it changes the header view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(UserWatchEvent followEvent) {
        // Ignored for events about other users, and on the user's own page, where no follow state
        // is shown.
        if (TextUtils.equals(followEvent.userId, userId) && !mIsMe) {
            mUserCenterHeadHolder.setFollow(followEvent.isWatch);
        }
    }
}
