package com.in66.inchat.topic.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an EditText at no more than maxLength characters: input past the limit is cut off and
 * the cursor is put at the end.
 */
public class MaxLengthWatcher implements TextWatcher {

    private final int mMaxLength;
    private final EditText mEditText;

    public MaxLengthWatcher(int maxLength, EditText editText) {
        mMaxLength = maxLength;
        mEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > mMaxLength) {
            s.delete(mMaxLength, s.length());
            mEditText.setSelection(s.length());
        }
    }
}
