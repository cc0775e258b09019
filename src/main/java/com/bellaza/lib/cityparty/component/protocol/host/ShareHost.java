/*
 * Shares an image, web page or mini program to a WeChat chat or to Moments and reports the result
 * to the page that asked. parseProtocolParam reads and decodes the query parameters into a
 * ShareProtocolParam; exec stores the protocol and callback name in fields, then picks a share
 * method by channel and type. Each share ends in doShareWechat, doShareMoment or
 * doShareMiniProgram, whose callbacks post a WebViewCallBackEvent built from those stored fields.
 * exec must run before any share call so the fields are set, and it always returns false.
 */
package com.bellaza.lib.cityparty.component.protocol.host;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.bellaza.infashion.lib.util.LogUtil;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.component.protocol.BaseProtocolParam;
import com.bellaza.lib.cityparty.component.protocol.ProtocolHost;
import com.bellaza.lib.cityparty.component.protocol.ProtocolParam;
import com.bellaza.lib.cityparty.delegate.event.webview.WebViewCallBackEvent;
import com.bellaza.lib.comm.socialbase.IShareCallback;
import com.bellaza.lib.comm.socialbase.SocialShare;
import com.bellaza.lib.comm.socialwechat.share.SocialShareWechat;
import com.bellaza.lib.comm.socialwechat.share.WeixinShareContent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;

/**
 * 分享
 * 参数：
 *      share_channel 分享渠道
 *              "1"  微信
 *              "2"  朋友圈
 *      share_type 分享内容
 *              "1" 大图
 *              "2" H5
 *              "3" 小程序
 *      title 分享标题(可选)
 *      content 分享内容(可选)
 *      image_url 分享图片(必填)
 *      link 分享链接(可选) 大图分享时，可为空
 *      mini_program_url 小程序路径(可选) 小程序分享时必填，其他可为空。例如：pages/index/index?title=123
 *      callback 分享回调方法(必填)
 */

public class ShareHost implements ProtocolHost {

    private static final String TAG = ShareHost.class.getSimpleName();

    @Override
    public boolean exec(Context context, Intent intent, ProtocolParam protocolParam, String protocol) {

        // Assumes protocolParam came from this host's parseProtocolParam; share_channel and
        // share_type are compared as raw strings, not numbers.
        ShareProtocolParam shareParam = (ShareProtocolParam) protocolParam;

        // Saved on the instance because the share callbacks read these fields when they fire, not
        // when the share starts.
        protocal = protocol;
        callback = shareParam.baseProtocolParam.callback;
        // Channel "1" is a chat share; any type other than "2" or "3", including a missing one,
        // falls back to an image share.
        if ("1".equals(shareParam.share_channel)) {

            if ("1".equals(shareParam.share_type)) {
                shareWechatWithPhoto(context, shareParam.title, shareParam.image_url);
            } else if ("2".equals(shareParam.share_type)) {
                shareWechatWithH5(context, shareParam.title, shareParam.content, shareParam.image_url, shareParam.link);
            } else if ("3".equals(shareParam.share_type)) {
                  shareWechatWithMiniProgram(context, shareParam.title, shareParam.content, shareParam.image_url, shareParam.link, shareParam.mini_program_url);
            } else {
                shareWechatWithPhoto(context, shareParam.title, shareParam.image_url);
            }
        } else if ("2".equals(shareParam.share_channel)) {

            // Channel "2" is Moments, which has no mini program branch, so type "3" here also
            // shares an image. Any other channel shares nothing and posts no event.
            if ("1".equals(shareParam.share_type)) {
                shareMomentWithPhoto(context, shareParam.title, shareParam.image_url);
            } else if ("2".equals(shareParam.share_type)) {
                shareMomentWithH5(context, shareParam.title, shareParam.content, shareParam.image_url, shareParam.link);
            } else {
                shareMomentWithPhoto(context, shareParam.title, shareParam.image_url);
            }

        }
        // The share runs without the manager's intent, so returning false keeps it from starting
        // an activity.
        return false;
    }

    @Override
    public ProtocolParam parseProtocolParam(String protocol, BaseProtocolParam baseProtocolParam) {
        ShareProtocolParam shareProtocolParam = new ShareProtocolParam(baseProtocolParam);
        shareProtocolParam.parseParams(protocol);
        return shareProtocolParam;
    }

    /**
     * An inner class; parseParams sets every field, so the default empty title is replaced by null
     * when title is absent.
     */
    public final class ShareProtocolParam extends ProtocolParam {
        // 1 微信；2 朋友圈
        public String share_channel;
        // 1 大图；2 H5；3 小程序
        public String share_type;
        // 分享标题(可以不传)
        public String title = "";
        //分享内容(可以不传)
        public String content;
        // 分享图片链接非空
        public String image_url;
        // 分享链接
        public String link;
        // 小程序分享非空
        public String mini_program_url;

