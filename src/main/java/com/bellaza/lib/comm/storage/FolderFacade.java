/*
 * Holds three process-wide folder trees, private, protected and public, built once by init from
 * the application context and then read through static getters. Each getter forwards to the
 * matching IFolder, which creates the directory if it is missing before returning it. The per-tree
 * getters and clearPublic, clearProtected and clearPrivate need init to have run first, because
 * the fields stay null until then. printAll and the cross-tree clear methods skip any tree that is
 * still null. Clearing is handed to the Folder instances, which queue it on a background thread.
 */
package com.bellaza.lib.comm.storage;

import android.content.Context;
import android.os.Environment;

import com.bellaza.lib.comm.storage.internal.Folder;
import com.bellaza.lib.comm.storage.internal.FolderLogger;
import com.bellaza.lib.comm.storage.internal.FolderUtil;

import java.io.File;

/**
 * 存储空间文件夹管家
 */
public class FolderFacade {
    /**
     * Set from getApplicationContext in init, so the static field holds the application-level
     * context rather than the context the caller passed.
     */
    private static Context sApplicationContext;
    /**
     * Last dot-separated segment of the package name, used as the folder name under the public
     * root; for a package such as org.sample.notes it is notes.
     */
    private static String sAppName;
    /**
     * The three trees are null until init runs; every branch of init assigns all three.
     */
    private static IFolder sFolderPrivate;
    private static IFolder sFolderProtected;
    private static IFolder sFolderPublic;

    /**
     * Private is the internal files directory. When external storage is mounted, protected is the
     * app's external files directory and public is an app-named folder under the external storage
     * root. Otherwise both fall back under the internal files directory. Each Folder constructor
     * creates its root and four subfolders, so this does file operations on the calling thread.
     */
    public static void init(Context context) {
        sApplicationContext = context.getApplicationContext();
        sAppName = FolderUtil.getAppName(sApplicationContext);
        sFolderPrivate = new Folder(sApplicationContext.getFilesDir());
        if (FolderUtil.isExternalStorageWritable()) {
            File externalFilesDir = sApplicationContext.getExternalFilesDir(null);
            // getExternalFilesDir returns null when shared storage is unavailable, and protected
            // then falls back to internal storage.
            if (externalFilesDir != null) {
                sFolderProtected = new Folder(externalFilesDir);
            } else {
                sFolderProtected = new Folder(sApplicationContext.getFilesDir());
            }

            File externalStorageDir = Environment.getExternalStorageDirectory();
            if (externalStorageDir != null) {
                sFolderPublic = new Folder(externalStorageDir, sAppName);
            } else {
                sFolderPublic = new Folder(sApplicationContext.getFilesDir(), sAppName);
            }
        } else {
            // Without writable external storage, protected and private share the internal files
            // directory, so clearing one tree also empties the other's image, video, audio and
            // file folders.
            sFolderProtected = new Folder(sApplicationContext.getFilesDir());
            sFolderPublic = new Folder(sApplicationContext.getFilesDir(), sAppName);
        }
        // The log file goes into the public root only if that root ended up a directory; otherwise
        // FolderLogger keeps a null path and writes to Logcat only.
        if (sFolderPublic != null && sFolderPublic.root().isDirectory()) {
            FolderLogger.get().init(sFolderPublic.root());
        }
    }

    /**
     * Maps each FolderType to its field by ordinal, so the result is null before init.
     */
    public static IFolder getFolder(FolderType folderType) {
        return folderType.ordinal() == FolderType.PRIVATE.ordinal() ? sFolderPrivate
                : folderType.ordinal() == FolderType.PROTECTED.ordinal() ? sFolderProtected
                        : folderType.ordinal() == FolderType.PUBLIC.ordinal() ? sFolderPublic : null;
    }

    public static IFolder getFolder() {
        return getFolder(FolderType.PUBLIC);
    }

    // -----------------------------------Public
    // Folder-----------------------------------------

    /** 推荐使用，根文件夹路径 **/
    public static File root() {
        return rootPublic();
    }

    public static File rootPublic() {
        return sFolderPublic.root();
    }

    public static File imagePublic() {
        return sFolderPublic.image();
    }

    /**
     * Nested path under the public image folder, created if absent; imagePublic("a", "b") yields
     * <public root>/image/a/b.
     */
    public static File imagePublic(String... foldername) {
        return sFolderPublic.image(foldername);
    }

    public static File videoPublic() {
        return sFolderPublic.video();
    }

    public static File videoPublic(String... foldername) {
        return sFolderPublic.video(foldername);
    }

