/*
 * Turns a parsed InShareBaseContent into Tencent SDK calls. share picks the QQ or Qzone route from
 * the channel code. Each route fills a Bundle with the title, summary, link and image, then calls
 * the SDK with the listener given at construction. onActivityResult hands the returning result to
 * the SDK so that listener fires. The context must be an Activity, since every route casts it to
 * one, and input problems are reported through the same listener with code 100.
 */
package com.bellaza.lib.comm.socialqq.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.bellaza.lib.comm.socialbase.utils.LoadImageUtil;
import com.bellaza.lib.comm.socialbase.utils.SocialLog;
import com.bellaza.lib.comm.socialqq.QQApiProvider;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QQShareSupport extends ShareSupportBase {

    private final Tencent mTencent;
    private IUiListener mListener;

    public QQShareSupport(Context context, IUiListener listener) {
        mListener = listener;
        mContext = context;
        // Obtained from QQApiProvider with the same context that is later cast to an Activity.
        mTencent = QQApiProvider.getAPI(context);
    }

    @Override
    public void share(InShareBaseContent content) {
        QQShareContent c = ((QQShareContent) content);
        if (content == null) {
            mListener.onError(new UiError(100, "传入空的内容", "传入空的内容"));
            return;
        }

        // Channel 1 goes to QQ, and channels 2 and 3 go to Qzone; any other value sends nothing
        // and fires no callback.
        if (content.getShareChannel() == InShareBaseContent.TYPE_QQ) {
            shareToQQ(c);
        } else if (content.getShareChannel() == InShareBaseContent.TYPE_QQZONE
                || content.getShareChannel() == InShareBaseContent.TYPE_QQZONE_MOOD) {
            shareToQzone(c);
        }
    }

    private void shareToQzone(QQShareContent content) {
        int target = content.getShareChannel();
        Bundle params = new Bundle();
        // The caller's list is copied into an ArrayList for the Bundle. Without a list, a one-item
        // list is built from imagePath, else from imageUrl, so a local path wins. For example,
        // imagePath "/sdcard/a.jpg" gives ["/sdcard/a.jpg"] even when imageUrl is also set.
        ArrayList<String> imgList = content.getImgList() == null ? null : new ArrayList<>(content.getImgList());
        if (imgList == null) {
            if (!TextUtils.isEmpty(content.getImagePath())) {
                imgList = new ArrayList<>();
                imgList.add(content.getImagePath());
            } else if (!TextUtils.isEmpty(content.getImageUrl())) {
                imgList = new ArrayList<>();
                imgList.add(content.getImageUrl());
            }
        }
        if (imgList == null) {
            mListener.onError(new UiError(100, "传入图片出错", "错误的图片类型，只能是path或者url"));
        }
        params.putStringArrayList("imageUrl", imgList);
        params.putString("title", content.getTitle());
        params.putString("summary", content.getContent());
        params.putString("targetUrl", content.getLink());
        // TYPE_QQZONE calls shareToQzone with req_type 1, and TYPE_QQZONE_MOOD calls
        // publishToQzone with req_type 3; both use the same params.
        if (target == InShareBaseContent.TYPE_QQZONE) {
            params.putInt("req_type", 1);
            mTencent.shareToQzone((Activity) mContext, params, mListener);
        } else if (target == InShareBaseContent.TYPE_QQZONE_MOOD) {
            params.putInt("req_type", 3);
            mTencent.publishToQzone((Activity) mContext, params, mListener);
        }
    }


    private void shareToQQ(QQShareContent content) {
        // Photo-and-text share: the image falls back from imagePath to imageUrl to the default
        // share image, so this route always sends an image value.
        if (content.getContentType() == InShareBaseContent.TYPE_CONTENT_PHOTO_AND_TEXT) {
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", content.getTitle());
            params.putString("summary", content.getContent());
            params.putString("targetUrl", content.getLink());
            String imagePath;
            if (!TextUtils.isEmpty(content.getImagePath())) {
                imagePath = content.getImagePath();
            } else if (!TextUtils.isEmpty(content.getImageUrl())) {
                imagePath = content.getImageUrl();
            } else {
                imagePath = LoadImageUtil.sShareDefaltImagePath;
                SocialLog.e("qq 传入的图片不符合要求,使用默认图片");
            }
            params.putString("imageUrl", imagePath);
            params.putString("appName", getAppName(mContext));
            params.putInt("cflag", 2);
            mTencent.shareToQQ((Activity) mContext, params, mListener);
            return;
        }
        if (content.getContentType() == InShareBaseContent.TYPE_CONTENT_PHOTO) {
            Bundle params = new Bundle();
            String imageLocalUrl = null;
            if (content.getImagePath() != null) {
                imageLocalUrl = content.getImagePath();
            } else if (content.getImageUrl() != null && content.getImageUrl().startsWith("file:/")) {
                imageLocalUrl = content.getImageUrl().substring(6);
            } else {
                Toast toast = Toast.makeText(mContext, "传入的图片不符合要求,只能是本地图片", Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
                mListener.onError(new UiError(100, "传入图片出错", "传入的图片不符合要求,只能是本地图片"));
                return;
            }
            params.putString("imageLocalUrl", imageLocalUrl);
            params.putString("appName", getAppName(mContext));
            params.putInt("req_type", 5);
            params.putInt("cflag", 2);
            mTencent.shareToQQ((Activity) mContext, params, mListener);
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes QQ's returned result to the SDK, which decodes it and calls mListener;
        // QQShareActivity calls this from its own onActivityResult.
        Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
    }


    @Override
    protected void clearResourse() {

    }

    //判断qq应用是否安装
    public static boolean checkExist(Context context) {
        boolean exist = false;
        //qq空间比较特殊,包名与qq一致
        String pkgName = "com.tencent.mobileqq";
        if (pkgName == null || "".equals(pkgName)) {
            return exist;
        }
        try {
            // Flag 0 matches only a package that is currently installed.
            context.getPackageManager().getApplicationInfo(pkgName,
                    0);
            exist = true;
        } catch (PackageManager.NameNotFoundException e) {
            exist = false;
        }
        return exist;
    }

    //获取应用程序名称
    private String getAppName(Context context) {
        String appName = "unknown";
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            appName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }
}
