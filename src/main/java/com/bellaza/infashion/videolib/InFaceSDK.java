/*
 * Java bindings to native face-tracking code, with tracker-model loading and release calls and two
 * frame-tracking calls that take raw image bytes with format, size and row stride.
 */
package com.bellaza.infashion.videolib;

public class InFaceSDK {
    static {
        // Both libraries load during class initialization, face_tracker first, so a missing
        // library fails with UnsatisfiedLinkError when the class is first used.
        System.loadLibrary("face_tracker");
        System.loadLibrary("InFaceSDK");
    }

    /**
     * Load face tracking model
     */
    public native int loadTracker (String model, String model2);

    /**
     * Release face tracking model.
     */
    public native void releaseTracker ();

    public native InFaceResult trackFaces (byte[] image, int format, int width
            , int height, int rowStride, int left, int top);

    public native float[] trackFace(byte[] image, int format, int width, int height, int rowStride
            , int right);
}
