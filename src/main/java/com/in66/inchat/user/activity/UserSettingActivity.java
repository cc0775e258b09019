/*
 * Settings screen for the signed-in user. It shows the cached-image size, the message-notification
 * switch, a security hint, the account name and the wechat binding, and sends row taps to cache
 * clearing, about, security, feedback chat, logout and wechat binding. Saved login and initial
 * data in LoginPrefs are the shared state: they seed the switch and the name rows, and successful
 * server replies write back to them. Switch changes go to the server through handleMessageConfig,
 * and the switch is reverted on failure. Wechat binding takes two steps: the social login returns
 * an open id, token and expiry, then bindWechatToServer sends them on, with one loading dialog
 * covering both steps.
 */
package com.in66.inchat.user.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.bean.BeanUserProfile;
import com.in66.inchat.delegate.common.ChatFunction;
import com.in66.inchat.delegate.common.Launcher;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.widget.ToggleButton;
import com.in66.inchat.lib.base.container.TitleBarContainer;
import com.in66.inchat.lib.base.container.titilbar.TitleBar;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.utils.ShowSthUtil;
import com.in66.inchat.lib.widget.backswipe.SwipeBackActivity;
import com.in66.inchat.user.R;
import com.in66.inchat.user.bean.BeanBaseAccountBind;
import com.in66.inchat.user.util.ImageCacheUtil;
import com.in66.inchat.user.widget.FeedRelativeLayout;
import com.bellaza.infashion.ContextProvider;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.ChannelUtil;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.bellaza.lib.cityparty.delegate.login.bean.banana.InitalContentBean;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;
import com.bellaza.lib.cityparty.delegate.utils.LoginOutUtil;
import com.bellaza.lib.comm.socialbase.ILoginCallback;
import com.bellaza.lib.comm.socialwechat.login.SocialLoginWechat;

import java.util.HashMap;

