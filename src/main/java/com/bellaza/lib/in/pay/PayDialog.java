/*
 * Shows a bottom-anchored dialog where the user picks WeChat or Alipay, asks the pay server for a
 * signed order, and hands that signature to the matching SDK. A caller configures it through the
 * chained IPay setters, then calls show(orderDetail, orderPrice), which starts a new session id
 * and resets the button. Submitting disables the controls and sends the request from
 * fetchPayParam. On a usable signature, payUseWeiXin or payUseAli runs on a background thread.
 * WeChat results come back through EventBus into onEvent and Alipay results through the AliPay
 * listener; both post UI changes via switchPayStatus, save the platform in PayPlatformStore and
 * forward the outcome to the caller's listener.
 */
package com.bellaza.lib.in.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.pay.alipay.AliPay;
import com.bellaza.infashion.lib.pay.wepay.WXPay;
import com.bellaza.infashion.lib.pay.wepay.WXPayBean;
import com.bellaza.infashion.lib.pay.wepay.WXPayEvent;
import com.bellaza.lib.comm.framework.pay.APayService;
import com.bellaza.lib.in.pay.ui.PayCheckBox;
import com.bellaza.lib.in.pay.ui.StatesButton;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Platform codes used here are 1 for WeChat and 2 for Alipay; setSupportPlatform also accepts 0,
 * meaning both rows are shown.
 */
public class PayDialog extends Dialog implements APayServiceImpl.IPay, View.OnClickListener {

    private static final String TAG = "InPay";

    private Context mContextBase;
    private SharedPreferences mSp;
    /**
     * Loaded from PayPlatformStore in initData; initView preselects WeChat for 1 and Alipay for
     * any other value.
     */
    private int mDefaultPlatform = 1;

    private TextView mTvSubmit;
    private StatesButton mBtnSubmit;
    private ProgressBar mProgressBar;
    private PayCheckBox mCheckBoxWeChat;
    private PayCheckBox mCheckBoxAliPay;
    private View mLineWeChat;
    private View mLineAliPay;
    private View mRadioGroupWeChat;
    private View mRadioGroupAliPay;

    private String mCurrentHost;
    private APayService.OnResponseListener mResponseListener;
    private APayService.OnPrePayListener mPrePayListener;

    /**
     * When true, a toast is shown for a failed payment and for a success; a user cancel never
     * shows one.
     */
    private boolean mPayShowRemind = false;
    private boolean mDebug;

    /**
     * Set by the constructor and sent as business_party with every signature request.
     */
    private String mPayChannel;
    private String mOrderDetail;
    private String mPrice;

    /**
     * Only STATUS_PAYING changes the UI differently; the other three all return to the initial
     * state, and only STATUS_PAY_FAIL may add a toast.
     */
    private static final int STATUS_PAYING = 0;
    private static final int STATUS_PAY_SUCCESS = 1;
    private static final int STATUS_PAY_FAIL = 2;
    private static final int STATUS_USER_CANCEL = 3;

    public PayDialog(Context context, String type) {
        super(context, R.style.in_base_dialog_style);
        mContextBase = context;
        mPayChannel = type;

        // initData must run before initView, which reads mDefaultPlatform to choose the
        // preselected checkbox, and setContentView must run before initView so findViewById can
        // find the inflated views.
        initData();
        setContentView(R.layout.layout_dialog_pay);
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        initLayoutParams();
        initView();
    }

    private void initData() {
        mSp = PayPlatformStore.getSharedPreferences(mContextBase);
        mDefaultPlatform = PayPlatformStore.getDefaultPlatform(mSp);
    }

