/*
 * Static helpers that read string flags from list data and build a text line prefixed with an
 * icon. setRemoteContent draws a drawable over a placeholder prefix and appends the content after
 * it.
 */
package com.in66.inchat.yikyak.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.in66.inchat.topic.R;

/**
 * 一些工具方法
 */
public class PeelUtil {
    public static boolean isAnonymous(String isAnonymous) {
        // Only the exact string "1" is true, so null gives false.
        return "1".equals(isAnonymous);
    }

    public static boolean isNotAnonymous(String isAnonymous) {
        // Only "0" is true, so null or any other value counts as neither anonymous nor not
        // anonymous.
        return "0".equals(isAnonymous);
    }

    public static void setRemoteContent(Context context, TextView textView, String string) {
        // Null or empty content leaves the TextView unchanged.
        if (TextUtils.isEmpty(string)) {
            return;
        }
        
        String remotePrev = "[来至远方]";
        SpannableString ss = new SpannableString(remotePrev);
        Drawable d = context.getResources().getDrawable(R.drawable.icon_peel_from_world_flag);
        // The span sizes and draws the drawable from its bounds, so they are set to its minimum
        // size.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        ImageSpan span = new ImageSpan(d, DynamicDrawableSpan.ALIGN_BOTTOM) {
            @Override
            public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                Drawable b = getDrawable();
                canvas.save();

                int transY;

                // 将图片在文字行内垂直居中
                transY = paint.getFontMetricsInt().ascent - paint.getFontMetricsInt().top;
                // Example: top -20, ascent -16, descent 4, icon height 14 gives transY 4, then
                // plus (20 - 14) / 2 = 3, so 7.
                transY += (paint.getFontMetricsInt().descent - paint.getFontMetricsInt().ascent - b.getMinimumHeight()) / 2;

                canvas.translate(x, transY);

                b.draw(canvas);
                canvas.restore();
            }
        };
        // The span covers the whole placeholder, so its characters are drawn as the single icon.
        ss.setSpan(span, 0, remotePrev.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(ss, TextView.BufferType.SPANNABLE);
        // Appending keeps the spannable prefix and adds the plain content after it.
        textView.append(string);

    }

    /**
     * 判断是否来至远方
     * @param is_remote
     * @return
     */
    public static boolean isRemote(String is_remote) {
        // Matching is exact and case-sensitive, so "TRUE" or "yes" gives false.
        return is_remote != null && ("1".equals(is_remote) || "true".equals(is_remote));
    }

}
