package com.bellaza.app.cityparty.main;

import android.content.Intent;
import android.os.Bundle;
import com.bellaza.lib.cityparty.delegate.utils.LocationServiceUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bellaza.app.cityparty.main.homepage.fragment.HomeFragment;
import com.bellaza.app.cityparty.main.update.ApkUpdaterHelper;
import com.bellaza.lib.cityparty.component.base.BaseActivity;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.dialog.popupdialog.PopupDialogHelper;
import com.bellaza.lib.cityparty.delegate.bean.MainExitEvent;
import com.bellaza.lib.cityparty.delegate.event.initquest.InitRequestResultEvent;
import com.bellaza.lib.cityparty.delegate.utils.PermissionCheckUtil;
import com.bellaza.lib.cityparty.delegate.event.main.MainTabChangedEvent;
import com.bellaza.lib.cityparty.delegate.event.main.MainTabDoubleClickedEvent;
import com.bellaza.lib.cityparty.delegate.event.main.MessageUnReadNumEvent;
import com.bellaza.lib.cityparty.delegate.event.main.SwitchTabEvent;
import com.bellaza.lib.cityparty.delegate.init.RequestUtils;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;
import com.in66.cityparty.chat.fragment.ConversationFragment;
import com.in66.inchat.lib.config.InConfig;
import com.in66.inchat.delegate.event.ImConversationEvent;
import com.in66.inchat.delegate.event.ImConversationListEvent;
import com.in66.inchat.delegate.im.manager.ImClient;
import com.in66.lib.in.chat.delegate.TencentImDelegate;

import com.in66.inchat.delegate.chattemplate.ChatTemplateManager;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: a bottom bar of tabs over one fragment at a time. Tab indexes follow
 * Constants.Key.MAIN_TAB_*: 0 home, 1 messages, 2 topics (square), 3 peel (short diary), 4 my page,
 * and 5 the nearby tab InConfig names. The extra "main_tab_selected" picks a tab, and
 * "jump_protocal_string" is routed once the screen is up.
 */
@Route(path = "/main/mainactivity")
public class MainActivity extends BaseActivity implements View.OnClickListener {
    public static final int TAB_HOME = Constants.Value.MAIN_TAB_FRIEND;
    public static final int TAB_MESSAGE = 1;
    public static final int TAB_TOPIC = Constants.Value.MAIN_TAB_SQUARE;
    public static final int TAB_PEEL = Constants.Value.MAIN_TAB_DIARY;
    public static final int TAB_MINE = Constants.Value.MAIN_TAB_USERCENTER;
    public static final int TAB_NEARBY = 5;

    private static final int[] TAB_IDS = {R.id.main_tab_home, R.id.main_tab_message, R.id.main_tab_topic,
            R.id.main_tab_peel, R.id.main_tab_mine, R.id.main_tab_nearby};
    private static boolean sImListenerSet;

