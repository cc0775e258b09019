/*
 * Java side of the libingeekeye.so stand-in (stubs/native/ingeekeye.c), an image classifier (a device
 * model): it finds no face and gives no class, which the callers read as "keep the last label".
 */
package standin.natives;

import android.graphics.Bitmap;

public final class InGeekeyeNativeLibrary {
    public static int Init(Object lib) {
        return 0;
    }

    public static int FaceDetector(Object lib, Bitmap bitmap) {
        return 0;
    }

    public static float ClassifyFromBitmap(Object lib, Bitmap bitmap) {
        return 0f;
    }
}
