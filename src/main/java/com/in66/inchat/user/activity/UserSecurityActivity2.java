/*
 * Shows the account security screen, with the account number, whether a login password is set, and
 * whether a phone, WeChat and Alipay are bound, and lets the user set, bind or unbind each.
 * onCreate fetches the binding info into mBindInfo, which is the one piece of state that every
 * label and every click decision reads; updateLabelStatus redraws the labels from it. Binding
 * WeChat runs the WeChat login and then posts its credentials to the server. Binding Alipay
 * fetches a signed auth string, runs the Alipay authorization on a worker thread, then posts the
 * result. Successful replies and returning child screens patch mBindInfo locally instead of
 * fetching it again.
 */
package com.in66.inchat.user.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alipay.sdk.app.AuthTask;
import com.in66.inchat.lib.base.activity.BaseActivity;
import com.in66.inchat.lib.base.container.TitleBarContainer;
import com.in66.inchat.lib.base.container.titilbar.TitleBar;
import com.in66.inchat.user.R;
import com.in66.inchat.user.bean.AuthResult;
import com.in66.inchat.user.bean.BeanAlipayAuthInfo;
import com.in66.inchat.user.bean.BeanBindInfo;
import com.in66.inchat.user.bean.BeanBindResult;
import com.in66.inchat.user.util.BindDialogUtil;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.lib.cityparty.component.dialog.ShowSthUtil;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.dialog.TipDialog;
import com.bellaza.lib.comm.socialbase.ILoginCallback;
import com.bellaza.lib.comm.socialwechat.login.SocialLoginWechat;

import java.util.HashMap;
import java.util.Map;

public class UserSecurityActivity2 extends BaseActivity {

    private static final String TAG = UserSecurityActivity2.class.getSimpleName();

    /**
     * Request codes tell onActivityResult which child screen returned, so the two values must stay
     * distinct.
     */
    private static final int REQUEST_PASSWORD = 101;//跳转到登录密码页
    private static final int REQUSET_BIND_MOBILE = 102;//跳转到绑定手机号页

    private TextView mTvUsername;
    private View mVContainerPassword;
    private TextView mTvSetPassword;
    private View mVContainerPhone;
    private TextView mTvSetPhone;
    private View mVContainerWechat;
    private TextView mTvSetWechat;
    private View mVContainerAlipay;
    private TextView mTvSetAlipay;

    /**
     * Both helpers are built at field initialization with this activity as their context, before
     * onCreate runs; the loading dialog is shared by the WeChat flow across several callbacks.
     */
    private ShowSthUtil mShowSthUtil = new ShowSthUtil(this);
    private SocialLoginWechat mWechatLogin = new SocialLoginWechat(this);


