/*
 * Adapts InQQLoginSupport to SocialLogin, translating IHandleData data, cancel and failure into
 * ILoginCallback onSuccess, onCancel and onFailed, and forwarding activity results to the support
 * object.
 */
package com.bellaza.lib.comm.socialqq.login;

import android.content.Context;
import android.content.Intent;

import com.bellaza.lib.comm.socialbase.ILoginCallback;
import com.bellaza.lib.comm.socialbase.SocialLogin;
import com.bellaza.lib.comm.socialbase.utils.SocialUtil;

public class SocialLoginQQ extends SocialLogin {

    private InQQLoginSupport mQQSupport;

    public SocialLoginQQ(Context context) {
        super(context);
    }

    @Override
    public void login(final ILoginCallback callback) {
        // Replaced on every login call, so later activity results go to the newest attempt.
        mQQSupport = new InQQLoginSupport(context);
        mQQSupport.login(new IHandleData() {

            @Override
            public void handleData(String info) {
                callback.onSuccess(info);
            }

            @Override
            public void handleCancel() {
                callback.onCancel();
            }

            @Override
            public void handleFalure(String errorMsg) {
                callback.onFailed(errorMsg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before the first login there is no support object, so the result is dropped.
        if (mQQSupport != null) {
            mQQSupport.setOnActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean checkExist(Context context) {
        // True when the QQ client package is installed, as decided by SocialUtil.
        return SocialUtil.checkApkExist(context, "com.tencent.mobileqq");
    }
}
