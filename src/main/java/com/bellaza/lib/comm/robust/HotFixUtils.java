/*
 * Static helpers for process detection, file copying, exception text and file hashing.
 * getProcessName scans the running app processes for a pid. getCurrentProcessName passes it this
 * process's pid, and isMainProcess judges the resulting name. saveToFile copies a stream into a
 * file and rejects length mismatches or empty output, warning through HotfixLog. formatException
 * turns a throwable into URL-encoded, length-capped text, and getFileChecksum hashes a file into
 * lowercase hex. Each method first checks PatchProxy.isSupport against changeQuickRedirect. If
 * that succeeds, it returns PatchProxy.accessDispatch's result instead of running its own body.
 */
package com.bellaza.lib.comm.robust;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.List;

public class HotFixUtils {
    /**
     * Public, static and consulted by every method here, so one assignment changes the dispatch
     * check for all of them at once.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getCurrentProcessName(Context context) {
        if(PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 9745, new Class[]{Context.class}, String.class)){
            return (String) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 9745, new Class[]{Context.class}, String.class);
        }
        // Looks up this process's own pid; the "unknown" fallback of getProcessName applies when
        // it is not listed.
        return getProcessName(context, android.os.Process.myPid());
    }

    public static String getProcessName(Context context, int pid) {
        if(PatchProxy.isSupport(new Object[]{context, new Integer(pid)}, null, changeQuickRedirect, true, 9746, new Class[]{Context.class, Integer.TYPE}, String.class)){
            return (String) PatchProxy.accessDispatch(new Object[]{context, new Integer(pid)}, null, changeQuickRedirect, true, 9746, new Class[]{Context.class, Integer.TYPE}, String.class);
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        // Stays "unknown" when the process list is null, holds no entry with this pid, or the
        // matching entry has an empty name.
        String processName = "unknown";
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                try {
                    if (info.pid == pid) {
                        processName = TextUtils.isEmpty(info.processName) ? "unknown" : info.processName;
                        // Stops at the first entry whose pid matches.
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return processName;
    }

    public static boolean isMainProcess(Context context) {
        if(PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 9747, new Class[]{Context.class}, Boolean.TYPE)){
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 9747, new Class[]{Context.class}, Boolean.TYPE)).booleanValue();
        }
        String processName = getCurrentProcessName(context);
        return isMainProcess(context, processName);
    }

    public static boolean isMainProcess(Context context, String processName) {
        if(PatchProxy.isSupport(new Object[]{context, processName}, null, changeQuickRedirect, true, 9748, new Class[]{Context.class, String.class}, Boolean.TYPE)){
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context, processName}, null, changeQuickRedirect, true, 9748, new Class[]{Context.class, String.class}, Boolean.TYPE)).booleanValue();
        }
        // A main process needs a non-empty name with no ':' that equals the package name ignoring
        // case. For package com.example.app, "com.example.app" passes, while
        // "com.example.app:push" and the "unknown" fallback fail.
        if (TextUtils.isEmpty(processName)) {
            return false;
        } else if (processName.contains(":")) {
            return false;
        } else if (!processName.equalsIgnoreCase(context.getPackageName())) {
            return false;
        }
        return true;
    }

    public static boolean saveToFile(String filePath, InputStream iStream) {
        if(PatchProxy.isSupport(new Object[]{filePath, iStream}, null, changeQuickRedirect, true, 9749, new Class[]{String.class, InputStream.class}, Boolean.TYPE)){
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{filePath, iStream}, null, changeQuickRedirect, true, 9749, new Class[]{String.class, InputStream.class}, Boolean.TYPE)).booleanValue();
        }
        // Passing 0 turns off the length comparison below, which only runs for a positive
        // contentLength.
        return saveToFile(filePath, iStream, 0);
    }

    public static boolean saveToFile(String filePath, InputStream iStream, long contentLength) {
        if(PatchProxy.isSupport(new Object[]{filePath, iStream, new Long(contentLength)}, null, changeQuickRedirect, true, 9750, new Class[]{String.class, InputStream.class, Long.TYPE}, Boolean.TYPE)){
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{filePath, iStream, new Long(contentLength)}, null, changeQuickRedirect, true, 9750, new Class[]{String.class, InputStream.class, Long.TYPE}, Boolean.TYPE)).booleanValue();
        }
        if (iStream == null) {
            return false;
        }

        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File dFile = new File(filePath);
        // An existing file is kept here; the FileOutputStream opened later truncates it, so its
        // old content is replaced.
        if (!dFile.exists()) {
            try {
                if (!dFile.createNewFile()) {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        FileOutputStream fos = null;
        // Copies in 1024-byte chunks and sums the bytes read into total for the length check made
        // after the streams close.
        byte[] buf = new byte[1024];
        int len = 0;
        long total = 0;
        try {
            fos = new FileOutputStream(dFile);
            while ((len = iStream.read(buf)) != -1) {
                total += len;
                fos.write(buf, 0, len);
            }
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The caller's stream is closed here on success and on failure, so it cannot be reused
            // after this call; close errors are only printed.
            if (iStream != null) {
                try {
                    iStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Example: a contentLength of 2048 with 1500 bytes copied returns false, while the partial
        // file stays on disk.
        if (contentLength > 0 && contentLength != total) {
            HotfixLog.w("saveToFile: contentLength: " + contentLength
                    + " contentLength: " + total
                    + " not match!");
            return false;
        }

        // Rejects an empty result, such as a stream that was already at end, even when no length
        // was expected.
        if (new File(filePath).length() <= 0) {
            HotfixLog.w("saveToFile: file was downloaded, bug file length <= 0");
            return false;
        }

        return true;
    }

    public static String formatException(Throwable e) {
        String _ret = "";
        if(PatchProxy.isSupport(new Object[]{e}, null, changeQuickRedirect, true, 9751, new Class[]{Throwable.class}, String.class)){
            _ret = (String) PatchProxy.accessDispatch(new Object[]{e}, null, changeQuickRedirect, true, 9751, new Class[]{Throwable.class}, String.class);
        } else {
            // A null throwable, or one whose toString() is empty, is reported as
            // "unknown_exception".
            if (e == null) return "unknown_exception";

            _ret = e.toString();

            if (!TextUtils.isEmpty(_ret)) {
                try {
                    // Encodes as UTF-8 form text, so spaces become '+' and reserved characters
                    // become %XX escapes; if encoding throws, the raw text is kept.
                    _ret = URLEncoder.encode(_ret, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                // 3 << 10 is 3072, so the encoded text is cut to its first 3072 characters.
                if (!TextUtils.isEmpty(_ret) && (_ret.length() > 3 << 10)) {
                    _ret = _ret.substring(0, 3 << 10);
                }
            } else {
                _ret = "unknown_exception";
            }
        }
        return _ret;
    }

    public static String getFileChecksum(MessageDigest digest, File file) {
        if(PatchProxy.isSupport(new Object[]{digest, file}, null, changeQuickRedirect, true, 9752, new Class[]{MessageDigest.class, File.class}, String.class)){
            return (String) PatchProxy.accessDispatch(new Object[]{digest, file}, null, changeQuickRedirect, true, 9752, new Class[]{MessageDigest.class, File.class}, String.class);
        }

        FileInputStream fis = null;

        try {
            // Bytes are added to whatever state the passed digest already holds; checkMd5 passes a
            // fresh MD5 instance.
            fis = new FileInputStream(file);
            byte[] byteArray = new byte[1024];
            int bytesCount = 0;

            while ((bytesCount = fis.read(byteArray)) != -1) {
                digest.update(byteArray, 0, bytesCount);
            }
        } catch (IOException e) {
            // An open or read error is only printed, so the hash then covers just the bytes read
            // before it, or none.
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        byte[] bytes = digest.digest();

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Adding 0x100 forces three hex digits and substring(1) keeps the low two, giving
            // zero-padded lowercase pairs. For example, byte 0x0a gives 266, then "10a", then
            // "0a"; byte -1 gives 511, then "1ff", then "ff".
            sb.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
        }

        return sb.toString();
    }
}
