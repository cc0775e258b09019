/*
 * Static helpers for text input: a mobile number check, soft keyboard show and hide, and length
 * rules that give each character a weight through isChinese, 2 for the listed CJK blocks and 1
 * otherwise. StringLimit, getStringLength, stringLineNumLimit and StringLimitTextWatcher all use
 * that weighting, so editing isChinese changes every weighted limit at once.
 */
package com.bellaza.lib.cityparty.delegate.commutil;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bellaza.infashion.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditTextUtil {
	/**
	 * 验证手机格式
	 */
	public static boolean isMobileNO(String mobiles) {
		// The whole string must match: 11 characters, starting 13, 15 or 18 with a restricted
		// third character, then eight digits. A null argument throws from matcher.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param activity
	 */
	public static void hideSoftInput(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		try {
			// getCurrentFocus returns null when no view has focus, and the resulting
			// NullPointerException is caught so the call does nothing.
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		} catch (NullPointerException e) {
		}

	}

	/**
	 * 弹出软键盘
	 * 
	 * @param activity
	 * @param editText
	 */
	public static void showSoftInput(Activity activity, EditText editText) {
		if (editText != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editText, 0);
		}
	}

	/**
	 * <p>
	 * Description:判断输入的是汉字还是英文
	 * </p>
	 * 
	 * @param c
	 * @return
	 */
	public static boolean isChinese(char c) {
		// Punctuation and fullwidth blocks count too, so characters such as curly quotes weigh 2
		// in every helper here.
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
				|| ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
			return true;
		}
		return false;
	}

	/**
	 * 字符串限制长度(中文2个，英文1个,简单的截取)，并在后面加上...表示省略
	 * 
	 * @param string
	 * @param limit
	 * @return
	 */
	public static String StringLimit(String string, int limit) {
		// With limit 4, "abcdef" reaches weight 5 at index 4 and gives "abcd...", and "中中中"
		// reaches 6 at index 2 and gives "中中...". The dots come on top of the limit.
		if (!TextUtils.isEmpty(string)) {
			int temp = 0;
			for (int i = 0; i < string.length(); i++) {
				if (isChinese(string.charAt(i))) {
					temp += 2;
				} else {
					temp += 1;
				}
				if (temp > limit) {
					return string.substring(0, i) + "...";
				}
			}
			return string;
		}
		return "";
	}

	/**
	 * 获取字符串长度(中文2个，英文1个)
	 * 
	 * @param string
	 * @return
	 */
	public static int getStringLength(String string) {
		// Same weights without truncating: "a中b" gives 4, and null or empty gives 0.
		int result = 0;
		if (!TextUtils.isEmpty(string)) {
			for (int i = 0; i < string.length(); i++) {
				if (isChinese(string.charAt(i))) {
					result += 2;
				} else {
					result += 1;
				}
			}
		}
		return result;
	}

	/**
	 * 控制字符串的行数，比如每行控制有10个，那么如果超出10个则添加\n
	 * 
	 * @param sequence
	 * @param limit
	 */
	public static String stringLineNumLimit(String sequence, int limit) {
		// Inserts "\n" before each character that pushes the line weight past limit, then starts
		// the new line's count with that character. Example: "abcdef" with limit 4 gives "abcd\nef". Null or empty input is
		// returned unchanged.
		if (!TextUtils.isEmpty(sequence)) {
			int temp = 0;
			List<Integer> insertIndex = new ArrayList<Integer>();
			for (int i = 0; i < sequence.length(); i++) {
				if (isChinese(sequence.charAt(i))) {
					temp += 2;
				} else {
					temp += 1;
				}
				if (temp > limit) {
					insertIndex.add(i);
					temp = isChinese(sequence.charAt(i)) ? 2 : 1;
				}
			}
			StringBuilder builder = new StringBuilder(sequence);
			// Inserting from the last index backwards keeps the earlier recorded indices valid,
			// since each insertion only shifts the characters after it.
			for (int k = insertIndex.size() - 1; k >= 0; k--) {
				builder.insert(insertIndex.get(k), "\n");
			}
			sequence = builder.toString();
		}
		return sequence;
	}

	/**
	 * 设置文字长度，不能超过此字符串长度，超过则截取limit个，短的话，直接显示原字符串
	 * 
	 * @param textView
	 * @param str
	 * @param limit
	 */
	public static void setTextViewLengthLimit(TextView textView, String str, int limit) {
		setTextViewLengthLimit(textView, str, limit, false);
	}

	/**
	 * 设置文字长度，不能超过此字符串长度，超过则截取limit个，短的话，直接显示原字符串
	 * 
	 * @param textView
	 * @param str
	 * @param limit
	 * @param ellipsis
	 */
	public static void setTextViewLengthLimit(TextView textView, String str, int limit, boolean ellipsis) {
		// Counts plain chars, not weights, and adds the ellipsis on top, so limit 3 turns "abcdef"
		// into "abc...". A null str reaches setText unchanged.
		if (str != null && str.length() > limit) {
			str = str.substring(0, limit);
			if (ellipsis) {
				str += "...";
			}
		}
		textView.setText(str);
	}

	/**
	 * @param editText
	 * @param str
	 * @param dip
	 * @desc设置提示文字的大小
	 */
	public static void setHintSize(final EditText editText, final String str, final int dip) {
		SpannableString span = new SpannableString(str);
		// The true flag reads dip as a density-independent size rather than pixels.
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(dip, true);
		span.setSpan(ass, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		editText.setHint(new SpannedString(span));
	}

	/**
	 * mOldString is the last text within the weighted limit, mLength that limit in weight units,
	 * and mHint replaces the default toast text when it is not empty.
	 */
	public static class StringLimitTextWatcher implements TextWatcher {
		private EditText mEditText;
		private String mOldString;
		private int mLength;
		private String mHint;

		public StringLimitTextWatcher(final EditText view, int length, final String hint) {
			this.mEditText = view;
			this.mLength = length;
			this.mHint = hint;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			int totalLength = 0;
			for (int i = 0; i < s.length(); i++) {
				if (isChinese(s.charAt(i))) {
					totalLength += 2;
				} else {
					totalLength += 1;
				}
				// Stops at the first character that overflows. If no accepted text is recorded
				// yet, the prefix before that character is used, and that prefix fits the limit.
				if (totalLength > mLength) {
					ToastUtil.showTextShort(mEditText.getContext(), TextUtils.isEmpty(mHint) ? ("字数不能超过:" + mLength + "个英文字符") : mHint);
					if (TextUtils.isEmpty(mOldString)) {
						mOldString = s.toString().substring(0, i);
					}
					int selectionStart = mEditText.getSelectionStart();
					// setText runs this watcher again with the restored text, which fits, so that
					// pass just records it.
					mEditText.setText(mOldString);
					// Clamps the cursor into the restored text and steps it back one: cursor 7
					// over a 5-character restore gives 5, and cursor 3 gives 2.
					int newSelection = selectionStart > mOldString.length() ? mOldString.length() : (selectionStart > 0 ? selectionStart - 1 : 0);
					mEditText.setSelection(newSelection);
					return;
				}
			}
			mOldString = s.toString();
		}
	}
}
