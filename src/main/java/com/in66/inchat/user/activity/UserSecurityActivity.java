/*
 * Shows account and security status: the account number, plus whether a phone number is bound. A
 * bound account shows the number and a title-bar menu offering unbind; an unbound account shows a
 * bind entry instead. The status is recomputed in onResume, so returning from the bind screen
 * refreshes it. Unbinding shows a loading dialog and sends the stored mobile number; only a "0"
 * response code clears the number from LoginPrefs before the view is refreshed.
 */
package com.in66.inchat.user.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.common.ChatFunction;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.lib.base.activity.BaseActivity;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.ShowSthUtil;
import com.in66.inchat.user.R;
import com.bellaza.indialog.DialogManager;
import com.bellaza.indialog.dialog.InBottomDialog;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

/**
 * 账号与安全
 *  
 */

public class UserSecurityActivity extends BaseActivity implements
        View.OnClickListener {

    TextView mTvBind;
    TextView mTvAccountNum;
    TextView mTvHint;
    TextView mTvPhoneNum;
    TextView mTvTitleRigth;
    /**
     * Created lazily on the first unbind and reused after that.
     */
    ShowSthUtil mShowSthUtil;
    ImageView mIvStatus;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_layout_security);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        changeStatus();
    }

    private void initView() {
        mTvBind = (TextView) this.findViewById(R.id.tv_user_security_bind);
        mTvAccountNum = (TextView) this
                .findViewById(R.id.tv_user_security_account_num);
        mTvHint = (TextView) this.findViewById(R.id.tv_user_security_hint);
        mTvPhoneNum = (TextView) this
                .findViewById(R.id.tv_user_security_phone_num);
        mTvTitleRigth = (TextView) this.findViewById(R.id.transition_common_navigation_bar_right);
        mIvStatus = (ImageView) this.findViewById(R.id.iv_user_security_status);
        ((TextView) this.findViewById(R.id.transition_common_navigation_bar_mid)).setText(R.string.user_security_account);
        // Runs before the right title is made visible below, so for an unbound account that title
        // stays visible until onResume, which follows onCreate, calls changeStatus again and hides
        // it.
        changeStatus();
        mTvTitleRigth.setVisibility(View.VISIBLE);
        // Places the "more" icon at the end side of the right title, using relative rather than
        // left/right placement.
        mTvTitleRigth.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.user_security_more, 0);
        mTvTitleRigth.setOnClickListener(this);
        mTvBind.setOnClickListener(this);
        mTvAccountNum.setOnClickListener(this);
        mTvHint.setOnClickListener(this);
        mTvPhoneNum.setOnClickListener(this);
        mIvStatus.setOnClickListener(this);
        this.findViewById(R.id.transition_common_navigation_bar_left).setOnClickListener(this);
        mTvAccountNum.setText(LoginPrefs.getInstance(this).getLoginData().number);
    }

    private void changeStatus(){
        // The bound state is decided by ChatFunction.isBindPhoneNum; both branches set all five
        // views, so calling it again overwrites any earlier state.
        if(ChatFunction.isBindPhoneNum(this)){
            mIvStatus.setImageResource(R.drawable.user_security_bg_bind);
            mTvHint.setText(R.string.user_security_current_phone_num);
            mTvPhoneNum.setText(LoginPrefs.getInstance(this).getLoginData().mobile);
            mTvPhoneNum.setVisibility(View.VISIBLE);
            mTvBind.setVisibility(View.GONE);
            mTvTitleRigth.setVisibility(View.VISIBLE);

        }else{
            mIvStatus.setImageResource(R.drawable.user_security_bg_nobind);
            mTvHint.setText(R.string.user_security_you_have_no_bind_phone_num);
            mTvPhoneNum.setVisibility(View.GONE);
            mTvBind.setVisibility(View.VISIBLE);
            mTvTitleRigth.setVisibility(View.GONE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int i = v.getId();
        if (i == R.id.tv_user_security_account_num) {
        } else if (i == R.id.tv_user_security_bind) {
            // Only the bind entry and the two title-bar buttons have branches here; clicks on the
            // other registered views fall through without effect.
            LauncherFacade.User.launcherBindPhoneNum(this, "securityActivity");
        } else if (i == R.id.transition_common_navigation_bar_left) {
            finish();
        } else if (i == R.id.transition_common_navigation_bar_right) {
            showMenu();
        }
    }

    private void showMenu() {
        final InBottomDialog inBottomDialog = DialogManager.createInBottomDialog(this);
        inBottomDialog.addItemButton(getString(R.string.user_bind_mobile_release_bind), new InBottomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(DialogInterface dialog, int which) {
                // The menu is closed before the request starts, so the loading dialog is not shown
                // beneath it.
                inBottomDialog.dismiss();
                unBind();
            }
        });
        inBottomDialog.show();
    }

    /**
     * 解绑
     */
    private void unBind(){
        if (mShowSthUtil == null) {
            mShowSthUtil = new ShowSthUtil(this);
        }
        mShowSthUtil.showLoadingDialog();

        // The unbind request carries the mobile number currently stored in LoginPrefs.
        HttpLauncher mHttpCore = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, Constants.API.API_ACCOUNT_UNBINDMOBILE);
        mHttpCore.putParam("mobile", LoginPrefs.getInstance(this).getLoginData().mobile);
        mHttpCore.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object object) {
                BaseBean resultData = (BaseBean)object;
                // The stored mobile is cleared before the isFinishing check, so local data follows
                // the server even if the screen is closing.
                if("0".equals(resultData.code)){
                    BeanLoginData loginData = LoginPrefs.getInstance(UserSecurityActivity.this).getLoginData();
                    loginData.mobile = "";
                    LoginPrefs.getInstance(UserSecurityActivity.this).setLoginData(loginData);
                }
                // Views and dialogs are touched only while the activity is not finishing.
                if(!isFinishing()){
                    mShowSthUtil.hideLoadingDialog();
                    if("0".equals(resultData.code)){
                        ToastUtil.showTextLong(UserSecurityActivity.this, R.string.user_security_unbind_succ);
                        // Re-reads the status after prefs were updated, which switches the screen
                        // to its unbound layout when the bind check follows the stored mobile.
                        changeStatus();
                    }else{
                        String errorCode = resultData.code;
                        String errorMsg = resultData.msg;
                        // A missing server message falls back to a generic unknown-error string.
                        if (errorMsg == null)
                            errorMsg = getString(R.string.login_text_error_unknow);
                        ToastUtil.showTextLong(UserSecurityActivity.this, errorMsg);
                    }
                }
            }

            @Override
            public void doFailure(int code, String reponse) {
                // A transport failure leaves the stored mobile and the displayed status unchanged.
                if(!isFinishing()){
                    mShowSthUtil.hideLoadingDialog();
                    ToastUtil.showTextLong(UserSecurityActivity.this, getString(R.string.user_bind_mobile_bind_fail));
                }

            }
        });
        mHttpCore.excute(BaseBean.class);
    }
}
