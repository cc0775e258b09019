package com.bellaza.infashion.common.storage;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SharePreference加速器，用于将{@link SharedPreferences}存储操作由同步调用变为异步调用
 */
class SharePreferenceBooster {

	/**
	 * Created lazily on first use and then shared by every SpStore.
	 */
	private static SharePreferenceBooster mSpBooster;
	
	private ExecutorService mExecutor;
	
	private SharePreferenceBooster(){
		
		// With one worker thread, async puts run one at a time in the order they were submitted.
		mExecutor = Executors.newSingleThreadExecutor();// 采用单一线程的线程池，由一条独立线程负责存储操作
	}
	
	public static synchronized SharePreferenceBooster instance(){
		
		if(mSpBooster == null){
			mSpBooster = new SharePreferenceBooster();
		}
		
		return mSpBooster;
	}
	
	/**
	 * 存储
	 * @param sharePreference 执行存储操作的sharePreference
	 * @param key key
	 * @param string value为字符串类型
	 */
	public void put(SharedPreferences sharePreference, String key, String string){
		
		// The lock on the shared instance serializes sync puts, async puts from the worker and
		// reads, across all preference files. commit writes before returning, so the caller
		// blocks.
		synchronized (this) {
			
			Editor edit = sharePreference.edit();
			edit.putString(key, string);
			edit.commit();
			edit.clear();
		}
	}
	
	/**
	 * 异步方式存储
	 * @param sharePreference 执行存储操作的sharePreference
	 * @param key key
	 * @param string value为字符串类型
	 */
	public void putAsync(final SharedPreferences sharePreference, final String key, final String string){
		
		// Returns at once; a read made before the task runs still sees the old value.
		mExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				
				put(sharePreference, key, string);
			}
		});
	}
	
	/**
	 * 读取
	 * @param sharePreference 执行读取操作的sharePreference
	 * @param key key
	 * @param defValue 默认字符串，当无法读取值时，返回默认值
	 */
	public String get(SharedPreferences sharePreference, String key, String defValue){
		
		String value = null;
		
		synchronized (this) {
			
			// A read waits while any put holding the lock is committing.
			value = sharePreference.getString(key, defValue);
		}
		
		return value;
	}
	
	/**
	 * 存储boolean类型的值
	 * @param sharePreference 执行存储操作的sharePreference
	 * @param key 数据的key
	 * @param value 要存储的值
	 */
	public void putBoolean(SharedPreferences sharePreference, String key, boolean value){
		
		synchronized (this) {
			
			Editor edit = sharePreference.edit();
			edit.putBoolean(key, value);
			edit.commit();
			edit.clear();
		}
	}
	
	/**
	 * 获取boolean类型的值
	 * @param sharePreference 执行读取操作的sharePreference
	 * @param key 数据的key
	 * @param defValue 当读取的值为空时，返回的默认值
	 * @return  boolean value
	 */
	public boolean getBoolean(SharedPreferences sharePreference, String key, boolean defValue){
		
		boolean value = false;
		
		synchronized (this) {
			
			value = sharePreference.getBoolean(key, defValue);
		}
		
		return value;
	}
	
	
	/**
	 * 存储int类型的值
	 * @param sharePreference 执行存储操作的sharePreference
	 * @param key 数据的key
	 * @param value 要存储的值
	 */
	public void putInt(SharedPreferences sharePreference, String key, int value){
		
		synchronized (this) {
			
			Editor edit = sharePreference.edit();
			edit.putInt(key, value);
			edit.commit();
			edit.clear();
		}
	}
	
	/**
	 * 获取int类型的值
	 * @param sharePreference 执行读取操作的sharePreference
	 * @param key 数据的key
	 * @param defValue 当读取的值为空时，返回的默认值
	 * @return  int value
	 */
	public int getInt(SharedPreferences sharePreference, String key, int defValue){
		
		int value = 0;
		
		synchronized (this) {
			
			value = sharePreference.getInt(key, defValue);
		}
		
		return value;
	}
}
