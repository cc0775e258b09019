/*
 * Java side of the libInFaceSDK.so stand-in (stubs/native/InFaceSDK.c), a face tracker (a device
 * model): it loads when both model files exist and finds no face in any frame.
 */
package standin.natives;

import java.io.File;

public final class InFaceSDK {
    public static int loadTracker(Object sdk, String model, String model2) {
        return model != null && model2 != null && new File(model).exists() && new File(model2).exists() ? 0 : -1;
    }

    public static void releaseTracker(Object sdk) {
    }

    /** No face: null, which the callers read as a count of 0. */
    public static Object trackFaces(Object sdk, byte[] image, int format, int width, int height, int rowStride,
                                    int left, int top) {
        return null;
    }

    /** No face: 68 landmark pairs, all zero. */
    public static float[] trackFace(Object sdk, byte[] image, int format, int width, int height, int rowStride,
                                    int right) {
        return new float[68 * 2];
    }
}
