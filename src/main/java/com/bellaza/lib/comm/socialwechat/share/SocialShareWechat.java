/*
 * Starts a WeChat share by handing the content to WechatShareActivity and keeping the callback in
 * a public static field. It also keeps a persisted counter of share ids. The counter lives as one
 * JSON-encoded BeanSocialShare under a single key in a private preferences file, and the
 * preferences object is cached statically from the application context.
 */
package com.bellaza.lib.comm.socialwechat.share;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bellaza.lib.comm.socialbase.IShareCallback;
import com.bellaza.lib.comm.socialbase.ShareContent;
import com.bellaza.lib.comm.socialbase.SocialShare;
import com.bellaza.lib.comm.socialbase.utils.SocialUtil;

public class SocialShareWechat extends SocialShare {

	private static final String TAG = SocialShareWechat.class.getSimpleName();
	public static IShareCallback callback;
	
	public SocialShareWechat(Context context) {
		super(context);
	}
	
	@Override
	public boolean checkExist(Context context) {
		return SocialUtil.checkApkExist(context, "com.tencent.mm");
	}
	
	@Override
	public void share(ShareContent content, IShareCallback callback) {

		// Static, so starting another share replaces the earlier callback.
		SocialShareWechat.callback = callback;

		Intent intent = new Intent(context, WechatShareActivity.class);
		// This compiles only because ShareContent is Serializable or Parcelable; the receiver must
		// read the same key.
		intent.putExtra("share content", content);

		// An application context has no task of its own, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		if (context instanceof Application) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

    private static SharedPreferences mSharedPreferences;
    private static String KEY_SHARE_BEAN = "key_share_saved_bean";
    private static final String KEY_SP_FILE_NAME = "social_bean";

    private static SharedPreferences getSharedPreferences(Context context) {
        if (mSharedPreferences == null) {
            // Uses the application context, so the cached instance does not hold on to an
            // activity.
            mSharedPreferences = context.getApplicationContext().getSharedPreferences(KEY_SP_FILE_NAME, Context.MODE_PRIVATE);
        }
        return mSharedPreferences;
    }

    /**
     * 新建一个new ShareBean,其中int分享id为自增.
     *
     * @param context
     * @return
     */
    public static int createPersistenceShareBean(Context context) {
        // Example: with nothing stored, id 1000 is saved and returned; if the stored bean holds
        // 1004, then 1005 is saved and returned. Other fields of the stored bean are kept.
        int newShareId = 1000;
        SharedPreferences sp = SocialShareWechat.getSharedPreferences(context);
        if (sp != null) {
            BeanSocialShare beanShare = SocialShareWechat.getPersistenceShareBean(sp);
            if (beanShare != null) {
                newShareId = beanShare.shareId + 1;
            } else {
                beanShare = new BeanSocialShare();
            }
            beanShare.shareId = newShareId;// 当前分享id加1
            
            SocialShareWechat.savePersistenceShareBean(context, sp, beanShare);
            
        }
        return newShareId;
    }

    /**
     * 获取当前的SharePersistence
     *
     * @param context
     * @return
     */
    public static BeanSocialShare getPersistenceShareBean(Context context) {
        SharedPreferences sp = SocialShareWechat.getSharedPreferences(context);
        return SocialShareWechat.getPersistenceShareBean(sp);
    }

    /**
     * 保存当前的Bean
     *
     * @param context
     * @param beanShare
     */
    public static void savePersistenceShareBean(Context context, BeanSocialShare beanShare) {
        SharedPreferences sp = SocialShareWechat.getSharedPreferences(context);
        if (sp != null) {
            savePersistenceShareBean(context, sp, beanShare);
        }
    }

    private static void savePersistenceShareBean(Context context, SharedPreferences preferences, BeanSocialShare shareBean) {
        if (shareBean != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(KEY_SHARE_BEAN, JSON.toJSONString(shareBean));
                // commit writes synchronously, so the new id is stored before
                // createPersistenceShareBean returns.
                editor.commit();
            }
        }
    }

    private static BeanSocialShare getPersistenceShareBean(SharedPreferences preferences) {
        BeanSocialShare beanShare = null;
        String strShareBean = preferences.getString(KEY_SHARE_BEAN, null);
        // A missing or empty stored string yields null, which createPersistenceShareBean treats as
        // no bean yet.
        if (!TextUtils.isEmpty(strShareBean)) {
            beanShare = JSON.parseObject(strShareBean, BeanSocialShare.class);
        }
        return beanShare;
    }

}
