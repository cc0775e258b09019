/*
 * Entry point for QQ sharing. share stores the caller's callback in a static field and starts
 * QQShareActivity with the content as an extra. That activity then reports the outcome through the
 * stored callback.
 */
package com.bellaza.lib.comm.socialqq.share;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.bellaza.lib.comm.socialbase.IShareCallback;
import com.bellaza.lib.comm.socialbase.ShareContent;
import com.bellaza.lib.comm.socialbase.SocialShare;
import com.bellaza.lib.comm.socialbase.utils.SocialUtil;

public class SocialShareQQ extends SocialShare {

    /**
     * Shared by every share; each call to share replaces it, so only the latest caller hears
     * results.
     */
    public static IShareCallback callback;

    public SocialShareQQ(Context context) {
        super(context);
    }

    @Override
    public boolean checkExist(Context context) {
        return SocialUtil.checkApkExist(context, "com.tencent.mobileqq");
    }


    /**
     * callback:分享的回调,可能会多次回调对用户不太友好,请确保其只调用一次,  <br><br>
     * ※ 分享 不需要登陆
     */
    @Override
    public void share(ShareContent c, IShareCallback callback) {
        SocialShareQQ.callback = callback;
        Intent qqIntent = new Intent(context, QQShareActivity.class);
        qqIntent.putExtra(QQShareActivity.SHARE_CONTENT, c);
        // An Application context has no activity task, so Android requires FLAG_ACTIVITY_NEW_TASK
        // to start an activity from it.
        if (context instanceof Application) {
            qqIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(qqIntent);
    }


}
