/*
 * Decides whether to offer an app update and starts the process by downloading the update's image.
 * The constructor uses the version info cached by LoginPrefs only when the init request succeeded.
 * show() then proceeds at most once per helper, and only when that info has status set, saving the
 * image into the APK folder and handing the result to UpdateImageObserver. The nested
 * InCommonDialog is a dialog built on its first show from settings stored by its setters.
 */
package com.bellaza.app.cityparty.main.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.growingio.android.sdk.agent.VdsAgent;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.infashion.lib.util.in.EncodeUtil;
import com.bellaza.lib.cityparty.delegate.folder.AppFolder;
import com.bellaza.lib.cityparty.delegate.init.RequestUtils;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanAppInitialData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.cityparty.delegate.utils.download.SingleFileDownloader;

import java.io.File;

public class ApkUpdaterHelper {
    /**
     * Settings are kept in fields and applied in create, which runs only on the first show; after
     * that, only setCanceledOnTouchOutside still reaches the live dialog.
     */
    public static class InCommonDialog {
        public static final int BACKGROUND_BLACK = 1;
        public static final int BACKGROUND_TRANSPARENT = 2;

        private boolean mIsCanceledOnTouchOutside = true;
        private Context mContext;
        private Dialog mDialog;
        private View mView;
        private int mLayoutId;
        private int mGravity = Gravity.CENTER;
        private float mRatio;
        private boolean mCancelAble = true;
        private int mBackground = BACKGROUND_BLACK;

        public InCommonDialog(Context context) {
            this.mContext = context;
        }

        public void setContentView(View view) {
            this.mView = view;
        }

        public void setContentView(int layoutId) {
            this.mLayoutId = layoutId;
        }

        private void create() {
            mDialog = new Dialog(mContext, R.style.base_dialog_style);
            mDialog.setCancelable(mCancelAble);
            mDialog.setCanceledOnTouchOutside(mIsCanceledOnTouchOutside);
            if (mView != null) {
                mDialog.setContentView(mView);
            }
            // This is applied after the view, so if both a view and a layout id are set, the
            // layout id wins.
            if (mLayoutId != 0) {
                mDialog.setContentView(mLayoutId);
            }

            Window win = mDialog.getWindow();
            // A ratio strictly between 0 and 1 scales the screen width, for example 0.9 of 1080 px
            // gives 972. A ratio of 0, 1 or more falls back to 80%, which is 864 px on the same
            // screen.
            if (mRatio < 1 && mRatio > 0) {
                int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
                screenWidth = (int) (screenWidth * mRatio);
                WindowManager.LayoutParams params = win.getAttributes();
                params.width = screenWidth;
                win.setAttributes(params);
            } else {
                WindowManager.LayoutParams params = win.getAttributes();
                params.width = (int) (DisplayUtil.getScreenWidth(mContext) * 0.8);
                win.setAttributes(params);
            }

            win.setGravity(mGravity);
        }

        public void setGravity(int gravityValue) {
            this.mGravity = gravityValue;
        }

        public void setWidthRatio(float ratio) {
            mRatio = ratio;
        }

        public void show() {
            if (mDialog == null) {
                create();
            }
            VdsAgent.showDialog(mDialog);
        }

        public void dismiss() {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }

        public void setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
            this.mIsCanceledOnTouchOutside = isCanceledOnTouchOutside;
            if (mDialog != null) {
                mDialog.setCanceledOnTouchOutside(mIsCanceledOnTouchOutside);
            }
        }

        public void setCancelAble(boolean cancelable) {
            this.mCancelAble = cancelable;
        }

        public void setBackground(int background) {
            this.mBackground = background;
        }

    }


    /**
     * 接口初始化的bean
     */
    final BeanAppInitialData.VersionInfoBean bean;

    Activity context;

    public ApkUpdaterHelper(Activity context) {
        this.context = context;

        BeanAppInitialData initialData = LoginPrefs.getInstance(context).getCityPartyInitialData();
        // Unless the init request succeeded, cached data is ignored and bean stays null, so show()
        // does nothing.
        if (RequestUtils.isInitRequestSucc && initialData != null && initialData.version_info != null) {
            bean = initialData.version_info;
        } else {
            bean = null;
        }
    }

    /**
     * Set on the first accepted show() and never cleared in this class, so later calls on the same
     * helper return at once.
     */
    private boolean isProcess;

    public void show() {
        if (isProcess)
            return;

        if (bean != null && bean.status) {
            isProcess = true;

            showVersionDialog(bean);
        }
    }

    private void showVersionDialog(final BeanAppInitialData.VersionInfoBean info) {
        final String imgUrl = info.img;
        // Naming the file by the MD5 of its URL gives each image URL one fixed path in the APK
        // folder, so the same image always maps to the same file.
        String imgName = EncodeUtil.md5(imgUrl) + ".jpg";
        final String savePath = AppFolder.FOLDER_APK + File.separator + imgName;

        SingleFileDownloader singleFileDownloader = new SingleFileDownloader(context);
        singleFileDownloader.download(imgUrl, imgUrl, savePath, new UpdateImageObserver(this, savePath, info));
    }

}
