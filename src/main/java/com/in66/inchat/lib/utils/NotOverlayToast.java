/*
 * Reuses a single Toast, so repeated messages replace the text on screen instead of stacking new
 * toasts.
 */
package com.in66.inchat.lib.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

/**
 * 文件描述: 各个机型 不重叠显示Toast
 */

public class NotOverlayToast {
    private Context mContext;
    private Toast mToast;

    public NotOverlayToast(Context mContext) {
        this.mContext = mContext;
    }

    public void toastShow(String msg, int time) {
        // The Toast is first made only for non-empty text; once it exists, later calls update text
        // and duration even when empty.
        if (mToast == null && !TextUtils.isEmpty(msg)) {
            mToast = Toast.makeText(mContext, msg, time);
        } else if (mToast != null) {
            mToast.setDuration(time);
            mToast.setText(msg);
        }
        if (mToast != null) {
			VdsAgent.showToast(mToast);
        }
    }
}