    public static File audioPublic() {
        return sFolderPublic.audio();
    }

    public static File audioPublic(String... foldername) {
        return sFolderPublic.audio(foldername);
    }

    public static File filePublic() {
        return sFolderPublic.file();
    }

    public static File filePublic(String... foldername) {
        return sFolderPublic.file(foldername);
    }

    // -----------------------------------Protected
    // Folder-----------------------------------------

    public static File rootProtected() {
        return sFolderProtected.root();
    }

    public static File imageProtected() {
        return sFolderProtected.image();
    }

    public static File imageProtected(String... foldername) {
        return sFolderProtected.image(foldername);
    }

    public static File videoProtected() {
        return sFolderProtected.video();
    }

    public static File videoProtected(String... foldername) {
        return sFolderProtected.video(foldername);
    }

    public static File audioProtected() {
        return sFolderProtected.audio();
    }

    public static File audioProtected(String... foldername) {
        return sFolderProtected.audio(foldername);
    }

    public static File fileProtected() {
        return sFolderProtected.file();
    }

    public static File fileProtected(String... foldername) {
        return sFolderProtected.file(foldername);
    }

    // -----------------------------------Private
    // Folder-----------------------------------------

    public static File rootPrivate() {
        return sFolderPrivate.root();
    }

    public static File imagePrivate() {
        return sFolderPrivate.image();
    }

    public static File imagePrivate(String... foldername) {
        return sFolderPrivate.image(foldername);
    }

    public static File videoPrivate() {
        return sFolderPrivate.video();
    }

    public static File videoPrivate(String... foldername) {
        return sFolderPrivate.video(foldername);
    }

    public static File audioPrivate() {
        return sFolderPrivate.audio();
    }

    public static File audioPrivate(String... foldername) {
        return sFolderPrivate.audio(foldername);
    }

    public static File filePrivate() {
        return sFolderPrivate.file();
    }

    public static File filePrivate(String... foldername) {
        return sFolderPrivate.file(foldername);
    }

    // -----------------------------------Utils-----------------------------------------

    /** 打印目录 **/
    public static void printAll() {
        // The null checks let this run before init without throwing.
        if (sFolderPrivate != null) {
            sFolderPrivate.printAll();
        }
        if (sFolderProtected != null) {
            sFolderProtected.printAll();
        }
        if (sFolderPublic != null) {
            sFolderPublic.printAll();
        }
    }

    /**
     * Has no null check, so it needs init to have run.
     */
    public static void clearPublic() {
        sFolderPublic.clearAll();
    }

    public static void clearProtected() {
        sFolderProtected.clearAll();
    }

    public static void clearPrivate() {
        sFolderPrivate.clearAll();
    }

    /** 清理图片文件夹 **/
    public static void clearImage() {
        // Queues one deletion per tree and returns before anything is deleted.
        if (sFolderPrivate != null) {
            sFolderPrivate.clearImage();
        }
        if (sFolderProtected != null) {
            sFolderProtected.clearImage();
        }
        if (sFolderPublic != null) {
            sFolderPublic.clearImage();
        }
    }

    /** 清理视频文件夹 **/
    public static void clearVideo() {
        if (sFolderPrivate != null) {
            sFolderPrivate.clearVideo();
        }
        if (sFolderProtected != null) {
            sFolderProtected.clearVideo();
        }
        if (sFolderPublic != null) {
            sFolderPublic.clearVideo();
        }
    }

    /** 清理音频文件夹 **/
    public static void clearAudio() {
        if (sFolderPrivate != null) {
            sFolderPrivate.clearAudio();
        }
        if (sFolderProtected != null) {
            sFolderProtected.clearAudio();
        }
        if (sFolderPublic != null) {
            sFolderPublic.clearAudio();
        }
    }

    /** 清理文档文件夹 **/
    public static void clearFile() {
        if (sFolderPrivate != null) {
            sFolderPrivate.clearFile();
        }
        if (sFolderProtected != null) {
            sFolderProtected.clearFile();
        }
        if (sFolderPublic != null) {
            sFolderPublic.clearFile();
        }
    }

    /** 清理所有文件夹 **/
    public static void clearAll() {
        // In the shared-directory case, the private and protected tasks target the same folders;
        // the later task finds them already gone.
        if (sFolderPrivate != null) {
            sFolderPrivate.clearAll();
        }
        if (sFolderProtected != null) {
            sFolderProtected.clearAll();
        }
        if (sFolderPublic != null) {
            sFolderPublic.clearAll();
        }
    }
}
