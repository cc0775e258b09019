/*
 * Shows text messages through one reused Toast, so a new message replaces the text and duration of
 * the current one instead of stacking another Toast on screen. Empty or null text is ignored.
 */
package com.bellaza.infashion.lib.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

/**
 * 复用同一个Toast显示，避免多个Toast叠加
 *
 */
public class NotOverlayToast {
    /**
     * Created lazily from the first non-empty message and then kept for this object's lifetime;
     * later calls only change its text and duration.
     */
    private Toast mToast;
    private Context mContext;

    public NotOverlayToast(Context context) {
        this.mContext = context;
    }

    /**
     * 空文本不显示；已有Toast时更新其文本和时长
     *
     * @param msg
     */
    public void toastShow(String msg, int duration) {
        if (!TextUtils.isEmpty(msg)) {
            if (mToast == null) {
                mToast = Toast.makeText(mContext, msg, duration);
            } else {
                mToast.setDuration(duration);
                mToast.setText(msg);
            }
            if(mToast instanceof Toast){
                VdsAgent.showToast(mToast);
            }else {
                mToast.show();
            }
        }
    }

}
