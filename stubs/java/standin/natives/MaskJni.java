/*
 * Java side of the libInFilter.so stand-in (stubs/native/InFilter.c), the face-mask renderer: it keeps
 * the canvas size and face count it is given; drawing is a renderer's work and does nothing here.
 */
package standin.natives;

public final class MaskJni {
    static volatile int canvasWidth;
    static volatile int canvasHeight;
    static volatile int faceCount;

    public static void filterSetData(int type, int[] colors, Object buffer, int width, int height, float[] param,
                                     boolean useMatrix, int videoTexture) {
    }

    public static void filterSetFaces(int count, float[] marks, int[] flags, float[] orientations, int frameWidth,
                                      int frameHeight, int size) {
        faceCount = count;
    }

    public static void filterProcess(int effect, int waterTexture, float alpha, int type, int width, int height) {
    }

    public static void filterReset(int width, int height, int safeFaceCount) {
        canvasWidth = width;
        canvasHeight = height;
        faceCount = 0;
    }
}
