/*
 * Shared contract for a share backend: send content, receive forwarded activity results, and
 * release resources when the host ends.
 */
package com.bellaza.lib.comm.socialqq.share;

import android.content.Context;
import android.content.Intent;

public abstract class ShareSupportBase<T extends InShareBaseContent> {

    protected Context mContext;

    public abstract void share(T content);

    protected abstract void clearResourse();

    protected abstract void onActivityResult(int requestCode, int resultCode, Intent data);

}
