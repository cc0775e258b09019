/*
 * Runs one QQ or Qzone share inside a short-lived activity. It reads the QQShareContent passed as
 * an intent extra, builds a QQShareSupport with its own listener, starts the share on the first
 * onResume and finishes on the next one. QQ's result comes back through onActivityResult, which
 * the support hands to the Tencent SDK, and the listener relays it to the static callback set by
 * SocialShareQQ. A flag written in onSaveInstanceState makes a recreated instance finish at once
 * instead of sharing a second time.
 */
package com.bellaza.lib.comm.socialqq.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bellaza.lib.comm.socialbase.utils.SocialLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.Serializable;

public class QQShareActivity extends Activity {
    private static final String TAG = QQShareActivity.class.getSimpleName();
    private QQShareSupport mQQShareSupport;
    private QQShareContent mShareContent = null;
    private boolean mHasStarted;
    /**
     * Intent extra key under which SocialShareQQ puts the content.
     */
    public static final String SHARE_CONTENT = "share content";
    private Handler mHandler = new Handler();
    private String KEY_IS_RECYCLED = "key_is_recycled";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored bundle holding the flag means the system recreated this activity after saving
        // it; finishing here keeps the share from starting again.
        if (savedInstanceState != null) {
            boolean isRecycled = savedInstanceState.getBoolean(KEY_IS_RECYCLED);
            if (isRecycled) {
                finish();
                return;
            }
        }
        Intent i = getIntent();
        if (i != null) {
            // The extra must be a QQShareContent, because the cast below fails for any other type.
            // If the extra is absent, the failure is reported and the activity finishes before any
            // support object is created.
            Serializable obj = i.getSerializableExtra(SHARE_CONTENT);
            if (obj == null) {
                notifyFailed("无分享内容");
                finish();
                return;
            }
            mShareContent = (QQShareContent) obj;
        }
        mQQShareSupport = new QQShareSupport(this, new QQUiListener());
    }

    @Override
    protected void onStart() {
        super.onStart();
        SocialLog.e(TAG + "onStart");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putBoolean(KEY_IS_RECYCLED, true);
        }
        super.onSaveInstanceState(outState);
    }

    //单纯的启动qq分享,不验证token(不需要). 但是需要判断是否安装qq
    protected void startShare() {
        // Parses the image object right before sharing so imagePath and imageUrl are ready for
        // QQShareSupport. If QQ is missing, it shows a toast, reports failure and finishes.
        boolean qqExist = QQShareSupport.checkExist(this);
        if (qqExist) {
            SocialLog.e(TAG + "start share qqZone");
            mShareContent.parseImageObj();
            mQQShareSupport.share(mShareContent);
        } else {
            Toast toast = Toast.makeText(this, "未安装QQ,无法分享!", Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
            notifyFailed("未安装QQ,无法分享!");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SocialLog.e(TAG + " onResume");
        //只启动一次分享,从分享返回后直接结束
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
        SocialLog.e(TAG + " onNewIntent");
    }


    @Override
    protected void onStop() {
        super.onStop();
        SocialLog.e(TAG + "onStop");
    }


    @Override
    protected void onDestroy() {
        SocialLog.e(TAG + " onDestroy");
        if (mQQShareSupport != null) {
            mQQShareSupport.clearResourse();
        }
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        SocialLog.e(TAG + "onactivityResult   qq");
        // Hands the result to QQShareSupport, which passes it to the Tencent SDK together with
        // QQUiListener so that one of its three methods fires.
        mQQShareSupport.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Maps each SDK outcome to the matching notify method; concatenating with "" turns a null
     * errorMessage into the string "null".
     */
    private class QQUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            SocialLog.e(TAG + "qq zone    ok");
            notifySuccess();
        }

        @Override
        public void onError(UiError e) {
            SocialLog.e(TAG + "qqzone      fail");
            notifyFailed("" + e.errorMessage);
        }

        @Override
        public void onCancel() {
            SocialLog.e(TAG + "qqzone     cancel");
            notifyCancel();
        }
    }

    /**
     * Each notify method does nothing while no callback has been set.
     */
    private void notifySuccess() {
        if (SocialShareQQ.callback != null) {
            SocialShareQQ.callback.onSuccess();
        }
    }

    private void notifyCancel() {
        if (SocialShareQQ.callback != null) {
            SocialShareQQ.callback.onCancel();
        }
    }


    private void notifyFailed(String failReason) {
        if (SocialShareQQ.callback != null) {
            SocialShareQQ.callback.onFailed(failReason);
        }
    }
}
