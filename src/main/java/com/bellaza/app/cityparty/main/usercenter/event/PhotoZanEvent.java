package com.bellaza.app.cityparty.main.usercenter.event;

/**
 * 照片点赞事件
 */

public class PhotoZanEvent {
    public String photoId;
    public boolean isZan;
    /**
     * This is the count after the toggle, not a delta, so listeners should replace their value
     * rather than add to it.
     */
    public int zanCount;

    /**
     * 照片点赞事件
     *
     * @param photoId     照片id
     * @param isZan       是否点赞
     * @param newZanCount 点赞后的赞数
     */
    public PhotoZanEvent(String photoId, boolean isZan, int newZanCount) {
        this.photoId = photoId;
        this.isZan = isZan;
        this.zanCount = newZanCount;
    }
}