        public ShareProtocolParam(BaseProtocolParam baseProtocolParam) {
            super(baseProtocolParam);
        }

        public void parseParams(String protocol){
            Uri uri = Uri.parse(protocol);

            // Channel and type are kept as getQueryParameter returns them; the other fields go
            // through getDecodedString.
            this.share_channel = uri.getQueryParameter("share_channel");
            this.share_type = uri.getQueryParameter("share_type");
            this.title = getDecodedString(uri.getQueryParameter("title"));
            this.content = getDecodedString(uri.getQueryParameter("content"));
            this.image_url = getDecodedString(uri.getQueryParameter("image_url"));
            this.link = getDecodedString(uri.getQueryParameter("link"));
            this.mini_program_url = getDecodedString(uri.getQueryParameter("mini_program_url"));

            // Logs every parsed value at error level through LogUtil.
            LogUtil.e(TAG, "share_channel: " + share_channel);
            LogUtil.e(TAG, "share_type: " + share_type);
            LogUtil.e(TAG, "title: " + title);
            LogUtil.e(TAG, "content: " + content);
            LogUtil.e(TAG, "image_url: " + image_url);
            LogUtil.e(TAG, "link: " + link);
            LogUtil.e(TAG, "mini_program_url: " + mini_program_url);
        }
    }

