/*
 * Handles the update button. It dismisses the dialog, then returns if the helper's bean has no APK
 * URL or ApkUpdater is already running. Otherwise it empties the APK folder and starts ApkUpdater
 * with the URL-decoded address, saving to a file named from the MD5 of the raw URL.
 */
package com.bellaza.app.cityparty.main.update;

import android.text.TextUtils;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bellaza.infashion.lib.util.FileUtil;
import com.bellaza.infashion.lib.util.in.EncodeUtil;
import com.bellaza.lib.cityparty.delegate.folder.AppFolder;
import com.bellaza.lib.cityparty.delegate.update.ApkUpdater;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

class UpdateSureClickListener implements View.OnClickListener {
    final  UpdateImageObserver parent;
    final  ApkUpdaterHelper.InCommonDialog dialog;

    UpdateSureClickListener(UpdateImageObserver parent, ApkUpdaterHelper.InCommonDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        dialog.dismiss();

        String apkUrl = parent.helper.bean.url;
        if (!TextUtils.isEmpty(apkUrl)) {

            // The early return comes before the folder is cleared, so a download already in
            // progress keeps its file.
            if (ApkUpdater.getInstance(parent.helper.context.getApplicationContext()).isUpdating()) {
                return;
            }
            //在调用update之前先删除本地的安装包
            FileUtil.deleteFolder(AppFolder.FOLDER_APK, false);
            // The hash is taken from the undecoded URL, so the same URL always maps to the same
            // file name.
            String apkSavePath = AppFolder.FOLDER_APK + File.separator + "cityparty_" + EncodeUtil.md5(apkUrl) + ".apk";
            try {
                // If the utf-8 decode throws, the exception is only printed and no update starts.
                ApkUpdater.getInstance(parent.helper.context.getApplicationContext()).update(parent.helper.context, URLDecoder.decode(apkUrl, "utf-8"), apkSavePath);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }
}
