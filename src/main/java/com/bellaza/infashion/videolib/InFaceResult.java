/*
 * Plain holder for native face-tracking output returned by InFaceSDK.trackFaces.
 */
package com.bellaza.infashion.videolib;

public class InFaceResult {
    public float[] faceOutlinePoints;
    public float[] faceOrientations;
    public int faceCount;
}
