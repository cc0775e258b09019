/*
 * Represents one storage tree: a root directory with four fixed subfolders named image, video,
 * audio and file. The constructor creates the root and all four subfolders up front and caches
 * their File objects. Each getter then re-checks its directory and recreates it if it was removed,
 * which matters because clearing deletes the subfolder itself. Clear requests are queued on
 * FolderClearThreadPool's single thread and run later. printAll writes an indented listing of the
 * tree through FolderLogger.
 */
package com.bellaza.lib.comm.storage.internal;

import com.bellaza.lib.comm.storage.IFolder;

import java.io.File;

public class Folder implements IFolder {
    private File mRoot;
    private File mImageFolder;
    private File mVideoFolder;
    private File mAudioFolder;
    private File mFileFolder;

    /**
     * Calling every getter here fills the four cached fields, so the clear methods, which read
     * those fields directly, never receive null.
     */
    public Folder(File root) {
        mRoot = root;
        root();
        image();
        video();
        audio();
        file();
    }

    /**
     * The root is child under parent, as init does with the app name under external storage.
     */
    public Folder(File parent, String child) {
        this(new File(parent, child));
    }

    @Override
    public File root() {
        // Checked on every call, so a root removed from disk is recreated before it is returned.
        FolderUtil.ensureFolderExisted(mRoot);
        return mRoot;
    }

    @Override
    public File image() {
        // Cached after the first call and checked on every call, so a folder deleted by
        // clearImage is recreated.
        if (mImageFolder == null) {
            mImageFolder = FolderUtil.createFolder(mRoot, FolderConstants.FOLDER_NAME_IMAGE);
        }
        FolderUtil.ensureFolderExisted(mImageFolder);
        return mImageFolder;
    }

    @Override
    public File image(String... foldername) {
        // Names are joined with separators, so {"a","b"} gives "a/b/". The image folder is
        // resolved first, then the nested path is created with mkdirs.
        String childName = FolderUtil.createChildString(foldername);
        File imageFloder = image();
        return FolderUtil.createFolder(imageFloder, childName);
    }

    @Override
    public File video() {
        if (mVideoFolder == null) {
            mVideoFolder = FolderUtil.createFolder(mRoot, FolderConstants.FOLDER_NAME_VIDEO);
        }
        FolderUtil.ensureFolderExisted(mVideoFolder);
        return mVideoFolder;
    }

    @Override
    public File video(String... foldername) {
        String childName = FolderUtil.createChildString(foldername);
        File videoFloder = video();
        return FolderUtil.createFolder(videoFloder, childName);
    }

    @Override
    public File audio() {
        if (mAudioFolder == null) {
            mAudioFolder = FolderUtil.createFolder(mRoot, FolderConstants.FOLDER_NAME_AUDIO);
        }
        FolderUtil.ensureFolderExisted(mAudioFolder);
        return mAudioFolder;
    }

    @Override
    public File audio(String... foldername) {
        String childName = FolderUtil.createChildString(foldername);
        File audioFloder = audio();
        return FolderUtil.createFolder(audioFloder, childName);
    }

    @Override
    public File file() {
        if (mFileFolder == null) {
            mFileFolder = FolderUtil.createFolder(mRoot, FolderConstants.FOLDER_NAME_FILE);
        }
        FolderUtil.ensureFolderExisted(mFileFolder);
        return mFileFolder;
    }

    @Override
    public File file(String... foldername) {
        String childName = FolderUtil.createChildString(foldername);
        File fileFloder = file();
        return FolderUtil.createFolder(fileFloder, childName);
    }

    @Override
    public void clearImage() {
        // Uses the cached field rather than image(), so nothing is recreated before the deletion.
        // The task removes the folder and its contents, and the next image() call recreates it
        // empty.
        FolderClearThreadPool.get().runClear(new FolderClearThreadPool.ClearTask(mImageFolder));
    }

    @Override
    public void clearVideo() {
        FolderClearThreadPool.get().runClear(new FolderClearThreadPool.ClearTask(mVideoFolder));
    }

    @Override
    public void clearAudio() {
        FolderClearThreadPool.get().runClear(new FolderClearThreadPool.ClearTask(mAudioFolder));
    }

    @Override
    public void clearFile() {
        FolderClearThreadPool.get().runClear(new FolderClearThreadPool.ClearTask(mFileFolder));
    }

    @Override
    public void clearAll() {
        // The four tasks run one after another in this order on the clear thread.
        clearImage();
        clearVideo();
        clearAudio();
        clearFile();
    }

    @Override
    public void printAll() {
        if (mRoot != null && mRoot.isDirectory()) {
            // The first line is the root name after a separator; entries below are indented one
            // tab per depth.
            FolderLogger.get().recordLog("PrintFolder", File.separator + mRoot.getName());
            printDir(mRoot, 1);
        } else {
            FolderLogger.get().recordLog(Folder.class.getSimpleName(), "Root Invaild !");
        }
    }

    /**
     * Walks depth-first, printing each directory before its contents; a null listFiles result
     * skips that directory.
     */
    private void printDir(File dir, int level) {
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        printFile(file, level, true);
                        printDir(file, level + 1);
                    } else {
                        printFile(file, level, false);
                    }
                }
            }
        }
    }

    private void printFile(File file, int level, boolean isDir) {
        // A directory named a at level 2 is logged as two tabs, a separator, then a.
        StringBuffer printlog = new StringBuffer();
        for (int i = 0; i < level; i++) {
            printlog.append("\t");
        }
        if (isDir) {
            printlog.append(File.separator);
        }
        printlog.append(file.getName());
        FolderLogger.get().recordLog("PrintFolder", printlog.toString());
    }
}