    /**
     * Decodes a value a second time as UTF-8, after getQueryParameter's own decoding, so a doubly
     * encoded value such as "a%252Fb" arrives as "a/b". Null or empty input returns null.
     */
    private String getDecodedString(String url) {

        String newUrl = null;

        if(!TextUtils.isEmpty(url)) {
            try {
                newUrl = URLDecoder.decode(url, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                // A value URLDecoder rejects is kept as it was; for example "100%25" reaches here
                // as "100%", whose incomplete escape throws, so "100%" is returned.
                newUrl = url;
            }
        }
        return newUrl;
    }

    /**
     * Set by exec and read by every share callback, so a later exec on the same instance changes
     * what a still pending callback reports.
     */
    private String protocal;

    /**
     * Name of the page callback, copied from the base parameters and echoed in each
     * WebViewCallBackEvent.
     */
    private String callback;

    /**
     * Image shares pass empty content and link and content type 103; the H5 variants pass 104.
     */
    public void shareWechatWithPhoto(Context context, String title, String shareImageUrl) {

        doShareWechat(context, title, "", shareImageUrl, "", 103);

    }

    public void shareWechatWithH5(Context context, String title, String content, String shareImageUrl, String shareLinkUrl) {

        doShareWechat(context, title, content, shareImageUrl, shareLinkUrl, 104);

    }

    /**
     * Mini program shares go only to chat; doShareMiniProgram sets its own content type.
     */
    public void shareWechatWithMiniProgram(Context context, String title, String content, String shareImageUrl, String shareLinkUrl, String miniProgramUrl) {

        doShareMiniProgram(context, title, content, shareImageUrl, shareLinkUrl, miniProgramUrl);
    }


    /**
     * The Moments variants mirror the chat ones but go through doShareMoment.
     */
    public void shareMomentWithPhoto(Context context, String title, String shareImageUrl) {

        doShareMoment(context, title, "", shareImageUrl, "", 103);

    }

    public void shareMomentWithH5(Context context, String title, String content, String shareImageUrl, String shareLinkUrl) {

        doShareMoment(context, title, content, shareImageUrl, shareLinkUrl, 104);

    }

    /**
     * Builds a chat-scene share. An empty image URL returns silently, with no toast and no
     * callback event.
     */
    private void doShareWechat(final Context context, String title, String content, String shareImageUrl, String shareLinkUrl, int shareType) {

        if(!TextUtils.isEmpty(shareImageUrl))
        {
            // Content type comes from the caller, 103 or 104 from the methods above; title,
            // content and link may arrive as null here.
            WeixinShareContent shareContent = new WeixinShareContent.Builder().setTitle(title).setContent(content).setImage(shareImageUrl).setLink(shareLinkUrl).setShareChannel(WeixinShareContent.WXSceneSession).setContentType(shareType).build();


            // A new SocialShareWechat is created for each share, bound to the given context.
            SocialShare socialShare = new SocialShareWechat(context);
            socialShare.share(shareContent, new IShareCallback() {

                // Success shows a toast and posts STATUS_SUCC; cancel posts STATUS_CANCEL without
                // a toast; failure toasts the library's message and posts STATUS_FAILED.
                @Override
                public void onSuccess() {
                    Log.d(TAG,"onSuccess");
                    ToastUtil.showTextShort(context, "分享成功");
                    WebViewCallBackEvent event  = new WebViewCallBackEvent(protocal, WebViewCallBackEvent.STATUS_SUCC, callback);
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onCancel() {
                    Log.e(TAG, "onCancel");
                    WebViewCallBackEvent event  = new WebViewCallBackEvent(protocal, WebViewCallBackEvent.STATUS_CANCEL, callback);
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onFailed(String errMsg) {
                    ToastUtil.showTextShort(context, errMsg);
                    WebViewCallBackEvent event  = new WebViewCallBackEvent(protocal, WebViewCallBackEvent.STATUS_FAILED, callback);
                    EventBus.getDefault().post(event);
                }
            });
        }
    }

    /**
     * Same flow as doShareWechat but targets the Moments scene, and an empty image URL is logged
     * as an error instead of ignored silently.
     */
    private void doShareMoment(final Context context, String title, String content, String shareImageUrl, String shareLinkUrl, int shareType){
        if(TextUtils.isEmpty(shareImageUrl)) {
            Log.e(TAG, "shareMoment 分享参数不正确");
        }else{
            WeixinShareContent shareContent = new WeixinShareContent.Builder().setTitle(title).setContent(content).setImage(shareImageUrl).setLink(shareLinkUrl).setShareChannel(WeixinShareContent.WXSceneTimeline).setContentType(shareType).build();
            SocialShare socialShare = new SocialShareWechat(context);
            socialShare.share(shareContent, new IShareCallback() {

                @Override
                public void onSuccess() {
                    Log.d(TAG, "onSuccess");
                    ToastUtil.showTextShort(context, "分享成功");
                    WebViewCallBackEvent event = new WebViewCallBackEvent(protocal, WebViewCallBackEvent.STATUS_SUCC, callback);
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onCancel() {
                    Log.e(TAG, "onCancel");
                    WebViewCallBackEvent event = new WebViewCallBackEvent(protocal, WebViewCallBackEvent.STATUS_CANCEL, callback);
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onFailed(String errMsg) {
                    ToastUtil.showTextShort(context, errMsg);
                    WebViewCallBackEvent event = new WebViewCallBackEvent(protocal, WebViewCallBackEvent.STATUS_FAILED, callback);
                    EventBus.getDefault().post(event);
                }
            });
        }
    }

    private void doShareMiniProgram(final Context context, String title, String content, String shareImageUrl, String shareLinkUrl, String miniProgramUrl) {

        // Title, image URL, link and mini program path must all be non-empty, otherwise nothing is
        // shared and no event is posted; content may still be empty.
        if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(shareImageUrl) && !TextUtils.isEmpty(shareLinkUrl) && !TextUtils.isEmpty(miniProgramUrl))
        {
            // 小程序的原始id
            String shareUserName = "YOUR_MINI_PROGRAM_ID";

            // Unlike the other builders, this one sets a user name and mini program path, and
            // fixes the content type and chat scene itself.
            WeixinShareContent shareContent = new WeixinShareContent.Builder().setTitle(title).setContent(content).
                    setUserName(shareUserName).setLink(shareLinkUrl).setMiniProgramPath(miniProgramUrl).
                    setImage(shareImageUrl).setShareChannel(WeixinShareContent.WXSceneSession).
                    setContentType(WeixinShareContent.TYPE_CONTENT_MINIPROGRAM).build();


            SocialShare socialShare = new SocialShareWechat(context);
            socialShare.share(shareContent, new IShareCallback() {

                // Callbacks report the same three statuses, with the same toasts, as the other
                // share methods.
                @Override
                public void onSuccess() {
                    Log.d(TAG, "onSuccess");
                    ToastUtil.showTextShort(context, "分享成功");
                    WebViewCallBackEvent event = new WebViewCallBackEvent(protocal, WebViewCallBackEvent.STATUS_SUCC, callback);
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onCancel() {
                    Log.e(TAG, "onCancel");
                    WebViewCallBackEvent event = new WebViewCallBackEvent(protocal, WebViewCallBackEvent.STATUS_CANCEL, callback);
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onFailed(String errMsg) {
                    ToastUtil.showTextShort(context, errMsg);
                    WebViewCallBackEvent event = new WebViewCallBackEvent(protocal, WebViewCallBackEvent.STATUS_FAILED, callback);
                    EventBus.getDefault().post(event);
                }
            });
        }

    }
}
