/*
 * Dialog base class that gives subclasses short and long toast helpers callable from any thread.
 * On the main thread the toast shows at once; on any other thread it is posted to mHandler. Both
 * constructors run init, so the toast wrapper and the handler exist before a subclass can use
 * them.
 */
package com.in66.inchat.delegate.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.in66.inchat.lib.utils.NotOverlayToast;

/**
 * 描述：Dialog基类
 */
public class BaseDialog extends Dialog {


    public BaseDialog(Context context) {
        super(context);
        init();
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    private NotOverlayToast mNotOverlayToast;
    private Handler mHandler;
    private void init(){
        mNotOverlayToast = new NotOverlayToast(getContext());
        // new Handler() binds to the looper of the thread that builds the dialog, so posted toasts
        // reach the main thread only when the dialog is constructed there.
        mHandler = new Handler();
    }

    protected void toastShort(final String text) {
        // Compares loopers to detect the main thread and avoid posting when the toast can be shown
        // directly.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mNotOverlayToast.toastShow(text, Toast.LENGTH_SHORT);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mNotOverlayToast.toastShow(text, Toast.LENGTH_SHORT);
                }
            });
        }
    }

    protected void toastLong(final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mNotOverlayToast.toastShow(text, Toast.LENGTH_LONG);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mNotOverlayToast.toastShow(text, Toast.LENGTH_LONG);
                }
            });
        }

    }
}
