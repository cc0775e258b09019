/*
 * Holds a face count, three orientation floats, outline points and a rect per face, and image
 * bytes; the constructor preallocates every slot and resetResult zeroes them for reuse.
 */
package com.arcsoft.livebroadcast;

import android.graphics.Point;
import android.graphics.Rect;

public class ArcSpotlightResult {

    public int faceCount;
    public float[] faceOrientations;
    public Point[] faceOutlinePoints;
    public Rect[] faceRects;
    public byte[] resultImageBytes;

    public ArcSpotlightResult(int FaceCount, int TotalOutlinePoint) {
        faceCount = FaceCount;
        if (faceCount > 0) {
            // FaceCount 2 with TotalOutlinePoint 4 gives 6 floats, 8 points and 2 rects; a zero or
            // negative count leaves every array null.
            faceOrientations = new float[3 * faceCount];
            faceOutlinePoints = new Point[TotalOutlinePoint * faceCount];
            for (int i = 0; i < faceOutlinePoints.length; i++) {
                faceOutlinePoints[i] = new Point();
            }
            faceRects = new Rect[faceCount];
            for (int i = 0; i < faceRects.length; i++) {
                faceRects[i] = new Rect();
            }
        }
    }

    /**
     * Clears values inside the existing objects, so array lengths stay as constructed.
     */
    static void resetResult(ArcSpotlightResult result) {
        result.faceCount = 0;
        for (int i = 0; i < result.faceOrientations.length; i++) {
            result.faceOrientations[i] = 0.0f;
        }
        for (int i = 0; i < result.faceOutlinePoints.length; i++) {
            result.faceOutlinePoints[i].x = 0;
            result.faceOutlinePoints[i].y = 0;
        }
        for (int i = 0; i < result.faceRects.length; i++) {
            result.faceRects[i].set(0, 0, 0, 0);
        }
    }

}
