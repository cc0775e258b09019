/*
 * File-system helpers: writing a byte array to a named file, deleting a file with retries,
 * emptying a directory tree, and copying a file through NIO channels. Each method first checks
 * PatchProxy.isSupport and, when it returns true, returns the accessDispatch result instead of
 * running its body. Only copyFile lets an IOException reach the caller. The others print the stack
 * trace and report failure through their return value, except saveFileInLocal, which does not
 * report it at all.
 */
package com.bellaza.infashion.lib.util;

import android.os.Environment;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * 功能：使用FileOutputStream，可以将byte数组写入到文件中
 */
public class FileUtil {
  public static ChangeQuickRedirect changeQuickRedirect;

  public static String saveFileInLocal(byte[] buffer, String name, String path){
    if (PatchProxy.isSupport(new Object[]{buffer, name, path}, null, changeQuickRedirect, true, 7878, new Class[]{byte[].class, String.class, String.class}, String.class)) {
      return (String) PatchProxy.accessDispatch(new Object[]{buffer, name, path}, null, changeQuickRedirect, true, 7878, new Class[]{byte[].class, String.class, String.class}, String.class);
    }
    // The path is built before any work and returned even when storage is not mounted or the write
    // fails, so callers cannot tell success from it.
    String filepath = path +"/"+ name;
    // Writing happens only when external storage reports MEDIA_MOUNTED, whatever directory path
    // names.
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      File sdCardDir = new File(path);
      if (!sdCardDir.exists()) {
        sdCardDir.mkdirs();
      }
      // A plain file at path is deleted and replaced by a directory of the same name.
      if (!sdCardDir.isDirectory()) {
        sdCardDir.delete();
        sdCardDir.mkdirs();
      }
      File saveFile = new File(sdCardDir, name);
      try {
        FileOutputStream outStream = new FileOutputStream(saveFile);
        // The inner finally closes the stream even when write throws; the outer catches only print
        // the stack trace.
        try {
          outStream.write(buffer);
        } finally {
          outStream.close();
        }
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return filepath;
  }

  public static boolean delete(String pathName) {
    if (PatchProxy.isSupport(new Object[]{pathName}, null, changeQuickRedirect, true, 7879, new Class[]{String.class}, Boolean.TYPE)) {
      return (boolean) PatchProxy.accessDispatch(new Object[]{pathName}, null, changeQuickRedirect, true, 7879, new Class[]{String.class}, Boolean.TYPE);
    }
    if (!TextUtils.isEmpty(pathName)) {
      File file = new File(pathName);
      // Makes up to three delete attempts. The first true result returns at once, an exception
      // ends the loop with false, and three false results fall through to false.
      int max = 3;
      for (int i = max; i > 0; i--) {
        boolean ret = false;

        try{
          ret = file.delete();
        } catch (Exception e) {
          ret = false;
          return ret;
        }

        if (ret) {
          return true;
        }
      }
    } else {
      return false;  
    }
    return false;
  }

  // 删除指定文件夹下所有文件
  // param path 文件夹完整绝对路径
  public static boolean deleteFolder(String path, boolean time) {
    if (PatchProxy.isSupport(new Object[]{path, new Byte(time ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 7880, new Class[]{String.class, Boolean.TYPE}, Boolean.TYPE)) {
      return (boolean) PatchProxy.accessDispatch(new Object[]{path, new Byte(time ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 7880, new Class[]{String.class, Boolean.TYPE}, Boolean.TYPE);
    }
    try {
      File file = new File(path);
      if (file.exists() && file.isDirectory()) {
        String[] tempList = file.list();
        // list returns null on an I/O error, which is reported as false.
        if(tempList == null) {
          return false;
        }
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
          if (path.endsWith(File.separator)) {
            temp = new File(path + tempList[i]);
          } else {
            temp = new File(path + File.separator + tempList[i]);
          }
          // The result of each delete is not checked, so the method can return true while files
          // remain.
          if (temp.isFile()) {
            temp.delete();
          }
          if (temp.isDirectory()) {
            // Subdirectories are emptied recursively with time set to true, so they are removed as
            // well. The child path always uses "/", whatever separator path ends with.
            deleteFolder(path + "/" + tempList[i], true);
          }
        }
        // The top folder itself is removed only when time is true; with false it is emptied but
        // kept.
        if (time == true) {
          file.delete();
        }
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  public static void copyFile(String sourcePath, String destPath) throws IOException {
    if (PatchProxy.isSupport(new Object[]{sourcePath, destPath}, null, changeQuickRedirect, true, 7881, new Class[]{String.class, String.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{sourcePath, destPath}, null, changeQuickRedirect, true, 7881, new Class[]{String.class, String.class}, Void.TYPE);
      return;
    }
    File src = new File(sourcePath);
    File dest = new File(destPath);
    if (!dest.getParentFile().exists()) {
      dest.getParentFile().mkdirs();
    }
    // FileOutputStream truncates an existing dest, so the copy replaces its content.
    if (!dest.exists()) {
      dest.createNewFile();
    }
    FileChannel source = null;
    FileChannel destination = null;
    try {
      source = new FileInputStream(src).getChannel();
      destination = new FileOutputStream(dest).getChannel();
      // Copies source.size() bytes from position 0 of source into dest, starting at position 0.
      destination.transferFrom(source, 0, source.size());
    } finally {
      // Each channel is closed on every exit, which also closes its stream; an exception from the
      // copy still propagates afterwards.
      if (source != null) {
        source.close();
      }
      if (destination != null) {
        destination.close();
      }
    }
  }
}
