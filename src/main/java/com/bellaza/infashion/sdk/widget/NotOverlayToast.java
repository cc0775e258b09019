/*
 * Keeps one Toast per instance so that later messages replace the text of the toast being shown
 * instead of stacking new toasts.
 */
package com.bellaza.infashion.sdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

/**
 * Toast不重叠显示
 */
public class NotOverlayToast {
    private Context mContext;
    private Toast mToast;

    public NotOverlayToast(Context context) {
        mContext = context;
    }

    public void toastShow(String text, int duration) {
        // An empty first message creates nothing and returns early; once a Toast exists, every
        // later call updates its duration and text, even to an empty string.
        if (mToast == null && !TextUtils.isEmpty(text)) {
            mToast = Toast.makeText(mContext, text, duration);
        } else if (mToast != null) {
            mToast.setDuration(duration);
            mToast.setText(text);
        }
        if (mToast == null) {
            return;
        }
        if (!(mToast instanceof Toast)) {
            mToast.show();
        } else {
            VdsAgent.showToast(mToast);
        }
    }
}
