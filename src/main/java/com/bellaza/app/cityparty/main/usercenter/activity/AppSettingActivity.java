/*
 * Settings screen for the logged-in user. It shows the cached WeChat binding and name, opens the
 * about and agreement pages, confirms logout in a dialog, and binds a WeChat account. Binding runs
 * in two steps: bindWechat asks the WeChat SDK to log in, then its success callback passes the
 * open id, token and expiry to bindWechatToServer. AccountBindListener then handles the server
 * reply. The loading dialog opened in bindWechat stays up across both steps and is hidden by
 * whichever callback ends the flow. A bind that returns a name updates the views and writes the
 * new state back through LoginPrefs.
 */
package com.bellaza.app.cityparty.main.usercenter.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.usercenter.bean.BeanBaseAccountBind;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.LogUtil;
import com.bellaza.lib.cityparty.component.base.BaseActivity;
import com.bellaza.lib.cityparty.component.dialog.ShowSthUtil;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;
import com.bellaza.lib.cityparty.delegate.utils.LoginOutUtil;
import com.bellaza.lib.comm.socialbase.ILoginCallback;
import com.bellaza.lib.comm.socialbase.SocialLogin;
import com.bellaza.lib.comm.socialwechat.login.SocialLoginWechat;

import java.util.HashMap;

