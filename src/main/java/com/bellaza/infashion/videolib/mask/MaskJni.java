/*
 * Exposes the native InFilter library to Java as static methods, loaded once when the class
 * initializes. Callers pass in filter data, face landmarks with orientations and frame size, and
 * then ask for processing or a reset at a given canvas size.
 */
package com.bellaza.infashion.videolib.mask;

public class MaskJni {
    static {
        System.loadLibrary("InFilter");
    }

    public native static void filterSetData(int type, int[] colors, Object buffer, int width
            , int height, float[] param, boolean useMatrix, int videoTrackTextureID);

    public native static void filterSetFaces(int faceCount, float[] facemarks, int[] flags
            , float[] orientations, int frameWidth, int frameHeight, int size);

    public native static void filterProcess(int effect, int waterTexture, float alpha
            , int type, int canvasWidth, int canvasHeight);

    public native static void filterReset(int canvasWidth, int canvasHeight, int safeFaceCount);

}
