/*
 * Drives phone-number login by SMS code: the user enters an 11-digit number, requests a code, then
 * submits number and code to the login endpoint. Requesting a code disables the request button and
 * starts a one-second Handler countdown from 60. At zero the countdown re-enables the button and
 * reveals a voice-code option, and a refused or failed request resets it at once. The login
 * response's result_type decides between logging straight in and a dialog offering to bind a
 * linked account or create a new one. mCurAuthCode and mDialogcontent carry values from earlier
 * requests into later dialogs.
 */
package com.bellaza.app.cityparty.main.login.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.statistics.StatisticsUtil;
import com.in66.inchat.lib.utils.HttpUtil;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.login.LoginActivity;
import com.bellaza.app.cityparty.main.login.bean.BeanSmsCodeInfo;
import com.bellaza.indialog.dialog.InAlertDialog;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.component.base.BaseFragment;
import com.bellaza.lib.cityparty.component.dialog.ShowSthUtil;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.dialog.TipDialog;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanBaseLoginData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.cityparty.delegate.utils.InViewUtil;

public class AuthCodeLoginFragment extends BaseFragment implements View.OnClickListener {
    private Activity mActivity;
    private EditText mEtPhoneNumber, mEtAuthCode;
    private TextView mTvGetAuthCodeBtn;
    private View mVNextBtn;
    /**
     * Length of the resend countdown in seconds; mRunnable decrements it once per 1000 ms repost.
     */
    private static final int LOOP_INTERVAL = 60;
    private int mCountdown = LOOP_INTERVAL, mLoopCount;
    /**
     * Code captured by the latest login attempt; the bind and create-account buttons read this
     * field when clicked, so they send whatever code was last submitted.
     */
    private String mCurAuthCode = "";
    /**
     * Runs mRunnable for the countdown; onDestroy removes every callback posted to it.
     */
    private Handler mHandler = new Handler();
    private ImageView mIvClear;
    private ShowSthUtil mShowSthUtil;
    private InAlertDialog mBindMobileDialog;
    /**
     * Voice-call prompt text taken from the last SMS-code response; when it is empty,
     * getVoiceVerification falls back to a built-in text.
     */
    private String mDialogcontent;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View inflateFragment(ViewGroup container) {
        // Inflated with attachToRoot false, so the container only supplies layout parameters and
        // the view is not attached here.
        return mInflater.inflate(R.layout.fragment_auth_code_login, container, false);
    }

    @Override
    public void initView() {
        // Cached activity used by every request, preference write and dialog below; successful
        // login paths cast it to LoginActivity.
        mActivity = getActivitySafely();

        mEtPhoneNumber = (EditText) mVParent.findViewById(R.id.tv_auth_code_phone_number);
        mEtAuthCode = (EditText) mVParent.findViewById(R.id.et_usercenter_input_auth_code);
        mTvGetAuthCodeBtn = (TextView) mVParent.findViewById(R.id.tv_usercenter_get_auth_code);
        mVNextBtn = mVParent.findViewById(R.id.tv_usercenter_bind_mobile_next_btn);
        mIvClear = (ImageView) findViewById(R.id.login_iv_login_name_clear);
        setListeners();
        mShowSthUtil = new ShowSthUtil(mActivity);
        // Puts the get-code button in its enabled state; its click listener is attached here and
        // in setRedo rather than in setListeners so that setDo can remove it during a countdown.
        setRedo();

        StatisticsUtil.onEventSelf(R.string.um_client_tcpa_login_enter, null);

    }

