/*
 * Hides or shows the soft keyboard through the system InputMethodManager, either for the view that
 * holds focus in an Activity or for a given EditText. Every method first asks the Robust
 * PatchProxy whether changeQuickRedirect carries a replacement for its numeric id. If it does, the
 * replacement runs and the local body is skipped. The methods share no state besides that redirect
 * field, so they may be called in any order.
 */
package com.bellaza.lib.cityparty.delegate.utils.chat;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Description: 输入键盘工具类
 */
public class KeyboardUtil {
    /**
     * Every method reads this through PatchProxy before running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 9371, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 9371, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        // The context must be an Activity or null. Any other Context type throws
        // ClassCastException here, while null passes the cast and is caught by the check below.
        Activity activity = (Activity) context;
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // isActive is checked first so nothing is asked of an input method that is not
            // attached to a view. With no focused view there is no window token to hide from.
            if (imm.isActive()) {
                if (activity.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * 显示键盘
     */
    public static void showKeyboard(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 9372, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 9372, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        Activity activity = (Activity) context;
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View currentFocus = activity.getCurrentFocus();
            if (currentFocus != null) {
                // showSoftInput only requests the keyboard, so it stays up if it is already shown.
                imm.showSoftInput(currentFocus, 0);
            }
        }
    }

    public static void hideSoftInput(Activity act, EditText mEtComment) {
        if (PatchProxy.isSupport(new Object[]{act, mEtComment}, null, changeQuickRedirect, true, 9373, new Class[]{Activity.class, EditText.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{act, mEtComment}, null, changeQuickRedirect, true, 9373, new Class[]{Activity.class, EditText.class}, Void.TYPE);
            return;
        }
        // If either argument is null this does nothing. The token comes from the EditText itself
        // rather than from a focus lookup.
        if (mEtComment != null && act != null) {
            InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEtComment.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Context act, EditText mEtComment) {
        if (PatchProxy.isSupport(new Object[]{act, mEtComment}, null, changeQuickRedirect, true, 9374, new Class[]{Context.class, EditText.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{act, mEtComment}, null, changeQuickRedirect, true, 9374, new Class[]{Context.class, EditText.class}, Void.TYPE);
            return;
        }
        // Only the EditText is null-checked, so act must be non-null whenever an EditText is
        // passed. Flags 0 makes this a plain, non-forced show request.
        if (mEtComment != null) {
            InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mEtComment, 0);
        }
    }
}
