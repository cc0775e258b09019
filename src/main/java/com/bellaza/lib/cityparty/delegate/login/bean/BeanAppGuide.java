/*
 * Plain holder of one-time guide and tip flags plus a few related values, with no methods, so the
 * code that reads and writes it decides what each flag means. Most flags start true. A smaller
 * group starts false, including the ever* flags and isMyCustomPasterHasNew. Fields with no
 * initializer, such as isHomeGuideShow and isWorldMapGuideShowed, take Java's default of false,
 * and the object fields take null.
 */
package com.bellaza.lib.cityparty.delegate.login.bean;

public class BeanAppGuide {
    public boolean firstPublishLaunch = true;
    public boolean firstCameraGallery = true;
    public boolean firstPlazaRecommend = true;

    public boolean firstSuperFilter = true;
    public boolean firstArtTextShow = true;

    public boolean pasterTipEnable = true;
    public boolean firstPasterNewInArtText = true;

    public boolean diaryShowList = true;

    /** ======其他 start============ */

    public boolean firstPublishPrinter = true;
    /** ======其他 end============ */
    /**======美妆 start=============*/
    public boolean firstEnterCustomPasterCropper = true; //进入自定义贴纸裁切
    public boolean firstShowCustomPasterCropTips = true; //进入自定义贴纸裁切->打开右上角'?'提示
    public boolean firstPasterCutPhotoGuide = true; //切图页面引导
    public boolean firstPasterCustomSelectPhotoGuide = true;//进入编辑页选图
    public boolean firstShowMainNavCustomPasterGuide= true;//进入编辑器是否显示引导花瓣去制作
    public boolean firstMyCustomPasterTips = true;//第一次打开'我的贴纸'后
    public boolean isMyCustomPasterHasNew = false;//是否有新的'我的贴纸'
    public boolean firstEnterCustomPasterCut=true;//裁切
    public boolean firstEnterCustomPasterEditor=true;//编辑
    public boolean firstShowCustomPasterBubbleOnCenter = true;//中间花瓣显示气泡

    /**
     * Starts at Integer.MAX_VALUE, so adding 1 to it would wrap around to Integer.MIN_VALUE.
     */
    public int currentOpenTimesForCustomPasterShowed = Integer.MAX_VALUE;

    /**
     * Null until it is assigned. It sits beside isPopupFirstOpen, which starts true.
     */
    public String popupId;
    public boolean isPopupFirstOpen = true;//是否是第一次打开.
    public boolean isSkipClick = false;
    public boolean isFlowClick = false;
	 public String go_away_test;
    /**======美妆 end==============*/
    public boolean isQueryedContactsUserCenter = false;
    public boolean isFirstClickOneKeyPaster = true;
    public boolean hasShowNotWifiPlayingVideoToast = false;
    public boolean isUploadPhotoInfosSuccess = false; //是否上传scanner的照片信息成功

    /**
     * No initializer, so it starts false, unlike most of the other guide flags.
     */
    public boolean isHomeGuideShow;

    /**
     * Null until it is assigned. When present, it carries a widget URL and a picture string.
     */
    public ActivityWidget widget;


    public static class ActivityWidget {
        public String widgetUrl;
        public String widgetPic;
    }

    /**
     * No initializer, so it starts false.
     */
    public boolean isWorldMapGuideShowed;

    // 美有是否显示发布美魔的引导
    public boolean showPublishMagicGuide = true;
    // 美有是否显示分享故事-群分享的引导
    public boolean showStoryGuideInGroup = true;
    // 美有是否显示分享故事-外部分享的引导
    public boolean showStoryGuideOutGroup = true;

    // 是否一次进程上传通讯录后首次请求通讯录好友
    public boolean isFirstRequstContactsFriendAfterUploadContacts = true;

    // 公益活动最多人的New
    public boolean firstShowMostInWalfarePopNewIcon = true;

    /**
     * 美妆的分享气泡
     * 注意1, 0代表没有显示过分享气泡
     * 注意2, 1代表显示过分享气泡
     */
    public int showShareBubble = 0;

    // 美有是否显示美妆发布基矫制修的引导
    public boolean showPublishBeautyGuide = true;
    // 美有是否显示美妆发布美魔的引导
    public boolean showMagicBeautyGuide = true;
    // 美有是否显示美妆大头编辑的引导气泡
    public boolean showBigHeadEditGuide = true;
    // 美有是否显示新手魔法的引导气泡
    public boolean everShowNewbieMagicBubbleGuide = false;
    // 美有是否显示选择贴纸的引导气泡
    public boolean everShowStickerGuide = false;
    // 美有是否显示魔法的引导气泡
    public boolean everShowMagicGuide = false;
    // 美有是否显示玩法的引导气泡
    public boolean everShowPlayGuide = false;
    // 美有是否显示后期滤镜中高光等功能的引导气泡
    public boolean everShowFilterSettingGuide = false;
    // 美有是否显示选择贴纸的引导气泡
    public boolean everShowPasterGuide = false;
    // 美有玩法引导气泡对应的玩法id
    public String showPlayBubbleGuide = "";
    // 美有是否显示选择艺术字的引导气泡
    public boolean everShowWordArtGuide = false;

    /**
     * The five flags from here down all start true.
     */
    public boolean oppoAuthorityGuide =true;
    public boolean oppoFirstEnterApp = true;
    public boolean oppoFirstPublishPicture =true;
    public boolean oppoFirstComment = true;
    public boolean oppoFirstReadMessage = true;


    // 直播的上下滑动引导
    public boolean isLiveFirstVerticalScrollGuide = true;

    // 我的日记展示入口引导
    public boolean showDiaryEnteranceGuide = true;

    // 编辑头部呼吸灯引导
    public boolean showHeadBreath = true;

    //新手任务引导
    public boolean rookieFirstTime=true;//第一次点击主页“花儿”Tab后显示气泡
    public boolean rookieFirstPublish=true;//发布第一张时显示气泡
}
