/*
 * Abstract base for a platform login that keeps the Context given at construction. Subclasses
 * report whether the platform is available, start login and report to an ILoginCallback, and take
 * results forwarded to onActivityResult.
 */
package com.bellaza.lib.comm.socialbase;

import android.content.Context;
import android.content.Intent;

public abstract class SocialLogin {

    protected Context context;

    public SocialLogin(Context context) {
        this.context = context;
    }

    // 第三方平台是否存在于此设备
    public abstract boolean checkExist(Context context);

    public abstract void login(ILoginCallback callback);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

}
