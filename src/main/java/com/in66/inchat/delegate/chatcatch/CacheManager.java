package com.in66.inchat.delegate.chatcatch;

import com.in66.inchat.delegate.common.ChatFolder;

import java.io.File;

/**
 * The clearable chat cache: everything under ChatFolder's cache-clear folder.
 */
public class CacheManager {
    /** Deletes the contents of the cache-clear folder; the folder itself stays. */
    public void clearAll() {
        File[] children = new File(ChatFolder.getFolderCatchClear()).listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
