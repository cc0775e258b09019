/*
 * Cuts text to a character limit, optionally appending an ellipsis, and shows it in a TextView.
 */
package com.in66.inchat.delegate.util;

import android.widget.TextView;

public class TextViewUtil {

  public static void setTextViewLengthLimit(TextView textView, String text, int lengthLimit) {
    setTextViewLengthLimit(textView, text, lengthLimit, false);
  }
  
  /**
   * 设置TextView长度限制
   * @param textView
   * @param text
   * @param lengthLimit
   * @param dotDotDot 加入点点点
   */
  public static void setTextViewLengthLimit(TextView textView, String text, int lengthLimit, boolean dotDotDot) {
    String textLimit = getLengthLimitText(text, lengthLimit, dotDotDot);
    textView.setText(textLimit);
  }
  
  public static String getLengthLimitText(String text, int lengthLimit, boolean dotDotDot) {
    String textLimit = text;
    // The limit counts UTF-16 chars and "..." is added after cutting, so "abcdef" with limit 4
    // becomes "abcd...", seven chars; null or short text passes through unchanged.
    if (textLimit != null && textLimit.length() > lengthLimit) {
      textLimit = textLimit.substring(0, lengthLimit);
      if (dotDotDot) {
        textLimit += "...";
      }
    }
    return textLimit;
  }

}