    /**
     * Stays null until the bind_info request succeeds; while null, clicks are ignored and the
     * labels keep their layout defaults.
     */
    private BeanBindInfo mBindInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_security);
        initView();
        // Labels are not filled here; updateLabelStatus runs from the response callback once the
        // data arrives.
        getBindInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on every resume so that edits made to mBindInfo by onActivityResult, which
        // Android calls just before onResume when a child screen returns, become visible. The
        // first resume usually comes before the fetch completes and then does nothing.
        updateLabelStatus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //根据返回结果在本地更新绑定信息
        if (resultCode == RESULT_OK && mBindInfo != null) {
            if (requestCode == REQUEST_PASSWORD) {
                mBindInfo.data.password_set = true;

            } else if (requestCode == REQUSET_BIND_MOBILE) {
                mBindInfo.data.mobile.is_bind = true;
                // The new number comes from the "phoneNumber" extra set by the phone-binding
                // screen.
                mBindInfo.data.mobile.mobile = data.getStringExtra("phoneNumber");
            }
        }
    }

    private void initView() {

        TitleBarContainer mTitleContainer = (TitleBarContainer) findViewById(R.id.title_bar_container);
        // The listener supplies the localized title and a white background; the back behaviour
        // comes from DefaultTitleBarListener.
        mTitleContainer.setDefault(new TitleBar.DefaultTitleBarListener(this) {
            @Override
            public String setMiddleText() {
                return getString(R.string.user_security_title);
            }

            @Override
            public int setBackgroundColor() {
                return Color.parseColor("#FFFFFF");
            }
        });

        mTvUsername = (TextView) findViewById(R.id.tv_user_security_uid);

        mVContainerPassword = findViewById(R.id.ll_user_security_login_pass);
        mTvSetPassword = (TextView) findViewById(R.id.tv_user_security_set_login_pass);

        mVContainerPhone = findViewById(R.id.ll_user_security_bind_phone);
        mTvSetPhone = (TextView) findViewById(R.id.tv_user_security_set_phone);

        mVContainerWechat = findViewById(R.id.ll_user_security_bind_wechat);
        mTvSetWechat = (TextView) findViewById(R.id.tv_user_security_set_wechat);

        mVContainerAlipay = findViewById(R.id.ll_user_security_bind_alipay);
        mTvSetAlipay = (TextView) findViewById(R.id.tv_user_security_set_alipay);

        // All four rows share one listener, which tells them apart by comparing the clicked view
        // with these fields, so the fields must be assigned first.
        mVContainerPassword.setOnClickListener(mClickListener);
        mVContainerPhone.setOnClickListener(mClickListener);
        mVContainerWechat.setOnClickListener(mClickListener);
        mVContainerAlipay.setOnClickListener(mClickListener);
    }

    private void getBindInfo() {
        String api = "client/setting/bind_info";
        // GET request whose response excute parses into the class passed to it, so doSuccess
        // receives a BeanBindInfo.
        HttpLauncher task = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, api);
        task.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object o) {
                BeanBindInfo beanBindInfo = (BeanBindInfo) o;
                // If succ is false or the request fails, mBindInfo stays null and the screen stays
                // inert; nothing retries.
                if (beanBindInfo.succ) {
                    mBindInfo = beanBindInfo;
                    updateLabelStatus();
                }
            }

            @Override
            public void doFailure(int code, String message) {

            }
        });
        task.excute(BeanBindInfo.class);
    }

    /**
     * 更新绑定状态
     */
    private void updateLabelStatus() {
        // Only data is null-checked; the mobile, wechat and alipay sub-objects are read directly
        // and so must be present whenever data is.
        if (mBindInfo != null && mBindInfo.data != null) {
            mTvUsername.setText(mBindInfo.data.number);

            boolean password_set = mBindInfo.data.password_set;
            if (password_set) {
                mTvSetPassword.setText(R.string.user_security_status_pass_change);
            } else {
                mTvSetPassword.setText(R.string.user_security_status_pass_set);
            }

            //手机号为0且有第三方手机号时展示第三方手机号
            boolean mobileIsBind = mBindInfo.data.mobile.is_bind;
            String accountMobile = mBindInfo.data.mobile.mobile;
            // Three cases: bound shows the account mobile; unbound with mobile "0" and a non-empty
            // party_mobile shows "未验证 " plus that third-party number; anything else shows the
            // bind-phone prompt.
            if (mobileIsBind) {
                mTvSetPhone.setText(accountMobile);
            } else {//未绑定本版账号手机号
                //具备第三方手机号
                if ("0".equals(accountMobile) && !TextUtils.isEmpty(mBindInfo.data.mobile.party_mobile)) {
                    mTvSetPhone.setText("未验证 " + mBindInfo.data.mobile.party_mobile);
                } else {
                    mTvSetPhone.setText(R.string.user_security_status_phone_bind);
                }
            }

            //微信号
            boolean is_bind = mBindInfo.data.wechat.is_bind;
            if (is_bind) {
                mTvSetWechat.setText(mBindInfo.data.wechat.real_name);
            } else {
                mTvSetWechat.setText(R.string.user_security_status_unBind);
            }
            //支付宝账号
            boolean is_aliPay_bind = mBindInfo.data.alipay.is_bind;
            if (is_aliPay_bind) {
                mTvSetAlipay.setText(mBindInfo.data.alipay.real_name);
            } else {
                mTvSetAlipay.setText(R.string.user_security_status_unBind);
            }
        }
    }

    private View.OnClickListener mClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks before the binding info has loaded are ignored, which also protects
                    // gotoBindMobile and the bind and unbind paths that read mBindInfo.
                    if (mBindInfo == null || mBindInfo.data == null) {
                        return;
                    }

                    if (v == mVContainerPassword) {//密码跳转
                        boolean password_set = mBindInfo.data.password_set;
                        // The mode follows password_set: change when a password exists, set
                        // otherwise; the outcome returns under REQUEST_PASSWORD.
                        PasswordSetActivity.actionStartForResult(UserSecurityActivity2.this, password_set ? PasswordSetActivity.MODE_CHANGE : PasswordSetActivity.MODE_SET, REQUEST_PASSWORD);
                    } else if (v == mVContainerPhone) {//绑定手机号

                        gotoBindMobile();

                    } else if (v == mVContainerWechat) {//微信号 - 登录绑定  --解绑

                        boolean isBindWechat = mBindInfo.data.wechat.is_bind;
                        if (!isBindWechat) {
                            bindWechat();
                        } else {
                            // Unbinding needs a bound phone; without one the dialog offers to bind
                            // a phone instead of unbinding.
                            if (mBindInfo.data.mobile.is_bind) {//解绑操作
                                unbind("3");
                            } else {
                                showBindMobileDialog(UserSecurityActivity2.this);//弹框提示操作
                            }
                        }
                    } else if (v == mVContainerAlipay) {//支付宝账号绑定 --- 解绑

                        boolean isBindAliPay = mBindInfo.data.alipay.is_bind;
                        if (!isBindAliPay) {
                            bindAlipay();
                        } else {
                            if (mBindInfo.data.mobile.is_bind) {//解绑操作
                                unbind("5");
                            } else {
                                showBindMobileDialog(UserSecurityActivity2.this);//弹框提示操作
                            }
                        }
                    }

                }
            };


    //微信登录
    private void bindWechat() {
        // Only proceeds when checkExist passes. The loading dialog shown here is hidden on cancel
        // or failure below, or by bindWechatToServer once the server answers.
        if (mWechatLogin.checkExist(this)) {
            mShowSthUtil.showLoadingDialog();

            mWechatLogin.login(new ILoginCallback() {
                @Override
                public void onSuccess(String result) {
                    // The login result is a JSON object whose uid, token and expires values are
                    // cast to String and forwarded as open_id, access_token and expires_in.
                    HashMap<String, Object> parseObject = JSONObject.parseObject(result, new TypeReference<HashMap<String, Object>>() {
                    });
                    String open_id = (String) parseObject.get("uid");
                    String access_token = (String) parseObject.get("token");
                    String expires_in = (String) parseObject.get("expires");

                    bindWechatToServer(open_id, access_token, expires_in);
                }

                @Override
                public void onCancel() {
                    mShowSthUtil.hideLoadingDialog();
                }

                @Override
                public void onFailed(String hintText) {
                    mShowSthUtil.hideLoadingDialog();
                    if (!TextUtils.isEmpty(hintText)) {
                        toastShort(hintText);
                    } else {
                        toastShort("绑定失败");
                    }
                }
            });
        } else {
            toastShort("没有安装该软件");
        }
    }

    private void bindAlipay() {
        // First Alipay step: the server returns a signed auth string, and only a non-empty one is
        // passed on to doLoginAlipay.
        HttpLauncher mHttpCore = new HttpLauncher(this, HttpCore.METHOD_POST, Constants.Link.HOST, "party/alipay/sign/getAuthInfoStr");
        mHttpCore.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object o) {
                BeanAlipayAuthInfo beanAlipayAuthInfo = (BeanAlipayAuthInfo) o;
                if (beanAlipayAuthInfo.data != null && !TextUtils.isEmpty(beanAlipayAuthInfo.data.auth_info_str)) {
                    String authInfoStr = beanAlipayAuthInfo.data.auth_info_str;
                    doLoginAlipay(authInfoStr);
                } else {
                    toastShort("无法获取auth info");
                }
            }

            @Override
            public void doFailure(int i, String s) {
                toastShort(s);
            }
        });
        mHttpCore.excute(BeanAlipayAuthInfo.class);
    }


    private void unbind(final String type) {//区分支付宝、微信 进行解绑定
        String api = "client/account/unbind";
        HttpLauncher task = new HttpLauncher(this, HttpCore.METHOD_POST, Constants.Link.HOST, api);
        task.putParam("type", type, false);// type : 3微信, 5支付宝

        task.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object o) {
                BaseBean baseBean = (BaseBean) o;
                // The server's message is toasted whether or not succ is true.
                toastShort(baseBean.msg);
                if (baseBean.succ && mBindInfo != null) {//在本地更新绑定状态，不重新请求
                    // Clearing the flag and name locally makes updateLabelStatus fall back to the
                    // unbound text for that row.
                    if ("3".equals(type)) {
                        mBindInfo.data.wechat.is_bind = false;
                        mBindInfo.data.wechat.real_name = "";
                    } else if ("5".equals(type)) {
                        mBindInfo.data.alipay.is_bind = false;
                        mBindInfo.data.alipay.real_name = "";
                    }
                    updateLabelStatus();
                }
            }

            @Override
            public void doFailure(int code, String message) {
                toastShort("绑定失败");
            }
        });
        task.excute(BaseBean.class);
    }

    //微信号绑定请求
    private void bindWechatToServer(String open_id, String access_token, String expires) {
        String api = "client/setting/wechat/bind";
        HttpLauncher task = new HttpLauncher(this, HttpCore.METHOD_POST, Constants.Link.HOST, api);
        task.putParam("type", "3", false);// type : 3微信
        task.putParam("open_id", open_id, false);
        task.putParam("access_token", access_token, false);
        task.putParam("expires_in", expires, false);

        task.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object o) {
                BeanBindResult beanBindResult = (BeanBindResult) o;

                // Hiding before the branches closes the loading dialog in every success-callback
                // outcome.
                mShowSthUtil.hideLoadingDialog();
                if (beanBindResult.succ && mBindInfo != null) {
                    mBindInfo.data.wechat.is_bind = true;
                    mBindInfo.data.wechat.real_name = beanBindResult.data.real_name;

                    updateLabelStatus();
                } else if (beanBindResult.code.equals("40000320123")) {//需要进行用户登录
                    guideToLogin("微信号", beanBindResult.data.real_name);
                }
                toastShort(beanBindResult.msg);
            }

            @Override
            public void doFailure(int code, String message) {
                toastShort("绑定失败");
                mShowSthUtil.hideLoadingDialog();
            }
        });
        task.excute(BeanBindResult.class);
    }

    private void doLoginAlipay(final String authInfo) {
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(UserSecurityActivity2.this);
                // 调用授权接口，获取授权结果
                final Map<String, String> result = authTask.authV2(authInfo, true);
                // Work is handed back to the UI thread for the toast and the network call; a null
                // result or a destroyed activity stops it there.
                UserSecurityActivity2.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null || isDestroyed()) {
                            toastShort("授权失败或取消");
                            return;
                        }
                        AuthResult authResult = new AuthResult(result, true);
                        String resultStatus = authResult.getResultStatus();

                        // 判断resultStatus 为“9000”且result_code
                        // 为“200”则代表授权成功
                        if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                            try {

                                // The whole result map is serialized to one JSON string and sent
                                // unchanged as the aliResult parameter.
                                String resultString = JSON.toJSONString(result);
                                if (!TextUtils.isEmpty(resultString)) {
                                    bindAlipayToServer(resultString);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            Log.e(TAG, "授权失败 " + resultStatus + " " + authResult.getResultCode());

                        }
                    }
                });
            }
        };

        // 在子线程中调用授权
        Thread authThread = new Thread(authRunnable);
        // The thread is not tied to the activity lifecycle; the isDestroyed check above is what
        // stops a late result from touching a finished screen.
        authThread.start();
    }

    private void bindAlipayToServer(String aliResult) {
        String api = "client/setting/alipay/bind";
        HttpLauncher task = new HttpLauncher(this, HttpCore.METHOD_POST, Constants.Link.HOST, api);
        task.putParam("aliResult", aliResult, false);
        task.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object o) {
                BeanBindResult beanBindResult = (BeanBindResult) o;

                // Same handling as the WeChat reply, but with no loading dialog to hide, because
                // the Alipay path never shows one.
                if (beanBindResult.succ && mBindInfo != null) {
                    mBindInfo.data.alipay.is_bind = true;
                    mBindInfo.data.alipay.real_name = beanBindResult.data.real_name;

                    updateLabelStatus();
                } else if (beanBindResult.code.equals("40000320123")) {//需要进行用户登录
                    guideToLogin("支付宝", beanBindResult.data.real_name);
                }
                toastShort(beanBindResult.msg);
            }

            @Override
            public void doFailure(int code, String message) {
                toastShort("绑定失败");
            }
        });
        task.excute(BeanBindResult.class);
    }

    private void guideToLogin(String type, String mName) {
        BindDialogUtil.showBindDialog(this, type, mName);
    }

    private void showBindMobileDialog(Context context) {
        final TipDialog dialog = new TipDialog(context);

        String title = "解绑失败";
        String desc = "为保障你的账号安全，\n请先绑定手机号再完成解绑";
        // Confirm dismisses the dialog and then opens phone binding; cancel only dismisses.
        dialog.setTitle(title).setDescHint(desc).setConfirmListener("去绑定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                gotoBindMobile();
            }
        }).setCancelListener("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void gotoBindMobile() {
        // Passes the current bind flag, plus the third-party number only when the account mobile
        // is "0", which matches the label rule in updateLabelStatus; otherwise it passes an empty
        // string. Both callers run only after mBindInfo has loaded.
        boolean mobileBind = mBindInfo.data.mobile.is_bind;
        BindPhoneActivity.actionStartForResult(this, mobileBind, "0".equals(mBindInfo.data.mobile.mobile) ? mBindInfo.data.mobile.party_mobile : "", REQUSET_BIND_MOBILE);
    }
}
