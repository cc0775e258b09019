/*
 * Runs the login screen, or skips it when a session already exists. onCreate checks
 * LoginUtil.isLogin: a logged-in user goes straight through gotoInit, and anyone else sees the
 * login layout with the auth-code fragment in login_container. The buttons either start a
 * third-party flow through a ThirdLoginhandle or swap between the auth-code and password
 * fragments, and each click is recorded as a statistics event. gotoInit seeds initial data, fires
 * the friend-list, message-disturb and init requests, and then gotoMain routes onward and finishes
 * this activity. A global layout listener tells the auth-code fragment whether the soft keyboard
 * is up, and a launch with conflict 2 shows a kicked-offline dialog.
 */
package com.bellaza.app.cityparty.main.login;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.in66.inchat.delegate.bean.BeanMsgDisturbConfig;
import com.in66.inchat.delegate.common.ChatFunction;
import com.in66.inchat.delegate.statistics.StatisticsUtil;
import com.in66.inchat.delegate.store.MsgDisturbManager;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.login.callback.ThirdLoginhandle;
import com.bellaza.app.cityparty.main.login.fragment.AuthCodeLoginFragment;
import com.bellaza.app.cityparty.main.login.fragment.PasswordLoginFragment;
import com.bellaza.app.cityparty.main.login.util.LoginUtil;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.lib.cityparty.component.base.BaseActivity;
import com.bellaza.lib.cityparty.delegate.init.RequestUtils;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanAppInitialData;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanFriendList;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanGuideData;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;
import com.bellaza.lib.cityparty.widget.dialog.BaseDialog;
import com.bellaza.lib.cityparty.widget.dialog.DialogBuilder;
import com.bellaza.lib.comm.pushcore.PushServiceManager;
import com.bellaza.lib.comm.socialbase.SocialLogin;
import com.bellaza.lib.comm.socialin.login.SocialLoginIn;
import com.bellaza.lib.comm.socialwechat.login.SocialLoginWechat;

