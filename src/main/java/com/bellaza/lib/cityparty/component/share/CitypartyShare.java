/*
 * Shows a share sheet anchored to the bottom of the screen with two targets, WeChat chat and
 * WeChat Moments, and sends either a web link card or a mini-program card through the WeChat
 * social share library. Each public entry point builds a fresh dialog and binds its two buttons to
 * private senders, with the caller's arguments captured. It then shows the dialog through the
 * analytics agent. Each sender checks its required fields, builds a WeixinShareContent and
 * dismisses that dialog on success, cancel or failure, showing a toast on success and on failure.
 * Sharing only proceeds from an Activity context.
 */
package com.bellaza.lib.cityparty.component.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.component.R;
import com.bellaza.lib.comm.socialbase.IShareCallback;
import com.bellaza.lib.comm.socialbase.SocialShare;
import com.bellaza.lib.comm.socialwechat.share.SocialShareWechat;
import com.bellaza.lib.comm.socialwechat.share.WeixinShareContent;

/**
 * 分享给好友功能封装
 *
 */
public class CitypartyShare {

    private final String TAG = CitypartyShare.class.getSimpleName();
    /**
     * Must be an Activity for either public method to do anything. The senders also use this field
     * for the share library and toasts, not their own context parameter.
     */
    private Context mContext;

    public CitypartyShare(Context context) {
        mContext = context;
    }

    /***
     * 分享到微信小程序
     *
     * @param title          标题
     * @param content        描述
     * @param image          图片链接
     * @param link           H5网址
     * @param miniProgramUrl 小程序规范
     */
    public void shareMiniProgram(String title, String content, String image, String link, final String miniProgramUrl) {
        // A dialog needs an Activity window, so any other context only logs and returns before a
        // dialog is built.
        if (!(mContext instanceof Activity)) {
            Log.e(TAG, "context is not a Activity");
            return;
        }
        // A new dialog is built for every call, and the listeners capture it so the sender can
        // dismiss it when the share ends.
        final Dialog dialog = getShareDialog(mContext);
        View vShareToWechat = dialog.findViewById(R.id.share_wechat);
        View vShareToMoment = dialog.findViewById(R.id.share_moment);

        vShareToWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The chat button sends a mini-program card, while the Moments button below sends
                // an ordinary link share of the same title, content, image and link, without the
                // mini-program path.
                shareMiniProgram(mContext, dialog, title, content, image, link, miniProgramUrl);
            }
        });
        vShareToMoment.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                shareMoment(mContext, dialog, title, content, image, link);
            }
        });
        // The dialog is a non-null Dialog here, so the else branch runs and the analytics agent
        // shows it.
        if (!(dialog instanceof Dialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }
    }

    /***
     * 分享到微信好友和朋友圈
     *
     * @param title   标题
     * @param content 描述
     * @param image   图片链接
     * @param link    H5网址
     */
    public void shareH5(String title, String content, String image, String link) {
        if (!(mContext instanceof Activity)) {
            Log.e(TAG, "context is not a Activity");
            return;
        }
        final Dialog dialog = getShareDialog(mContext);
        View vShareToWechat = dialog.findViewById(R.id.share_wechat);
        View vShareToMoment = dialog.findViewById(R.id.share_moment);

        vShareToWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Both buttons here send a link card, and they differ only in the WeChat scene the
                // sender picks.
                shareWechat(mContext, dialog, title, content, image, link);
            }
        });
        vShareToMoment.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                shareMoment(mContext, dialog, title, content, image, link);
            }
        });
        if (!(dialog instanceof Dialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }
    }

    /**
     * Builds the sheet from the share layout, pins it to the bottom with the share animation and
     * wires the cancel view to dismiss it. The share buttons are left for the caller to bind.
     */
    private Dialog getShareDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.share_dialog_style);
        dialog.setContentView(R.layout.compo_share_dialog);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.share_dialog_anim_style);
        // Widening the window attributes makes the sheet span the screen width instead of wrapping
        // its content.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

        dialog.findViewById(R.id.tv_diary_change_cover_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Sends a link card to a WeChat chat (session scene). An empty link returns silently and
     * leaves the dialog open.
     */
    private void shareWechat(Context context, final Dialog dialog, String title, String content, String image, String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        WeixinShareContent shareContent = new WeixinShareContent.Builder().
                setTitle(title).setContent(content)
                .setImage(image)
                .setLink(link)
                .setShareChannel(WeixinShareContent.WXSceneSession)
                .setContentType(104)
                .build();
        SocialShare socialShare = new SocialShareWechat(mContext);
        socialShare.share(shareContent, new IShareCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "onSuccess");

                dialog.dismiss();
                ToastUtil.showTextShort(mContext, "分享成功");
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "onCancel");
                dialog.dismiss();
            }

            @Override
            public void onFailed(String error) {
                // The library's failure message is shown to the user as it is.
                ToastUtil.showTextShort(mContext, error);
                dialog.dismiss();
            }
        });
    }

    /**
     * Works like the chat sender, but posts to Moments (timeline scene) and logs when the link is
     * empty.
     */
    private void shareMoment(Context context, final Dialog dialog, String title, String content, String image, String link) {
        if (TextUtils.isEmpty(link)) {
            Log.e(TAG, "shareMoment 分享参数不正确");
            return;
        }
        WeixinShareContent shareContent = new WeixinShareContent.Builder().
                setTitle(title).setContent(content)
                .setImage(image)
                .setLink(link)
                .setShareChannel(WeixinShareContent.WXSceneTimeline)
                .setContentType(104)
                .build();
        SocialShare socialShare = new SocialShareWechat(mContext);
        socialShare.share(shareContent, new IShareCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "onSuccess");

                dialog.dismiss();
                ToastUtil.showTextShort(mContext, "分享成功");
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "onCancel");
                dialog.dismiss();
            }

            @Override
            public void onFailed(String error) {
                ToastUtil.showTextShort(mContext, error);
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends a mini-program card to a WeChat chat. It needs both the web link and the mini-program
     * path, and otherwise returns with the dialog still open.
     */
    private void shareMiniProgram(Context context, final Dialog dialog, String title, String content, String image, String link, String miniProgramUrl) {
        if (TextUtils.isEmpty(link) || TextUtils.isEmpty(miniProgramUrl)) {
            return;
        }
        // The mini-program identifier travels in the content's user-name field, with
        // miniProgramUrl as the path inside it.
        String sableMiniId = "YOUR_MINI_PROGRAM_ID";
        WeixinShareContent shareContent = new WeixinShareContent.Builder().
                setTitle(title).setContent(content)
                .setUserName(sableMiniId)
                .setLink(link)
                .setMiniProgramPath(miniProgramUrl)
                .setImage(image)
                .setShareChannel(WeixinShareContent.WXSceneSession)
                .setContentType(WeixinShareContent.TYPE_CONTENT_MINIPROGRAM)
                .build();
        SocialShare socialShare = new SocialShareWechat(mContext);
        socialShare.share(shareContent, new IShareCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "onSuccess");

                dialog.dismiss();
                ToastUtil.showTextShort(mContext, "分享成功");
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "onCancel");
                dialog.dismiss();
            }

            @Override
            public void onFailed(String error) {
                ToastUtil.showTextShort(mContext, error);
                dialog.dismiss();
            }
        });
    }
}
