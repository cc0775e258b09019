/*
 * Holds per-user settings, with three private fields behind getters and setters and the rest
 * public. Nothing here sets a value on its own, so a boolean reads false, the timestamp 0 and each
 * String null until a caller or deserializer sets it.
 */
package com.bellaza.lib.cityparty.delegate.login.bean;

public class BeanUserSetData {

    /**
     * Null until set; it has no default text.
     */
    public String roamStatus;
    private boolean isShowedModel;
    /**
     * 进入推荐朋友界面，最好推荐页面到可见状态的时间只有一次
     */
    private boolean isRecommendFriendViewExposured;
    /**
     * Reads 0 until set; this class does no arithmetic on it, so its unit is whatever callers
     * store.
     */
    private long lastTimeShowPhoneBindActivity;
    /**
     * 上一次弹窗的id
     */
    public String lastPopupDialogId;

    /**
     * 模型工厂引导
     */
    public boolean hadShowModelFactoryGuide;


    /**
     * 是否上传过通讯录
     */
    public boolean hasSyncFriend;
    /**
     * 是否还原过自定义表情状态(老用户)
     */
    public boolean hasSyncTemplate;

    public long getLastTimeShowPhoneBindActivity() {
        return lastTimeShowPhoneBindActivity;
    }

    public void setLastTimeShowPhoneBindActivity(
            long lastTimeShowPhoneBindActivity) {
        this.lastTimeShowPhoneBindActivity = lastTimeShowPhoneBindActivity;
    }

    /**
     * Getter named after the field; it pairs with setRecommendFriendViewExposured below.
     */
    public boolean isRecommendFriendViewExposured() {
        return isRecommendFriendViewExposured;
    }

    public void setRecommendFriendViewExposured(boolean isRecommendFriendViewExposured) {
        this.isRecommendFriendViewExposured = isRecommendFriendViewExposured;
    }

    public boolean isShowedModel() {
        return isShowedModel;
    }

    public void setShowedModel(boolean isShowedModel) {
        this.isShowedModel = isShowedModel;
    }

}