@Route(path = "/main/login")
public class LoginActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Type codes sent by clickEvent for the thirdlogin_click event; gotoLoginWechat, gotoLoginIn
     * and gotoLoginAlipay also report a separate login_click event with their own literal codes.
     */
    private static final int LOGIN_METHOD_WECHAT = 1;
    private static final int LOGIN_METHOD_ALIPAY = 2;
    private static final int LOGIN_METHOD_IN = 3;
    private static final int LOGIN_METHOD_PASSWORD = 4;
    private static final int LOGIN_METHOD_SMS = 5;
    /**
     * Both paths are relative and are joined to Constants.Link.HOST by HttpLauncher.
     */
    private static final String GET_FRIEND_LIST_URL = "api/user/friendslist";
    private static final String QUERY_SESSION_CONFIG_LIST_URL = "im/group/querySessionConfigList";

    /**
     * Filled by ARouter.inject in onCreate from the route extra, refreshed in onNewIntent, and
     * passed to the main screen by gotoMain.
     */
    @Autowired(name = "jump_protocal_string")
    public String mJumpProtocol;
    private View mVLoginWechat;
    private View mVLoginAlipay;
    private View mVLoginIn;
    private View mVLoginPhone;
    private View mVLoginPassword;
    private View mVLoginProtocol;
    private View mVLogo;
    /**
     * Created lazily on the first switch to password login and reused on later switches, so its
     * state survives toggling.
     */
    private Fragment mPasswordFragment;
    /**
     * Kept as its concrete type so onGlobalLayout can push keyboard visibility into it; it stays
     * null on the already-logged-in path.
     */
    private AuthCodeLoginFragment mAuthCodeFragment;
    private View mVLogin;
    private SocialLogin mWechatLogin;
    private SocialLogin mInLogin;

    @Autowired(name = "conflict")
    public int conflict = 0;//为2时弹出被挤下线提示




    @Override
    public String getNavigationBarTitle() {
        return "";
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before conflict and mJumpProtocol are read below.
        ARouter.getInstance().inject(this);
        mWechatLogin = new SocialLoginWechat(this);
        mInLogin = new SocialLoginIn(this);
        ChatFunction.recordErrorFor1_3_5(this, "login start");
        BeanGuideData guideData = LoginPrefs.getInstance(getApplicationContext()).getGuideData();

        // Logged-in path: no login UI is shown or wired, and gotoInit(false) ends in gotoMain,
        // which finishes the activity.
        if (LoginUtil.isLogin(this)) {
            //已登录，重置是否首次登陆
            BeanLoginData loginData = LoginPrefs.getInstance(this).getLoginData();
            // is_first is a stored string, so only the exact value "true" is reset to "false" and
            // written back.
            if ("true".equals(loginData.is_first)) {
                loginData.is_first = "false";
                LoginPrefs.getInstance(this).setLoginData(loginData);
            }
            guideData.isHandEnter = false;
            gotoInit(false);
        } else {
            // Not-logged-in path: reveal the login block, start in auth-code mode and wire the
            // buttons; isHandEnter is true only on this path.
            mVLogin.setVisibility(View.VISIBLE);
            mAuthCodeFragment = new AuthCodeLoginFragment();
            replaceFragment(mAuthCodeFragment);
            setListeners();
            guideData.isHandEnter = true;
        }
        // Push registration runs on both paths, with three channel names.
        PushServiceManager.getInstance().registerWithFetchClientId(getApplicationContext(), "getui", "xiaomi", "huawei");

        if (conflict == 2){
            // Posting defers the dialog until the current lifecycle callback returns. On the
            // logged-in path finish() has already been called by then, so showKickDialog bails out
            // on isFinishing.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    showKickDialog();
                }
            });
        }
    }

    /**
     * Swaps the single fragment in login_container. commitAllowingStateLoss avoids an exception if
     * state was already saved, at the cost of the change possibly being lost.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.login_container, fragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void initView() {
        super.initView();
        mVLogin = findViewById(R.id.login_ll);
        mVLogo = findViewById(R.id.iv_logo_icon);
        mVLoginWechat = findViewById(R.id.ll_login_wechat);
        mVLoginIn = findViewById(R.id.ll_login_in);
        mVLoginAlipay = findViewById(R.id.ll_login_alipay);
        mVLoginPhone = findViewById(R.id.ll_login_phone);
        mVLoginPassword = findViewById(R.id.ll_login_password);
        mVLoginProtocol = findViewById(R.id.ll_login_protocol);
        // Registered on the root view and removed again in onDestroy; every layout pass calls
        // onGlobalLayout.
        findViewById(R.id.activity_login).getViewTreeObserver().addOnGlobalLayoutListener(this);
    }


    private void setListeners() {
        mVLoginWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoLoginWechat();
                clickEvent(LOGIN_METHOD_WECHAT);
            }
        });

        mVLoginIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoLoginIn();
                clickEvent(LOGIN_METHOD_IN);
            }
        });

        mVLoginAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoLoginAlipay();
                clickEvent(LOGIN_METHOD_ALIPAY);
            }
        });

        // The phone and password buttons each hide themselves and show the other, so only the
        // button for the mode not currently displayed is visible.
        mVLoginPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVLoginPhone.setVisibility(View.GONE);
                mVLoginPassword.setVisibility(View.VISIBLE);
                if (mAuthCodeFragment == null) {
                    mAuthCodeFragment = new AuthCodeLoginFragment();
                }
                replaceFragment(mAuthCodeFragment);
                clickEvent(LOGIN_METHOD_SMS);
            }
        });

        mVLoginPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVLoginPassword.setVisibility(View.GONE);
                mVLoginPhone.setVisibility(View.VISIBLE);
                if (mPasswordFragment == null) {
                    mPasswordFragment = new PasswordLoginFragment();
                }
                replaceFragment(mPasswordFragment);
                clickEvent(LOGIN_METHOD_PASSWORD);
            }
        });

        mVLoginProtocol.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the user agreement page in the in-app web view.
                RouteManager.WebView.routeWebViewActivity(LoginActivity.this, "https://www.app.example/html/tcpapp/agreement.html?sharebtnhidden=1", false);
            }
        });
    }


    /**
     * login click statistics event  登陆方式点击
     *
     * @param type 1,微信登陆
     *             2,支付宝
     *             3,in登陆
     *             4,账号密码登陆
     *             5,手机号 免密登录
     */
    private void clickEvent(int type) {
        ContentValues cv = new ContentValues();
        cv.put("type", type);

        StatisticsUtil.onEventSelf(R.string.um_client_tcpa_login_thirdlogin_click, cv);
    }

    /**
     * 通过in登录的方式登陆
     */
    private void gotoLoginIn() {
        // checkExist guards against the client app being missing; in that case only a toast is
        // shown and no statistics event is sent.
        if (mInLogin.checkExist(this)) {
            ContentValues cv = new ContentValues();
            cv.put("type", 2);

            StatisticsUtil.onEventSelf(R.string.um_client_tcpa_login_click, cv);
            // The handle carries this activity and the login type so the result can be routed back
            // to gotoInit, loginFail or loginCancel.
            mInLogin.login(new ThirdLoginhandle(this, ThirdLoginhandle.LOGIN_TYPE_IN));
        } else {
            toastShort(getResources().getString(R.string.app_not_installed));
        }
    }

    /**
     * Fetches the friend list and caches it in LoginPrefs only when the response parses as
     * BeanFriendList with non-null data; failures are ignored. The application context is used
     * because gotoMain finishes this activity right after the request is launched.
     */
    private void initFriendList() {
        HttpLauncher httpLauncher = new HttpLauncher(getApplicationContext(), HttpCore.METHOD_GET, Constants.Link.HOST, GET_FRIEND_LIST_URL);
        httpLauncher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object object) {
                if (object instanceof BeanFriendList) {
                    BeanFriendList beanFriendList = (BeanFriendList) object;
                    if (beanFriendList.getData() != null) {
                        LoginPrefs.getInstance(getApplicationContext()).setFriendList(beanFriendList);
                    }
                }
            }

            @Override
            public void doFailure(int status, String failReason) {

            }
        });
        httpLauncher.excute(BeanFriendList.class);
    }

    /**
     * 请求给他人消息免打扰的会话配置列表
     */
    private void initMsgDisturbList() {
        HttpLauncher httpLauncher = new HttpLauncher(getApplicationContext(), HttpCore.METHOD_GET, Constants.Link.HOST, QUERY_SESSION_CONFIG_LIST_URL);
        // The uid is read from the stored login data, so this must run after login data has been
        // saved.
        httpLauncher.putParam("uid", LoginPrefs.getInstance(this).getLoginData().id);
        httpLauncher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object o) {
                if (o instanceof BeanMsgDisturbConfig) {
                    BeanMsgDisturbConfig beanMsgDisturbConfig = (BeanMsgDisturbConfig) o;
                    // Only a response whose code passes HttpUtil.isSucc replaces the disturb
                    // settings; anything else leaves MsgDisturbManager unchanged.
                    if (HttpUtil.isSucc(beanMsgDisturbConfig.code)) {
                        MsgDisturbManager.getInstance().setMsgDisturb(beanMsgDisturbConfig.data);
                    }
                }
            }

            @Override
            public void doFailure(int i, String s) {

            }
        });
        httpLauncher.excute(BeanMsgDisturbConfig.class);
    }

    /**
     * 登陆成功，请求参数初始化，并跳转到主页或补全资料页
     *
     * @param isFirstEnter 为true时同时请求好友列表和免打扰配置
     */
    public void gotoInit(boolean isFirstEnter) {
        // A fresh BeanAppInitialData overwrites any stored initial data before the init requests
        // run.
        BeanAppInitialData resultData = new BeanAppInitialData();
        LoginPrefs loginPrefs = LoginPrefs.getInstance(getApplicationContext());
        loginPrefs.setCityPartyInitialData(resultData);
        // A first entry fetches both lists; otherwise only the disturb config is fetched, and only
        // when the local store is empty, so a returning user with cached settings makes no such
        // request.
        if (isFirstEnter) {
            initFriendList();
            initMsgDisturbList();
        } else {
            if (MsgDisturbManager.getInstance().isEmpty()) {
                //尚未初始化本地数据时，向服务端请求数据
                initMsgDisturbList();
            }
        }

        RequestUtils.sendInitRequest(this);
        RequestUtils.initBananaSettingData(this);
        PushServiceManager.getInstance().forceFetchClientId(this);
        // Always the last step: it routes onward and finishes this activity, so nothing may follow
        // it here.
        gotoMain();
    }

    public void loginFail(String msg) {
        // An empty or null message falls back to a generic failure text.
        if (TextUtils.isEmpty(msg)) {
            toastShort("登录失败");
        } else {
            toastShort(msg);
        }
    }

    public void loginCancel() {
        toastShort("登录取消");
    }


    /**
     * 跳转到另一个app的授权界面流程
     */
    private void gotoLoginWechat() {
        if (mWechatLogin.checkExist(this)) {
            ContentValues cv = new ContentValues();
            cv.put("type", 1);
            StatisticsUtil.onEventSelf(R.string.um_client_tcpa_login_click, cv);

            mWechatLogin.login(new ThirdLoginhandle(this, ThirdLoginhandle.LOGIN_TYPE_WECHAT));
        } else {
            toastShort(getResources().getString(R.string.app_not_installed));
        }
    }

    /**
     * Unlike the other two providers, there is no installed-app check; the handle itself starts
     * the flow through loginAlipay.
     */
    private void gotoLoginAlipay() {
        ContentValues cv = new ContentValues();
        cv.put("type", 3);
        StatisticsUtil.onEventSelf(R.string.um_client_tcpa_login_click, cv);

        ThirdLoginhandle handle = new ThirdLoginhandle(this, ThirdLoginhandle.LOGIN_TYPE_ALIPAY);
        handle.loginAlipay();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // ARouter injection runs only in onCreate, so a reused instance must read the same extra
        // key by hand to pick up a new jump target.
        if (intent == null) {
            return;
        }
        mJumpProtocol = intent.getStringExtra("jump_protocal_string");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to both social login objects, with no filtering by requestCode
        // here.
        if (mInLogin != null) {
            mInLogin.onActivityResult(requestCode, resultCode, data);
        }
        if (mWechatLogin != null) {
            mWechatLogin.onActivityResult(requestCode, resultCode, data);
        }

    }


    private void gotoMain() {
        LoginPrefs loginPrefs = LoginPrefs.getInstance(getApplicationContext());
        BeanLoginData loginData = loginPrefs.getLoginData();
        // The first-login flag is cleared and persisted before routing, so only the first login
        // after it is set goes to the fill-user-info screen and later ones go to the main screen
        // with mJumpProtocol.
        if (loginData.is_first_login_act) {
            loginData.is_first_login_act = false;
            loginPrefs.saveLoginDataToSP();
            RouteManager.Login.routeFillUserInfoActivity(this, false);
        } else {
            RouteManager.Main.routeMainActivity(this, mJumpProtocol);
        }

        // Finishing in both branches keeps the login screen out of the back stack.
        finish();
    }


    private BaseDialog mKickDialog;
    private void showKickDialog() {
        // Skips the dialog when the activity is already finishing, for example after the logged-in
        // path has run gotoMain.
        if (isFinishing()) {
            return;
        }
        mKickDialog = new DialogBuilder(this, DialogBuilder.TYPE_DIALOG_NO_TITLE_SINGLE_BTN).setTitle(getString(R.string.login_kick_dialog_title))
                .setDesc(getString(R.string.login_kick_dialog_description)).setDialogActionListener(new BaseDialog.OnDialogActionListener() {
                    @Override
                    public boolean onOK() {
                        // The field is assigned by build() before show(), so it is set by the time
                        // the button can be pressed.
                        if(mKickDialog!=null) {
                            mKickDialog.dismiss();
                        }
                        return false;
                    }

                    @Override
                    public void onCancel() {
                    }
                }).setSureText(getString(R.string.login_kick_dialog_sure)).build();
        mKickDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the listener added in initView so the view tree observer no longer calls into
        // this destroyed activity.
        findViewById(R.id.activity_login).getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    private boolean isKeyboardShown(View rootView) {
        // The threshold is in dp and is converted to pixels below, so it scales with screen
        // density.
        final int SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD = 100;

        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        // Height hidden below the visible window frame. Example: bottom 2340 px, visible frame
        // bottom 1500 px and density 3.0 give 840 > 300, so the keyboard counts as shown.
        int heightDiff = rootView.getBottom() - r.bottom;
        /* Threshold size: dp to pixels, multiply with display density */
        boolean isKeyboardShown = heightDiff > SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD * dm.density;

        return isKeyboardShown;
    }

    @Override
    public void onGlobalLayout() {
        // Only the auth-code fragment receives keyboard visibility; the password fragment is never
        // notified.
        if(mAuthCodeFragment != null){
            mAuthCodeFragment.setIsKeyboradVisible(isKeyboardShown(findViewById(R.id.activity_login)));
        }
    }
}
