/*
 * Builds Runnables that share a ShareInfo to a WeChat chat, WeChat Moments, QQ, QZone or Sina
 * through the social share libraries, for use as the actions in a share dialog. The constructor
 * checks which apps are installed and copies the results into static ShareInfo flags, which the
 * Runnables read when they run. Each share Runnable calls beforeShare, then either shares or shows
 * a not-installed toast, then calls afterShare, whether or not the app was present. Outcomes are
 * reported through DefaultShareCallback, which posts a DismissDialogEvent on the EventBus and
 * shows a toast for success or failure.
 */
package com.in66.inchat.delegate.share;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.in66.inchat.delegate.R;
import com.in66.inchat.delegate.event.DismissDialogEvent;
import com.in66.inchat.delegate.share.model.ShareInfo;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.comm.socialbase.IShareCallback;
import com.bellaza.lib.comm.socialbase.SocialShare;
import com.bellaza.lib.comm.socialqq.share.QQShareContent;
import com.bellaza.lib.comm.socialqq.share.SocialShareQQ;
import com.bellaza.lib.comm.socialsina.share.SinaShareContent;
import com.bellaza.lib.comm.socialsina.share.SocialShareSina;
import com.bellaza.lib.comm.socialwechat.share.SocialShareWechat;
import com.bellaza.lib.comm.socialwechat.share.WeixinShareContent;

import org.greenrobot.eventbus.EventBus;

public class ShareToolManager {
	private Context mContext;
    /**
     * Per-instance copies of the install check. The Runnables read the static ShareInfo flags
     * instead, so a later manager's check changes what Runnables created earlier will see.
     */
    private boolean isQQInstalled;
    private boolean isSinaInstalled;
    private boolean isWeChatInstalled;
    
	/**
	 * The install check runs only here, so the flags reflect install state at construction, not at
	 * the time a share runs.
	 */
	public ShareToolManager(Context context) {
		mContext = context;
		getInstallInfo();
        setCopyContent();
	}

    public boolean isQQInstalled() {
        return isQQInstalled;
    }

    public boolean isSinaInstalled() {
        return isSinaInstalled;
    }

    public boolean isWeChatInstalled() {
        return isWeChatInstalled;
    }

    /**
     * Hooks wrapped around every share Runnable; a null listener is skipped.
     */
    public interface ShareListener{
        public void beforeShare();
        public void afterShare();
    }
	/**
	 * Returns null when the manager has no context, so the caller gets no action to put in the
	 * dialog map.
	 */
	public Runnable getShareWeChatEvent(final ShareInfo shareInfo, final ShareListener shareListener){
		if(mContext==null)return null;
		return new Runnable() {
			@Override
			public void run() {
                if (shareListener != null) {
                    shareListener.beforeShare();
                }
				if (ShareInfo.isWeChatInstalled) {
					gotoShareWithWechat(shareInfo);
				} else {
					showNotInstalledHint(R.string.business_wechat_not_installed);
				}
                if (shareListener != null) {
                    shareListener.afterShare();
                }
			}
		};
	}
    public Runnable getShareMomentsEvent(final ShareInfo shareInfo, final ShareListener shareListener){
        if(mContext==null)return null;
        return new Runnable() {
            @Override
            public void run() {
                if (shareListener != null) {
                    shareListener.beforeShare();
                }
                if(ShareInfo.isWeChatInstalled) {
                    gotoShareWithWechatCircle(shareInfo);
                }else{
                    showNotInstalledHint(R.string.business_wechat_not_installed);
                }
                if (shareListener != null) {
                    shareListener.afterShare();
                }
            }
        };
    }
    /**
     * isQZone set to true shares to QZone, and false shares to a QQ friend; both paths depend only
     * on the QQ install flag.
     */
    public Runnable getShareQQEvent(final ShareInfo shareInfo, final boolean isQZone, final ShareListener shareListener){
        if(mContext==null)return null;
        return new Runnable() {
            @Override
            public void run() {
                if (shareListener != null) {
                    shareListener.beforeShare();
                }
                if(ShareInfo.isQQInstalled) {
                    gotoShareWithQQZone(shareInfo, isQZone);
                }else{
                    showNotInstalledHint(R.string.business_qq_not_installed);
                }
                if (shareListener != null) {
                    shareListener.afterShare();
                }
            }
        };
    }
    public Runnable getShareSinaEvent(final ShareInfo shareInfo, final ShareListener shareListener){
        if(mContext==null)return null;
        return new Runnable() {
            @Override
            public void run() {
                if (shareListener != null) {
                    shareListener.beforeShare();
                }
                if(ShareInfo.isSinaInstalled) {
                    gotoShareWithSina(shareInfo);
                }else{
                    showNotInstalledHint(R.string.business_sina_not_installed);
                }
                if (shareListener != null) {
                    shareListener.afterShare();
                }
            }
        };
    }

