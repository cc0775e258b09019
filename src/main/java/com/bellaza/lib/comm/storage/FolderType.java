package com.bellaza.lib.comm.storage;

/**
 * 存储空间文件夹分类
 *
 */
public enum FolderType {
    // 私有目录，存储一些和系统相关的文件，或者容易在清理缓存时误删除的文件
    PRIVATE(),
    // 一般应用相关的文件都存这个位置，如Log日志、DB文件存储等
    PROTECTED(),
    // 一般文件都存放于这个位置，如拍照picture等，也是app的默认存放位置
    PUBLIC();
}
