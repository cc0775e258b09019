/*
 * Abstract contract for a share helper. share sends content, onActivityResult takes results from
 * the host, clearResourse releases held resources, and mContext is for subclasses.
 */
package com.bellaza.lib.comm.socialsina.share;

import android.content.Context;
import android.content.Intent;

public abstract class ShareSupportBase<T extends InShareBaseContent> {

    public abstract void share(T content);
    protected abstract void onActivityResult(int requestCode, int resultCode, Intent data);
    protected abstract void clearResourse();
    protected Context mContext;
}
