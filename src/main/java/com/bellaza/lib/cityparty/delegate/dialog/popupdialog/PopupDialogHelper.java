/*
 * Shows the popups stored in the login preferences one after another. processingDialog takes the
 * head of the list and fetches its image asynchronously. On success it shows a PopupDialog whose
 * cancel listener calls processingDialog again for the next entry. A button click routes to the
 * button's url when there is one and cancels the dialog, which continues the chain. The static
 * isProcessingProtocalDialog flag marks that this sequence is running.
 */
package com.bellaza.lib.cityparty.delegate.dialog.popupdialog;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.in66.inchat.delegate.statistics.StatisticsUtil;
import com.bellaza.infashion.lib.function.bitmapfetch.BitmapFetcher;
import com.bellaza.infashion.lib.function.bitmapfetch.DirectBitmapFetcher;
import com.bellaza.lib.cityparty.delegate.R;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanDialog;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

/**
 * 蒙层Dialog
 */
public class PopupDialogHelper {
    /**
     * When PatchProxy reports support through this field, the guarded method's call is handed to
     * PatchProxy.accessDispatch instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Static flag shared by all helpers. It is set while popups are being fetched or shown, and
     * cleared on a failed fetch, a button click, a finishing activity or when no popup remains.
     */
    public static boolean isProcessingProtocalDialog = false;   // 控制蒙层模块显示互斥
    private Context mContext;
    private List<BeanDialog> mPopupDialogDatas;

    public PopupDialogHelper(Context context) {
        mContext = context;
    }

    /**
     * Starts the sequence; the flag is set first, and processingDialog clears it at once if there
     * is nothing to show.
     */
    public void getPopupWindow() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9155, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9155, new Class[0], Void.TYPE);
            return;
        }
        // 获取本地的数据
        isProcessingProtocalDialog = true;
        mPopupDialogDatas = LoginPrefs.getInstance(mContext).getCityPartyInitialData().show_wins;
        processingDialog();

    }

    // 处理Dialog
    private void processingDialog() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9156, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9156, new Class[0], Void.TYPE);
            return;
        }
        // The head is removed before fetching, so an entry is not picked again by later calls;
        // null entries are skipped by recursing to the next one.
        if (mPopupDialogDatas != null && mPopupDialogDatas.size() > 0) {
            BeanDialog bean = mPopupDialogDatas.get(0);
            mPopupDialogDatas.remove(bean);
            if (bean == null) {
                processingDialog();
            } else {
                isProcessingProtocalDialog = true;
                BitmapFetcher fecher = new DirectBitmapFetcher(mContext, "1", bean.img);
                // The observer keeps the entry, so the dialog and its statistics use the same bean
                // whose image was fetched.
                fecher.setOnResultObserver(new DialogResultObserver(bean));
                fecher.fetchAsync();
            }
        } else {
            isProcessingProtocalDialog = false;
        }
    }

    private class DialogResultObserver implements BitmapFetcher.OnResultObserver {
        public static ChangeQuickRedirect changeQuickRedirect;
        private BeanDialog mBeanBaseGuide;

        private DialogResultObserver(BeanDialog beanBaseGuide) {
            mBeanBaseGuide = beanBaseGuide;
        }

        @Override
        public void onSuccess(String arg, Bitmap bitmap) {
            if (PatchProxy.isSupport(new Object[]{arg, bitmap}, this, changeQuickRedirect, false, 9157,
                    new Class[]{String.class, Bitmap.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{arg, bitmap}, this, changeQuickRedirect, false, 9157,
                        new Class[]{String.class, Bitmap.class}, Void.TYPE);
                return;
            }
            // No dialog is shown on a finishing activity; the flag is cleared and the remaining
            // entries are left unprocessed.
            if (mContext instanceof Activity) {
                if (((Activity) mContext).isFinishing()) {
                    isProcessingProtocalDialog = false;
                    return;
                }
            }
            PopupDialog dialog = new PopupDialog(mContext, R.style.popup_dialog, mBeanBaseGuide, bitmap);
            // Only the exact string "true" enables cancelling; any other value, including null,
            // gives false. The same flag controls both outside touches and the back key.
            boolean outside_cancel = "true".equals(mBeanBaseGuide.outside_cancel);
            dialog.setCanceledOnTouchOutside(outside_cancel);
            dialog.setCancelable(outside_cancel);
            dialog.show();

            // Every cancel, whether from an outside touch, the back key or a button click, leads
            // here and moves on to the next queued popup.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (PatchProxy.isSupport(new Object[]{dialog}, this, changeQuickRedirect, false, 9158,
                            new Class[]{DialogInterface.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{dialog}, this, changeQuickRedirect, false, 9158,
                                new Class[]{DialogInterface.class}, Void.TYPE);
                        return;
                    }
                    processingDialog();
                }
            });

            dialog.setOnDialogButtonClickListener(new DiaryDialogButtonClickListener(mBeanBaseGuide, dialog));

            // 统计：弹窗
            ContentValues cv = new ContentValues();
            cv.put("id", mBeanBaseGuide.id);
            StatisticsUtil.onEventSelf(R.string.um_client_tcpa_index_redpackbox_expo, cv);
        }

        @Override
        public void onFailed(String arg) {
            isProcessingProtocalDialog = false;
        }
    }

    private class DiaryDialogButtonClickListener implements PopupDialog.OnDialogButtonClickListener {
        public static ChangeQuickRedirect changeQuickRedirect;
        private BeanDialog mBeanBaseGuide;
        private PopupDialog mPopupDialog;

        public DiaryDialogButtonClickListener(BeanDialog mPopup, PopupDialog popupDialog) {
            mBeanBaseGuide = mPopup;
            mPopupDialog = popupDialog;
        }

        @Override
        public void onButtonClick(int position) {
            if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 9159,
                    new Class[]{int.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false,
                        9159, new Class[]{int.class}, Void.TYPE);
                return;
            }
            // position is the index from PopupDialog's hit test, so it indexes the same buttons
            // list this bean holds.
            String url = mBeanBaseGuide.buttons.get(position).url;
            // Both branches cancel the dialog, which runs its cancel listener and continues with
            // the next popup; only a non-empty url is routed first.
            if (!TextUtils.isEmpty(url)) {
                RouteManager.route(mContext, url);
                mPopupDialog.cancel();
            } else {
                mPopupDialog.cancel();
            }

            isProcessingProtocalDialog = false;
            // 统计：点击。
            ContentValues cv = new ContentValues();
            // The click event records the popup id and the index of the clicked button.
            cv.put("id", mBeanBaseGuide.id);
            cv.put("pos", position);
            StatisticsUtil.onEventSelf(R.string.um_client_tcpa_index_redpackbox_click, cv);
        }
    }
}
