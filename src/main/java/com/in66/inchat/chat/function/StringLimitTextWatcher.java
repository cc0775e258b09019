/*
 * Caps an EditText at a character count. After each edit it counts the characters, and when the
 * count is over the limit it shows a toast, restores the last accepted text and pulls the cursor
 * back. mOldString carries the accepted text between calls.
 */
package com.in66.inchat.chat.function;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.in66.inchat.lib.base.BaseApplication;
import com.in66.inchat.lib.widget.toast.FlexibleToast;
import com.bellaza.infashion.ContextProvider;
import com.bellaza.infashion.lib.util.LogUtil;

/**
 *
 *  desc 通过监听的方式限定字数
 *
 */
public class StringLimitTextWatcher implements TextWatcher {
    private int mLength;
    private EditText mEditText;
    /**
     * Last text within the limit; null until an edit passes the check.
     */
    private String mOldString;
    private String mHint;

    public StringLimitTextWatcher(EditText view, int maxLength, String hint) {
        mEditText = view;
        mLength = maxLength;
        mHint = hint;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        int index = 0;
        int length = 0;
        while (index < s.length()) {
            // Both branches add one, so every character counts as 1 whatever isChinese returns.
            if (isChinese(s.charAt(index))) {
                length++;
            } else {
                length++;
            }

            if (length > mLength) {
                String msg = mHint;

                // Without a hint, a default message naming the limit is shown.
                if (TextUtils.isEmpty(mHint)) {
                    msg = "字数不能超过:" + mLength + "个";

                }
                FlexibleToast.Builder builder = new FlexibleToast.Builder(ContextProvider.get()).setFirstText(msg);
                BaseApplication.getInstance().toastShowByBuilder(builder);

                // With no earlier accepted text, the fallback is the prefix before the character
                // that broke the limit: with a limit of 5, pasting "abcdefg" into an empty field
                // gives index 5 and keeps "abcde".
                if (TextUtils.isEmpty(mOldString)) {
                    mOldString = s.toString().substring(0, index);
                }
                int selection = mEditText.getSelectionStart();
                LogUtil.e("selection ", "seletcion start:" + selection + "selection end:" + mEditText.getSelectionEnd());
                // setText fires afterTextChanged again; the restored text is within the limit, so
                // it passes and is stored again.
                mEditText.setText(mOldString);
                // Keeps the cursor within the restored text, otherwise one step back. With
                // selection 5 and restored length 5, the cursor goes to 4.
                mEditText.setSelection(selection > mOldString.length() ? mOldString.length() : selection > 0 ? selection - 1 : 0);
                return;
            }
            index++;
        }
        mOldString = s.toString();
    }

    /**
     * True for characters in the CJK ideograph, CJK symbol and punctuation, halfwidth and
     * fullwidth form, or general punctuation blocks.
     */
    public static boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
            return true;
        }
        return false;
    }
}