    public void setListeners() {
        mVNextBtn.setOnClickListener(this);
        mIvClear.setOnClickListener(this);
        // The voice-code entry is wired now; mRunnable makes it visible when a countdown reaches
        // zero.
        mVParent.findViewById(R.id.usercenter_tv_cant_get_voice_code).setOnClickListener(this);

        mEtPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon only while the phone field has text; the visibility checks
                // skip redundant setVisibility calls.
                if (!TextUtils.isEmpty(s)) {
                    if (mIvClear.getVisibility() != View.VISIBLE) {
                        mIvClear.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mIvClear.getVisibility() != View.GONE) {
                        mIvClear.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {

        // Reports the click to the analytics agent before dispatching on the view id.
        VdsAgent.onClick(this, v);

        int id = v.getId();
        // This branch is reachable only while setRedo has the listener attached, because setDo
        // removes it for the countdown.
        if (id == R.id.tv_usercenter_get_auth_code) {
            gotoGetAuthCode();
            StatisticsUtil.onEventSelf(R.string.um_client_tcpa_login_verifycode_click, null);
        } else if (id == R.id.tv_usercenter_bind_mobile_next_btn) {
            login();
            StatisticsUtil.onEventSelf(R.string.um_client_tcpa_login_login_click, null);
        } else if (id == R.id.usercenter_tv_cant_get_voice_code) {
            getVoiceVerification();
        } else if (id == R.id.login_iv_login_name_clear) {
            // Setting empty text fires afterTextChanged, which hides the clear icon again.
            mEtPhoneNumber.setText("");
        }
    }

    private void gotoGetAuthCode() {
        String phoneNumber = VdsAgent.trackEditTextSilent(mEtPhoneNumber).toString();

        if (TextUtils.isEmpty(phoneNumber)) {
            toastShort("手机号码不能为空");
            return;
        }

        // String.matches tests the whole string, so exactly 11 ASCII digits pass: "12345678901"
        // passes, while "1234567890" or a number with a leading "+" fails.
        if (!phoneNumber.matches("[0-9]{11}")) {
            toastShort("请输入手机号码");
            return;
        }

        // The countdown starts and the button loses its listener before the request is sent, so
        // repeated taps cannot send more requests; GetSMSCodeListener calls setRedo if the server
        // refuses or the request fails.
        setDo();

        HttpLauncher task = new HttpLauncher(mActivity, HttpCore.METHOD_POST, Constants.Link.HOST, "api/sms/getsmscode");
        task.putParam("mobile", phoneNumber, false);
        task.setOnCompleteListener(new GetSMSCodeListener());
        // The response is parsed as BeanSmsCodeInfo and handed to GetSMSCodeListener.
        task.excute(BeanSmsCodeInfo.class);
    }

    private void login() {
        final String phoneNumber = VdsAgent.trackEditTextSilent(mEtPhoneNumber).toString();

        if (TextUtils.isEmpty(phoneNumber)) {
            toastShort("手机号码不能为空");
            return;
        }

        if (!phoneNumber.matches("[0-9]{11}")) {
            toastShort("请输入手机号码");
            return;
        }

        // Stored in a field rather than a local because the dialog callbacks below read it later.
        mCurAuthCode = VdsAgent.trackEditTextSilent(mEtAuthCode).toString();

        if (TextUtils.isEmpty(mCurAuthCode)) {
            toastShort("验证码不能为空");
            return;
        }

        // The loading dialog is hidden in both doSuccess and doFailure of this request.
        mShowSthUtil.showLoadingDialog();

        HttpLauncher task = new HttpLauncher(mActivity, HttpCore.METHOD_POST, Constants.Link.HOST, "party/app/mobile/login");
        task.putParam("mobile", phoneNumber, false);
        task.putParam("code", mCurAuthCode, false);
        task.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object o) {
                mShowSthUtil.hideLoadingDialog();
                BeanBaseLoginData bean = (BeanBaseLoginData) o;

                // result_type "1" logs in directly; any other value shows a TipDialog, where "2"
                // offers binding the linked account and "3" shows the server's description with a
                // third-party option; other values show the dialog with only its title.
                if (bean.succ && bean.data != null) {
                    // Persists the returned login data before LoginActivity continues with
                    // gotoInit(true).
                    if ("1".equals(bean.data.result_type)) {
                        LoginPrefs.getInstance(mActivity).setLoginData(bean.data);
                        ((LoginActivity) mActivity).gotoInit(true);
                    } else {

                        final TipDialog dialog = new TipDialog(mActivity);
                        dialog.setTitle("检测到关联账号");

                        if ("2".equals(bean.data.result_type)) {
                            dialog.setDescHint("检测到您的手机号已关联以下账号，是否直接绑定并登录");

                            // The nickname is shown only when party_user_info is present;
                            // otherwise the description stays unset.
                            if (bean.data.party_user_info != null) {
                                dialog.setDesc(bean.data.party_user_info.nick_name);
                            }

                            dialog.setCancelListener("创建新账号", new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    dialog.dismiss();
                                    // Creates a new account with the same number and the code held
                                    // in mCurAuthCode.
                                    createNewAccount(phoneNumber, mCurAuthCode);
                                }
                            });

                            dialog.setConfirmListener("绑定并登录", new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {

                                    VdsAgent.onClick(this, v);

                                    dialog.dismiss();

                                    // Confirms the binding with the same number and code; no
                                    // loading dialog is shown for this request, and failures go to
                                    // the shared HTTP failure handler.
                                    HttpLauncher task = new HttpLauncher(mActivity, HttpCore.METHOD_POST, Constants.Link.HOST, "party/app/mobile/confirm");
                                    task.putParam("mobile", phoneNumber, false);
                                    task.putParam("code", mCurAuthCode, false);
                                    task.setOnCompleteListener(new HttpCore.OnCompleteListener() {
                                        @Override
                                        public void doSuccess(Object o) {
                                            BeanBaseLoginData bean = (BeanBaseLoginData) o;

                                            if (bean.succ && bean.data != null) {
                                                LoginPrefs.getInstance(mActivity).setLoginData(bean.data);
                                                ((LoginActivity) mActivity).gotoInit(true);
                                            } else if (!TextUtils.isEmpty(bean.msg)) {
                                                toastLong(bean.msg);
                                            }
                                        }

                                        @Override
                                        public void doFailure(int errCode, String errMsg) {
                                            HttpUtil.handleHttpFalure(mActivity, errCode, errMsg);
                                        }
                                    });
                                    task.excute(BeanBaseLoginData.class);
                                }
                            });
                        } else if ("3".equals(bean.data.result_type)) {
                            // Uses the server-supplied description as the hint in this case.
                            dialog.setDescHint(bean.data.result_desc);

                            dialog.setCancelListener("创建新账号", new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    dialog.dismiss();
                                    createNewAccount(phoneNumber, mCurAuthCode);
                                }
                            });

                            // This button only dismisses the dialog.
                            dialog.setConfirmListener("使用第三方登录", new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    dialog.dismiss();
                                }
                            });
                        }

                        dialog.show();
                    }
                } else {
                    // Only a null message falls back to the wrong-code text; an empty message is
                    // toasted as it is.
                    String msg = bean.msg;

                    if (msg == null) {
                        msg = "验证码错误";
                    }

                    toastLong(msg);
                }
            }

            @Override
            public void doFailure(int errCode, String errMsg) {
                mShowSthUtil.hideLoadingDialog();
                HttpUtil.handleHttpFalure(mActivity, errCode, errMsg);
            }
        });
        task.excute(BeanBaseLoginData.class);
    }

    /**
     * Handles success as the bind path does, storing the login data and calling gotoInit(true); an
     * unsuccessful response with an empty msg shows nothing.
     */
    private void createNewAccount(final String phoneNumber, final String authCode) {
        HttpLauncher task = new HttpLauncher(mActivity, HttpCore.METHOD_POST, Constants.Link.HOST, "party/app/mobile/create_new");
        task.putParam("mobile", phoneNumber, false);
        task.putParam("code", authCode, false);
        task.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object o) {
                BeanBaseLoginData bean = (BeanBaseLoginData) o;

                if (bean.succ && bean.data != null) {
                    LoginPrefs.getInstance(mActivity).setLoginData(bean.data);
                    ((LoginActivity) mActivity).gotoInit(true);
                } else if (!TextUtils.isEmpty(bean.msg)) {
                    toastLong(bean.msg);
                }
            }

            @Override
            public void doFailure(int errCode, String errMsg) {
                HttpUtil.handleHttpFalure(mActivity, errCode, errMsg);
            }
        });
        task.excute(BeanBaseLoginData.class);
    }

    /**
     * Each run decrements first, then either shows the remaining seconds and reposts itself after
     * 1 s, or at zero reveals the voice-code entry and resets through setRedo. Starting from 60,
     * the first run shows "59s", and the 60th run reaches 0, about 59.1 s after setDo.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mCountdown--;

            if (mCountdown > 0) {
                // The repost sits inside the null check, so the countdown stops if the button
                // reference is gone.
                if (mTvGetAuthCodeBtn != null) {
                    mTvGetAuthCodeBtn.setText(String.valueOf(mCountdown) + "s后重新获取");
                    mHandler.postDelayed(mRunnable, 1000);
                }
            } else {
                mVParent.findViewById(R.id.usercenter_tv_cant_get_voice_code).setVisibility(View.VISIBLE);
                setRedo();
            }
        }
    };

    /**
     * The first tick comes after 100 ms, so the label changes almost at once; removing the
     * listener disables the button, and the faded colour shows that state.
     */
    private void setDo() {
        mHandler.postDelayed(mRunnable, 100);

        mTvGetAuthCodeBtn.setOnClickListener(null);
        InViewUtil.setRoundBtnBg(mActivity, mTvGetAuthCodeBtn, R.color.rcolor_ff5e51_20);
    }

    /**
     * Restores label, full colour and listener. removeCallbacks cancels a pending tick, so a reset
     * during a countdown stops the timer, and resetting mCountdown lets the next setDo start again
     * from 60.
     */
    private void setRedo() {
        mTvGetAuthCodeBtn.setText("获取验证码");
        InViewUtil.setRoundBtnBg(mActivity, mTvGetAuthCodeBtn, R.color.rcolor_ff5e51_100);
        mCountdown = LOOP_INTERVAL;
        mTvGetAuthCodeBtn.setOnClickListener(this);
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * Shows a confirmation dialog first and sends the voice-code request only when the user
     * confirms; the number is checked only for emptiness here.
     */
    private void getVoiceVerification() {
        String phoneNumber = VdsAgent.trackEditTextSilent(mEtPhoneNumber).toString();

        if (TextUtils.isEmpty(phoneNumber)) {
            toastShort("手机号码不能为空");
            return;
        }

        // Final copy so the anonymous confirm listener can capture it.
        final String finalPhoneNumber = phoneNumber;

        // Prefers the text from the last SMS-code response over the built-in default.
        String content = mDialogcontent;
        if (TextUtils.isEmpty(content)) {
            content = "你将会收到来自in(400-000-0000)含有语音验证码的电话";
        }

        final TipDialog dialog = new TipDialog(mActivity);
        dialog.setTitle("获取语音验证码").setDescHint(content).setDesc("请注意接听来电")
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        dialog.dismiss();
                        StatisticsUtil.onEventSelf(R.string.um_client_tcpa_login_verifycode_cancel_click, null);
                    }
                })
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        dialog.dismiss();
                        //点发送
                        HttpLauncher httpLauncher = new HttpLauncher(getActivity(),
                                HttpCore.METHOD_POST, Constants.Link.HOST, "api/sms/getvoicecode");
                        httpLauncher.putParam("mobile", finalPhoneNumber, false);
                        httpLauncher.setOnCompleteListener(new HttpCore.OnCompleteListener() {

                            @Override
                            public void doSuccess(Object data) {
                                // A refusal is toasted with a prefix and the server message, while
                                // success stays silent; the getActivity checks skip UI work once
                                // the fragment is detached.
                                if (getActivity() != null && !((BaseBean) data).succ) {
                                    ToastUtil.showTextShort(getActivity(), "服务器拒绝 " + ((BaseBean) data).msg);
                                }
                            }

                            @Override
                            public void doFailure(int errCode, String errMsg) {
                                if (getActivity() != null) {
                                    HttpUtil.handleHttpFalure(getActivity(), errCode, errMsg);
                                }
                            }
                        });
                        // The confirm event is logged right after the request is queued, whatever
                        // its outcome.
                        httpLauncher.excute(BaseBean.class);
                        StatisticsUtil.onEventSelf(R.string.um_client_tcpa_login_verifycode_confirm_click, null);
                    }
                })
                .show();
    }

    /**
     * Hides the spacer view while the keyboard is visible and shows it otherwise.
     */
    public void setIsKeyboradVisible(final boolean keyBoradVisible) {
        mVParent.findViewById(R.id.spacer).setVisibility(keyBoradVisible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // Drops pending countdown ticks so mRunnable cannot touch the views after the fragment is
        // destroyed.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Receives the SMS-code response and decides whether the running countdown stays or the button
     * is reset.
     */
    private class GetSMSCodeListener implements HttpCore.OnCompleteListener {

        @Override
        public void doSuccess(Object data) {
            // A detached fragment or missing data ends handling here, and the countdown keeps
            // running.
            if (getActivity() == null || data == null) {
                return;
            }
            BeanSmsCodeInfo base = (BeanSmsCodeInfo) data;
            if (!TextUtils.isEmpty(base.msg)) {
                toastShort(base.msg);
            }
            // Kept for the voice-code dialog that getVoiceVerification may show later.
            if (base.data != null) {
                mDialogcontent = base.data.voice_code_text;
            }
            // A refused request resets the button at once, so the user can retry without waiting
            // out the 60 seconds.
            if (!base.succ) {
                setRedo();
            }
        }

        @Override
        public void doFailure(int errCode, String errMsg) {
            // A transport or HTTP failure is reported and also resets the button.
            HttpUtil.handleHttpFalure(mActivity, errCode, errMsg);
            setRedo();
        }
    }
}
