/*
 * Defines one storage tree: a root with image, video, audio and file directories, optionally
 * nested by name, plus printing and clearing operations.
 */
package com.bellaza.lib.comm.storage;

import java.io.File;

/**
 * 存储空间文件夹管理
 *
 */
public interface IFolder {
    File root();

    File image();

    File image(String... foldername);

    File video();

    File video(String... foldername);

    File audio();

    File audio(String... foldername);

    File file();

    File file(String... foldername);

    void printAll();

    void clearImage();

    void clearVideo();

    void clearAudio();

    void clearFile();

    void clearAll();
}
