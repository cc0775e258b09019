/*
 * Provides the shared shell for the dialogs in this package. A subclass supplies a layout, its own
 * view setup and the IDs of its confirm and cancel buttons. onCreate inflates the layout, runs
 * initView and then wires those buttons. Texts and the action listener are stored by setters and
 * only read in onCreate, so they must be set before the dialog is first shown. show opens the
 * window only for a live Activity context and then sizes it to three quarters of the screen width,
 * and dismiss is guarded in a similar way.
 */
package com.bellaza.lib.cityparty.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.cityparty.widget.R;

/**
 * 封装Dialog的不变项
 */

public abstract class BaseDialog extends Dialog {
    /**
     * Kept to check the Activity state in show and dismiss, and to measure the screen for the
     * width.
     */
    protected Context mContextBase;
    protected String titleText;
    protected String sureText;
    protected String cancelText;
    protected String descText;
    protected String tipText;

    /**
     * Null means the confirm button falls back to okCloseDialog and the cancel button only closes
     * the dialog.
     */
    private OnDialogActionListener mListener;

    public interface OnDialogActionListener {
        /**
         * 点击确定按钮时触发的回调,返回true时点击按钮后dialog不会关闭
         *
         * @return true 时不关闭dialog
         */
        boolean onOK();

        /**
         * 点击取消按钮时触发的回调
         */
        void onCancel();
    }

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.base_dialog_style);
        mContextBase = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView and findViewById, which would otherwise find no
        // views.
        setContentView(getLayoutResId());

        initView();
        // An ID of 0 means the subclass has no confirm button, so no click handler is set up.
        if (getOKButtonResId() != 0) {
            TextView tvOKButton = (TextView) this.findViewById(getOKButtonResId());
            if (tvOKButton != null) {
                // A null text keeps whatever the layout already shows.
                if (sureText != null) {
                    tvOKButton.setText(sureText);
                }
                tvOKButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (mListener != null) {
                            if (!mListener.onOK()) {
                                dismiss();
                            }
                        } else {
                            // Without a listener, subclasses decide through okCloseDialog, which
                            // closes by default.
                            if (okCloseDialog()) {
                                dismiss();
                            }
                        }
                    }
                });
            }
        }

        if (getCancelButtonResId() != 0) {
            TextView tvCancel = (TextView) findViewById(getCancelButtonResId());
            if (tvCancel != null) {
                if (cancelText != null) {
                    tvCancel.setText(cancelText);
                }
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (mListener != null) {
                            mListener.onCancel();
                        }
                        // Cancel always closes the dialog, whether or not a listener is set.
                        dismiss();
                    }
                });
            }
        }

    }

    /**
     * 必须实现，设置布局文件
     *
     * @return 布局资源ID
     */
    public abstract int getLayoutResId();

    /**
     * 取决于实际情况，按项需求重载
     */
    public abstract void initView();

    /**
     * @return 返回对话框中确定按钮的button资源ID
     */
    public abstract int getOKButtonResId();

    /**
     * @return 返回对话框中取消按钮的button资源ID
     */
    public abstract int getCancelButtonResId();

    public void setSureText(String sure) {
        this.sureText = sure;
    }

    public void setCancelText(String cancel) {
        this.cancelText = cancel;
    }

    //不要在这儿取findviewid，会空指针
    public void setDescText(String Desc) {
        descText = Desc;
    }

    public void setTipText(String tip) {
        tipText = tip;
    }

    public void setTitleText(String title) {
        this.titleText = title;
    }

    protected int getDialogWidth() {
        // For example, a screen 1080 px wide gives 810 px.
        return (int) (0.75 * DisplayUtil.getScreenWidth(mContextBase));
    }

    public void setDialogActionListener(OnDialogActionListener listener) {
        mListener = listener;
    }

    /**
     * 未设置监听时，点击确定按钮是否关闭dialog 返回true dismiss
     *
     * @return true 时关闭dialog
     */
    protected boolean okCloseDialog() {
        return true;
    }

    @Override
    public void show() {
        // For any other context, or for an Activity that is finishing, the call does nothing and
        // the dialog stays hidden.
        if (mContextBase != null && mContextBase instanceof Activity && !((Activity) mContextBase).isFinishing()) {
            super.show();
            // super.show has already run onCreate on the first show, and the width is written to
            // the window attributes after that.
            WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
            layoutParams.width = getDialogWidth();
            this.getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public void dismiss() {
        // This is skipped when the context is not an Activity, the Activity is destroyed (its
        // windows are gone) or the dialog is not showing.
        if (mContextBase != null && mContextBase instanceof Activity
                && !((Activity) mContextBase).isDestroyed() && isShowing()) {
            super.dismiss();
        }
    }
}
