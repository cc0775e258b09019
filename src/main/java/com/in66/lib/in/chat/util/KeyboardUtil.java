/*
 * Shows and hides the soft keyboard through InputMethodManager. It works either on whatever view
 * holds focus in an Activity or on a given EditText. The flag value 0 asks for the default show
 * and hide behaviour.
 */
package com.in66.lib.in.chat.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {
    // 隐藏系统键盘
    public static void hideKeyboard(Context context) {
        // context must be an Activity or null. Any other Context throws ClassCastException here,
        // while null passes the cast and makes the method do nothing.
        Activity activity = (Activity) context;
        if (activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides only when an input method is active and some view has focus, because the
            // window token is taken from the focused view.
            if (inputMethodManager.isActive() && activity.getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus()
                        .getWindowToken(), 0);
            }
        }
    }

    // 显示系统键盘
    public static void showKeyboard(Context context){
        Activity activity = (Activity) context;
        if (activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Without a focused view there is nothing to show the keyboard for, so the call does
            // nothing.
            if (activity.getCurrentFocus() != null) {
                inputMethodManager.showSoftInput(activity.getCurrentFocus(), 0);
            }
        }
    }

    /**
     * 隐藏 编辑控件打开的软键盘
     *
     * @param editText 编辑框
     */
    public static void hideSoftInput(Activity activity, EditText editText) {
        if (editText == null || activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 显示 编辑控件打开的软键盘
     *
     * @param editText 编辑框
     */
    public static void showSoftInput(final Context context, EditText editText) {
        // Only editText is checked here; context must be non-null for getSystemService.
        if (editText == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }
}
