/*
 * IZipAction passes this listener to both downloadZip and unzip, and progress arrives as integer
 * percentages.
 */
package com.bellaza.imageprocessor.sticker.interfaces;

/**
 * 下载与解压文件的接口回调
 */
public interface IPreparedListener {
    void onDownloaded(int percent);
    void onZipped(int percent);
}
