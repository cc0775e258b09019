/*
 * Wraps Dialog so that show, dismiss and cancel reach the framework only while the stored context
 * is an Activity that is still alive. show and cancel need the Activity not to be finishing, while
 * dismiss only needs it not to be destroyed. dismiss and cancel also do nothing when the dialog is
 * not showing. With a null or non-Activity context, all three calls are silently skipped.
 */
package com.in66.inchat.lib.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.in66.inchat.lib.R;

/**
 * 携带Context的Dialog
 */
public class InBaseDialog extends Dialog {

    protected Context mContextBase;

    public InBaseDialog(Context context) {
        super(context, R.style.in_base_dialog_style);
        mContextBase = context;
    }

    @Override
    public void show() {
        if (mContextBase != null && mContextBase instanceof Activity && !((Activity) mContextBase).isFinishing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        if (mContextBase != null && mContextBase instanceof Activity && !((Activity) mContextBase).isDestroyed()) {
            if (isShowing()) {
                super.dismiss();
            }
        }
    }

    @Override
    public void cancel() {
        if (mContextBase != null && mContextBase instanceof Activity && !((Activity) mContextBase).isFinishing()) {
            if (isShowing()) {
                super.cancel();
            }
        }
    }
}
