/*
 * Serves as the SingleFileDownloader callback for the dialog image. Both success and failure end
 * in showDialog: success passes the file decoded from savePath, and failure passes null, so the
 * dialog appears either way. The two click listeners keep a reference to this observer and read
 * helper and info through it, which is why those fields are package-visible.
 */
package com.bellaza.app.cityparty.main.update;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellaza.app.cityparty.main.R;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanAppInitialData;
import com.bellaza.lib.cityparty.delegate.utils.download.SingleFileDownloader;

/**
 * Waits for the update dialog's image to download, then shows the update dialog: the image (when it
 * loaded), title and content lines, a close button (UpdateCloseClickListener, which keeps a forced
 * update open) and an update button (UpdateSureClickListener, which downloads the APK).
 */
class UpdateImageObserver implements SingleFileDownloader.OnResultObserver {
    final ApkUpdaterHelper helper;
    final String savePath;
    final BeanAppInitialData.VersionInfoBean info;

    UpdateImageObserver(ApkUpdaterHelper helper, String savePath, BeanAppInitialData.VersionInfoBean info) {
        this.helper = helper;
        this.savePath = savePath;
        this.info = info;
    }

    @Override
    public void onProgress(String id, float value) {
    }

    @Override
    public void onSuccess(String id) {
        // BitmapFactory.decodeFile returns null for a file it cannot decode, and that case hides
        // the image view just as a failed download does.
        showDialog(BitmapFactory.decodeFile(savePath));
    }

    @Override
    public void onFailed(String id) {
        showDialog(null);
    }

    private void showDialog(Bitmap image) {
        // The download finishes asynchronously, so the activity may be gone by then; no dialog is
        // built for a null or finishing context.
        if (helper.context == null || helper.context.isFinishing()) {
            return;
        }
        ApkUpdaterHelper.InCommonDialog dialog = new ApkUpdaterHelper.InCommonDialog(helper.context);
        View view = LayoutInflater.from(helper.context).inflate(R.layout.dialog_apk_update, null);
        ImageView ivImage = (ImageView) view.findViewById(R.id.iv_apk_update_img);
        if (image != null) {
            ivImage.setImageBitmap(image);
        } else {
            ivImage.setVisibility(View.GONE);
        }
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_apk_update_title);
        tvTitle.setText(info.title);
        // An empty title hides the title view. The content lines below are joined with newlines,
        // and null content shows as empty text.
        tvTitle.setVisibility(TextUtils.isEmpty(info.title) ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.tv_apk_update_content)).setText(
                info.content == null ? "" : TextUtils.join("\n", info.content));
        View close = view.findViewById(R.id.tv_apk_update_close);
        // For a forced update, the close button is hidden and back-press and outside-touch
        // cancelling are turned off below, so only the update button leaves the dialog.
        close.setVisibility(info.is_force_update ? View.GONE : View.VISIBLE);
        close.setOnClickListener(new UpdateCloseClickListener(this, dialog));
        view.findViewById(R.id.tv_apk_update_sure).setOnClickListener(new UpdateSureClickListener(this, dialog));
        dialog.setContentView(view);
        dialog.setCancelAble(!info.is_force_update);
        dialog.setCanceledOnTouchOutside(!info.is_force_update);
        dialog.show();
    }
}
