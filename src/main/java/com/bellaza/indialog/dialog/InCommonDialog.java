/*
 * Shows a dialog whose content is either a caller-supplied view or a layout resource, with a
 * chosen background style, width ratio and gravity. The setters only store values, and show()
 * builds the dialog once through create(), so settings changed after the first show() are not
 * applied.
 */
package com.bellaza.indialog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.example.administrator.android_aries_indialog.R;
import com.growingio.android.sdk.agent.VdsAgent;

/**
 *
 *基本的对话框，可以setContentView
 */
public class InCommonDialog implements InDialog {
    /**
     * Selects the dialog style in create(); any other value falls back to the same style as
     * BACKGROUND_BLACK.
     */
    public static final int BACKGROUND_BLACK = 1;        //背景是灰色的
    public static final int BACKGROUND_TRANSPARENT = 2;  //背景是透明的
    private Dialog mDialog;
    private View mView;
    private int mLayoutId;
    private boolean mIsCanceledOnTouchOutside = true;
    private boolean mCancelAble = true;
    private int mBackground = BACKGROUND_BLACK;
    private Context mContext;
    /**
     * Fraction of the screen width; only values strictly between 0 and 1 are used, and anything
     * else, including the default 0, gives full width.
     */
    private float mRatio;

    private int mGravity;

    public InCommonDialog(Context context) {
        mContext = context;
    }

    public void setContentView(View view) {
        mView = view;
    }

    public void setContentView(int layoutId) {
        mLayoutId = layoutId;
    }

    private void create() {
        if (mBackground == BACKGROUND_BLACK) {
            mDialog = new Dialog(mContext, R.style.dialog_in_style);
        } else if (mBackground == BACKGROUND_TRANSPARENT) {
            mDialog = new Dialog(mContext, R.style.dialog_in_style_transparent);
        } else {
            mDialog = new Dialog(mContext, R.style.dialog_in_style);
        }

        mDialog.setCancelable(mCancelAble);
        mDialog.setCanceledOnTouchOutside(mIsCanceledOnTouchOutside);

        if (mView != null) {
            mDialog.setContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // This runs after the view branch, so when both a view and a layout id are set, the layout
        // id replaces the view.
        if (mLayoutId != 0) {
            mDialog.setContentView(mLayoutId);
        }

        Window win = mDialog.getWindow();
        if (mRatio < 1 && mRatio > 0) { //有效的比例
            // For example, a ratio of 0.8 on a 1080-pixel-wide screen gives about 864.0, which the
            // cast turns into 864 pixels.
            int width = (int) (mRatio * mContext.getResources().getDisplayMetrics().widthPixels);
            WindowManager.LayoutParams windowLayoutParams = win.getAttributes();
            windowLayoutParams.width = width;
            win.setAttributes(windowLayoutParams);
        } else {
            WindowManager.LayoutParams windowLayoutParams = win.getAttributes();
            windowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            win.setAttributes(windowLayoutParams);
        }
        // Only BOTTOM and TOP get an animation set here; the default 0 and every other value
        // center the window with no animation set.
        if (mGravity == Gravity.BOTTOM) {
            win.setGravity(Gravity.BOTTOM);
            win.setWindowAnimations(R.style.in_dialog_anim_bottom);
        } else if (mGravity == Gravity.TOP) {
            win.setGravity(Gravity.TOP);
            win.setWindowAnimations(R.style.in_dialog_anim_top);
        } else {
            win.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Takes a Gravity constant; create() compares it by equality, so combined flags such as BOTTOM
     * with CENTER_HORIZONTAL fall into the centered case.
     */
    public void setGravity(int mGravity) {
        this.mGravity = mGravity;
    }

    public void setWidthRatio(float mActWidth) {
        this.mRatio = mActWidth;
    }

    @Override
    public void show() {
        if (mDialog == null) {
            create();
        }
        Dialog dialog = mDialog;
        if (!(dialog instanceof Dialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }
    }

    @Override
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public void setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
        mIsCanceledOnTouchOutside = isCanceledOnTouchOutside;
    }

    public void setCancelAble(boolean cancelAble) {
        mCancelAble = cancelAble;
    }

    public void setBackground(int background) {
        mBackground = background;
    }
}
