package com.in66.inchat.chat.widget.model;

import android.text.DynamicLayout;
import android.text.TextPaint;
import android.text.TextUtils;

/**
 * A DynamicLayout cut to its first {@code maxLines} lines: the lines that fit the template's text
 * box. Its height and drawing stop at that line.
 */
public class ModelDynamicLayout extends DynamicLayout {

    private final int mMaxLines;

    public ModelDynamicLayout(CharSequence base, CharSequence display, TextPaint paint, int width,
                              Alignment align, float spacingmult, float spacingadd, boolean includepad,
                              TextUtils.TruncateAt ellipsize, int ellipsizedWidth, int maxLines) {
        super(base, display, paint, width, align, spacingmult, spacingadd, includepad, ellipsize, ellipsizedWidth);
        mMaxLines = maxLines;
    }

    @Override
    public int getLineCount() {
        return Math.min(super.getLineCount(), mMaxLines);
    }
}
