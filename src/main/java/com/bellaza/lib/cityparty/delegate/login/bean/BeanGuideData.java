/*
 * Holds per-user guide, hint and chat-input state as public mutable fields with defaults set at
 * construction. No method here reads or changes them, so every rule for when a flag flips lives
 * with the callers.
 */
package com.bellaza.lib.cityparty.delegate.login.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeanGuideData {

	/** 是否是移动应用显示动画 */
	public boolean needAnimatin = true;
	/**
	 * Starts true, like needAnimatin, while the uninitialised flags below start false.
	 */
	public boolean needGetFriendList = true;
	public boolean hasShowPeelDistanceHint;
	public boolean hasBurnHint;
	/**
	 * Explicit false is the same as Java's default for an unassigned boolean.
	 */
	public boolean isBurnGuideShow = false;
	public boolean isUsedBurningAfterReadDialog; //阅后即焚按了不在展示

	/** 是否已经显示漫画图集的教程 */
	public boolean isShowedChatCaptureBtnGudie;
	/** 是否是手动输入手机号登录 */
	public boolean isHandEnter;
	/** 游客模式下是否显示漫游 */
	public boolean isRoamingHintShow = true;

	/** 第一次启动时 把原来数据清除 */
	public boolean isDeleteLog1_3_5;

	/** 上次离开聊天界面 记录每个聊天对象输入框内状态，下次进入对应输入框 */
	public Map<String, String> mLastLeaveInputState = new HashMap<String, String>();

	/** 阅后即焚默认保留时间，默认5秒 */
	public int savedBuringKeepTime = 5;
	/** 记录选标签时第一次选天气等道具标签时是否飞入小黑板或其他，默认否 */
	public HashMap<String, Boolean> isSelectTagsShowedMap = new HashMap<String, Boolean>();

	/** 是否是第一次创建话题 **/
	public boolean isFirstCreateTopic = true;
	/** 是否是第一次使用视频闲聊 **/
	public boolean isFirstUseVideoChat = true;

	/** 管理员列表 **/
	public List<BeanAdminData> adminList = new ArrayList<BeanAdminData>();

	/** 管理员当前选中的位置 **/
	public int adminPos = -1;

	/** 当前搜索列表对应的位置，获取附近的ID列表，热门标签, 0:附近 1：1公里,2,5公里，3：世纪 4：标签模式，-1：表示在房间或者聊天界面，在启动后或者获取当前成功后重置 **/
	public int LocationIndex = 2;
	/** 是否是匿名身份 true:匿名 false:非匿名 */
	public boolean is_anonymous = true;
	/**
	 * Starts as an empty list rather than null, like the other collections in this class.
	 */
	public List<BeanBaseSearchPeelLocation.BeanItemLocation> peelLocHistoryList = new ArrayList<BeanBaseSearchPeelLocation.BeanItemLocation>();

}
