/*
 * Static keyboard helpers for showing and hiding the input method, plus two text watchers that
 * limit length. The first watcher undoes an edit that goes past the limit, while the second only
 * reports counts and the trimmed text to a listener.
 */
package com.in66.inchat.delegate.util;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Keyboard helpers and text-length limiters for EditText.
 */
public class EditTextUtil {

    public static void showSoftInput(Context context, EditText editText) {
        // Focus comes first so the keyboard has a view to attach to.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Hides the keyboard for the activity's focused view. */
    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    public static void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without an Activity there is no window to take a token from, so nothing is hidden.
        if (imm == null || !(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        if (focus == null) {
            // With nothing focused, the decor view still supplies the window token.
            focus = ((Activity) context).getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // This toggles rather than shows, so calling it while the keyboard is open can close
            // it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Keeps the text at most maxLength chars: an edit past the limit is undone and the hint (or a
     * default message) is shown.
     */
    public static class StringLimitTextWatcher implements TextWatcher {
        private final EditText mEditText;
        private final int mLength;
        private final String mHint;
        /**
         * Text as it stood before the latest change; it is what an over-long edit rolls back to.
         */
        private String mOldString = "";

        public StringLimitTextWatcher(EditText view, int maxLength, String hint) {
            mEditText = view;
            mLength = maxLength;
            mHint = hint;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            mOldString = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() <= mLength) {
                mOldString = s.toString();
                return;
            }
            Toast.makeText(mEditText.getContext(), TextUtils.isEmpty(mHint) ? "字数不能超过:" + mLength + "个" : mHint,
                    Toast.LENGTH_SHORT).show();
            // With a limit of 5, "abcd" plus pasted "xyz" gives 7 chars, so "abcd" comes back; the
            // cut to the first 5 chars applies only if the old text was itself over the limit.
            String text = mOldString.length() <= mLength ? mOldString : s.subSequence(0, mLength).toString();
            // setText fires this watcher again, but the new text is within the limit, so the
            // second pass only records it.
            mEditText.setText(text);
            // The cursor goes to the end, because its position inside the rejected edit no longer
            // applies.
            mEditText.setSelection(text.length());
        }
    }

    /**
     * Counts chars against maxLength and reports each change to the listener: the count, the text
     * to keep (cut at the limit when it overflows), the cursor and whether it overflowed. The
     * listener decides whether to write the text back.
     */
    public static class StringLimitTextWatcher2 implements TextWatcher {
        public interface OnAfterTextChangedListener {
            void getLength(int length, String content, int selection, boolean isOverflow);
        }

        private final EditText mEditText;
        private final int mLength;
        private final String mHint;
        private final OnAfterTextChangedListener mListener;

        public StringLimitTextWatcher2(EditText view, int maxLength, String hint, OnAfterTextChangedListener listener) {
            mEditText = view;
            mLength = maxLength;
            mHint = hint;
            mListener = listener;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * The Editable is never changed here; writing the text back is left to the listener.
         */
        @Override
        public void afterTextChanged(Editable s) {
            boolean overflow = s.length() > mLength;
            String content = overflow ? s.subSequence(0, mLength).toString() : s.toString();
            // Unlike the first watcher, there is no default message: with an empty hint, an
            // overflow shows nothing.
            if (overflow && !TextUtils.isEmpty(mHint)) {
                Toast.makeText(mEditText.getContext(), mHint, Toast.LENGTH_SHORT).show();
            }
            if (mListener != null) {
                // The cursor is clamped to the trimmed text; with a limit of 10, 12 chars and the
                // cursor at 12, the listener gets 10, the first 10 chars, 10 and true.
                mListener.getLength(content.length(), content, Math.min(mEditText.getSelectionEnd(), content.length()), overflow);
            }
        }
    }
}
