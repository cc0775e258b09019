/*
 * Runs the password login screen. initView looks up the views and setListener wires clicks and
 * text watchers. The watchers keep mHasName and mHasPwd matching whether each field has text, show
 * or hide the clear and eye icons, and call checkLoginBtn. A login tap runs login, which shows a
 * loading dialog and posts the name and password. Its callback hides the dialog, then either
 * stores the login data and calls LoginActivity.gotoInit or shows a toast. mIsLoading spans the
 * whole request, so taps while it runs send nothing. Each method first offers its call to
 * PatchProxy and skips its own body when PatchProxy takes it.
 */
package com.bellaza.app.cityparty.main.login.fragment;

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
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.login.LoginActivity;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.component.base.BaseFragment;
import com.bellaza.lib.cityparty.component.dialog.ShowSthUtil;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanBaseLoginData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PasswordLoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Passed to every PatchProxy.isSupport check in this class, including those in the fragment's
     * own methods, to decide whether a method body is replaced.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private EditText mEtName;// 输入手机号或in号
    private EditText mEtPwd;// 输入密码
    private TextView mTvLogin;// 登录按钮
    private ImageView mIvEye;// 显示密码开关
    private ImageView mIvClear;// 清除手机号或in号
    private boolean mHasName;// 是否已输入用户名
    private boolean mHasPwd;// 是否已输入密码
    /**
     * Set at the start of login and cleared on each early return and in both request callbacks, so
     * login ignores taps only while a request is outstanding.
     */
    private boolean mIsLoading;// 网络请求登录中

    public String mPhoneNum;// 收到的手机号
    private int mPwdWrongCount;

    /**
     * Created in initView, so login and the callbacks need initView to have run past its activity
     * check.
     */
    private ShowSthUtil mShowSthUtil;// 登录loadingDialog

    /**
     * Inflates the login layout and returns it without attaching it to parent.
     */
    @Override
    public View inflateFragment(ViewGroup parent) {

        // If PatchProxy reports support for this call, PatchProxy.accessDispatch supplies the view
        // and the inflation below is skipped.
        if (PatchProxy.isSupport(new Object[]{parent}, this, changeQuickRedirect, false, 5908, new Class[]{ViewGroup.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{parent}, this, changeQuickRedirect, false, 5908, new Class[]{ViewGroup.class}, View.class);
        }

        return mInflater.inflate(R.layout.fragment_password_login, parent, false);
    }

    @Override
    public void initView() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5909, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5909, new Class[0], Void.TYPE);
            return;
        }

        // Returns before any view lookup when the host activity is gone or finishing, leaving the
        // view fields null and no listeners set.
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }
        mEtName = (EditText) mVParent.findViewById(R.id.login_et_login_name);
        mEtPwd = (EditText) mVParent.findViewById(R.id.login_et_login_password);
        mTvLogin = (TextView) this.findViewById(R.id.login_tv_login);
        mIvEye = (ImageView) this.findViewById(R.id.login_iv_login_password_eye);
        mIvClear = (ImageView) this.findViewById(R.id.login_iv_login_name_clear);

        // Both flags are still false here, so this disables the login button until each field has
        // text.
        checkLoginBtn();
        mShowSthUtil = new ShowSthUtil(getActivitySafely());
        // Must come after the lookups above, because the watchers are attached to mEtName and
        // mEtPwd.
        setListener();
    }

    /**
     * 设置监听
     */
    private void setListener() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5910, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5910, new Class[0], Void.TYPE);
            return;
        }
        // Same ids as the views found in initView; every tap lands in onClick, which branches on
        // the view id.
        mVParent.findViewById(R.id.login_tv_login).setOnClickListener(this);
        mVParent.findViewById(R.id.login_iv_login_password_eye).setOnClickListener(this);
        mVParent.findViewById(R.id.login_iv_login_name_clear).setOnClickListener(this);

        mEtName.addTextChangedListener(new TextWatcher() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after every edit of the name field, including the setText("") from the clear
            // icon. Non-empty text sets mHasName and shows the clear icon, empty text clears both.
            // The visibility checks skip setting a state the icon already has.
            @Override
            public void afterTextChanged(Editable s) {
                if (PatchProxy.isSupport(new Object[]{s}, this, changeQuickRedirect, false, 5914, new Class[]{Editable.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{s}, this, changeQuickRedirect, false, 5914, new Class[]{Editable.class}, Void.TYPE);
                    return;
                }
                if (!TextUtils.isEmpty(s)) {
                    mHasName = true;
                    if (mIvClear.getVisibility() != View.VISIBLE) {
                        mIvClear.setVisibility(View.VISIBLE);
                    }
                } else {
                    mHasName = false;
                    if (mIvClear.getVisibility() != View.GONE) {
                        mIvClear.setVisibility(View.GONE);
                    }
                }
                checkLoginBtn();
            }
        });

        mEtPwd.addTextChangedListener(new TextWatcher() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Same rule as the name watcher, but run from onTextChanged and driving the eye icon,
            // which shows only while the password field has text.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (PatchProxy.isSupport(new Object[]{s, start, before, count}, this, changeQuickRedirect, false, 5915, new Class[]{CharSequence.class, int.class, int.class, int.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{s, start, before, count}, this, changeQuickRedirect, false, 5915, new Class[]{CharSequence.class, int.class, int.class, int.class}, Void.TYPE);
                    return;
                }
                if (!TextUtils.isEmpty(s)) {
                    mHasPwd = true;
                    if (mIvEye.getVisibility() != View.VISIBLE) {
                        mIvEye.setVisibility(View.VISIBLE);
                    }
                } else {
                    mHasPwd = false;
                    if (mIvEye.getVisibility() != View.GONE) {
                        mIvEye.setVisibility(View.GONE);
                    }
                }
                checkLoginBtn();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * 检查登录按钮
     */
    private void checkLoginBtn() {
        // The button is enabled only when both flags are true; a typed name with an empty password
        // leaves it disabled.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5911, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5911, new Class[0], Void.TYPE);
            return;
        }
        if (mHasName && mHasPwd) {
            mTvLogin.setEnabled(true);
        } else {
            mTvLogin.setEnabled(false);
        }
    }

    /**
     * Sends at most one password login request at a time and reports its outcome through the
     * loading dialog, LoginPrefs, LoginActivity and toasts.
     */
    private void login() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5912, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5912, new Class[0], Void.TYPE);
            return;
        }
        // A tap while a request is in flight does nothing; the flag is set right after so a second
        // tap is dropped.
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        String strName = VdsAgent.trackEditTextSilent(mEtName).toString();
        String strPwd = VdsAgent.trackEditTextSilent(mEtPwd).toString();
        // Checks both fields again even though the button is only enabled when both have text.
        // Each failure shows a toast and clears mIsLoading so a later tap can try again.
        if (strName == null || strName.isEmpty()) {
            ToastUtil.showTextShort(getActivity(), "请输入手机号或in号");
            mIsLoading = false;
            return;
        }
        if (strPwd == null || strPwd.isEmpty()) {
            ToastUtil.showTextShort(getActivity(), "请输入密码");
            mIsLoading = false;
            return;
        }

        //show loading
        mShowSthUtil.showLoadingDialog();

        // POSTs to the party/app/pw/login path under HOST_HTTPS, with the name as un and the
        // password as pw.
        HttpLauncher mHttpCore = new HttpLauncher(getActivity(), HttpCore.METHOD_POST, Constants.Link.HOST_HTTPS, "party/app/pw/login");
        mHttpCore.putParam("un", strName, false);
        mHttpCore.putParam("pw", strPwd, false);
        mHttpCore.setOnCompleteListener(new HttpCore.OnCompleteListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doSuccess(Object bean) {

                if (PatchProxy.isSupport(new Object[]{bean}, this, changeQuickRedirect, false, 5916, new Class[]{Object.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{bean}, this, changeQuickRedirect, false, 5916, new Class[]{Object.class}, Void.TYPE);
                    return;
                }
                mIsLoading = false;
                // The cast holds because excute below is given BeanBaseLoginData.class.
                BeanBaseLoginData resultData = (BeanBaseLoginData) bean;
                // With no activity attached, only mIsLoading is cleared and nothing on screen is
                // updated.
                if (getActivity() != null) {
                    //hide loading
                    mShowSthUtil.hideLoadingDialog();
                    // Success needs both succ and a non-null data. The data is saved through
                    // LoginPrefs before gotoInit(true) is called on the hosting LoginActivity.
                    if (resultData.succ && resultData.data != null) {
                        LoginPrefs.getInstance(getActivity()).setLoginData(resultData.data);
                        ((LoginActivity) getActivitySafely()).gotoInit(true);
                    } else {
                        String code = resultData.code;
                        String failStr = resultData.msg;
                        // When the server sends no msg, the unknown-error string resource is shown
                        // instead.
                        if (failStr == null) {
                            failStr = getString(R.string.login_text_error_unknow);
                        }
                        ToastUtil.showTextLong(getActivity(), failStr);
                    }
                }

            }

            @Override
            public void doFailure(int error, String msg) {

                if (PatchProxy.isSupport(new Object[]{error, msg}, this, changeQuickRedirect, false, 5917, new Class[]{int.class, String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{error, msg}, this, changeQuickRedirect, false, 5917, new Class[]{int.class, String.class}, Void.TYPE);
                    return;
                }
                mIsLoading = false;
                if (getActivity() != null) {
                    //hide loading
                    mShowSthUtil.hideLoadingDialog();

                    // The numeric error is appended to the network message; an error of 404 shows
                    // that message followed by 404.
                    ToastUtil.showTextLong(getContext(), getContext().getString(R.string.global_no_network_text_two) + error);
                }
            }
        });

        // Starts the request; the response is parsed as BeanBaseLoginData, which doSuccess then
        // casts back.
        mHttpCore.excute(BeanBaseLoginData.class);

    }


    @Instrumented
    @Override
    public void onClick(View v) {
        // The click is reported to VdsAgent before the PatchProxy check, so it is recorded even
        // when the body below is skipped.
        VdsAgent.onClick(this, v);

        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 5913, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 5913, new Class[]{View.class}, Void.TYPE);
            return;
        }
        int id = v.getId();
        if (id == R.id.login_tv_login) {
            login();
        } else if (id == R.id.login_iv_login_password_eye) {
            // The eye icon's selected state decides the mode: selected shows the password as plain
            // text, unselected masks it again.
            mIvEye.setSelected(!mIvEye.isSelected());
            if (mIvEye.isSelected()) {
                // 144: visible password variation
                mEtPwd.setInputType(144);
                // Changing the input type can move the cursor, so it is put back at the end of the
                // current text.
                mEtPwd.setSelection(VdsAgent.trackEditTextSilent(mEtPwd).length());
            } else {
                // 129: text class, password variation
                mEtPwd.setInputType(129);
                mEtPwd.setSelection(VdsAgent.trackEditTextSilent(mEtPwd).length());
            }
        } else if (id == R.id.login_iv_login_name_clear) {
            // Clearing the field fires the name watcher, which clears mHasName, hides this icon
            // and disables the login button.
            mEtName.setText("");
        }
    }

}
