/*
 * Sets a TextView's text with a color span: foreground on the first match of a substring or on an
 * explicit range, or background on the whole text. Each method returns without touching the view
 * when the text is null.
 */
package com.in66.inchat.delegate.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class TextColorUtil {
	public static void changePartTextColor(TextView tv, String changeColorText, String allText, int color) {
	    if (changeColorText == null || allText == null) {
	      return;
	    }
	    SpannableStringBuilder style = new SpannableStringBuilder(allText);
	    // Only the first occurrence is colored: in "ab ab" with target "ab", chars 0 to 2 get the
	    // span; an empty target gives start 0 and an empty span.
	    int start = allText.indexOf(changeColorText);
	    int end = start + changeColorText.length();
	    // 仅当目标文字存在时才着色
	    if (start >= 0) {
	      style.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    }
	    tv.setText(style);
	  }
	  
	  public static void changePartTextColor(TextView tv, int start, int end, String allText, int color) {
	    if (allText == null) {
	      return;
	    }
	    SpannableStringBuilder style = new SpannableStringBuilder(allText);
	    // start and end go to setSpan unchecked, so they must lie within allText with start not
	    // after end.
	    style.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    tv.setText(style);
	  }
	  
	  public static void setBackgroudColor(TextView tv, String allText, int color) {
	    if (allText == null) {
	      return;
	    }
	    SpannableStringBuilder ssb = new SpannableStringBuilder(allText);
	    ssb.setSpan(new BackgroundColorSpan(color), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    tv.setText(ssb);
	  }
}
