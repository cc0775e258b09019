/*
 * Lets the user confirm a phone number with an SMS code and submit it, in one of two modes chosen
 * from the launch intent: first-time binding or changing an existing number. onCreate picks an
 * IBindAction from the "isBind" extra, fills the title, hint and button labels from it, and then
 * arms the get-code button through setRedo. Requesting a code checks the number and starts a
 * 60-step countdown, driven by mRunnable on mHandler, that keeps the button disabled; it then
 * posts to the SMS endpoint, and a rejected or failed request resets the button at once. When the
 * countdown runs out, the voice-code link is made visible; its dialog uses text saved from the SMS
 * reply. Submitting posts the number and the code, and on success stores the number in LoginPrefs
 * and sets RESULT_OK.
 */
package com.in66.inchat.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.lib.base.activity.BaseActivity;
import com.in66.inchat.lib.base.container.TitleBarContainer;
import com.in66.inchat.lib.base.container.titilbar.TitleBar;
import com.in66.inchat.user.R;
import com.in66.inchat.user.bean.BeanBindMobileResult;
import com.in66.inchat.user.bean.BeanSmsCodeInfo;
import com.in66.inchat.user.util.BindDialogUtil;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.dialog.TipDialog;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.cityparty.delegate.utils.InViewUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class BindPhoneActivity extends BaseActivity {

    /**
     * Methods that begin with PatchProxy.isSupport pass this field along; when that check
     * succeeds, the call goes to PatchProxy.accessDispatch and the usual body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = BindPhoneActivity.class.getSimpleName();

    /**
     * Number of one-second countdown steps after a code request before the get-code button is
     * armed again; setRedo refills mCountdown from it.
     */
    private static final int LOOP_INTERVAL = 60;

    private EditText mEtPhoneNumber;
    private EditText mEtAuthCode;

    private TextView mTvGetAuthCodeBtn;
    private TextView mVNextBtn;
    private TextView mTvVocieCode;
    /**
     * Remaining countdown steps, shown in the button text; mRunnable lowers it by one per tick,
     * e.g. 60 becomes 59 on the first tick.
     */
    private int mCountdown = LOOP_INTERVAL;
    /**
     * Created while the activity is built, so it is tied to that thread's looper and mRunnable can
     * update views; onDestroy clears its queue.
     */
    private Handler mHandler = new Handler();
    /**
     * Voice-call text from the last SMS-code reply that carried data; it stays null until then,
     * and getVoiceVerification falls back to a built-in message.
     */
    private String mDialogContent;

    /**
     * 如果已经绑定过 isBind为true 显示更换手机号 否则为绑定手机号码
     */
    public static void actionStart(Context context, boolean isBind, String phoneNumber) {
        if (PatchProxy.isSupport(new Object[]{context, new Byte(isBind ? (byte) 1 : (byte) 0), phoneNumber}, null, changeQuickRedirect, true, 4423, new Class[]{Context.class, boolean.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Byte(isBind ? (byte) 1 : (byte) 0), phoneNumber}, null, changeQuickRedirect, true, 4423, new Class[]{Context.class, boolean.class, String.class}, Void.TYPE);
            return;
        }
        // The extra keys "isBind" and "phoneNumber" must match the ones read in initMode and
        // initView.
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra("isBind", isBind);
        intent.putExtra("phoneNumber", phoneNumber);
        context.startActivity(intent);
    }

    /**
     * Takes the same extras as actionStart, but starts the screen for a result, so the caller gets
     * RESULT_OK with a "phoneNumber" extra after gotoNext completes a change.
     */
    public static void actionStartForResult(Activity activity, boolean isBind, String phoneNumber, int code) {
        if (PatchProxy.isSupport(new Object[]{activity, new Byte(isBind ? (byte) 1 : (byte) 0), phoneNumber, new Integer(code)}, null, changeQuickRedirect, true, 4424, new Class[]{Activity.class, boolean.class, String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, new Byte(isBind ? (byte) 1 : (byte) 0), phoneNumber, new Integer(code)}, null, changeQuickRedirect, true, 4424, new Class[]{Activity.class, boolean.class, String.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        intent.putExtra("isBind", isBind);
        intent.putExtra("phoneNumber", phoneNumber);
        activity.startActivityForResult(intent, code);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4425, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4425, new Class[]{Bundle.class}, Void.TYPE);
        } else {
            // Order matters: initMode must set mBindAction before initView reads its labels, and
            // setRedo needs mTvGetAuthCodeBtn from initView; setRedo is also what first attaches
            // the click listener to that button.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_user_bind_phone);
            initMode();
            initView();
            setRedo();
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4426, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4426, new Class[0], Void.TYPE);
        } else {
            super.onDestroy();
            // Drops any queued countdown tick so that mRunnable does not touch the views of a
            // destroyed activity.
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Set once in initMode; it supplies only display strings, so both modes send the same
     * requests.
     */
    private IBindAction mBindAction;

    private void initMode() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4427, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4427, new Class[0], Void.TYPE);
        } else {
            // A missing extra defaults to true, which selects ChangePhone; only an explicit false
            // gives BindPhone.
            boolean isBind = getIntent().getBooleanExtra("isBind", true);
            mBindAction = !isBind ? new BindPhone() : new ChangePhone();
        }
    }

    private void initView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4428, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4428, new Class[0], Void.TYPE);
        } else {
            TitleBarContainer mTitleContainer = (TitleBarContainer) findViewById(R.id.title_bar_container);
            // The title text comes from the current mode, and the bar background is white.
            mTitleContainer.setDefault(new TitleBar.DefaultTitleBarListener(this) {
                @Override
                public String setMiddleText() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4434, new Class[0], String.class)) {
                        return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4434, new Class[0], String.class);
                    } else {
                        return mBindAction.getTitleString();
                    }
                }

                @Override
                public int setBackgroundColor() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4435, new Class[0], Integer.TYPE)) {
                        return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4435, new Class[0], Integer.TYPE)).intValue();
                    } else {
                        return Color.parseColor("#FFFFFF");
                    }
                }
            });

            ((TextView) findViewById(R.id.tv_user_bind_phone_top_hint)).setText(mBindAction.getTopHintString());

            mEtPhoneNumber = (EditText) findViewById(R.id.tv_auth_code_phone_number);
            mEtPhoneNumber.setHint(mBindAction.getEditHintString());

            // The field is prefilled only when a non-empty number was passed; otherwise it is left
            // untouched.
            String phoneNumber = getIntent().getStringExtra("phoneNumber");
            if (!TextUtils.isEmpty(phoneNumber)) {
                mEtPhoneNumber.setText(phoneNumber);
            }

            mEtAuthCode = (EditText) findViewById(R.id.et_usercenter_input_auth_code);
            mTvGetAuthCodeBtn = (TextView) findViewById(R.id.tv_usercenter_get_auth_code);

            mVNextBtn = (TextView) findViewById(R.id.tv_usercenter_bind_mobile_next_btn);
            mVNextBtn.setText(mBindAction.getConfirmString());

            mTvVocieCode = (TextView) findViewById(R.id.usercenter_tv_cant_get_voice_code);
            // The get-code button is not wired here; setRedo attaches mClickListener to it, so
            // taps count only when no countdown is running.
            mVNextBtn.setOnClickListener(mClickListener);
            mTvVocieCode.setOnClickListener(mClickListener);
        }
    }

    private void setDo() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4429, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4429, new Class[0], Void.TYPE);
        } else {
            // The first tick is posted after 100 ms, so the label changes almost at once. The
            // button then stops taking taps, and its background switches to the other color
            // resource.
            mHandler.postDelayed(mRunnable, 100);
            mTvGetAuthCodeBtn.setOnClickListener(null);
            InViewUtil.setRoundBtnBg(this, mTvGetAuthCodeBtn, R.color.rcolor_ff5e51_20);
        }
    }

    /**
     * Puts the button back to idle and can be called again at any time: it restores the label,
     * color and listener, and refills mCountdown.
     */
    private void setRedo() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4430, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4430, new Class[0], Void.TYPE);
        } else {
            mTvGetAuthCodeBtn.setText("获取验证码");
            InViewUtil.setRoundBtnBg(this, mTvGetAuthCodeBtn, R.color.rcolor_ff5e51_100);
            mCountdown = LOOP_INTERVAL;
            mTvGetAuthCodeBtn.setOnClickListener(mClickListener);
            // Cancels a queued tick, so a reset during the countdown, for example after a failed
            // request, stops the timer instead of letting it keep counting.
            mHandler.removeCallbacks(mRunnable);
        }
    }


    /**
     * One countdown tick per second. Starting from 60, the first tick comes 100 ms after setDo and
     * shows 59s; the sixtieth tick shows 0s at about 59.1 s. The next tick finds mCountdown at 0
     * and arms the button again, so the wait is about 60 s.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4444, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4444, new Class[0], Void.TYPE);
            } else {
                if (mCountdown > 0) {
                    --mCountdown;
                    if (mTvGetAuthCodeBtn != null) {
                        mTvGetAuthCodeBtn.setText(mCountdown + "s后重新获取");
                        // The tick reposts itself one second later, and only while the button
                        // field is set.
                        mHandler.postDelayed(mRunnable, 1000);
                    }

                } else {
                    // Reached only when the countdown runs out, not when setRedo is called after a
                    // failed request, so the voice-code link appears after a full wait.
                    mTvVocieCode.setVisibility(View.VISIBLE);

                    setRedo();

                }
            }
        }

    };

    private void gotoGetAuthCode() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4431, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4431, new Class[0], Void.TYPE);
        } else {
            // The text is read through VdsAgent.trackEditTextSilent, as in the other handlers, and
            // kept final for the callbacks.
            final String phoneNumber = VdsAgent.trackEditTextSilent(mEtPhoneNumber).toString();
            if (TextUtils.isEmpty(phoneNumber)) {
                toastShort("手机号码不能为空");
                return;
            }
            // Requires exactly eleven ASCII digits; for example, a ten-digit number or one
            // starting with "+" is refused before any request is made.
            if (!phoneNumber.matches("[0-9]{11}")) {
                toastShort("请输入手机号码");
                return;
            }

            // The countdown starts before the request is sent, so a second tap while waiting is
            // ignored; both failure paths below undo it with setRedo.
            setDo();

            HttpLauncher task = new HttpLauncher(this, HttpCore.METHOD_POST, Constants.Link.HOST, "api/sms/getsmscode");
            task.putParam("mobile", phoneNumber, false);
            task.setOnCompleteListener(new HttpCore.OnCompleteListener() {
                @Override
                public void doSuccess(Object note) {
                    if (PatchProxy.isSupport(new Object[]{note}, this, changeQuickRedirect, false, 4436, new Class[]{Object.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{note}, this, changeQuickRedirect, false, 4436, new Class[]{Object.class}, Void.TYPE);
                    } else {
                        // The reply's msg is shown whether or not the request succeeded, and
                        // voice_code_text is kept for the voice dialog even when the request is
                        // rejected.
                        BeanSmsCodeInfo base = (BeanSmsCodeInfo) note;
                        if (!TextUtils.isEmpty(base.msg)) {
                            toastShort(base.msg);
                        }
                        if (base.data != null) {
                            mDialogContent = base.data.voice_code_text;
                        }
                        // A rejected request arms the button again at once; on success the
                        // countdown keeps running.
                        if (!base.succ) {
                            setRedo();
                        }
                    }
                }

                @Override
                public void doFailure(int statusCode, String error_msg) {
                    if (PatchProxy.isSupport(new Object[]{new Integer(statusCode), error_msg}, this, changeQuickRedirect, false, 4437, new Class[]{Integer.TYPE, String.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{new Integer(statusCode), error_msg}, this, changeQuickRedirect, false, 4437, new Class[]{Integer.TYPE, String.class}, Void.TYPE);
                    } else {
                        // A transport failure also arms the button again, but it leaves
                        // mDialogContent unchanged.
                        toastShort("获取失败");
                        setRedo();
                    }
                }
            });
            task.excute(BeanSmsCodeInfo.class);
        }
    }

    private void getVoiceVerification() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4432, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4432, new Class[0], Void.TYPE);
        } else {
            final String phoneNumber = VdsAgent.trackEditTextSilent(mEtPhoneNumber).toString();
            // An empty number stops here, before any dialog is built.
            if (TextUtils.isEmpty(phoneNumber)) {
                toastShort("手机号码不能为空");
                return;
            }
            // If no SMS reply has supplied text yet, or that text was empty, the dialog uses the
            // fixed message below.
            String content = mDialogContent;
            if (TextUtils.isEmpty(content)) {
                content = "你将会收到来自 in (400-000-0000)含有语音验证码的电话";
            }
            // Only the confirm button sends the voice-code request; cancel just closes the dialog.
            final TipDialog dialog = new TipDialog(this);
            dialog.setTitle("获取语音验证码").setDescHint(content).setDesc("请注意接听来电")
                    .setConfirmListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 4439, new Class[]{View.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 4439, new Class[]{View.class}, Void.TYPE);
                            } else {
                                // The dialog closes before the voice-code request is sent, so its
                                // result appears only as a toast on rejection or failure.
                                dialog.dismiss();

                                // Sends the number captured when the dialog was built, so edits
                                // made while the dialog is open are not included.
                                HttpLauncher httpLauncher = new HttpLauncher(BindPhoneActivity.this, HttpCore.METHOD_POST, Constants.Link.HOST, "api/sms/getvoicecode");
                                httpLauncher.putParam("mobile", phoneNumber, false);
                                httpLauncher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
                                    @Override
                                    public void doSuccess(Object note) {
                                        if (PatchProxy.isSupport(new Object[]{note}, this, changeQuickRedirect, false, 4440, new Class[]{Object.class}, Void.TYPE)) {
                                            PatchProxy.accessDispatch(new Object[]{note}, this, changeQuickRedirect, false, 4440, new Class[]{Object.class}, Void.TYPE);
                                        } else {
                                            BaseBean baseBean = (BaseBean) note;
                                            if (!baseBean.succ) {
                                                toastShort("服务器拒绝 " + baseBean.msg);
                                            }

                                        }
                                    }

                                    @Override
                                    public void doFailure(int statusCode, String error_msg) {
                                        toastShort("获取失败");
                                    }
                                });

                                httpLauncher.excute(BaseBean.class);
                            }
                        }

                    }).setCancelListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 4438, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 4438, new Class[]{View.class}, Void.TYPE);
                    } else {
                        dialog.dismiss();
                    }
                }
            });

            dialog.show();
        }
    }

    private void gotoNext() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4433, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4433, new Class[0], Void.TYPE);
        } else {
            final String phoneNumber = VdsAgent.trackEditTextSilent(mEtPhoneNumber).toString();
            if (TextUtils.isEmpty(phoneNumber)) {
                toastShort("手机号码不能为空");
                return;
            }
            // Uses the same eleven-digit rule as the code request.
            if (!phoneNumber.matches("[0-9]{11}")) {
                toastShort("请输入正确的手机号码");
                return;
            }
            // Any non-empty code is accepted here; checking its format is left to the server.
            String auchCode = VdsAgent.trackEditTextSilent(mEtAuthCode).toString();
            if (TextUtils.isEmpty(auchCode)) {
                toastShort("验证码不能为空");
                return;
            }

            // Both modes post to this endpoint with the same parameters.
            String api = "client/account/changemobile";

            HttpLauncher task = new HttpLauncher(this, HttpCore.METHOD_POST, Constants.Link.HOST, api);
            task.putParam("mobile", phoneNumber, false);
            task.putParam("code", auchCode, false);
            task.setOnCompleteListener(new HttpCore.OnCompleteListener() {
                @Override
                public void doSuccess(Object note) {
                    if (PatchProxy.isSupport(new Object[]{note}, this, changeQuickRedirect, false, 4441, new Class[]{Object.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{note}, this, changeQuickRedirect, false, 4441, new Class[]{Object.class}, Void.TYPE);
                    } else {
                        BeanBindMobileResult result = (BeanBindMobileResult) note;
                        if (result.succ) {
                            // On success, the code "20111" shows the bind dialog with
                            // result.data.name instead of completing; any other code counts as a
                            // completed change.
                            if ("20111".equals(result.code)) {
                                BindDialogUtil.showBindDialog(BindPhoneActivity.this, "手机号", result.data.name);
                            } else {
                                // The caller of actionStartForResult receives this number along
                                // with RESULT_OK.
                                Intent intent = new Intent();
                                intent.putExtra("phoneNumber", phoneNumber);
                                setResult(RESULT_OK, intent);
                                // The mobile number and the authed value "1" are set on the login
                                // data before saveLoginDataToSP, so the saved copy includes both.
                                LoginPrefs.getInstance(BindPhoneActivity.this).getLoginData().mobile = phoneNumber;
                                LoginPrefs.getInstance(BindPhoneActivity.this).getLoginData().authed = "1";
                                LoginPrefs.getInstance(BindPhoneActivity.this).saveLoginDataToSP();
                            }
                        }
                        // The server message is shown for every reply that reaches doSuccess,
                        // including rejections and the 20111 case.
                        toastShort(result.msg);
                    }
                }

                @Override
                public void doFailure(int statusCode, String error_msg) {
                    if (PatchProxy.isSupport(new Object[]{new Integer(statusCode), error_msg}, this, changeQuickRedirect, false, 4442, new Class[]{Integer.TYPE, String.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{new Integer(statusCode), error_msg}, this, changeQuickRedirect, false, 4442, new Class[]{Integer.TYPE, String.class}, Void.TYPE);
                    } else {
                        toastShort("绑定失败");
                    }
                }
            });
            task.excute(BeanBindMobileResult.class);
        }
    }

    /**
     * One listener is shared by the three buttons and matches the view by identity; a tap on any
     * other view does nothing.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 4443, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 4443, new Class[]{View.class}, Void.TYPE);
            } else {
                // The get-code button reaches this branch only while setRedo's listener is
                // attached, that is, outside a countdown.
                if (v == mTvGetAuthCodeBtn) {
                    gotoGetAuthCode();
                } else if (v == mVNextBtn) {
                    gotoNext();
                } else if (v == mTvVocieCode) {
                    getVoiceVerification();
                }
            }
        }
    };

    /**
     * Supplies the four mode-dependent strings that initView reads once; adding a mode means a new
     * implementation plus a change to the choice in initMode.
     */
    private interface IBindAction {
        String getTitleString();

        String getTopHintString();

        String getEditHintString();

        String getConfirmString();
    }

    /**
     * Labels for a number that is not yet bound; used when the "isBind" extra is false.
     */
    private class BindPhone implements IBindAction {
        @Override
        public String getTitleString() {
            return "账号认证";
        }

        @Override
        public String getTopHintString() {
            return "验证手机有助于您的账号安全";
        }

        @Override
        public String getEditHintString() {
            return "请输入手机号";
        }

        @Override
        public String getConfirmString() {
            return "提交验证";
        }
    }

    /**
     * Labels for replacing a bound number; used when "isBind" is true or missing.
     */
    private class ChangePhone implements IBindAction {
        @Override
        public String getTitleString() {
            return "更换手机号";
        }

        @Override
        public String getTopHintString() {
            return "若手机号停用，请及时更换手机号";
        }

        @Override
        public String getEditHintString() {
            return "请输入要更换的手机号";
        }

        @Override
        public String getConfirmString() {
            return "验证并换绑";
        }
    }
}
