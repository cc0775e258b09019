/*
 * Plain holder of app settings, counters and timestamps, with no methods. The lists and the
 * imageType map start empty instead of null, so callers can add to them directly.
 * contactListString, inPetVersion and shareRealTime start null.
 */
package com.bellaza.lib.cityparty.delegate.login.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeanAppSetting {
    /**
     * No initializer, so it starts false.
     */
    public boolean isClean;
    /** 是否保存到本地 */
    public boolean saveToLocal = true;
    /** 是否第一次摇一摇 */
    public boolean firstShakeTime = true;
    /** 是否第一次打开引导 */
    public boolean firstGuideCamera = true;
    /** 发布页面预览引导 */
    public boolean showPublishPreviewGuide = true;
    /** 重新打开提醒的引导 */
    public boolean showReopenNoticeGuide = true;
    /** 列表是否自动wifi下载预览图 */
    public boolean wifiToSave = true;

    /** 历史推荐热拍数据ID */
    public List<String> historyRecHotId = new ArrayList<String>();

    /**
     * 拍照进入编辑页状态标识
     */
    public boolean enterEditPhoto = false;
    /** 应用打开次数 */
    public int appOpenTimes = 0;
    /** 最近使用的贴纸id */
    public List<String> curUsedPasterId = new ArrayList<String>();
    /** 最近使用的艺术字id */
    public List<String> curUsedArtTextId = new ArrayList<String>();

    /** 关注状态 */
    public int attentionState;

    /** 玩法引导标识 */
    public boolean isCameraGuideGone = false;
    /** 图片类型 */
    public Map<Integer, String> imageType = new HashMap<Integer, String>();
    /**
     * The contact fields here start false, 0 and null until they are set.
     */
    public boolean isAuthedContacts;
    public long contactsTime;
    /** 通讯录信息 **/
    public String contactListString;
    public boolean isFirstCollect = true;
    public boolean isFirstAttentionTopic = true;
    public String inPetVersion;

    /**
     * Reuses the nested realtime share type from BeanAppSnsTxt. It is null until assigned.
     */
    public BeanAppSnsTxt.BeanShareRealTime shareRealTime;

    /** 界面设置项 */
    public boolean mIsShareWX; //分享到微信
    public boolean mIsShareWXCircle; //分享到朋友圈
    public boolean mIsShareQQ; //分享到QQ
    public boolean mIsShareQZone; //分享到QZone
    public boolean mIsShareSina; //分享到新浪微博
    public boolean mIsShareFacebook; //分享到Facebook
    /**
     * The long fields here all start at 0 until they are assigned.
     */
    public long mRecGuideTime; //推荐引导的时间

    public long squareH5EntranceTime;
    public long lastUpdateTime;
}
