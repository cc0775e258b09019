/*
 * Gives an EditText a solid-colour cursor: from API 29 through the public setter, below that by
 * writing the drawable into the TextView's editor by reflection.
 */
package com.in66.inchat.delegate.util;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * EditTextUtil plus a cursor tinted to a colour.
 */
public class BEditTextUtil extends EditTextUtil {

    public static void setCursorDrawableColor(EditText editText, int color) {
        GradientDrawable cursor = new GradientDrawable();
        cursor.setColor(color);
        // Width is 2 dp in pixels and height is the text size; at density 3 with 42 px text the
        // cursor is 6 by 42 pixels.
        cursor.setSize((int) (2 * editText.getResources().getDisplayMetrics().density), (int) editText.getTextSize());
        if (Build.VERSION.SDK_INT >= 29) {
            editText.setTextCursorDrawable(cursor);
            return;
        }
        try {
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(editText);
            Field drawableField = editor.getClass().getDeclaredField("mCursorDrawable");
            drawableField.setAccessible(true);
            // The field takes an array, so both slots get the same drawable.
            drawableField.set(editor, new android.graphics.drawable.Drawable[]{cursor, cursor});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
