/*
 * Java side of the libsimple3D.so stand-in (stubs/native/simple3D.c), a GPU filter engine (a renderer):
 * a handle is a real handle that keeps the works added to it and the chain set on it; a bitmap filter
 * draws its source into its destination's size; GL drawing calls do nothing; camera frames become grey RGBA.
 */
package standin.natives;

import android.graphics.Bitmap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class FilterJni {
    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Map<Long, Engine> ENGINES = new ConcurrentHashMap<>();

    static final class Engine {
        final List<String> works = new ArrayList<>();
        int[] chain = new int[0];
    }

    public static long nativeInit() {
        long handle = NEXT.getAndIncrement();
        ENGINES.put(handle, new Engine());
        return handle;
    }

    public static void nativeAddWork(long handle, String name, Bitmap[] maps, float ratio) {
        Engine e = ENGINES.get(handle);
        if (e != null) {
            e.works.add(name);
        }
    }

    public static void nativeSetFilterChain(long handle, int[] ids, float[] ratios, int n) {
        Engine e = ENGINES.get(handle);
        if (e != null) {
            int[] chain = new int[Math.max(0, Math.min(n, ids.length))];
            System.arraycopy(ids, 0, chain, 0, chain.length);
            e.chain = chain;
        }
    }

    public static void nativeRun(long handle, int srcTexture, int w, int h, float[] texture, float[] vertices, int oes) {
    }

    public static void nativeRunPro(long handle, int srcTexture, int w, int h, float[] texture, float[] vertices, int oes,
                                    float[] custom) {
    }

    public static void nativeRunForBitmap(long handle, Bitmap dst, Bitmap src, float[] texture, float[] vertices,
                                          int[] pathLen, float[] pathRatio, int scratch) {
        copy(src, dst);
    }

    public static void nativeRunForBitmapPro(long handle, Bitmap dst, Bitmap src, float[] texture, float[] vertices,
                                             int[] pathLen, float[] pathRatio, int filterNum, float[] custom) {
        copy(src, dst);
    }

    public static int nativeRunForBitmapOpt(long handle, Bitmap dst, Bitmap src, int roiX, int roiY, int flipX,
                                            int flipY, int rotate, int[] pathLen, float[] pathRatio, int filterNum) {
        return ENGINES.containsKey(handle) ? copy(src, dst) : -1;
    }

    public static void nativeReleaseGLWorks(long handle) {
        Engine e = ENGINES.get(handle);
        if (e != null) {
            e.works.clear();
            e.chain = new int[0];
        }
    }

    public static void nativeRelease(long handle) {
        ENGINES.remove(handle);
    }

    /** NV21 (or any Y-first) frame to opaque grey ARGB pixels, from its luma plane. */
    public static void nativeTurnToRGBA(byte[] yuv, int width, int height, int rotation, int[] dst) {
        int n = Math.min(width * height, Math.min(yuv.length, dst.length));
        for (int i = 0; i < n; i++) {
            int y = yuv[i] & 0xff;
            dst[i] = 0xff000000 | (y << 16) | (y << 8) | y;
        }
    }

    /** The whole source drawn into the destination's size (a thumbnail gets the photo scaled down). */
    private static int copy(Bitmap src, Bitmap dst) {
        if (src == null || dst == null) {
            return -1;
        }
        int sw = src.getWidth();
        int sh = src.getHeight();
        int w = dst.getWidth();
        int h = dst.getHeight();
        int[] in = new int[sw * sh];
        src.getPixels(in, 0, sw, 0, 0, sw, sh);
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                px[y * w + x] = in[(int) ((long) y * sh / h) * sw + (int) ((long) x * sw / w)];
            }
        }
        dst.setPixels(px, 0, w, 0, 0, w, h);
        return 0;
    }
}
