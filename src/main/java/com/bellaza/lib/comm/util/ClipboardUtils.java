/*
 * Reads and writes the system clipboard's primary clip through ClipboardManager, fetching the
 * service from the given Context afresh on each call. Writes replace the whole clip with a single
 * unlabeled plain-text item. Reads take the current clip, report null or 0 when there is none, and
 * turn an item into text with coerceToText, which also handles URI and Intent items. No state is
 * kept here besides the PatchProxy hook, so the methods can be called in any order.
 */
package com.bellaza.lib.comm.util;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ClipboardUtils {
    /**
     * PatchProxy hook. Every method checks it with its own number first and returns early when a
     * patched version handles the call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The annotation only silences lint for ClipData, which needs API 11; it adds no runtime
     * version check.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void copyToClipboard(Context context, String content) {
        if (PatchProxy.isSupport(new Object[]{context, content}, null, changeQuickRedirect, true, 10092, new Class[]{Context.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, content}, null, changeQuickRedirect, true, 10092, new Class[]{Context.class, String.class}, Void.TYPE);
            return;
        }
        // The cast assumes CLIPBOARD_SERVICE yields the android.content manager, not the
        // android.text class with the same simple name. A null context throws here.
        android.content.ClipboardManager cm = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // ClipData.newPlainText accepts a null label. The new clip replaces whatever was on the
        // clipboard, including items other apps put there.
        ClipData clip = ClipData.newPlainText(null, content);
        cm.setPrimaryClip(clip);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static String getLatestText(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 10093, new Class[]{Context.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 10093, new Class[]{Context.class}, String.class);
        }
        android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboardManager.getPrimaryClip();
        String pasteText = null;
        // Only the first item is read. An absent clip, or one with no items, leaves the result
        // null.
        if (clipData != null && clipData.getItemCount() > 0) {
            // 从数据集中获取（粘贴）第一条文本数据
            pasteText = String.valueOf(clipData.getItemAt(0).coerceToText(context));
        }
        return pasteText;
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static int getItemCount(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 10094, new Class[]{Context.class}, Integer.TYPE)) {
            return (Integer) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 10094, new Class[]{Context.class}, Integer.TYPE);
        }
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        int count = 0;
        // With no primary clip the count stays 0. After clearAllText it is 1, because that method
        // stores an empty item rather than removing the clip.
        if (clip != null) {
            count = clip.getItemCount();
        }
        return count;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static String getText(Context context, int index) {
        if (PatchProxy.isSupport(new Object[]{context, new Integer(index)}, null, changeQuickRedirect, true, 10095, new Class[]{Context.class, Integer.TYPE}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context, new Integer(index)}, null, changeQuickRedirect, true, 10095, new Class[]{Context.class, Integer.TYPE}, String.class);
        }
        android.content.ClipboardManager cm = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = cm.getPrimaryClip();
        String pasteText = null;
        // The bound check turns an index past the last item into null. For example, with two
        // items, index 2 returns null while index 1 returns the second item's text.
        if (clipData != null && clipData.getItemCount() > index) {
            pasteText = String.valueOf(clipData.getItemAt(index).coerceToText(context));
        }
        return pasteText;

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void clearAllText(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 10096, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 10096, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        android.content.ClipboardManager cm = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Clearing stores one empty plain-text item, so afterwards getLatestText returns ""
        // instead of null.
        ClipData clip = ClipData.newPlainText(null, "");
        cm.setPrimaryClip(clip);
    }

}
