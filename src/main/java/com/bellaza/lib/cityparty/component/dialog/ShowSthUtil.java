package com.bellaza.lib.cityparty.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.growingio.android.sdk.agent.VdsAgent;
import com.bellaza.lib.cityparty.component.R;

public class ShowSthUtil {
    private Context mContext;
    private Dialog mLoadingDialog;


    public ShowSthUtil(Context context) {
        mContext = context;
    }

    public void showLoadingDialog() {
        // Does nothing unless the context is an Activity that is not finishing.
        if (mContext == null || !(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            return;
        }
        // Created once on first show and reused afterwards; touches outside it do not cancel it.
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(mContext, R.style.compo_dialog_loading);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.setContentView(R.layout.compo_dialog_loading);
        }
        VdsAgent.showDialog(mLoadingDialog);
    }

    public void hideLoadingDialog() {
        // Only an Activity context can have shown the dialog; one on a finishing activity is
        // still dismissed here, but not once the activity is destroyed (its window is gone).
        if (mContext == null || !(mContext instanceof Activity) || ((Activity) mContext).isDestroyed()) {
            return;
        }
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
    }

}