    private final Fragment[] mFragments = new Fragment[TAB_IDS.length];
    private int mCurrentTab = -1;
    private TextView mTvUnread;
    private boolean mPopupsStarted;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if (!RequestUtils.isInitRequestSucc) {
            RequestUtils.sendInitRequest(this);
        } else {
            onEvent(new InitRequestResultEvent());
        }
        loginIm();
        // The logged-in user's chat templates (the sync is per login: logging out resets it).
        ChatTemplateManager.getInstance().init(this);
        // the friends into the local list that sharing to a friend picks from (once a login)
        ImClient.getInstance().userManager.asyncAlias();
        // the in-chat long connection starts with the login data the login stored
        ImClient.getInstance().msgServiceClient.login();
        onEvent((ImConversationEvent) null);
        // the topic and peel lists wait for the ChatLocationEvent that a fix posts
        LocationServiceUtils.requestLocationWithPostEvent(false, null);
        selectTab(getIntent().getIntExtra(Constants.Key.MAIN_TAB_SELECTED, TAB_HOME));
        routeProtocol(getIntent());
        showUpdate();
    }

    private boolean mUpdateShown;

    /** The update prompt, once the initial data (with its version info) has come. */
    private void showUpdate() {
        if (!mUpdateShown && RequestUtils.isInitRequestSucc) {
            mUpdateShown = true;
            new ApkUpdaterHelper(this).show();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        for (int i = 0; i < TAB_IDS.length; i++) {
            View tab = findViewById(TAB_IDS[i]);
            tab.setTag(i);
            tab.setOnClickListener(this);
        }
        mTvUnread = (TextView) findViewById(R.id.main_tab_message_unread_tv);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.hasExtra(Constants.Key.MAIN_TAB_SELECTED)) {
            selectTab(intent.getIntExtra(Constants.Key.MAIN_TAB_SELECTED, mCurrentTab));
        }
        routeProtocol(intent);
    }

    private void routeProtocol(Intent intent) {
        String protocol = intent.getStringExtra("jump_protocal_string");
        if (!TextUtils.isEmpty(protocol)) {
            intent.removeExtra("jump_protocal_string");
            RouteManager.route(this, protocol);
        }
    }

    /** Signs in to IM with the session the login returned; the message listener is added once. */
    private void loginIm() {
        BeanLoginData loginData = LoginPrefs.getInstance(this).getLoginData();
        TencentImDelegate im = TencentImDelegate.getInstance();
        if (im.mIsLogin || loginData == null || loginData.qcloud == null
                || TextUtils.isEmpty(loginData.qcloud.appid) || !TextUtils.isDigitsOnly(loginData.qcloud.appid)) {
            return;
        }
        if (im.init(getApplicationContext(), loginData.qcloud.appid)) {
            im.setUserConfig();
            if (!sImListenerSet) {
                sImListenerSet = true;
                im.setMsgListener();
            }
            im.login(loginData.qcloud.tid, loginData.qcloud.user_sig);
        }
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case TAB_HOME:
                return new HomeFragment();
            case TAB_MESSAGE:
                return new ConversationFragment();
            case TAB_TOPIC:
                return InConfig.InFragment.MAIN_TAB_TOPIC.newInstance();
            case TAB_PEEL:
                return InConfig.InFragment.MAIN_TAB_PEEL.newInstance();
            case TAB_MINE:
                return RouteManager.Fragments.getMyPageFragment(this);
            case TAB_NEARBY:
                return InConfig.InFragment.MAIN_TAB_LOCATION.newInstance();
            default:
                return null;
        }
    }

    public void selectTab(int index) {
        if (index < 0 || index >= TAB_IDS.length) {
            index = TAB_HOME;
        }
        if (index == mCurrentTab) {
            return;
        }
        for (int i = 0; i < mFragments.length; i++) {
            if (mFragments[i] == null) {
                mFragments[i] = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            }
        }
        if (mFragments[index] == null) {
            mFragments[index] = createFragment(index);
            if (mFragments[index] == null) {
                return;
            }
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : mFragments) {
            if (fragment != null && fragment != mFragments[index] && fragment.isAdded()) {
                ft.hide(fragment);
                fragment.setUserVisibleHint(false);
            }
        }
        if (mFragments[index].isAdded()) {
            ft.show(mFragments[index]);
        } else {
            ft.add(R.id.main_container, mFragments[index], String.valueOf(index));
        }
        ft.commitAllowingStateLoss();
        // As a pager would: the shown tab learns it is visible once the transaction has run.
        final Fragment shown = mFragments[index];
        getWindow().getDecorView().post(() -> shown.setUserVisibleHint(true));
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == index);
        }
        mCurrentTab = index;
        EventBus.getDefault().post(new MainTabChangedEvent(index));
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        if (index == mCurrentTab) {
            EventBus.getDefault().post(new MainTabDoubleClickedEvent(index));
        } else {
            selectTab(index);
        }
    }

    /**
     * Once the initial settings are in: the update prompt (with their version info), their start-up popups, and
     * the contacts-permission report (once a run).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InitRequestResultEvent event) {
        showUpdate();
        if (RequestUtils.isInitRequestSucc && !mPopupsStarted) {
            mPopupsStarted = true;
            new PopupDialogHelper(this).getPopupWindow();
            PermissionCheckUtil.checkContactsAccess2(this);
        }
    }

    /**
     * Logging out (LoginOutUtil) ends the main screen; the login screen takes its place. IM signs out too, so
     * that the next user's main screen signs in to IM as that user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MainExitEvent event) {
        TencentImDelegate.getInstance().logout();
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SwitchTabEvent event) {
        selectTab(event.homeIndex);
    }

    /** The message tab's badge from the start on, before its page first opens too: the in-chat conversations changed. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImConversationEvent event) {
        ConversationFragment.postUnreadNum(TencentImDelegate.getInstance().getConversationList());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImConversationListEvent event) {
        onEvent((ImConversationEvent) null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageUnReadNumEvent event) {
        if (event.showNumLabel && event.number > 0) {
            mTvUnread.setText(event.number > 99 ? "99+" : String.valueOf(event.number));
            mTvUnread.setVisibility(View.VISIBLE);
        } else {
            mTvUnread.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
