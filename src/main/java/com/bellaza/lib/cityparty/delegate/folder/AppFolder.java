/*
 * Resolves absolute paths of named subfolders under the FolderFacade PUBLIC folder once, when the
 * class is first initialized. The file() calls give picture, log and apk, and the image() calls
 * give download, share and .cache. The fields are static but not final, so other code can reassign
 * them.
 */
package com.bellaza.lib.cityparty.delegate.folder;

import com.bellaza.lib.comm.storage.FolderFacade;
import com.bellaza.lib.comm.storage.FolderType;

public class AppFolder {

    public static String FOLDER_CITYPARTY = FolderFacade.getFolder(FolderType.PUBLIC).file("picture").getAbsolutePath();
    public static String FOLDER_PHOTO_DOWNLOAD = FolderFacade.getFolder(FolderType.PUBLIC).image("download").getAbsolutePath();
    public static String FOLDER_LOG = FolderFacade.getFolder(FolderType.PUBLIC).file("log").getAbsolutePath();
    public static String FOLDER_APK = FolderFacade.getFolder(FolderType.PUBLIC).file("apk").getAbsolutePath();
    public static String FOLDER_SHARE = FolderFacade.getFolder(FolderType.PUBLIC).image("share").getAbsolutePath();
    public static String FOLDER_PHOTO_PUBLISH_CACHE = FolderFacade.getFolder(FolderType.PUBLIC).image(".cache").getAbsolutePath();
}
