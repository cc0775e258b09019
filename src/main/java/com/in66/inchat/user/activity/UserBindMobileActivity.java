/*
 * Binds a phone number to the logged-in account in two steps. First, sendSmsCode requests an SMS
 * code and starts a 60-second countdown, during which the get-code button only shows a wait toast.
 * Then submit sends the number and code to the bind endpoint, and on success writes the number
 * into the stored login data and shows a dialog that closes the screen. The countdown state
 * mCountTime and mCanRegetCode is shared by onClick, startTimeCountDown and the handler. Most user
 * actions and request results also post an analytics event through both BuryPoint.TD and
 * BuryPoint.In, using a "myprofile" variant when the intent extra "from" equals
 * "securityActivity".
 */
package com.in66.inchat.user.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.lib.base.activity.BaseActivity;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.ShowSthUtil;
import com.in66.inchat.user.R;
import com.bellaza.indialog.dialog.InCommonDialog;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.EditTextUtil;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

/**
 * 绑定手机界面
 */
public class UserBindMobileActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvGetCode;

    private TextView mTvSubmit;

    private EditText mEtCode;

    private EditText mEtNum;

    private LinearLayout mLLHint;

    /**
     * Created lazily by whichever request runs first and shared by both requests, whose callbacks
     * hide its loading dialog.
     */
    private ShowSthUtil mShowSthUtil;

    private String mFrom;

    // 计数定时器
    protected int mCountTime = 60;

    // 是否可以重新获取验证码
    public boolean mCanRegetCode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_layout_bind_mobile);
        initView();
    }

    /**
     * Drops pending countdown ticks so the handler stops rescheduling itself and touching the
     * views after the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void initView() {

        mTvGetCode = (TextView) findViewById(R.id.tv_bind_mobile_get_code);
        mTvSubmit = (TextView) findViewById(R.id.tv_bind_mobile_submit);
        mEtCode = (EditText) findViewById(R.id.et_bind_mobile_code);
        mEtNum = (EditText) findViewById(R.id.et_bind_mobile_num);
        mLLHint = (LinearLayout) findViewById(R.id.ll_bind_mobile_hint);
        // The navigation bar's left button is handled in onClick, where it finishes the activity.
        findViewById(R.id.transition_common_navigation_bar_left).setOnClickListener(this);
        TextView mTv = (TextView) findViewById(R.id.transition_common_navigation_bar_mid);
        mTv.setText(R.string.user_bind_mobile_title);
        mTvGetCode.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
        // A tap on the number field only logs an analytics event; it does not affect input.
        mEtNum.setOnClickListener(this);
        if (getIntent() != null) {
            mFrom = getIntent().getStringExtra("from");
        }
        // When opened from the security screen, the hint row is hidden and a different appearance
        // event is logged.
        if ("securityActivity".equals(getIntent().getStringExtra("from"))) {
            mLLHint.setVisibility(View.GONE);
            BuryPoint.TD.onEvent(R.string.um_myprofile_bangding_mobile);
            BuryPoint.In.post(this, R.string.um_myprofile_bangding_mobile);
        } else {
            BuryPoint.TD.onEvent(R.string.um_bind_mobile_appear);
            BuryPoint.In.post(this, R.string.um_bind_mobile_appear);
        }
    }

    /**
     * Dispatches by view id to the get-code, back, number-field and submit branches; ids that
     * match none of them are ignored.
     */
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int viewId = view.getId();
        if (viewId == mTvGetCode.getId()) {
            if (mCanRegetCode) {
                // sendSmsCode may return early for a short number without starting the countdown,
                // but the old code field is still cleared and the click event still logged.
                sendSmsCode();
                mEtCode.setText("");
                if ("securityActivity".equals(getIntent().getStringExtra("from"))) {
                    BuryPoint.TD.onEvent(R.string.um_myprofile_bind_mobile_code_click);
                    BuryPoint.In.post(this, R.string.um_myprofile_bind_mobile_code_click);
                } else {
                    BuryPoint.TD.onEvent(R.string.um_bind_mobile_code_click);
                    BuryPoint.In.post(this, R.string.um_bind_mobile_code_click);
                }
            } else {
                // Reached while the countdown is running, because mCanRegetCode stays false until
                // the handler resets it.
                ToastUtil.showTextShort(this, R.string.user_bind_mobile_wait_and_retry);
            }
        } else if (viewId == R.id.transition_common_navigation_bar_left) {
            if (!"securityActivity".equals(getIntent().getStringExtra("from"))) {
                BuryPoint.TD.onEvent(R.string.um_bind_mobile_jump);
                BuryPoint.In.post(this, R.string.um_bind_mobile_jump);
            }
            // The skip event is logged only for the non-security entry; both paths close the
            // screen.
            finish();
        } else if (viewId == mEtNum.getId()) {
            if ("securityActivity".equals(getIntent().getStringExtra("from"))) {
                BuryPoint.TD.onEvent(R.string.um_myprofile_bind_mobile_print);
                BuryPoint.In.post(this, R.string.um_myprofile_bind_mobile_print);
            } else {
                BuryPoint.TD.onEvent(R.string.um_bind_mobile_print);
                BuryPoint.In.post(this, R.string.um_bind_mobile_print);
            }
        } else if (viewId == mTvSubmit.getId()) {
            // The submit event is logged as soon as submit returns, whether it sent a request or
            // stopped on an empty code.
            submit();
            if ("securityActivity".equals(getIntent().getStringExtra("from"))) {
                BuryPoint.TD.onEvent(R.string.um_myprofile_bind_mobile_submit);
                BuryPoint.In.post(this, R.string.um_myprofile_bind_mobile_submit);
            } else {
                BuryPoint.TD.onEvent(R.string.um_bind_mobile_submit);
                BuryPoint.In.post(this, R.string.um_bind_mobile_submit);
            }
        }
    }

    /**
     * Only the code is checked for emptiness; the phone number is sent exactly as typed.
     */
    private void submit() {
        final String verificationCode = VdsAgent.trackEditTextSilent(mEtCode).toString();
        final String phoneNum = VdsAgent.trackEditTextSilent(mEtNum).toString();
        if (verificationCode == null || verificationCode.isEmpty()) {
            ToastUtil.showTextLong(this, R.string.user_bind_mobile_hint_please_input_verificationcode);
            return;
        }
        if (mShowSthUtil == null) {
            mShowSthUtil = new ShowSthUtil(UserBindMobileActivity.this);
        }
        // The loading dialog stays up until one of the callbacks hides it.
        mShowSthUtil.showLoadingDialog();
        // A GET request to the bind endpoint carrying the number as "mobile" and the code as
        // "captcha".
        HttpLauncher mHttpCore = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, Constants.API.API_ACCOUNT_BINDMOBILE);
        mHttpCore.putParam("mobile", phoneNum);
        mHttpCore.putParam("captcha", verificationCode);
        mHttpCore.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object object) {
                // If the activity is already finishing when the response arrives, nothing is shown
                // and the loading dialog is left as it is.
                if (!isFinishing()) {
                    mShowSthUtil.hideLoadingDialog();
                    BaseBean resultData = (BaseBean) object;
                    if ("0".equals(resultData.code)) {// 成功
                        // Storing the new number in the login data means later reads from
                        // LoginPrefs return it without another request.
                        BeanLoginData loginData = LoginPrefs.getInstance(UserBindMobileActivity.this).getLoginData();
                        loginData.mobile = phoneNum;
                        LoginPrefs.getInstance(UserBindMobileActivity.this).setLoginData(loginData);
                        // The success dialog's OK button both dismisses it and finishes the
                        // activity.
                        final InCommonDialog dialog = new InCommonDialog(UserBindMobileActivity.this);
                        View contentView = LayoutInflater.from(UserBindMobileActivity.this).inflate(R.layout.dialog_bind_mobile_success, null);
                        contentView.findViewById(R.id.dialog_bind_mobile_success_ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                dialog.dismiss();
                                finish();
                            }
                        });
                        dialog.setContentView(contentView);
                        dialog.show();
                        if ("securityActivity".equals(getIntent().getStringExtra("from"))) {
                            BuryPoint.TD.onEvent(R.string.um_myprofile_bind_mobile_succ);
                            BuryPoint.In.post(UserBindMobileActivity.this, R.string.um_myprofile_bind_mobile_succ);
                        } else {
                            BuryPoint.TD.onEvent(R.string.um_bind_mobile_succ);
                            BuryPoint.In.post(UserBindMobileActivity.this, R.string.um_bind_mobile_succ);
                        }
                    } else {
                        if ("securityActivity".equals(getIntent().getStringExtra("from"))) {
                            BuryPoint.TD.onEvent(R.string.um_myprofile_bind_mobile_fail);
                            BuryPoint.In.post(UserBindMobileActivity.this, R.string.um_myprofile_bind_mobile_fail);
                        } else {
                            BuryPoint.TD.onEvent(R.string.um_bind_mobile_fail);
                            BuryPoint.In.post(UserBindMobileActivity.this, R.string.um_bind_mobile_fail);
                        }
                        String text = resultData.code;
                        String errorStr = resultData.msg;
                        // Falls back to a generic message when the server sends no msg.
                        if (errorStr == null) {
                            errorStr = getString(R.string.login_text_error_unknow);
                        }
                        // The code 400035 gets its own dialog, whose button only dismisses it and
                        // keeps the screen open; any other code shows the server message as a long
                        // toast.
                        if (text.equals("400035")) {
                            final InCommonDialog dialog = new InCommonDialog(UserBindMobileActivity.this);
                            View contentView = LayoutInflater.from(UserBindMobileActivity.this).inflate(R.layout.dialog_bind_mobile_has_bind, null);
                            contentView.findViewById(R.id.dialog_bind_mobile_has_bind_tv_know).setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    dialog.dismiss();
                                }
                            });
                            dialog.setContentView(contentView);
                            dialog.show();
                        } else {// 其它错误码
                            ToastUtil.showTextLong(UserBindMobileActivity.this, errorStr);
                        }
                    }
                }
            }

            // A transport-level failure shows a generic bind-failed toast; the code and response
            // text are not used.
            @Override
            public void doFailure(int code, String reponse) {
                if (!isFinishing()) {
                    mShowSthUtil.hideLoadingDialog();
                    ToastUtil.showTextLong(UserBindMobileActivity.this, getString(R.string.user_bind_mobile_bind_fail));
                }
            }
        });
        mHttpCore.excute(BaseBean.class);
    }

    /**
     * Message 1 is one countdown tick. Each tick decrements mCountTime and, while it is still 0 or
     * more, shows it on the get-code button and schedules the next tick one second later. Trace
     * from 60: the first tick, sent right away, shows 59, and the tick one second after 0 is shown
     * drops the count to -1. That tick re-enables the button, restores 60 and resets the label,
     * about 60 seconds after the start.
     */
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    --mCountTime;
                    if (mCountTime < 0) {
                        mCanRegetCode = true;
                        mCountTime = 60;
                        mEtCode.clearComposingText();
                        mTvGetCode.setText(R.string.user_bind_mobile_click_to_get);
                    } else {
                        handler.sendEmptyMessageDelayed(1, 1000);
                        mTvGetCode.setText(mCountTime + "");
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Blocks new code requests before the first tick, so a second tap in the same moment already
     * hits the wait branch.
     */
    public void startTimeCountDown() {
        mCanRegetCode = false;
        handler.sendEmptyMessage(1);
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode() {
        final String phoneNum = VdsAgent.trackEditTextSilent(mEtNum).toString();
        // For example, "1234" is rejected and "12345" is accepted. Because this return comes
        // before startTimeCountDown, a rejected number leaves the button usable.
        if (phoneNum == null || phoneNum.length() < 5) {
            ToastUtil.showTextLong(this, R.string.user_bind_mobile_hint_please_input_corrct_phone_num);
            return;
        }
        if (mShowSthUtil == null) {
            mShowSthUtil = new ShowSthUtil(UserBindMobileActivity.this);
        }
        mShowSthUtil.showLoadingDialog();
        HttpLauncher httpCore = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/account/sendcaptcha");
        httpCore.putParam("mobile", phoneNum);
        httpCore.setOnCompleteListener(new HttpCore.OnCompleteListener() {

            @Override
            public void doSuccess(Object object) {
                if (!isFinishing()) {
                    mShowSthUtil.hideLoadingDialog();
                    BaseBean resultData = (BaseBean) object;
                    // No countdown logic here: the timer was already started when the request was
                    // sent.
                    if ("0".equals(resultData.code)) {// 发送验证码成功
                        ToastUtil.showTextShort(UserBindMobileActivity.this, R.string.user_bind_mobile_send_verification_succ);
                    } else {
                        // Same fallback as in submit when the server gives no message.
                        String errorStr = resultData.msg;
                        if (errorStr == null) {
                            errorStr = getString(R.string.login_text_error_unknow);
                        }
                        ToastUtil.showTextLong(UserBindMobileActivity.this, errorStr);
                    }
                }
            }

            @Override
            public void doFailure(int code, String reponse) {
                if (!isFinishing()) {
                    mShowSthUtil.hideLoadingDialog();
                    ToastUtil.showTextLong(UserBindMobileActivity.this, getString(R.string.user_bind_mobile_send_fail));
                }
            }
        });
        httpCore.excute(BaseBean.class);
        // Runs right after excute, whatever the callbacks later report, so a failed send still
        // blocks new requests until the countdown ends.
        startTimeCountDown();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity, i.e. not consumed by a child view, hide the soft
        // keyboard on ACTION_DOWN; the event is still passed on to super.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            EditTextUtil.hideSoftInput(this);
        }
        return super.onTouchEvent(event);
    }


}
