/*
 * Static helpers for the storage directories: derive an app name from the package name, check the
 * external storage state, create folders (replacing a plain file in the way), delete a tree
 * recursively, and join subfolder names into a relative path.
 */
package com.bellaza.lib.comm.storage.internal;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FolderUtil {
    public static String getAppName(Context context) {
        String packageName = context.getPackageName();
        // With no dot, lastIndexOf returns -1 and substring(0) returns the whole package name.
        int lastDotIndex = packageName.lastIndexOf('.');
        return packageName.substring(lastDotIndex + 1);
    }

    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /* Checks if external storage is available to at least read */
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Failures are only logged, so a caller may get back a File that does not exist. A plain file
     * at the path is deleted and replaced by a directory.
     */
    public static void ensureFolderExisted(File folder) {
        if (!folder.exists()) {
            FolderLogger.get().recordLog("CreateNewFolder", "FolderNotExisted:" + folder.getAbsolutePath());
            if (!folder.mkdirs()) {
                FolderLogger.get().recordLog("CreateNewFolderError", "FolderPath:" + folder.getAbsolutePath());
            }
        }
        if (!folder.isDirectory()) {
            FolderLogger.get().recordLog("CreateNewFolder", "FolderNotDirectory:" + folder.getAbsolutePath());
            folder.delete();
            if (!folder.mkdirs()) {
                FolderLogger.get().recordLog("CreateNewFolderError", "FolderPath:" + folder.getAbsolutePath());
            }
        }
    }

    public static File createFolder(File parent, String child) {
        File folder = new File(parent, child);
        ensureFolderExisted(folder);
        return folder;
    }

    public static void clearFolder(File folder) {
        if (folder.isDirectory()) {
            File[] childs = folder.listFiles();
            if (childs != null && childs.length > 0) {
                for (File child : folder.listFiles()) {
                    clearFolder(child);
                }
            }
        }
        // Children are deleted depth-first because File.delete removes only empty directories. The
        // folder itself goes last, so clearing removes it as well.
        folder.delete();
    }

    /**
     * An empty array gives an empty string; {"a","b"} gives "a/b/".
     */
    public static String createChildString(String[] foldername) {
        StringBuffer childSb = new StringBuffer();
        if (foldername.length > 0) {
            for (String item : foldername) {
                childSb.append(item + File.separator);
            }
        }
        return childSb.toString();
    }
}
