/*
 * Turns a string into a square QR code bitmap with ZXing, optionally with a logo drawn over its
 * center. Both public builders encode the text as UTF-8 into a BitMatrix. They copy each dark
 * module into an int pixel array as opaque black and hand that array to an ARGB_8888 bitmap.
 * createQRCodeWithLogo also asks for the highest error-correction level, fills light modules with
 * opaque white, and passes the result to addLogoToQRcode. Every method first asks PatchProxy about
 * the shared static changeQuickRedirect and, when an installed patch handles that method id,
 * returns the patch's result instead of running its own body.
 */
package com.bellaza.lib.comm.qrcode.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Hashtable;

/**
 * 编码工具类
 */
public final class EncodingHandler {
    /**
     * Robust patch hook shared by every method of this class; when no patch is installed here,
     * each method runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Opaque black in ARGB: alpha 0xff, red, green and blue all zero.
     */
    private static final int BLACK = 0xff000000;

    /**
     * 使用zxing生成QRCODE
     * @param str String值
     * @param widthAndHeight 宽度和高度
     */
    public static Bitmap createQRCode(String str, int widthAndHeight)
            throws WriterException {
        // Method id 9710 together with the argument types lets PatchProxy decide whether an
        // installed patch replaces this call.
        if (PatchProxy.isSupport(new Object[]{str, new Integer(widthAndHeight)}, null, changeQuickRedirect, true, 9710, new Class[]{String.class, Integer.TYPE}, Bitmap.class)) {
            return (Bitmap) PatchProxy.accessDispatch(new Object[]{str, new Integer(widthAndHeight)}, null, changeQuickRedirect, true, 9710, new Class[]{String.class, Integer.TYPE}, Bitmap.class);
        }
        Hashtable<com.google.zxing.EncodeHintType, String> hints = new Hashtable<com.google.zxing.EncodeHintType, String>();
        // Encodes the content bytes as UTF-8 so non-ASCII text is carried correctly.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // ZXing may return a matrix larger than requested when the module grid plus quiet zone
        // does not fit, so the real size is read back below instead of assuming widthAndHeight.
        BitMatrix matrix = new MultiFormatWriter().encode(str,
                BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints);

        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Row-major buffer: pixel (x, y) sits at y * width + x, e.g. x=3, y=2 in a 100-wide matrix
        // is index 203. New int arrays start at 0, so light modules stay fully transparent here.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = BLACK;
                }
            }
        }
        // ARGB_8888 keeps the alpha channel, so the transparent light modules survive.
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        // Stride equals width because the buffer has no padding between rows.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 带logo的qrcode
     * @param content string 生成的内容
     * @param qrCodeWithd bitmap的宽高
     * @param logo logo
     * @return qrcode bitmap
     */
    public static Bitmap createQRCodeWithLogo(String content, int qrCodeWithd, Bitmap logo) throws WriterException {
        // Method id 9711 routes this call to a patch when one is installed.
        if (PatchProxy.isSupport(new Object[]{content, new Integer(qrCodeWithd), logo}, null, changeQuickRedirect, true, 9711, new Class[]{String.class, Integer.TYPE, Bitmap.class}, Bitmap.class)) {
            return (Bitmap) PatchProxy.accessDispatch(new Object[]{content, new Integer(qrCodeWithd), logo}, null, changeQuickRedirect, true, 9711, new Class[]{String.class, Integer.TYPE, Bitmap.class}, Bitmap.class);
        }
        // Null or empty content returns null instead of encoding, so callers must handle a null
        // bitmap.
        if(content==null || "".equals(content)){
            return null;
        }
        // Values are Object because the error-correction hint is an enum, not a string.
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        // 二维码内容编码为utf-8
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // 设置容错级别H为最高
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        QRCodeWriter writer = new QRCodeWriter();
        // Level H tolerates about 30% of modules being unreadable, the most of the four levels,
        // which leaves room for a logo covering the center.
        BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, qrCodeWithd, qrCodeWithd, hints);

        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int arrayLength = width * height;
        int[] pixels = new int[arrayLength];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = BLACK;
                } else {
                    // Light modules are opaque white here, unlike createQRCode, so the logo sits
                    // on white rather than on transparency.
                    pixels[y * width + x] = 0xffffffff;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        // With a logo the composited bitmap is returned, and it is null if drawing failed.
        if(logo != null)
            bitmap = addLogoToQRcode(bitmap, logo);
        return bitmap;
    }

    /**
     * 在二维码图片中间添加Logo图案
     */
    private static Bitmap addLogoToQRcode(Bitmap src, Bitmap logo) {
        if (PatchProxy.isSupport(new Object[]{src, logo}, null, changeQuickRedirect, true, 9712, new Class[]{Bitmap.class, Bitmap.class}, Bitmap.class)) {
            return (Bitmap) PatchProxy.accessDispatch(new Object[]{src, logo}, null, changeQuickRedirect, true, 9712, new Class[]{Bitmap.class, Bitmap.class}, Bitmap.class);
        }
        // A null source yields null and a null logo returns the source unchanged.
        if (src == null) {
            return null;
        }
        if (logo == null) {
            return src;
        }
        // 获取图片的宽高
        int qrCodeWidth = src.getWidth();
        int qrCodeHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        if (qrCodeWidth == 0 || qrCodeHeight == 0)
            return null;
        // A zero-sized source gives null. A zero-sized logo returns the code without a logo, which
        // also avoids an infinite scale factor.
        if (logoWidth == 0 || logoHeight == 0)
            return src;
        // logo大小为二维码整体大小的1/4
        float scaleFactor = qrCodeWidth * 1.0f / 4 / logoWidth;
        // A new bitmap of the same size receives the drawing, so the source bitmap itself is not
        // modified.
        Bitmap bitmap = Bitmap.createBitmap(qrCodeWidth, qrCodeHeight,Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(src, 0, 0, null);
            // Scales about the center so the logo drawn at the centered offset below stays
            // centered. The factor is a quarter of the code width over the logo width. For a 400
            // px code and a 200 px logo it is 0.5: the logo spans 100..300 before scaling and
            // 150..250 after, which is 100 px, a quarter of the code. Height uses the same factor,
            // so the logo keeps its aspect ratio.
            canvas.scale(scaleFactor,scaleFactor,qrCodeWidth/2,qrCodeHeight/2);
            // Offsets are in unscaled coordinates and use integer division, so an odd size
            // difference shifts the logo by up to half a pixel.
            canvas.drawBitmap(logo, (qrCodeWidth-logoWidth)/2, (qrCodeHeight-logoHeight)/2, null);
            canvas.save(Canvas.ALL_SAVE_FLAG );
            canvas.restore();
        } catch (Exception e) {
            // Any drawing failure returns null rather than a partly drawn bitmap.
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }
}
