/*
 * Input helpers for Android text fields: a mobile-number regex check, a password rule, showing and
 * hiding the soft keyboard, and a TextWatcher that caps text by weighted length. Methods that
 * begin with a PatchProxy.isSupport guard pass a per-method number to it; when it returns true,
 * they return the PatchProxy.accessDispatch result instead of running their own body. The watcher
 * uses isEnglish to weigh each character and reports every edit to an optional listener.
 */
package com.bellaza.infashion.lib.util;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditTextUtil {
	public static ChangeQuickRedirect changeQuickRedirect;

	public static boolean isMobileNO(String mobiles) {
        if (PatchProxy.isSupport(new Object[]{mobiles}, null, changeQuickRedirect, true, 7868, new Class[]{String.class}, Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{mobiles}, null, changeQuickRedirect, true, 7868, new Class[]{String.class}, Boolean.TYPE);
        }
		// Accepts exactly 11 digits: a 13, 15 or 18 prefix, a third character limited by the class
		// after it, then eight digits. For example, 13912345678 matches, but 15412345678 fails
		// because 4 is excluded after 15.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 输入法 隐藏
	 * @param activity
	 */
	public static void hideSoftInput(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, null, changeQuickRedirect, true, 7869, new Class[]{Activity.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity}, null, changeQuickRedirect, true, 7869, new Class[]{Activity.class}, Void.TYPE);
            return;
        }
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            // getCurrentFocus returns null when no view has focus; the resulting
            // NullPointerException is swallowed, so the call then does nothing.
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (NullPointerException e) {
        }
	}

	/**
	 * 输入法 显示
	 * @param activity
	 */
	public static void showSoftInput(Activity activity, EditText editText) {
        if (PatchProxy.isSupport(new Object[]{activity, editText}, null, changeQuickRedirect, true, 7870, new Class[]{Activity.class, EditText.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, editText}, null, changeQuickRedirect, true, 7870, new Class[]{Activity.class, EditText.class}, Void.TYPE);
            return;
        }
		// A null editText makes this do nothing; when editText is set, activity must be non-null.
		if (editText != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editText, 0);
		}
	}

	/**
	 * Only ASCII letters count; digits, spaces, punctuation and CJK characters all return false,
	 * so StringLimitTextWatcher gives them a weight of 2.
	 */
	public static boolean isEnglish(char c) {    
		return ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z'));  
	}

	/**
    * 密码合法性检查：1、全数字、全字母 不合法 2、其他 合法
    * @param p
    * @return
    */
	public static boolean isPwdLegal(String p) {
        if (PatchProxy.isSupport(new Object[]{p}, null, changeQuickRedirect, true, 7871, new Class[]{String.class}, Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{p}, null, changeQuickRedirect, true, 7871, new Class[]{String.class}, Boolean.TYPE);
        }
		if (p == null) {
			return false;
		}
		// The * also matches an empty string, so "" is rejected here. Together with the letter
		// check, only text that mixes character classes, such as abc123 or abc!, passes.
		Pattern numberPattern = Pattern.compile("^[0-9]*$");
		Matcher numberMatcher = numberPattern.matcher(p);
		if (numberMatcher.matches()) {
			return false;
		}
		Pattern letterPattern = Pattern.compile("^[A-Za-z]+$");
		Matcher letterMatcher = letterPattern.matcher(p);
		if (letterMatcher.matches()) {
			return false;
		}
		return true;
	}

	/**
    * <ul>
    * <li>若未配置hint，则提示语为：字数不能超过:xxx个英文字符</li>
    * <li>若配置hint，则提示语为hint</li>
    * </ul>
    */
	public static class StringLimitTextWatcher implements TextWatcher {
		public static ChangeQuickRedirect changeQuickRedirect;

		private EditText mEditText;
		private int mLength;
		/**
		 * Last text that fit the limit; on overflow it is reported to the listener in place of the
		 * new text.
		 */
		private String mOldString;
		private String mHint;
		private OnAfterTextChangedListener mListener;
		public interface OnAfterTextChangedListener {
			void getLength(int count, String originChangeStr, int cursorPosition,boolean changeStr);
		}
		/**
		* 每一个中文 算 2个长度
		* @param maxLength
		*/
		public StringLimitTextWatcher(EditText view, int maxLength, String hint, OnAfterTextChangedListener listener) {
			this.mEditText = view;
			// The limit is stored in half units: maxLength 2 gives mLength 4, which is room for
			// four ASCII letters or two other characters.
			this.mLength = maxLength * 2;
			this.mHint = hint;
			this.mListener = listener;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
		}
      
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		}

		@Override
		public void afterTextChanged(Editable s) {
            if (PatchProxy.isSupport(new Object[]{s}, this, changeQuickRedirect, false, 7872, new Class[]{Editable.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{s}, this, changeQuickRedirect, false, 7872, new Class[]{Editable.class}, Void.TYPE);
                return;
            }
			// 当前长度
			int charCount = 0;
			int i = 0;
			for (i = 0; i < s.length(); i++) {
				if (isEnglish(s.charAt(i))) {//是英文
					charCount += 1;
				} else {
					charCount += 2;
				}
				// 大于限制
				if (charCount > mLength) {
					ToastUtil.showTextShort(mEditText.getContext(), TextUtils.isEmpty(mHint) ? "字数不能超过:" + this.mLength + "个英文字符" : mHint);
                    // The prefix before the offending character becomes mOldString only when no
                    // earlier accepted text is stored; otherwise the last accepted text is kept.
                    if (TextUtils.isEmpty(mOldString)) {
						mOldString = s.toString().substring(0, i);
                    }
					int selection = mEditText.getSelectionEnd();
					//该回调主要目的是 暴露 有效的字长：超出限制的字长的最大值 ；超出限制的字的前一部分字符串；当前光标的位置
					if (mListener != null) {
						mListener.getLength(charCount/2, mOldString, selection, true);
					}
					// Returns without changing s, so the over-long text stays in the field unless
					// the listener replaces it.
					return;
				}
			}
			//未超过限制
            int selection = mEditText.getSelectionEnd();
            // Under the limit, the whole text becomes the fallback for the next overflow, and the
            // listener is called with false.
            mOldString = s.toString();
			if (mListener != null) {
				mListener.getLength(charCount/2, mOldString, selection, false);
			}
		}
	}

}