    private void setCopyContent() {
    }

    private void gotoCopy() {
    }

    private void gotoShareWithSina(ShareInfo shareInfo) {
        if (shareInfo == null) {
            return;
        }

        // 104: link, 103: text with image
        int type = SinaShareContent.TYPE_CONTENT_PHOTO_AND_TEXT;

        // An empty or null desc switches the content type from photo-and-text to photo only; the
        // title, image and link are still passed to the builder.
        if (TextUtils.isEmpty(shareInfo.desc)) {
            type = SinaShareContent.TYPE_CONTENT_PHOTO;
        }
        SinaShareContent shareContent = new SinaShareContent.Builder()
                .setTitle(shareInfo.title)
                .setContent(shareInfo.desc)
                .setImage(shareInfo.imgUrl)
                .setLink(shareInfo.targetUrl)
                .setContentType(type)
                .build();

        SocialShare share = new SocialShareSina(mContext);
        share.share(shareContent, new DefaultShareCallback(mContext));
    }

    private void gotoShareWithWechat(ShareInfo shareInfo) {
        if (shareInfo == null) {
            return;
        }

        // Uses the same content-type rule as Sina; WXSceneSession sends the share to a chat rather
        // than to Moments.
        int type = WeixinShareContent.TYPE_CONTENT_PHOTO_AND_TEXT;
        if (TextUtils.isEmpty(shareInfo.desc)) {
            type = WeixinShareContent.TYPE_CONTENT_PHOTO;
        }

        // channel 0: chat session
        WeixinShareContent shareContent = new WeixinShareContent.Builder()
                .setTitle(shareInfo.title)
                .setContent(shareInfo.desc)
                .setImage(shareInfo.imgUrl)
                .setLink(shareInfo.targetUrl)
                .setContentType(type)
                .setShareChannel(WeixinShareContent.WXSceneSession)
                .build();

        SocialShareWechat share = new SocialShareWechat(mContext);
        share.share(shareContent, new DefaultShareCallback(mContext));
    }

    private void gotoShareWithWechatCircle(ShareInfo shareInfo) {
        if (shareInfo == null) {
            return;
        }

        // Identical to gotoShareWithWechat except that the channel is WXSceneTimeline.
        int type = WeixinShareContent.TYPE_CONTENT_PHOTO_AND_TEXT;
        if (TextUtils.isEmpty(shareInfo.desc)) {
            type = WeixinShareContent.TYPE_CONTENT_PHOTO;
        }

        // channel 1: moments timeline
        WeixinShareContent shareContent = new WeixinShareContent.Builder()
                .setTitle(shareInfo.title)
                .setContent(shareInfo.desc)
                .setImage(shareInfo.imgUrl)
                .setLink(shareInfo.targetUrl)
                .setContentType(type)
                .setShareChannel(WeixinShareContent.WXSceneTimeline)
                .build();

        SocialShareWechat share = new SocialShareWechat(mContext);
        share.share(shareContent, new DefaultShareCallback(mContext));
    }