    /**
     * Anchors the window to the bottom edge and stretches it to full width.
     */
    private void initLayoutParams() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_anim_style);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    private void initView() {
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mProgressBar.setVisibility(View.GONE);
        mLineAliPay = findViewById(R.id.ali_group_line);
        mLineWeChat = findViewById(R.id.weixin_group_line);
        mRadioGroupWeChat = findViewById(R.id.radio_group_1);
        mRadioGroupAliPay = findViewById(R.id.radio_group_2);
        mCheckBoxWeChat = (PayCheckBox) findViewById(R.id.checkbox_wechat);
        mCheckBoxAliPay = (PayCheckBox) findViewById(R.id.checkbox_alipay);

        mCheckBoxWeChat.setHasPressedState(true);
        mCheckBoxAliPay.setHasPressedState(true);

        // Both the row and its checkbox route to onClick, so tapping either one selects that
        // platform.
        mRadioGroupWeChat.setOnClickListener(this);
        mRadioGroupAliPay.setOnClickListener(this);
        mCheckBoxWeChat.setOnClickListener(this);
        mCheckBoxAliPay.setOnClickListener(this);
        if (mDefaultPlatform == 1) {
            mCheckBoxWeChat.setSelected(true);
        } else {
            mCheckBoxAliPay.setSelected(true);
        }

        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
        mBtnSubmit = (StatesButton) findViewById(R.id.submit_pay);
        mBtnSubmit.setUnableBackgroundColor(getContext().getResources().getColor(R.color.global_ffff4338));
        mBtnSubmit.setNormalBackgroundColor(getContext().getResources().getColor(R.color.global_ffff4338));
        mBtnSubmit.setPressedBackgroundColor(getContext().getResources().getColor(R.color.global_ffff4338));
        mBtnSubmit.setHalfHeight(true);
        mBtnSubmit.setOnClickListener(this);

        if (!TextUtils.isEmpty(mPrice)) {
            mTvSubmit.setText("确认支付￥" + mPrice);
        }
    }


    @Override
    public void onClick(View v) {
        // Selection stays exclusive: picking one platform clears the other, and tapping the
        // platform that is already chosen does nothing.
        if (v.getId() == R.id.radio_group_1 || v.getId() == R.id.checkbox_wechat) {
            if (!mCheckBoxWeChat.isSelected()) {
                mCheckBoxAliPay.setSelected(false);
                mCheckBoxWeChat.setSelected(true);
            }
        } else if (v.getId() == R.id.radio_group_2 || v.getId() == R.id.checkbox_alipay) {
            if (!mCheckBoxAliPay.isSelected()) {
                mCheckBoxAliPay.setSelected(true);
                mCheckBoxWeChat.setSelected(false);
            }
        } else if (v.getId() == R.id.submit_pay) {
            // Sent to the server as payment_channel; anything other than a WeChat selection is
            // sent as "alipay".
            String payPlatformName = mCheckBoxWeChat.isSelected() ? "wechatpay" : "alipay";
            fetchPayParam(payPlatformName);
        }
    }

    /**
     * Tells the caller which SDK is about to be launched, after a usable signature has arrived.
     */
    private void invokePrePayListener(int payPlatform) {
        if (mPrePayListener != null) {
            mPrePayListener.onPrePay(payPlatform);
        }
    }

    private void fetchPayParam(String payPlatform) {
        // The controls are disabled first so the selection cannot change while the request runs,
        // because doSuccess reads the checkboxes again to pick the SDK.
        switchPayStatus(STATUS_PAYING);
        // Snapshot of the session id; a response is used only if mPayId still matches and the
        // dialog is showing. Example: a request sent in session 4 returns after show() has moved
        // to session 5, so 4 != 5 and the signature is dropped.
        final int currentPayId = mPayId;

        // mCurrentHost is set only by setDebug, so it stays null until that has been called.
        HttpLauncher launcher = new HttpLauncher(mContextBase, 0, mCurrentHost, PayConstants.PAY_API);
        launcher.putParam("payment_channel", payPlatform);
        launcher.putParam("business_party", mPayChannel);
        if (mDebug) {
            if (!TextUtils.isEmpty(mOrderDetail)) {
                Log.e(TAG, "orderDetail:" + mOrderDetail);
            } else {
                Log.e(TAG, "orderDetail is null");
            }
        }
        launcher.putParam("order_detail", mOrderDetail);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object obj) {
                if (mDebug) {
                    Log.e(TAG, "currentPayId:" + currentPayId);
                }

                if (currentPayId == mPayId && isShowing()) {
                    // Only a successful BeanPaySignature with non-null data and a non-empty sign
                    // launches a payment; a BeanPaySignature failing any of those checks resets
                    // the button with a failure status.
                    if (obj != null && obj instanceof BeanPaySignature) {
                        BeanPaySignature beanPaySignature = (BeanPaySignature) obj;
                        if (beanPaySignature.succ && beanPaySignature.data != null && !TextUtils.isEmpty(beanPaySignature.data.sign)) {
                            invokePrePayListener(mCheckBoxAliPay.isSelected() ? 2 : 1);
                            if (mCheckBoxWeChat.isSelected()) {
                                payUseWeiXin(beanPaySignature.data.sign);
                            } else if (mCheckBoxAliPay.isSelected()) {
                                payUseAli(beanPaySignature.data.sign);
                            }
                        } else {
                            switchPayStatus(STATUS_PAY_FAIL);
                        }
                    }
                }
            }

            @Override
            public void doFailure(int code, String message) {
                // There is no session check here; switchPayStatus itself ignores the call once the
                // dialog is hidden.
                switchPayStatus(STATUS_PAY_FAIL);
            }
        });

        launcher.excute(BeanPaySignature.class);
    }

    /**
     * Callable from any thread. It returns early when the dialog is not showing or the button does
     * not exist yet, and otherwise posts the UI change onto the button's message queue.
     */
    private void switchPayStatus(final int status) {
        if (!isShowing()) {
            return;
        }

        if (mBtnSubmit == null) {
            return;
        }

        mBtnSubmit.post(new Runnable() {
            @Override
            public void run() {
                if (status == STATUS_PAYING) {
                    switchControlEnable(false);
                    mProgressBar.setVisibility(View.VISIBLE);
                    mTvSubmit.setText(mContextBase.getString(R.string.pay_status_running));
                } else {
                    if (mPayShowRemind) {
                        if (status == STATUS_PAY_FAIL) {
                            Toast.makeText(mContextBase, R.string.pay_failed_warning, Toast.LENGTH_SHORT).show();
                        }
                    }
                    enterPayInitStatus();
                }
            }
        });

    }

    /**
     * Restores the idle state: controls enabled, spinner hidden, and the button label set to the
     * confirm string plus "￥" and the price when a price is known. For example, price "9.90" gives
     * the confirm text followed by "￥9.90".
     */
    private void enterPayInitStatus() {
        switchControlEnable(true);
        mProgressBar.setVisibility(View.GONE);
        String subText = mContextBase.getString(R.string.pay_sure);
        if (!TextUtils.isEmpty(mPrice)) {
            subText += "￥" + mPrice;
        }
        mTvSubmit.setText(subText);
    }

    /**
     * Rows and the button are disabled, while the checkboxes are made non-clickable, since they
     * carry their own click listeners.
     */
    private void switchControlEnable(boolean isEnable) {
        mRadioGroupAliPay.setEnabled(isEnable);
        mRadioGroupWeChat.setEnabled(isEnable);
        mBtnSubmit.setEnabled(isEnable);
        mCheckBoxAliPay.setClickable(isEnable);
        mCheckBoxWeChat.setClickable(isEnable);
    }

    /**
     * Decoding, parsing and the SDK call run on a new thread; the outcome arrives later as a
     * WXPayEvent in onEvent, not from this method.
     */
    private void payUseWeiXin(final String sign) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isShowing()) {
                    return;
                }

                // The sign is URL-decoded into a JSON string that is mapped onto WXPayBean.
                String decoder_url = URLDecoder.decode(sign);
                WXPayBean beanInfo = JSON.parseObject(decoder_url, WXPayBean.class);
                WXPay wxPay = new WXPay(mContextBase);
                // When isExistAccount reports false, no pay request is made; the toast and the
                // failure reset are posted back to the UI thread through the checkbox view.
                if (!wxPay.isExistAccount()) {
                    mCheckBoxWeChat.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContextBase, R.string.pay_not_install_weixin, Toast.LENGTH_SHORT).show();
                            switchPayStatus(STATUS_PAY_FAIL);
                        }
                    });
                } else {
                    wxPay.pay(beanInfo);
                }
            }
        }).start();

    }

    @Override
    public void onAttachedToWindow() {
        // Registering on attach and unregistering on detach ties WeChat results to the dialog's
        // time on screen; the isRegistered checks prevent registering twice, which EventBus
        // rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Handles WeChat pay results. Responses of any other type are ignored, while a null event or a
     * null response counts as a failure.
     */
    @Subscribe
    public void onEvent(WXPayEvent wxPayEvent) {
        if (wxPayEvent == null) {
            switchPayStatus(STATUS_PAY_FAIL);
            return;
        } else {
            final BaseResp baseResp = wxPayEvent.getBaseResp();
            if (baseResp == null) {
                switchPayStatus(STATUS_PAY_FAIL);
                return;
            }

            if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                int code = baseResp.errCode;
                // For the UI, errCode 0 is success, ERR_USER_CANCEL is a cancel and every other
                // code is a failure; the switch below decides what is saved and reported.
                if (code == 0) {
                    if (mPayShowRemind) {
                        Toast.makeText(mContextBase, R.string.pay_success_warning, Toast.LENGTH_SHORT).show();
                    }
                    switchPayStatus(STATUS_PAY_SUCCESS);
                } else if (code == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    switchPayStatus(STATUS_USER_CANCEL);
                } else {
                    switchPayStatus(STATUS_PAY_FAIL);
                }
                if (mDebug) {
                    Log.e(TAG, "wechat pay errorcode:" + code);
                }

                // WeChat results always report platform 1 to the caller.
                int platform = 1;
                switch (baseResp.errCode) {
                    // On success the dialog closes through payCallBackDismiss, which skips the
                    // onUserCancel report that dismiss() would send.
                    case BaseResp.ErrCode.ERR_OK:
                        if (isShowing()) {
                            payCallBackDismiss();
                        }
                        PayPlatformStore.saveDefaultPlatform(mSp, platform);
                        if (mResponseListener != null) {
                            mResponseListener.onSuccessListener(platform);
                        }
                        break;
                    // These four error codes still save WeChat as the default platform and report
                    // the errCode to the caller as a string.
                    case BaseResp.ErrCode.ERR_COMM:
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    case BaseResp.ErrCode.ERR_UNSUPPORT:
                    case BaseResp.ErrCode.ERR_SENT_FAILED:
                        PayPlatformStore.saveDefaultPlatform(mSp, platform);
                        if (mResponseListener != null) {
                            mResponseListener.onFailListener(platform, String.valueOf(baseResp.errCode));
                        }
                        break;
                    // A cancel reports onUserCancel but leaves the stored default platform
                    // unchanged.
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        if (mResponseListener != null) {
                            mResponseListener.onUserCancel(platform);
                        }
                        break;
                    // Codes outside the listed ones have already reset the UI as a failure but
                    // reach no caller listener.
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The AliPay call needs an Activity, so this path runs only when mContextBase is one.
     */
    private void payUseAli(final String sign) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String decoder_url = URLDecoder.decode(sign);
                // Prefixing a scheme and host lets Uri parse the decoded sign as a query string;
                // the Uri is used only for the debug log, and aliPay.pay gets the decoded string
                // itself.
                Uri uri = Uri.parse("http://a?" + decoder_url);
                if (mDebug) {
                    if (uri != null) {
                        Log.e(TAG, "alipay uri:" + uri.toString());
                    }
                }
                if (mContextBase instanceof Activity) {
                    // Each AliPay callback updates status through switchPayStatus, then uses
                    // runOnUiThread for the toast, for saving platform 2 and for forwarding the
                    // outcome to the caller's listener.
                    AliPay aliPay = new AliPay((Activity) mContextBase, new APayService.OnResponseListener() {

                        @Override
                        public void onSuccessListener(final int platform) {
                            // Success closes through payCallBackDismiss, so the caller gets
                            // onSuccessListener and not also onUserCancel.
                            if (isShowing()) {
                                payCallBackDismiss();
                            }
                            switchPayStatus(STATUS_PAY_SUCCESS);
                            if (mContextBase != null) {
                                ((Activity) mContextBase).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mPayShowRemind) {
                                            Toast.makeText(mContextBase, R.string.pay_success_warning, Toast.LENGTH_SHORT).show();
                                        }
                                        PayPlatformStore.saveDefaultPlatform(mSp, 2);
                                        if (mResponseListener != null) {
                                            mResponseListener.onSuccessListener(platform);
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailListener(final int platform, final String code) {
                            switchPayStatus(STATUS_PAY_FAIL);
                            if (mContextBase != null) {
                                ((Activity) mContextBase).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        PayPlatformStore.saveDefaultPlatform(mSp, 2);
                                        if (mResponseListener != null) {
                                            mResponseListener.onFailListener(platform, code);
                                        }
                                    }
                                });
                            }

                            if (mDebug) {
                                Log.e(TAG, "pay fail,platform:" + platform + "code" + code);
                            }
                        }

                        // As on the WeChat path, a cancel leaves the stored platform untouched.
                        @Override
                        public void onUserCancel(final int platform) {
                            switchPayStatus(STATUS_USER_CANCEL);
                            if (mContextBase != null) {
                                ((Activity) mContextBase).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mResponseListener != null) {
                                            mResponseListener.onUserCancel(platform);
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onUnKnowListener(final int platform) {
                            switchPayStatus(STATUS_PAY_FAIL);
                            if (mContextBase != null) {
                                ((Activity) mContextBase).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        PayPlatformStore.saveDefaultPlatform(mSp, 2);
                                        if (mResponseListener != null) {
                                            mResponseListener.onUnKnowListener(platform);
                                        }
                                    }
                                });
                            }

                            if (mDebug) {
                                Log.e(TAG, "pay fail,platform:" + platform);
                            }
                        }

                    });
                    aliPay.pay(decoder_url);
                }
            }
        }).start();
    }

    /**
     * Session counter. Each show() advances it, so fetchPayParam can tell responses from earlier
     * sessions apart.
     */
    private int mPayId = 0;

    /**
     * Wraps from Integer.MAX_VALUE back to 0 instead of overflowing to a negative value; otherwise
     * it increments, so 7 becomes 8.
     */
    private int getNewPayId() {
        if (mPayId == Integer.MAX_VALUE) {
            mPayId = 0;
        } else {
            mPayId++;
        }
        return mPayId;
    }

    public void startNewSession() {
        mPayId = getNewPayId();
        enterPayInitStatus();
        // Only a hidden dialog reloads the stored platform, so calling show() while visible keeps
        // the user's current choice.
        if (!isShowing()) {
            setDefaultPlatform();
        }
    }

    /**
     * Applies the stored platform to the checkboxes; a stored value other than 1 or 2 leaves the
     * selection as it is.
     */
    private void setDefaultPlatform() {
        int platform = PayPlatformStore.getDefaultPlatform(mSp);
        if (platform == 1 && !mCheckBoxWeChat.isSelected()) {
            mCheckBoxAliPay.setSelected(false);
            mCheckBoxWeChat.setSelected(true);
        }
        if (platform == 2 && !mCheckBoxAliPay.isSelected()) {
            mCheckBoxAliPay.setSelected(true);
            mCheckBoxWeChat.setSelected(false);
        }
    }

    /**
     * 1 or 2 hides the other platform's row and divider and saves that platform as the default, 0
     * shows both rows, and other values change nothing; only 1 also selects its checkbox.
     */
    private void setPlatform(int platform) {
        if (platform == 1) {
            PayPlatformStore.saveDefaultPlatform(mSp, 1);
            mRadioGroupAliPay.setVisibility(View.GONE);
            mLineAliPay.setVisibility(View.GONE);
            mRadioGroupWeChat.setVisibility(View.VISIBLE);
            mLineWeChat.setVisibility(View.VISIBLE);
            mCheckBoxAliPay.setSelected(false);
            mCheckBoxWeChat.setSelected(true);
        } else if (platform == 2) {
            PayPlatformStore.saveDefaultPlatform(mSp, 2);
            mRadioGroupWeChat.setVisibility(View.GONE);
            mLineWeChat.setVisibility(View.GONE);
            mRadioGroupAliPay.setVisibility(View.VISIBLE);
            mLineAliPay.setVisibility(View.VISIBLE);
        } else if (platform == 0) {
            mRadioGroupWeChat.setVisibility(View.VISIBLE);
            mLineWeChat.setVisibility(View.VISIBLE);
            mRadioGroupAliPay.setVisibility(View.VISIBLE);
            mLineAliPay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every dismiss() with a listener set reports onUserCancel, using 1 when WeChat is selected
     * and 2 otherwise; an outside-touch cancel also ends here, because Dialog's cancel() calls
     * dismiss().
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mResponseListener != null) {
            int platform = 2;
            if (mCheckBoxWeChat.isSelected()) {
                platform = 1;
            }
            mResponseListener.onUserCancel(platform);
        }
    }

    //callback非用户手动取消调用
    public void payCallBackDismiss() {
        super.dismiss();
    }

    @Override
    public void show(String orderDetail, String orderPrice) {
        mPrice = orderPrice;
        mOrderDetail = orderDetail;
        startNewSession();
        super.show();
    }

    @Override
    public APayServiceImpl.IPay setDebug(boolean debug) {
        mDebug = debug;
        // Also picks the request host; mDebug additionally turns on Log.e output of the order
        // detail, session id, Alipay URI and error codes.
        mCurrentHost = mDebug ? PayConstants.PAY_HOST.PAY_HOST_DEBUG : PayConstants.PAY_HOST.PAY_HOST;
        return this;
    }

    @Override
    public APayServiceImpl.IPay setSupportPlatform(int pPlatform) {
        setPlatform(pPlatform);
        return this;
    }

    @Override
    public APayServiceImpl.IPay setPayShowRemind(boolean isShowRemind) {
        mPayShowRemind = isShowRemind;
        return this;
    }

    @Override
    public APayServiceImpl.IPay setResponseListener(APayService.OnResponseListener pResponseListener) {
        mResponseListener = pResponseListener;
        return this;
    }

    @Override
    public APayServiceImpl.IPay setPrePayListener(APayService.OnPrePayListener pPrePayListener) {
        mPrePayListener = pPrePayListener;
        return this;
    }

}
