/*
 * Receives WeChat's replies after a share or login and forwards them. Each resume hands the intent
 * to the shared IWXAPI and arms a 300 ms fallback that reports a user cancel and closes the page;
 * a reply reaching EventHandler.onResp disarms it. Share replies are mapped to a ShareResult,
 * stored into the persisted share bean if one exists, and posted as a ShareEvent; every other
 * reply is posted as a WexinLoginEvent. Both paths then finish the activity.
 */
package com.bellaza.lib.comm.socialwechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bellaza.lib.comm.socialbase.utils.SocialLog;
import com.bellaza.lib.comm.socialwechat.login.WexinLoginEvent;
import com.bellaza.lib.comm.socialwechat.share.BeanSocialShare;
import com.bellaza.lib.comm.socialwechat.share.ShareEvent;
import com.bellaza.lib.comm.socialwechat.share.ShareResult;
import com.bellaza.lib.comm.socialwechat.share.SocialShareWechat;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity {

    private IWXAPI api;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SocialLog.e("wexin WXEntryActivity onCreate");

        // Reuses the process-wide instance from WXApiProvider rather than creating one per page.
        api = WXApiProvider.getWXAPI(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SocialLog.e("wexin WXEntryActivity onResume");
        // 若未收到微信回调，则延时按用户取消处理并关闭页面
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // A synthetic login response carrying the cancel code, so login listeners get an
                // answer even when WeChat sends none.
                SendAuth.Resp resp = new SendAuth.Resp();

                resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                WexinLoginEvent e = new WexinLoginEvent(resp);
                EventBus.getDefault().post(e);
                WXEntryActivity.this.finish();
            }
        }, 300);
        // Runs after the fallback is posted, so a reply dispatched during handleIntent can still
        // cancel it in onResp; this repeats on every return to the page.
        api.handleIntent(getIntent(), new EventHandler());
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);

        // Handles an intent delivered while the activity already exists.
        api.handleIntent(intent, new EventHandler());
        SocialLog.e("WXEntryActivity onNewIntent");
    }

    @Override
    protected void onStop() {
        super.onStop();
        SocialLog.e("WXEntryActivity onStop");

    }

    @Override
    protected void onPause() {
        super.onPause();
        SocialLog.e("WXEntryActivity onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SocialLog.e("WXEntryActivity onDestroy");
    }

    public class EventHandler implements IWXAPIEventHandler {
        @Override
        public void onReq(BaseReq req) {

        }
        @Override
        public void onResp(BaseResp resp) {
            // Clears every pending message on the handler, which drops the fallback cancel so only
            // this reply is reported.
            mHandler.removeCallbacksAndMessages(null);
            if (resp instanceof SendMessageToWX.Resp) {
                SocialLog.e("resp.errCode:" + resp.errCode + ",resp.errStr:" + resp.errStr);
                // In the SDK, -4 is auth denied and -2 is user cancel. Any other code keeps the
                // SHARE_FAIL default.
                int result = ShareResult.SHARE_FAIL;
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        result = ShareResult.SHARE_SUCC;
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        result = ShareResult.SHARE_FAIL;
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        result = ShareResult.SHARE_CANCEL;
                        break;
                }
                // Storing the result lets later readers of the persisted bean see the outcome;
                // nothing is saved when no bean exists.
                BeanSocialShare shareBean = SocialShareWechat.getPersistenceShareBean(WXEntryActivity.this);
                if (shareBean != null) {
                    shareBean.shareResult = result;
                    SocialShareWechat.savePersistenceShareBean(WXEntryActivity.this, shareBean);
                }

                ShareEvent event = new ShareEvent();
                // The event carries WeChat's raw code and text rather than the mapped result.
                event.errStr = resp.errStr;
                event.errCode = resp.errCode;
                EventBus.getDefault().post(event);

                WXEntryActivity.this.finish();
            } else {
                SocialLog.e("SendAuth$Resp:" + resp.errCode + ",resp.errStr:" + resp.errStr);
                // Any response that is not a share reply is treated as a login reply.
                WexinLoginEvent e = new WexinLoginEvent((SendAuth.Resp) resp);
                EventBus.getDefault().post(e);
                WXEntryActivity.this.finish();
            }
        }


    }
}