@Route(path = "/usercenter/setting")
public class AppSettingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = AppSettingActivity.class.getSimpleName();

    /**
     * Sent as the "type" parameter of the bind request in bindWechatToServer.
     */
    public static final String TYPE_WECHAT = "3";

    private TextView tvWechatName, tvInName;

    /**
     * This field and mShowSthUtil are both created in onCreate, before any click can reach
     * bindWechat.
     */
    private SocialLogin mWechatLogin;
    private ShowSthUtil mShowSthUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWechatLogin = new SocialLoginWechat(this);
        mShowSthUtil = new ShowSthUtil(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_app_setting;
    }

    @Override
    protected String getNavigationBarTitle() {
        return getString(R.string.app_settings_title);
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.bind_wechat).setOnClickListener(this);
        findViewById(R.id.bind_in).setOnClickListener(this);
        findViewById(R.id.about_us).setOnClickListener(this);
        findViewById(R.id.user_contract).setOnClickListener(this);
        findViewById(R.id.quit).setOnClickListener(this);
        findViewById(R.id.feedback).setOnClickListener(this);
        tvWechatName = (TextView) findViewById(R.id.wechat_name);
        tvInName = (TextView) findViewById(R.id.in_name);
        // setData writes into the two TextViews found just above, so it must run after them.
        setData();
    }

    /**
     * Fills the rows from the cached login data. When WeChat is already bound, the name is shown
     * and the arrow hidden, matching the check in onClick that skips binding for a bound account.
     */
    private void setData(){
        BeanLoginData beanLoginData = LoginPrefs.getInstance(this).getLoginData();
        if(beanLoginData.is_bind_wechat){
            tvWechatName.setText(beanLoginData.wechat_name);
            findViewById(R.id.wechat_arrow).setVisibility(View.GONE);
        }
        tvInName.setText(beanLoginData.name);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        if(view.getId() == R.id.bind_wechat){
            // The cached flag is read again at click time, so a bind that AccountBindListener
            // recorded earlier on this screen stops a second attempt.
            BeanLoginData beanLoginData = LoginPrefs.getInstance(this).getLoginData();
            if(!beanLoginData.is_bind_wechat) {
                bindWechat();
            }
        }else if(view.getId() == R.id.bind_in){

        }else if(view.getId() == R.id.about_us){
            RouteManager.UserCenter.routeAboutUs(this);
        }else if(view.getId() == R.id.user_contract){
            RouteManager.WebView.routeWebViewActivity(this, "https://www.example-app.example/html/tcpapp/agreement.html?sharebtnhidden=1");
        }else if(view.getId() == R.id.quit){
            showConfirmDialog();
        }else if(view.getId() == R.id.feedback){
            String hxUserId = LoginPrefs.getInstance(this).getCityPartyInitialData().feedback_user_id;
        }
    }

    private void showConfirmDialog() {
        // Does nothing once the activity is finishing, so no dialog is attached to a closing
        // window.
        if (!this.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("退出登录?");
            builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    // Only the positive button logs out; the negative one just dismisses the
                    // dialog.
                    logout();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            if (!(dialog instanceof AlertDialog)) {
                dialog.show();
            } else {
                VdsAgent.showDialog(dialog);
            }
        }
    }

    private void logout(){
        // Hands the whole logout to LoginOutUtil, with an empty second argument and the normal
        // logout mode.
        LoginOutUtil.out(this, "", LoginOutUtil.LOGIN_OUT_NORMAL);
    }

    private void bindWechat() {
        // Starts the bind only when the WeChat app check passes. Otherwise a toast says it is not
        // installed and no loading dialog appears.
        if (mWechatLogin.checkExist(this)) {
            mShowSthUtil.showLoadingDialog();
            mWechatLogin.login(new ILoginCallback() {
                @Override
                public void onSuccess(String data) {
                    // The SDK result is parsed as a JSON object. uid, token and expires are cast
                    // to String, so the SDK must deliver each of them as a JSON string.
                    HashMap<String, Object> map = JSONObject.parseObject(data, new TypeReference<HashMap<String, Object>>() {
                    });
                    String open_id = (String) map.get("uid");
                    String access_token = (String) map.get("token");
                    String expires_in = (String) map.get("expires");
                    // The loading dialog is not hidden here; it stays up until AccountBindListener
                    // finishes.
                    bindWechatToServer(open_id, access_token, expires_in);
                }

                @Override
                public void onCancel() {
                    Log.e(TAG, "绑定取消");
                    mShowSthUtil.hideLoadingDialog();
                }

                @Override
                public void onFailed(String msg) {
                    mShowSthUtil.hideLoadingDialog();
                    // Prefers the SDK's own message and falls back to the generic bind-failed text
                    // when that message is null or empty.
                    if (!TextUtils.isEmpty(msg)) {
                        toastShort(msg);
                    } else {
                        toastShort(getString(R.string.app_settings_bind_failed));
                    }
                }
            });
        } else {
            toastShort(getResources().getString(R.string.app_not_installed));
        }
    }

    private void bindWechatToServer(String open_id, String access_token, String expires_in) {
        // POSTs to the bind endpoint on Constants.Link.HOST. The reply is parsed into
        // BeanBaseAccountBind and handed to AccountBindListener.
        HttpLauncher task = new HttpLauncher(this, HttpCore.METHOD_POST, Constants.Link.HOST, "client/setting/wechat/bind");
        task.putParam("type", TYPE_WECHAT, true);
        task.putParam("open_id", open_id, true);
        task.putParam("access_token", access_token, true);
        task.putParam("expires_in", expires_in, true);
        task.setOnCompleteListener(new AccountBindListener());
        task.excute(BeanBaseAccountBind.class);
    }

    /**
     * Ends the bind flow: every path through both callbacks hides the loading dialog.
     */
    private class AccountBindListener implements HttpCore.OnCompleteListener {
        @Override
        public void doSuccess(Object object) {
            BeanBaseAccountBind base = (BeanBaseAccountBind) object;
            if (base.succ) {
                if (!TextUtils.isEmpty(base.msg)) {
                    toastShort(base.msg);
                } else {
                    toastShort(getString(R.string.app_settings_bind_success));
                }
                // The view and cached login data change only when the reply carries a non-empty
                // real_name. A success without one shows the toast but leaves the row unbound.
                if(base.data != null && !TextUtils.isEmpty(base.data.real_name)) {
                    tvWechatName.setText(base.data.real_name);
                    findViewById(R.id.wechat_arrow).setVisibility(View.GONE);
                    // Sets the flag and name through LoginPrefs.getLoginData, then
                    // saveLoginDataToSP persists them for setData and onClick.
                    LoginPrefs.getInstance(AppSettingActivity.this).getLoginData().is_bind_wechat = true;
                    LoginPrefs.getInstance(AppSettingActivity.this).getLoginData().wechat_name = base.data.real_name;
                    LoginPrefs.getInstance(AppSettingActivity.this).saveLoginDataToSP();
                }
            } else {
                // A failed reply shows the server message only if there is one; otherwise the
                // dialog just closes.
                if (!TextUtils.isEmpty(base.msg)) {
                    toastShort(base.msg);
                }
            }
            mShowSthUtil.hideLoadingDialog();
        }

        @Override
        public void doFailure(int errorCode, String reponse) {
            // A request failure is only logged with its code, and the user sees no toast.
            LogUtil.e(TAG, "bind server failed: " + errorCode);
            mShowSthUtil.hideLoadingDialog();
        }
    }
}
