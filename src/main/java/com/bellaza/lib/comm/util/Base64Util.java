/*
 * Converts between raw bytes or text and Base64 through android.util.Base64. Each single-argument
 * method forwards to its two-argument twin with FLAG_NO_WRAP, so output has no line breaks unless
 * a caller passes other flags. The byte[] pairs return the library result directly. The String
 * pair goes through UTF-8 and answers an empty string for null input. The FLAG_ constants hold the
 * same values as Base64.DEFAULT, NO_PADDING, NO_WRAP and CRLF, so they can be passed straight to
 * the library or combined with bitwise OR.
 */
package com.bellaza.lib.comm.util;

import android.util.Base64;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.UnsupportedEncodingException;

/**
 * Base64 helpers built on android.util.Base64. Despite the names, encrypt and decrypt only
 * encode and decode; no key is involved. Every method first lets PatchProxy run a patched version
 * under its own number, and skips the body when one applies.
 */
public class Base64Util {

    /**
     * 默认选项
     */
    public static final int FLAG_DEFAULT = 0;
    /**
     * Base64 集合没有填充
     */
    public static final int FLAG_NO_PADDING = 1;
    /**
     * 传递给编码方法以禁止输出中的换行符
     */
    public static final int FLAG_NO_WRAP = 2;
    /**
     * 行使用标准的行分隔符(\r\n)而不是(\n)
     */
    public static final int FLAG_CRLF = 4;
    /**
     * Static hook shared by every method here. Each guard passes it to PatchProxy together with
     * the method's own number, its argument values and its signature, and returns the redirected
     * result instead of running the body when isSupport agrees.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static byte[] decrypt(byte[] input) {
        if (PatchProxy.isSupport(new Object[]{input}, null, changeQuickRedirect, true, 10084, new Class[]{byte[].class}, byte[].class)) {
            return (byte[]) PatchProxy.accessDispatch(new Object[]{input}, null, changeQuickRedirect, true, 10084, new Class[]{byte[].class}, byte[].class);
        }
        return decrypt(input, FLAG_NO_WRAP);
    }

    public static byte[] decrypt(byte[] input, int flags) {
        if (PatchProxy.isSupport(new Object[]{input, new Integer(flags)}, null, changeQuickRedirect, true, 10085, new Class[]{byte[].class, int.class}, byte[].class)) {
            return (byte[]) PatchProxy.accessDispatch(new Object[]{input, new Integer(flags)}, null, changeQuickRedirect, true, 10085, new Class[]{byte[].class, int.class}, byte[].class);
        }
        // Base64.decode rejects malformed input with IllegalArgumentException, which is not caught
        // here and reaches the caller.
        return Base64.decode(input, flags);
    }

    public static byte[] encrypt(byte[] input) {
        if (PatchProxy.isSupport(new Object[]{input}, null, changeQuickRedirect, true, 10086, new Class[]{byte[].class}, byte[].class)) {
            return (byte[]) PatchProxy.accessDispatch(new Object[]{input}, null, changeQuickRedirect, true, 10086, new Class[]{byte[].class}, byte[].class);
        }
        return encrypt(input, FLAG_NO_WRAP);
    }

    public static byte[] encrypt(byte[] input, int flags) {
        if (PatchProxy.isSupport(new Object[]{input, new Integer(flags)}, null, changeQuickRedirect, true, 10087, new Class[]{byte[].class, int.class}, byte[].class)) {
            return (byte[]) PatchProxy.accessDispatch(new Object[]{input, new Integer(flags)}, null, changeQuickRedirect, true, 10087, new Class[]{byte[].class, int.class}, byte[].class);
        }
        // Returns the encoded ASCII bytes. With the default FLAG_NO_WRAP the bytes of "hi" become
        // "aGk=", and adding FLAG_NO_PADDING (flags 3) gives "aGk".
        return Base64.encode(input, flags);
    }

    public static String convertToBase64(String content) {
        if (PatchProxy.isSupport(new Object[]{content}, null, changeQuickRedirect, true, 10088, new Class[]{String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{content}, null, changeQuickRedirect, true, 10088, new Class[]{String.class}, String.class);
        }
        return convertToBase64(content, FLAG_NO_WRAP);
    }

    public static String convertToBase64(String content, int flags) {
        if (PatchProxy.isSupport(new Object[]{content, new Integer(flags)}, null, changeQuickRedirect, true, 10089, new Class[]{String.class, int.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{content, new Integer(flags)}, null, changeQuickRedirect, true, 10089, new Class[]{String.class, int.class}, String.class);
        }
        String result = "";
        // A null string yields "" rather than null, so callers cannot tell null input from empty
        // input by the result.
        if (content == null) {
            return result;
        }
        try {
            // UTF-8 is used both to turn the text into bytes and to read the encoded bytes back;
            // the second step works because Base64 output is plain ASCII.
            byte[] bytes = content.getBytes("UTF-8");
            bytes = Base64.encode(bytes, flags);
            result = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String parseFromBase64(String content) {
        if (PatchProxy.isSupport(new Object[]{content}, null, changeQuickRedirect, true, 10090, new Class[]{String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{content}, null, changeQuickRedirect, true, 10090, new Class[]{String.class}, String.class);
        }
        return parseFromBase64(content, FLAG_NO_WRAP);
    }

    public static String parseFromBase64(String content, int flags) {
        if (PatchProxy.isSupport(new Object[]{content, new Integer(flags)}, null, changeQuickRedirect, true, 10091, new Class[]{String.class, int.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{content, new Integer(flags)}, null, changeQuickRedirect, true, 10091, new Class[]{String.class, int.class}, String.class);
        }
        String result = "";
        if (content == null) {
            return result;
        }
        try {
            // The string is decoded directly, so bad input makes Base64.decode throw
            // IllegalArgumentException, which is not caught here; only the UTF-8 conversion is
            // guarded. For example, "aGk=" decodes to the bytes of "hi".
            byte[] bytes = Base64.decode(content, flags);
            // Decoded bytes that are not valid UTF-8 are replaced with the replacement character
            // instead of causing a failure.
            result = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
