/*
 * Runs one WeChat share as a short-lived activity: onCreate reads the WeixinShareContent from the
 * launching intent and subscribes to EventBus, the first onResume calls startShare, and startShare
 * either downloads a web image first or hands the content to WeixinShareSupport. The result comes
 * back as a ShareEvent on the main thread and is passed to the static SocialShareWechat.callback
 * as success, cancel or failure. A later onResume, such as on return from WeChat, finishes the
 * activity, and onDestroy sets mDestroyed so that a pending download result is dropped.
 */
package com.bellaza.lib.comm.socialwechat.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bellaza.lib.comm.socialbase.utils.LoadImageUtil;
import com.bellaza.lib.comm.socialbase.utils.SocialLog;
import com.bellaza.lib.comm.socialbase.utils.SocialUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WechatShareActivity extends Activity {
    private static final String TAG = "WechatShareActivity";
    public static final String SHARE_CONTENT = "share content";

    private WeixinShareContent mShareContent;
    private WeixinShareSupport mWeixinShareSupport;
    /**
     * Set once a download has begun, so the startShare call made after the download shares instead
     * of downloading again.
     */
    private boolean mDownloaded;
    private String KEY_IS_RECYCLED = "key_is_recycled";
    /**
     * Created with the activity on the main thread, so the runnable posted from the download
     * thread runs there.
     */
    private Handler mHandler = new Handler();
    /**
     * False until the first onResume has started the share; every resume after that finishes the
     * activity.
     */
    private boolean mHasStarted;
    private boolean mDestroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SocialLog.e("WechatShareActivity oncreate");

        // A bundle carrying KEY_IS_RECYCLED means the system recreated this activity from saved
        // state; it closes at once rather than starting a second share.
        if (savedInstanceState != null) {
            boolean isRecycled = savedInstanceState.getBoolean(KEY_IS_RECYCLED);
            if (isRecycled) {
                finish();
                return;
            }
        }

        // The guard avoids registering the same instance twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Intent intent = getIntent();
        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra(SHARE_CONTENT);
            // With no content there is nothing to share, so the callback gets a failure before the
            // activity closes.
            if (serializable == null) {
                notifyFailed("无分享内容");
                finish();
                return;
            }
            mShareContent = (WeixinShareContent) serializable;
        }
        mWeixinShareSupport = new WeixinShareSupport(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SocialLog.e("WechatShareActivity onStart");
    }

    /**
     * mDownloaded is set before the thread starts, so the startShare call posted back goes
     * straight to sharing. A failed download still calls startShare, without a local path, and a
     * photo share then reports failure.
     */
    private void downLoadImg() {
        SocialLog.e(getClass().getSimpleName() + " 113:开始下载");
        mDownloaded = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String filePath = LoadImageUtil.loadImg(mShareContent.getImageUrl());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDestroyed) {
                            return;
                        }
                        if (filePath != null) {
                            SocialLog.e(getClass().getSimpleName() + " 111:文件保存成功");
                            mShareContent.setLocalPath(filePath);
                            startShare();
                        } else {
                            SocialLog.e(getClass().getSimpleName() + " 222:文件保存失败");
                            startShare();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Marks the saved state so that onCreate finishes the recreated instance.
        if (outState != null) {
            outState.putBoolean(KEY_IS_RECYCLED, true);
        }
        super.onSaveInstanceState(outState);
    }

    protected void startShare() {
        // Checks that the WeChat package is installed before the content is touched.
        if (SocialUtil.checkApkExist(this, "com.tencent.mm")) {
            mShareContent.parseImageObj();
            // Only an image URL starting with "http" that has not been downloaded yet is fetched;
            // on the call that follows the download, mDownloaded is true, so the content goes
            // straight to WeixinShareSupport.
            if (!mDownloaded && mShareContent.getImageUrl() != null && mShareContent.getImageUrl().startsWith("http")) {
                downLoadImg();
            } else {
                SocialLog.e("WechatShareActivity start share weixin");
                mWeixinShareSupport.share(mShareContent);
            }
        } else {
            Toast toast = Toast.makeText(this, "未安装微信,无法分享!", Toast.LENGTH_SHORT);
            VdsAgent.showToast(toast);
            notifyFailed("未安装微信,无法分享!");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SocialLog.e("WechatShareActivity onResume");
        // The flag is set after startShare returns, even when startShare has already called finish
        // because WeChat is missing.
        if (!mHasStarted) {
            startShare();
            mHasStarted = true;
        } else {
            finish();
        }
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        SocialLog.e("WechatShareActivity onNewIntent");
    }

    @Override
    protected void onStop() {
        SocialLog.e("WechatShareActivity onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        SocialLog.e("WechatShareActivity onDestroy");
        // Read by the runnable posted from downLoadImg, which then skips sharing from a destroyed
        // activity.
        mDestroyed = true;
        EventBus.getDefault().unregister(this);
        if (mWeixinShareSupport != null) {
            // Releases the WeChat API held by WXApiProvider.
            mWeixinShareSupport.clearResourse();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShareEvent event) {
        int errCode = event.errCode;
        SocialLog.e("WechatShareActivity Wechat share ShareEvent errCode:" + errCode);
        // ERR_AUTH_DENIED and every unlisted code both report failure with the event's errStr, so
        // the -4 events posted by WeixinShareSupport become failures either way.
        switch (errCode) {
            case BaseResp.ErrCode.ERR_OK:
                SocialLog.e("WechatShareActivity onEvent  weixin success");
                notifySuccess();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                notifyCancel();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                notifyFailed(event.errStr);
                break;
            default:
                notifyFailed(event.errStr);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void notifySuccess() {
        // The callback is a static field that may be null; in that case the result is dropped.
        if (SocialShareWechat.callback != null) {
            SocialShareWechat.callback.onSuccess();
        }
    }

    private void notifyCancel() {
        if (SocialShareWechat.callback != null) {
            SocialShareWechat.callback.onCancel();
        }
    }

    private void notifyFailed(String reason) {
        if (SocialShareWechat.callback != null) {
            SocialShareWechat.callback.onFailed(reason);
        }
    }
}
