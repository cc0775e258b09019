package com.bellaza.imagecapture.camera;

import android.graphics.SurfaceTexture;

/**
 * A camera: open, preview, focus, flash and capture. JYCameraFirst drives android.hardware.Camera;
 * CameraCommander and CameraCommanderThread forward each call to it on their own thread.
 */
public interface CameraInterface {

    /** Receives a preview frame (NV21, w x h, format) or a JPEG (w = 1, h = byte count). */
    interface ImageCallBack {
        void onHandle(byte[] data, int w, int h, int format);
    }

    /** Receives the result of an autofocus run. */
    interface FocusCallBack {
        void onHandle(boolean success);
    }

    /** Camera state read by getParameter and requests passed to setParameter. */
    class Parameter {
        public boolean valid;
        public int error;
        /** Sensor orientation in degrees. */
        public int degree;
        /** True for a front camera, whose preview is mirrored. */
        public boolean flipH;
        public int previewWidth;
        public int previewHeight;
        /** Flash mode: 0 auto, 1 off, 2 on, -1 unknown. */
        public int flash = -1;
        /** Flash modes the camera supports, or null. */
        public int[] supportFlash;
        /** Upper bound for the picture size on each side; 0 leaves the sizes as they are. */
        public int maxPictureSize;
    }

    /** Facts about the device's cameras. */
    class Info {
        public int mCameraNumber;
    }

    void openCamera(int id);

    void closeCamera();

    void startPreview(SurfaceTexture surfaceTexture, ImageCallBack callBack);

    void stopPreview();

    void takePicture(ImageCallBack callBack);

    /** Returns once the calls made before it have run. */
    void invalidate();

    void quit();

    void openFlashLight();

    void closeFlashLight();

    /** Focuses on (x, y) in screen pixels with radius r; r < 0 focuses without an area. */
    void focus(FocusCallBack focusCallBack, int x, int y, int r);

    void getParameter(Parameter info);

    void setParameter(Parameter info, boolean invalidate);

    Info getInfo();
}