    private void gotoShareWithQQZone(ShareInfo shareInfo, boolean isQzone) {
        if (shareInfo == null) {
            return;
        }

        // QQ always uses photo-and-text, even when desc is empty, and the channel is set on the
        // built content rather than through the builder.
        QQShareContent shareContent = new QQShareContent.Builder()
                .setTitle(shareInfo.title)
                .setContent(shareInfo.desc)
                .setImage(shareInfo.imgUrl)
                .setLink(shareInfo.targetUrl)
                .setContentType(QQShareContent.TYPE_CONTENT_PHOTO_AND_TEXT)
                .build();

        // channel 2: QZone, 1: QQ friend
        if (isQzone) {
            shareContent.setShareChannel(QQShareContent.TYPE_QQZONE);
        } else {
            shareContent.setShareChannel(QQShareContent.TYPE_QQ);
        }

        SocialShareQQ share = new SocialShareQQ(mContext);
        share.share(shareContent, new DefaultShareCallback(mContext));

    }

    /**
     * Uses the content clipboard from API 14 on and the older text clipboard before that. The text
     * is trimmed before copying, so a null content throws NullPointerException at trim.
     */
    private void copy(Context context, String content) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ClipboardManager cmb = (ClipboardManager) context.getApplicationContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(content.trim());
        } else {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) context.getApplicationContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(content.trim());
        }
        Toast toast = Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_SHORT);
        // makeText returns a Toast, so this branch routes the toast through VdsAgent.showToast.
        if(toast instanceof Toast){
            VdsAgent.showToast(toast);
        }else{
            toast.show();
        }
    }
    
    /**
     * Creates one client per platform only to call checkExist, then writes each result both to
     * this instance and to the static ShareInfo flags that the Runnables consult.
     */
    private void getInstallInfo() {
        SocialShareQQ qq = new SocialShareQQ(mContext);
        SocialShareSina sina = new SocialShareSina(mContext);
        SocialShareWechat wechat = new SocialShareWechat(mContext);

        isQQInstalled = qq.checkExist(mContext);
        isSinaInstalled = sina.checkExist(mContext);
        isWeChatInstalled = wechat.checkExist(mContext);

        ShareInfo.isQQInstalled = isQQInstalled;
        ShareInfo.isSinaInstalled = isSinaInstalled;
        ShareInfo.isWeChatInstalled = isWeChatInstalled;
    }

    /**
     * Shows a short toast from a string resource on the manager's context.
     */
    private void showNotInstalledHint(int resid) {
        ToastUtil.showTextShort(mContext, resid);
    }
    
    /**
     * Copy action; like the share getters it returns null without a context, but it has no
     * listener hooks.
     */
    public Runnable getShareCopyEvent() {
        if(mContext==null)return null;
        return new Runnable() {
            @Override
            public void run() {
                gotoCopy();
            }

        };
    }
    
    /**
     * Shared result handler. Every outcome posts DismissDialogEvent so a listening dialog can
     * close; success shows a fixed toast, and failure shows the message passed in.
     */
    public static class DefaultShareCallback implements IShareCallback {
        private static final String TAG = "DefaultShareCallback";
        private final Context mContext;

        public DefaultShareCallback(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public void onSuccess() {
            Log.d(TAG, "onSuccess");
            EventBus.getDefault().post(new DismissDialogEvent());
            ToastUtil.showTextShort(mContext, "分享成功");
        }

        @Override
        public void onCancel() {
            EventBus.getDefault().post(new DismissDialogEvent());
            Log.d(TAG, "onCancel");
        }

        @Override
        public void onFailed(String message) {
            Log.d(TAG, "onFailed");
            EventBus.getDefault().post(new DismissDialogEvent());
            ToastUtil.showTextShort(mContext, message);
        }
    }
    
}
