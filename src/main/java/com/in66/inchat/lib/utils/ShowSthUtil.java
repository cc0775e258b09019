/*
 * Shows and hides one loading dialog, with an animated EyeProgressView and optional text, for an
 * Activity held only weakly. The dialog is built on the first show call and then reused. Every
 * show method first checks that the referenced Context still exists and is an Activity that is
 * neither destroyed nor finishing, and does nothing otherwise.
 */
package com.in66.inchat.lib.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.in66.inchat.lib.R;
import com.in66.inchat.lib.view.EyeProgressView;

import java.lang.ref.WeakReference;

/**
 * 文件描述: 显示一些东西的工具 比如 Loading。。
 */

public class ShowSthUtil {

    /**
     * Weak, so this helper does not keep the Activity alive; every use must allow get() to return
     * null.
     */
    private WeakReference<Context> mContext;
    private EyeProgressView mLoadingGif;
    private Dialog mLoadingDialog;
    private TextView mProgressText;

    public ShowSthUtil(Context context){
        this.mContext = new WeakReference<>(context);
    }

    /**
     * 初始化loading 控件等
     */
    public void initLoadingView(){
        // Precondition: the layout must contain progressText and iv_loading_gif, because the show
        // and hide methods use both views without null checks. By default, outside touches do not
        // cancel the dialog.
        mLoadingDialog = new Dialog(mContext.get(), R.style.business_loading_dialog);
        mLoadingDialog.setCanceledOnTouchOutside( false );
        mLoadingDialog.setContentView(R.layout.business_dialog_loading);
        mProgressText = (TextView) mLoadingDialog.findViewById(R.id.progressText);
        mLoadingGif = (EyeProgressView) mLoadingDialog.findViewById(R.id.iv_loading_gif);
    }

    /**
     * 显示loading gif
     */
    public void showLoadingDialog() {
        if (mContext.get() == null || !(mContext.get() instanceof Activity)
              || ((Activity) mContext.get()).isDestroyed()
              || ((Activity) mContext.get()).isFinishing()) {
            return;
        }
        if( mLoadingDialog == null ){
            initLoadingView();
        }
        // The text is hidden here but shown by the resource overload; the boolean overloads leave
        // it as the last show call set it.
        mProgressText.setVisibility( View.GONE );
        mLoadingGif.startAnim();
        VdsAgent.showDialog(mLoadingDialog);
    }

    /**
     * 显示loading 带文字描述
     */
    public void showLoadingDialog(int ResId) {
        if (mContext.get() == null || !(mContext.get() instanceof Activity)
              || ((Activity) mContext.get()).isDestroyed() || ((Activity) mContext.get()).isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            initLoadingView();
        }
        // ResId is a string resource id.
        mProgressText.setText(ResId);
        mProgressText.setVisibility(View.VISIBLE);
        mLoadingGif.startAnim();
        VdsAgent.showDialog(mLoadingDialog);
    }

    /**
     * 点击是否关闭loading view
     */
    public void showLoadingDialogCanceledOutside(boolean cancel) {
        if (mContext.get() == null || !(mContext.get() instanceof Activity)
              || ((Activity) mContext.get()).isDestroyed() || ((Activity) mContext.get()).isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            initLoadingView();
            // The cancel flag takes effect only when this call builds the dialog; if the dialog
            // already exists, the earlier setting stays.
            mLoadingDialog.setCanceledOnTouchOutside(cancel);
        }
        mLoadingGif.startAnim();
        VdsAgent.showDialog(mLoadingDialog);
    }

    /**
     * 点击是否关闭loading view
     */
    public void showLoadingDialog(boolean cancel) {
        if (mContext.get() == null || !(mContext.get() instanceof Activity)
              || ((Activity) mContext.get()).isDestroyed() || ((Activity) mContext.get()).isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            initLoadingView();
            // As with showLoadingDialogCanceledOutside, cancel takes effect only on the call that
            // first creates the dialog.
            mLoadingDialog.setCanceledOnTouchOutside(cancel);
        }
        mLoadingGif.startAnim();
        VdsAgent.showDialog(mLoadingDialog);
    }


    /**
     * 隐藏loading view
     */
    public void hideLoadingDialog() {
        // Once the Activity is destroyed, the dialog is left as it is; on a finishing Activity it
        // is still dismissed.
        if (mContext.get() == null || !(mContext.get() instanceof Activity)
              || ((Activity) mContext.get()).isDestroyed()) {
            return;
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            // The animation is stopped only when the dialog is actually showing.
            mLoadingGif.stopAnim();
            mLoadingDialog.dismiss();
        }
    }

}
