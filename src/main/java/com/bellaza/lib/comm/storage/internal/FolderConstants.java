package com.bellaza.lib.comm.storage.internal;

/**
 * 存储空间文件夹名称定义
 *
 */
public class FolderConstants {
    /** 图片 **/
    public static final String FOLDER_NAME_IMAGE = "image";
    /** 视频 **/
    public static final String FOLDER_NAME_VIDEO = "video";
    /** 音频 **/
    public static final String FOLDER_NAME_AUDIO = "audio";
    /** 文档下载 **/
    public static final String FOLDER_NAME_FILE = "file";
}
