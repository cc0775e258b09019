/*
 * Bit flags in target choose which of the camera, gallery and big-photo screens to finish, and
 * several can be set at once.
 */
package com.in66.inchat.topic.event.album;

/**
 *  结束选择图册
 */
public class FinishAlbumEvent {

    /**
     * Zero selects none; for example TARGET_CAMERA | TARGET_BIGPHOTO gives 5, so isFinishCamera
     * and isFinishBigPhoto return true and isFinishGallery false.
     */
    public int target = 0;

    public boolean isFinishCamera(){
        return (target & TARGET_CAMERA) == TARGET_CAMERA;
    }

    public boolean isFinishGallery(){
        return (target & TARGET_GALLERY) == TARGET_GALLERY;
    }
    public boolean isFinishBigPhoto(){
        return (target & TARGET_BIGPHOTO) == TARGET_BIGPHOTO;
    }

    public static final int TARGET_CAMERA = 1;
    public static final int TARGET_GALLERY = 1 << 1;
    public static final int TARGET_BIGPHOTO = 1 << 2;


}
