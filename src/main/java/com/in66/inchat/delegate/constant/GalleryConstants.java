/*
 * Shared keys and codes for the image picking and editing screens: intent extra names, result
 * codes, a default request size, and the source codes that tell the editor which screen started
 * it.
 */
package com.in66.inchat.delegate.constant;

/**
 * 图片编辑模块的相关常量
 */
public class GalleryConstants {
    public static final String EXTRA_GALLEY_CONFIG = "_gallery_config";
    public static final String EXTRA_PHOTOS = "_photos";
    public static final String EXTRA_EDIT_FILTER = "_edit_filter";
    public static final String EXTRA_OUTPUT = "_output";
    public static final String MAX_PHOTO_SIZE_KEY = "_max_photo_size";

    public static final String EXTRA_FROM = "_from";
    public static final String EXTRA_EDIT_RIGHT_TEXT = "_edit_right_text";
    public static final String EXTRA_TOPIC_TEXT = "_topic_text";
    public static final String KEY_PHOTO_PATH_RET = "_saved_photo__edit_photo_infopath";
    public static final String KEY_FIRST_PHOTO_PATH_RET = "_first_photo_path";
    public static final String KEY_PHOTO_PATH_LIST_RET = "_photo_path_list";
    public static final String KEY_EDITED_PHOTO_INFO = "";
    /**
     * 0x1002 is 4098.
     */
    public static final int RESULT_CODE_PHOTO_EDIT_DONE = 0x1002;
    public static final int DEFAULT_PHOTO_REQUEST_SIZE = 1024;

    public static final int SIZE_JUST_RET_ONE_PATH = 1;
    public static final int FROM_DEFAULT = 0;

    public static final String EXTRA_PHOTO_REQUEST_SIZE = "_photo_size";




    /**
     * Base for the FROM_* source codes, each of which adds a small offset: FROM_HEAD_PICK is 0x101
     * (257) and FROM_CHANGE_FACE_PICK is 0x104 (260). All of them differ from FROM_DEFAULT (0).
     */
    public static final int FROM_TYPE_PICK_EDIT_START = 0x100;

    /** 头像 */
    public static final int FROM_HEAD_PICK = FROM_TYPE_PICK_EDIT_START + 1;
    /**
     * 0x3ee is 1006, which differs from RESULT_CODE_PHOTO_EDIT_DONE.
     */
    public static final int RESULT_CODE_GALLERY_AVATAR_EDIT_DONE = 0x3ee;

    /** 自定义话题图片选择编辑 */
    public static final int FROM_TOPIC_PICK = FROM_TYPE_PICK_EDIT_START + 2;

    /** 聊天图片选择编辑 */
    public static final int FROM_CHAT_PICK = FROM_TYPE_PICK_EDIT_START + 3;

    /** 修改头像图片选择编辑 */
    public static final int FROM_CHANGE_FACE_PICK = FROM_TYPE_PICK_EDIT_START + 4;
}