public class UserSettingActivity extends SwipeBackActivity implements View.OnClickListener{
    private TextView mTvSize;
    private ToggleButton mTbMessage;
    private FeedRelativeLayout mRlClear, mRlAbout, mRlSecurity, mRlExit;
    private TextView mTvSecurityStatus;
    private TextView mTvInName;
    private TextView mTvWechatName;
    /**
     * Digit codes for the notify_switch value: handleMessageConfig sends 1 for receive and 2 for
     * not receive, and initMessageNotify compares the stored config against these after stripping
     * non-digits.
     */
    private static final String RECEIVE = "1";
    private static final String UNAI_RECEIVE = "2";
    /**
     * Created in initView and used only by bindWechat.
     */
    private SocialLoginWechat mWechatLogin;
    private ShowSthUtil mShowSthUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_setting);
        initView();
        setCacheSize();
        initShowChannel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setSecurityStatus();
    }

    // 初始化信息设置
    private void initMessageNotify() {
        InitalContentBean initalContentBean = LoginPrefs.getInstance(this).getInitialData();
        if( initalContentBean != null && !TextUtils.isEmpty(initalContentBean.getChat_config())) {
            String config = initalContentBean.getChat_config().replaceAll("[^0-9]", "");
            if (UNAI_RECEIVE.equals(config)) {
                mTbMessage.setOn(false);
            } else if( RECEIVE.equals(config)) {
                mTbMessage.setOn(true);
            } else {
                mTbMessage.setOn(true);
            }
            setSecurityStatus();
        }
    }

    /**
     *  安全设置的显示状态
     */
    private void setSecurityStatus(){
        if (ChatFunction.isBindPhoneNum(this)) {
            mTvSecurityStatus.setVisibility(View.GONE);
        } else {
            mTvSecurityStatus.setVisibility(View.VISIBLE);
        }
    }



    /**
     * 初始化各视图
     */
    private void initView() {
        mRlClear = (FeedRelativeLayout) findViewById(R.id.rl_user_setting_clear_cache);
        mRlClear.setOnClickListener(this);
        mRlAbout = (FeedRelativeLayout) findViewById(R.id.rl_user_setting_about_banana);
        mRlAbout.setOnClickListener(this);
        mRlSecurity = (FeedRelativeLayout) findViewById(R.id.rl_user_setting_security);
        mRlSecurity.setOnClickListener(this);
        mTvSecurityStatus = (TextView) findViewById(R.id.tv_user_setting_security);
        // 退出登录
        mRlExit = (FeedRelativeLayout) findViewById(R.id.rl_user_setting_exit_account);
        mRlExit.setOnClickListener(this);
        mTvSize = (TextView) findViewById(R.id.tv_user_setting_cache);
        mTbMessage = (ToggleButton) findViewById(R.id.tb_user_setting_message);

        findViewById(R.id.rl_user_setting_feedback).setOnClickListener(this);
        findViewById(R.id.rl_user_setting_in).setOnClickListener(this);
        findViewById(R.id.rl_user_setting_wechat).setOnClickListener(this);
        mTvInName = (TextView) findViewById(R.id.tv_user_setting_in_name);
        mTvWechatName = (TextView) findViewById(R.id.tv_user_setting_wechat_name);
        mWechatLogin = new SocialLoginWechat(this);
        mShowSthUtil=new ShowSthUtil(this);

        // Restores the switch before its listener is attached, so the initial state cannot reach
        // handleMessageConfig and start a server update.
        initMessageNotify();

        mTbMessage.setOnSwitchStateChangeListener(new ToggleButton.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                handleMessageConfig(isOn);
            }
        });
        final TitleBarContainer mTitleContainer= (TitleBarContainer)findViewById(R.id.title_bar_container);
        mTitleContainer.setDefault(new TitleBar.DefaultTitleBarListener(this) {
            @Override
            public String setMiddleText() {
                return getString(R.string.setting);
            }
            @Override
            public int setBackgroundColor() {
                return Color.parseColor("#FFFFFF");
            }
        });
        setData();
    }

    private void setData() {
        // When wechat is bound, the name takes the arrow's place: the arrow is hidden and 12dp of
        // right padding keeps the text off the edge. Otherwise the row keeps its layout text and
        // arrow.
        BeanLoginData loginData=LoginPrefs.getInstance(this).getLoginData();
        if(loginData.is_bind_wechat){
            mTvWechatName.setText(loginData.wechat_name);
            mTvWechatName.setPadding(0,0, DisplayUtil.dip2px(this ,12),0);
            findViewById(R.id.wechat_arrow).setVisibility( View.GONE);
        }
        mTvInName.setText(loginData.name);
    }

    /**
     * Sends the new switch value as a JSON string under key "default" for the current uid, e.g.
     * turning it off sends {"notify_switch":"2"}. On success the same string is saved as
     * chat_config, so initMessageNotify reads it back next time. On a failed code or failed
     * request, the switch is set back to its previous state.
     */
    private void handleMessageConfig(boolean isReceive) {
        String uid = LoginPrefs.getInstance(this).getLoginData().id;
        StringBuilder content = new StringBuilder();
        content.append("{\"notify_switch\":\"").append(isReceive? 1: 2).append("\"}");
        // Uses GET, with the JSON value passed as a plain parameter.
        HttpLauncher task =new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "im/config/updateConfig");
        task.putParam("uid", uid);
        task.putParam("key", "default");
        task.putParam("value",content.toString());
        task.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object object) {
                BaseBean bean = (BaseBean)object;
                if (HttpUtil.isSucc(bean.code)) {
                    ToastUtil.showTextLong(UserSettingActivity.this, "设置成功");
                    InitalContentBean initalContentBean = LoginPrefs.getInstance(UserSettingActivity.this).getInitialData();
                    initalContentBean.setChat_config(content.toString());
                    LoginPrefs.getInstance(UserSettingActivity.this).setInitialData(initalContentBean);
                } else {
                    mTbMessage.setOn(!isReceive);
                    ToastUtil.showTextLong(UserSettingActivity.this, "设置失败");
                }
            }

            @Override
            public void doFailure(int i, String s) {
                mTbMessage.setOn(!isReceive);
                ToastUtil.showTextLong(UserSettingActivity.this, "设置失败");
            }
        });
        task.excute(BaseBean.class);
        // The close event is posted right after the request starts, not after it succeeds.
        if (!isReceive) {
            BuryPoint.ALL.post(R.string.um_close_tuisong);
        }
    }

    /**
     * 设置缓存的size
     */
    private void setCacheSize() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return ImageCacheUtil.getInstance().getCacheSize();
            }
            @Override
            protected void onPostExecute(String size) {
                super.onPostExecute(size);
                mTvSize.setText(size);
            }
        }.execute();
    }

    /**
     * 跳往关于蕉友页面
     */
    private void goToBanana() {
        Intent intent = new Intent(this, AboutBananaActivity.class);
        Launcher.startActivity(this, intent);
    }


    @Override
    @Instrumented
    public void onClick(View view) {
        // Every click is passed to VdsAgent first, then dispatched by view id.
        VdsAgent.onClick(this, view);
        int id = view.getId();
        if (id == R.id.rl_user_setting_clear_cache) {
            ImageCacheUtil.getInstance().clearImageCache(new ImageCacheUtil.ClearCallback() {
                @Override
                public void onResult() {
                    ToastUtil.showTextShort(UserSettingActivity.this, "清除成功");
                    setCacheSize();
                }
            });
        } else if (id == R.id.rl_user_setting_about_banana) {
            RouteManager.UserCenter.routeAboutUs(this);
        } else if (id == R.id.rl_user_setting_exit_account) {
            showConfirmDialog();
        } else if(id == R.id.rl_user_setting_security) {
            startActivity(new Intent(UserSettingActivity.this, UserSecurityActivity.class));
        } else if(id == R.id.rl_user_setting_feedback){
            // Opens a chat with the feedback account, whose id comes from the city party initial
            // data. The user info is built locally with a fixed display name and an empty avatar
            // rather than fetched.
            String adminId = LoginPrefs.getInstance(this).getCityPartyInitialData().feedback_user_id;
            BeanUserProfile.BeanUserInfo userInfo = new BeanUserProfile.BeanUserInfo();
            userInfo.id = adminId;
            userInfo.name = "in杭州同城趴-小in";
            userInfo.avatar = "";
            LauncherFacade.Chat.launchChatActivity(this, adminId, 0, userInfo, "");
        }else if(id == R.id.rl_user_setting_in){
            // 暂无操作
        }else if(id == R.id.rl_user_setting_wechat){
            // Tapping the row of an already bound account does nothing, which matches setData
            // hiding its arrow.
            BeanLoginData loginData=LoginPrefs.getInstance(this).getLoginData();
            if(!loginData.is_bind_wechat){
                bindWechat();
            }
        }
    }

    private void showConfirmDialog() {
        // Skipping the dialog while finishing keeps it from being shown on a window that is going
        // away.
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("退出登录?");
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialogInterface, int i) {
                VdsAgent.onClick(this, dialogInterface, i);
                logout();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialogInterface, int i) {
                VdsAgent.onClick(this, dialogInterface, i);
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        VdsAgent.showDialog(dialog);
    }

    /**
     * 退出登录
     */
    private void logout() {
        // Reached only from the positive button of showConfirmDialog.
        LoginOutUtil.out(this, "", 0);
    }

    @Override
    public void onBackFinished() {
    }

    public void initShowChannel() {
        // Found by the id of the default title bar's middle view, so this relies on initView
        // having set the default title bar; if the view is absent, nothing is attached.
        View v = findViewById(R.id.title_bar_default_middle);
        if (v != null) {
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ToastUtil.showTextShort(ContextProvider.get(), getInfo());
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });
        }
    }

    /**
     * Joins the channel info and Constants.TEST_VERSION with a newline.
     */
    private String getInfo() {
        String appVer=ChannelUtil.getChannelInfo(ContextProvider.get());
        appVer+="\n"+Constants.TEST_VERSION;
        return appVer;
    }

    private void bindWechat(){
        // If the app is not installed, only a toast is shown. The loading dialog opened here is
        // closed on cancel or failure, or, after a successful login, only once the server reply
        // reaches AccountBindListener.
        if (mWechatLogin.checkExist(this)) {
            mShowSthUtil.showLoadingDialog();
            mWechatLogin.login(new ILoginCallback() {

                @Override
                public void onSuccess(String data) {
                    // The login result is a JSON object whose uid, token and expires fields are
                    // read as strings and forwarded as open_id, access_token and expires_in.
                    HashMap<String, Object> object = JSONObject.parseObject(data, new TypeReference<HashMap<String, Object>>() {});
                    String open_id = (String) object.get("uid");
                    String access_token = (String) object.get("token");
                    String expires_in = (String) object.get("expires");
                    UserSettingActivity.this.bindWechatToServer(open_id,access_token,expires_in);
                }

                @Override
                public void onCancel() {
                    mShowSthUtil.hideLoadingDialog();
                }

                @Override
                public void onFailed(String reason) {
                    mShowSthUtil.hideLoadingDialog();
                    // Shows the reported reason when there is one, otherwise a generic failure
                    // message.
                    if(!TextUtils.isEmpty(reason)){
                        toastShort(reason);
                    }else{
                        toastShort("绑定失败");
                    }
                }
            });
        } else {
            toastShort("没有安装该软件");
        }
    }

    private void bindWechatToServer(String open_id ,String access_token ,String expires_in){
        // Posts to the host in the city party delegate constants, not the Constants.Link.HOST used
        // for the notify switch; type is fixed at "3".
        HttpLauncher task = new HttpLauncher(this, HttpCore.METHOD_POST, com.bellaza.lib.cityparty.delegate.constants.Constants.Link.HOST, "client/setting/wechat/bind");
        task.putParam("type", "3", true);
        task.putParam("open_id", open_id, true);
        task.putParam("access_token", access_token, true);
        task.putParam("expires_in", expires_in, true);
        task.setOnCompleteListener(new AccountBindListener());
        task.excute(BeanBaseAccountBind.class);
    }

    /**
     * Finishes the bind flow started in bindWechat and closes its loading dialog on every outcome.
     */
    private class AccountBindListener implements HttpCore.OnCompleteListener {
        @Override
        public void doSuccess(Object object) {
            BeanBaseAccountBind base = (BeanBaseAccountBind) object;
            // The server message is preferred over the default toast text. Local state changes
            // only when the reply carries a non-empty real_name: the row is redrawn the same way
            // setData does it, and the cached login data is changed in place and saved, so later
            // setData calls and clicks see the account as bound.
            if (base.succ) {
                if(!TextUtils.isEmpty(base.msg)){
                    toastShort(base.msg);
                }else{
                    toastShort("绑定成功");
                }
                if (null != base.data && !TextUtils.isEmpty(base.data.real_name)) {
                    mTvWechatName.setText(base.data.real_name);
                    findViewById(R.id.wechat_arrow).setVisibility( View.GONE);
                    mTvWechatName.setPadding(0,0, DisplayUtil.dip2px(UserSettingActivity.this ,12),0);
                    LoginPrefs.getInstance(UserSettingActivity.this).getLoginData().is_bind_wechat = true;
                    LoginPrefs.getInstance(UserSettingActivity.this).getLoginData().wechat_name = base.data.real_name;
                    LoginPrefs.getInstance(UserSettingActivity.this).saveLoginDataToSP();
                }
            }else{
                // A failed reply shows its message, if any, and leaves the row unchanged.
                if(!TextUtils.isEmpty(base.msg)){
                    toastShort(base.msg);
                }
            }
            mShowSthUtil.hideLoadingDialog();
        }

        @Override
        public void doFailure(int code, String reponse) {
            mShowSthUtil.hideLoadingDialog();
        }
    }
}
