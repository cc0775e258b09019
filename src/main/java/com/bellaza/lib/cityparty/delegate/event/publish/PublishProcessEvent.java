/*
 * Reports publishing progress as a percentage in present, a publishStatus code and the related
 * PublishData, all set in the constructor and left publicly writable.
 */
package com.bellaza.lib.cityparty.delegate.event.publish;

import com.bellaza.lib.cityparty.delegate.bean.publish.PublishData;

/**
 * Description: 发布多图进度发生变化事件
 */
public class PublishProcessEvent {

    /**
     * 进度百分比
     */
    public double present;

    /**
     * 发布的状态
     */
    public int publishStatus;


    public PublishData publishData;

    public PublishProcessEvent(double present, int publishStatus, PublishData publishData) {
        this.present = present;
        this.publishStatus = publishStatus;
        this.publishData = publishData;
    }
}
