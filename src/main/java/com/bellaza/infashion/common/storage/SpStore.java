package com.bellaza.infashion.common.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharePreference存储工具，在{@link SharePreferenceBooster}的基础上再次封装
 *
 */
public class SpStore {

	/**
	 * Kept for the object's lifetime; every call looks the preferences up again by name.
	 */
	private Context mContext;
	
	private String mSpName;
	
	/**
	 * Several SpStore objects with the same name read and write the same preference file.
	 */
	public SpStore(Context context, String spName){
		
		mContext = context;
		mSpName = spName;
	}
	
	/**
	 * 存储SharedPreference
	 * @param key key
	 * @param string value为字符串类型
	 */
	public void put(String key, String string){
		
		// MODE_PRIVATE makes the file readable only by this app. The value is committed before
		// this call returns.
		SharedPreferences sharePreference = mContext.getSharedPreferences(mSpName, Context.MODE_PRIVATE);
		SharePreferenceBooster.instance().put(sharePreference, key, string);
	}
	
	/**
	 * 异步方式存储SharedPreference
	 * @param key key
	 * @param string value为字符串类型
	 */
	public void putAsync(String key, String string){
		
		// Returns before the value is stored, so a get right after may still return the old value
		// or the default.
		SharedPreferences sharePreference = mContext.getSharedPreferences(mSpName, Context.MODE_PRIVATE);
		SharePreferenceBooster.instance().putAsync(sharePreference, key, string);
		
	}
	
	/**
	 * 读取SharedPreference
	 * @param key key
	 * @param defValue 默认字符串，当无法读取值时，返回默认值
	 */
	public String get(String key, String defValue){
		
		String value = null;
		SharedPreferences sharePreference = mContext.getSharedPreferences(mSpName, Context.MODE_PRIVATE);
		// Blocks while another put holds the booster's shared lock.
		value = SharePreferenceBooster.instance().get(sharePreference, key, defValue);
		
		return value;
	}
	
	/**
	 * 存储boolean类型的值
	 * 
	 * @param key 数据的key
	 * @param value 要存储的值
	 */
	public void putBoolean(String key, boolean value) {

		SharedPreferences sharePreference = mContext.getSharedPreferences(mSpName, Context.MODE_PRIVATE);
		SharePreferenceBooster.instance().putBoolean(sharePreference, key, value);
	}

	/**
	 * 获取boolean类型的值
	 * 
	 * @param key 数据的key
	 * @param defValue 当读取的值为空时，返回的默认值
	 * @return true or false
	 */
	public boolean getBoolean(String key, boolean defValue) {

		boolean value = false;
		SharedPreferences sharePreference = mContext.getSharedPreferences(mSpName, Context.MODE_PRIVATE);
		value = SharePreferenceBooster.instance().getBoolean(sharePreference, key, defValue);

		return value;
	}
	
	
	/**
	 * 存储int类型的值
	 * 
	 * @param key 数据的key
	 * @param value 要存储的值
	 */
	public void putInt(String key, int value) {

		SharedPreferences sharePreference = mContext.getSharedPreferences(mSpName, Context.MODE_PRIVATE);
		SharePreferenceBooster.instance().putInt(sharePreference, key, value);
	}

	/**
	 * 获取int类型的值
	 * 
	 * @param key 数据的key
	 * @param defValue 当读取的值为空时，返回的默认值
	 * @return int value
	 */
	public int getInt(String key, int defValue) {

		int value = 0;
		SharedPreferences sharePreference = mContext.getSharedPreferences(mSpName, Context.MODE_PRIVATE);
		value = SharePreferenceBooster.instance().getInt(sharePreference, key, defValue);

		return value;
	}
}
