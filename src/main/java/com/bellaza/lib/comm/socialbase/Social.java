/*
 * Sets the image paths that LoadImageUtil shares and the switch in SocialLog.
 */
package com.bellaza.lib.comm.socialbase;

import android.content.Context;
import android.text.TextUtils;

import com.bellaza.lib.comm.socialbase.utils.LoadImageUtil;
import com.bellaza.lib.comm.socialbase.utils.SocialLog;

import java.io.File;

public class Social {

    /**
     * @param context
     * @param rootDirPath     整个分享用到的根目录
     * @param defaultImgAsset 指定默认图片的assets下的相对路径
     */
    public static void init(final Context context, String rootDirPath, final String defaultImgAsset) {

        // Both static paths are set before any copy starts. The default image path joins the root
        // and the asset's relative path; for example, root /x and asset img/a.png give
        // /x/img/a.png.
        LoadImageUtil.sShareRootPath = rootDirPath;
        LoadImageUtil.sShareDefaltImagePath = rootDirPath + File.separator + defaultImgAsset;
        if (!TextUtils.isEmpty(defaultImgAsset)) {
            // The asset copy runs on a new thread, so init returns at once, and the file may not
            // yet exist just after init. copyImgFromAsset leaves an existing file untouched.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 拷贝默认图片到指定路径，在使用分享默认图片功能时候，使用此路径的图片
                    LoadImageUtil.copyImgFromAsset(context, defaultImgAsset, LoadImageUtil.sShareDefaltImagePath);
                }
            }).start();
        }
    }

    /**
     * @param turnOn 是否打开log日志输出
     */
    public static void logEnable(boolean turnOn) {
        SocialLog.enable = turnOn;
    }
}
