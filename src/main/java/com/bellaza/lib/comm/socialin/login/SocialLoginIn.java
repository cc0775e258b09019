/*
 * Exposes the In login as a SocialLogin by forwarding each IHandleData outcome to the matching
 * ILoginCallback method: data to onSuccess, cancel to onCancel and failure to onFailed.
 */
package com.bellaza.lib.comm.socialin.login;

import android.content.Context;
import android.content.Intent;

import com.bellaza.lib.comm.socialbase.ILoginCallback;
import com.bellaza.lib.comm.socialbase.SocialLogin;
import com.bellaza.lib.comm.socialbase.utils.SocialUtil;
import com.bellaza.lib.comm.socialin.IHandleData;

/** In 登录 */
public class SocialLoginIn extends SocialLogin {

    private InLoginSupport mInLoginSupport;

    public SocialLoginIn(Context context) {
        super(context);
    }

    @Override
    public void login(final ILoginCallback callback) {
        // A fresh InLoginSupport is made on each call, so its handler is the one built for this
        // call.
        mInLoginSupport = new InLoginSupport(context);
        mInLoginSupport.login(new IHandleData() {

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
    }

    @Override
    public boolean checkExist(Context context) {
        // Reports whether the In client's package is installed, as decided by SocialUtil.
        return SocialUtil.checkApkExist(context, "com.bellaza.infashion");
    }
}
