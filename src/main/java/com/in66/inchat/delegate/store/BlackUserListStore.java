/*
 * Keeps a blacklist of user ids for the logged-in account, cached in mCurrentBlackList and saved
 * as a JSON array in shared preferences. Each public method first calls checkBlackList, which
 * loads the stored list on first use. Changes go into that cache and are then written back whole.
 * While logged out the loader returns null, so lookups answer false and add or remove change
 * nothing. onLogout only drops the cache, so the next call loads the list of whichever account is
 * logged in then.
 */
package com.in66.inchat.delegate.store;

import android.content.Context;

import com.in66.inchat.delegate.InJson;
import com.bellaza.lib.cityparty.business.store.SharePreferenceStore;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 黑名单管理类
 *        * 这里只针对已登陆用户存储，未登陆用户一律返回非黑名单中用户，却不处理黑名单信息
 *
 * 使用注意事项：如果登出的话，要调用该类相应的函数
 */
public class BlackUserListStore {

	private final static String FILE_NAME = "black_user_list";
	private final static String KEY_BLACK_LIST = "blackuserlist";
	/**
	 * Created by the first getInstance call; later calls return it whatever context they pass.
	 */
	private static BlackUserListStore mBlackUserListStore;

	private Context mContext;
	private List<String> mCurrentBlackList;

	private BlackUserListStore(Context context) {
		// The application context is kept so the shared instance does not hold on to an activity.
		mContext = context.getApplicationContext();
	}

	public static BlackUserListStore getInstance(Context context) {
		if(mBlackUserListStore == null) {
			mBlackUserListStore = new BlackUserListStore(context);
		}
		return mBlackUserListStore;
	}

	/**
	 * 新增用户
	 * @param uid
	 */
	public void addUserToBlackList(String uid) {
		checkBlackList();
		boolean existed = isUserInBlackList(uid);
		if(existed) {
			return;
		}
		if(mCurrentBlackList != null) {
			// New ids go to the front, so the stored list runs newest first; the check above keeps
			// an id from being added twice.
			mCurrentBlackList.add(0, uid);
			saveBlackList(mCurrentBlackList);
		}
	}

	/**
	 * 列表中删除uid
	 * @param uid
	 */
	public void removeUserFromBlackList(String uid) {
		checkBlackList();
		boolean existed = isUserInBlackList(uid);
		if(!existed) return;

		if(mCurrentBlackList != null) {
			// Adds never store an id twice, so removing the first match clears that id from the
			// list.
			mCurrentBlackList.remove(uid);
			saveBlackList(mCurrentBlackList);
		}
	}

	/**
	 * Note: 未登陆状态返回false -- 也就是不会出现未登陆直接出现在黑名单中
	 * @param uid
	 * @return
	 */
	public boolean isUserInBlackList(String uid) {
		checkBlackList();
		if(mCurrentBlackList == null || mCurrentBlackList.isEmpty()) {
			return false;
		}

		boolean inList = false;
		for(String user : mCurrentBlackList) {
			if(uid.equals(user)) {
				inList = true;
				return inList;
			}
		}
		return inList;
	}

	/**
	 * 登出后的清空黑名单工作
	 */
	public void onLogout() {
		mCurrentBlackList = null;
	}

	/**
	 * 检查当前登陆用户的黑名单缓存
	 */
	private void checkBlackList() {
		if(mCurrentBlackList == null) {
			// While logged out getBlackList returns null, so the cache stays null and loading is
			// tried again on the next call.
			mCurrentBlackList = getBlackList();
		}
	}

	/**
	 * 把黑名单对象存储到配置文件中
	 * @param blackUserList
	 */
	private void saveBlackList(List<String> blackUserList) {
		if (!LoginPrefs.getInstance(mContext).isLogin()) {
			return;
		}

		String usertoken = LoginPrefs.getInstance(mContext).getLoginData().token;
		String blacklist = InJson.toJSONString(blackUserList);
		SharePreferenceStore shareProvider = new SharePreferenceStore(mContext, FILE_NAME);
		// The key is the prefix plus the login token, e.g. token abc gives blackuserlistabc, so
		// each token has its own list.
		shareProvider.putString(KEY_BLACK_LIST + usertoken, blacklist);
	}

	/**
	 * 从配置文件中取得黑名单数据
	 * @return
	 */
	private List<String> getBlackList() {
		if (!LoginPrefs.getInstance(mContext).isLogin()) {
			return null;
		}

		String usertoken = LoginPrefs.getInstance(mContext).getLoginData().token;
		List<String> blackList = null;
		SharePreferenceStore shareProvider = new SharePreferenceStore(mContext, FILE_NAME);
		String blacklistJson = shareProvider.getString(KEY_BLACK_LIST + usertoken, "");
		if(blacklistJson != null && !blacklistJson.isEmpty()) {
			try {
				// A parse failure is printed and falls through to the empty list below, so callers
				// get a list rather than null.
				blackList = InJson.parseObject(blacklistJson, ArrayList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(blackList == null) {
			blackList = new ArrayList<>();
		}
		return blackList;
	}

}
