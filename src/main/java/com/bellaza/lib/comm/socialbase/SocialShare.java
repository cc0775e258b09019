/*
 * Abstract base for a platform share that keeps the Context given at construction. Subclasses
 * report availability and share a ShareContent, reporting to an IShareCallback.
 */
package com.bellaza.lib.comm.socialbase;

import android.content.Context;

public abstract class SocialShare {

    protected Context context;

    public SocialShare(Context context) {
        this.context = context;
    }

    // 第三方平台是否存在于此设备
    public abstract boolean checkExist(Context context);

    public abstract void share(ShareContent content, IShareCallback callback);
}
