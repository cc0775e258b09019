/*
 * Holds the settings a caller fills in before opening the gallery screen.
 * LauncherFacade.Topic.launcherGallery puts the whole object into the intent as one extra under
 * "_gallery_config" and starts the gallery for a result with this object's requestCode.
 */
package com.in66.inchat.delegate.facade;

import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.in66.inchat.delegate.constant.GalleryConstants;

import java.io.Serializable;

/**
 * 统一的GalleryConfig对象，可使用此对象来控制gallery模块的各种配置
 */
public class GalleryLauncherConfig extends BaseBean implements Serializable{
    /**
     * 当前从何页面入口进去到Gallery页面的
     */
    public int galleryFromId;

    /**
     * 是否需要打开摄像头选项
     */
    public boolean needCameraEntrance = true;

    /**
     * 最多能选择的图片数量
     */
    public int maxSelectedSize = 1;

    /**
     * 相册右侧按钮的文案
     */
    public String galleryRightText = "";

    public boolean needEdit;

    /**
     * 是否需要编辑滤镜和文字
     */
    public boolean needEditFilter;

    public String editRightText = "";

    /**
     * Passed by launcherGallery to Launcher.startActivityForResult, so the caller's result
     * callback can tell this gallery launch apart from its other requests.
     */
    public int requestCode;

    /**
     * 需要压缩的图片大小
     */
    public int compressRequestSize = GalleryConstants.DEFAULT_PHOTO_REQUEST_SIZE;

    @Override
    public String toString() {
        return "GalleryLauncherConfig{" +
                "galleryFromId=" + galleryFromId +
                ", maxSelectedSize=" + maxSelectedSize +
                ", galleryRightText='" + galleryRightText + '\'' +
                ", needCameraEntrance=" + needCameraEntrance +
                ", needEdit=" + needEdit +
                ", needEditFilter=" + needEditFilter +
                ", editRightText='" + editRightText + '\'' +
                ", requestCode=" + requestCode +
                '}';
    }
}
