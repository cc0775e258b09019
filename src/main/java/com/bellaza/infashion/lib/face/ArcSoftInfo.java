/*
 * Runs an ArcSpotlight engine to find faces and apply beauty filters to bitmaps and camera frames,
 * and answers landmark, angle, rectangle and mask queries from the last result. Every detect and
 * beauty call writes into the single shared ArcSpotlightResult held in faceRes, and every accessor
 * reads it. Landmarks are stored flat, 101 per face, so face i starts at i * 101; orientations are
 * stored 3 per face as roll, yaw, pitch. For camera frames (i_IsBitmap false) the accessors rotate
 * or mirror coordinates using the preview size, camera id and direction type from setPreviewSize,
 * so that call must come before the queries. initFaceInfo is left to the caller, and most
 * accessors index faceRes directly, so they need a non-null result.
 */
package com.bellaza.infashion.lib.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import com.arcsoft.livebroadcast.ArcSpotlightResult;
import com.bellaza.infashion.arcsoft.ArcSpotlight;

import java.nio.ByteBuffer;

/**
 * FaceInfo implementation that wraps one ArcSpotlight instance and one result object; the private
 * constructor builds detached copies that carry landmarks but no engine.
 */
public class ArcSoftInfo extends FaceInfo {
    /**
     * Shared detection result written by the engine and read by every accessor; stays null in a
     * clone made from an empty result, and clearInfo sets it to null.
     */
    private ArcSpotlightResult faceRes = null;
    /**
     * Stays null in instances made by the cloning constructor, which is why setArcSoftMode,
     * initFaceInfo and uninitFaceInfo check it.
     */
    private ArcSpotlight arcSpotlight = null;

    /**
     * Cache filled by getFaceRects; it is the result's own rect array, and getFaceInfo case 16
     * reads it.
     */
    private Rect[] i_Rects;
    /**
     * Recomputed on each getId, getGeneralPoint and getFaceInfo call: true when camera id is 0 or
     * the input was a bitmap, meaning landmark indices and left/right lists are used unswapped.
     */
    boolean i_IsFrameCorrect;
    /**
     * Last output of getFaceRotateAngles, one {roll, yaw, pitch} row per face; getFaceInfo case 16
     * reads roll from it.
     */
    private float[][] i_Angles;
    /**
     * Last output of getFaceRotateAnglesByNose, same row layout as i_Angles.
     */
    private float[][] i_AnglesByNose;

    /**
     * Selects the coordinate path: true returns engine coordinates as they are, false maps them
     * into preview space; set by the detect methods, beautyForVideo and setInvokeMode.
     */
    private boolean i_IsBitmap = false;
    /**
     * Camera id from setPreviewSize; id 1 takes its own branches in every coordinate transform and
     * id 0 makes frames count as correct in getId.
     */
    private int i_CameraId = 0;
    /**
     * Direction type from setPreviewSize; with camera 1, the value 2 selects a plain x/y swap
     * instead of a flip.
     */
    private int i_DirType = 0;

    /**
     * Level tables indexed by beauty level 1 to 3: PRAM_1 feeds setFaceBrightLevel, PRAM_2
     * setFaceSkinSoftenLevel, PRAM_3 setSlenderFaceLevel and PRAM_4 setEyeEnlargementLevel; they
     * are public and non-final, so changes take effect on the next beauty or setArcSoftMode call.
     */
    public static int BEAUTY_PRAM_1_LEVEL_1 = 20;
    public static int BEAUTY_PRAM_1_LEVEL_2 = 45;
    public static int BEAUTY_PRAM_1_LEVEL_3 = 85;

    public static int BEAUTY_PRAM_2_LEVEL_1 = 20;
    public static int BEAUTY_PRAM_2_LEVEL_2 = 50;
    public static int BEAUTY_PRAM_2_LEVEL_3 = 70;

    public static int BEAUTY_PRAM_3_LEVEL_1 = 15;
    public static int BEAUTY_PRAM_3_LEVEL_2 = 30;
    public static int BEAUTY_PRAM_3_LEVEL_3 = 35;

    public static int BEAUTY_PRAM_4_LEVEL_1 = 15;
    public static int BEAUTY_PRAM_4_LEVEL_2 = 20;
    public static int BEAUTY_PRAM_4_LEVEL_3 = 30;

    /**
     * Preview size used by the preview-space transforms and as the normalizing divisor in
     * getPointsForMask.
     */
    protected int i_PreviewW = 0;
    protected int i_PreviewH = 0;

    // index of the mirrored landmark for each of the 101 ArcSoft landmarks
    public static int[] points_mirror_ArcSoft = {
            18, 17, 16, 15, 14, 13, 12, 11, 10, 9,
            8, 7, 6, 5, 4, 3, 2, 1, 0,
            34, 33, 32, 31, 30, 29,
            38, 37, 36, 35, 24, 23, 22, 21, 20, 19,
            28, 27, 26, 25, 57, 56, 55, 54,
            53, 52, 51, 62, 61, 60, 59, 58,
            45, 44, 43, 42, 41, 40, 39,
            50, 49, 48, 47, 46, 74, 73, 72,
            71, 70, 69, 68, 67, 66, 65, 64, 63,
            81, 80, 79, 78, 77, 76,
            75, 86, 85, 84, 83, 82, 91, 90,
            89, 88, 87, 94, 93, 92, 96, 95,
            97, 98, 99, 100};

    int bs = 0;

    /**
     * Creates the engine and a result buffer built with the arguments 4 and 101; initializing the
     * engine is left to initFaceInfo.
     */
    public ArcSoftInfo(Context context) {
        arcSpotlight = new ArcSpotlight(context);
        faceRes = new ArcSpotlightResult(4, 101);
    }

    /**
     * Deep copy used by faceResClone: rects, landmarks and orientations are copied into a new
     * result, so doScale or fixRect on either object does not move the other's data. With a null
     * or zero-face source, faceRes stays null and arcSpotlight is always null here, so the copy is
     * only for reading landmarks.
     */
    private ArcSoftInfo(ArcSpotlightResult setFaceRes) {
        if ((setFaceRes != null) && (setFaceRes.faceCount > 0)) {
            // Sized by the source's face count rather than the 4 used by the public constructor.
            ArcSpotlightResult arcSpotlightResult = new ArcSpotlightResult(setFaceRes.faceCount, 101);
            // face rect
            arcSpotlightResult.faceRects = new Rect[setFaceRes.faceCount];
            for (int i = 0; i < setFaceRes.faceCount; ++i) {
                Rect temp = setFaceRes.faceRects[i];
                // new Rect(temp) copies the values; sharing temp would let doScale and fixRect on
                // the source change this copy.
                arcSpotlightResult.faceRects[i] = new Rect(temp);
            }
            // face outline points
            arcSpotlightResult.faceOutlinePoints = new Point[setFaceRes.faceOutlinePoints.length];
            for (int i = 0; i < setFaceRes.faceOutlinePoints.length; ++i) {
                Point temp = setFaceRes.faceOutlinePoints[i];
                // Each Point is copied for the same reason, since doScale rewrites points in place
                // with set().
                arcSpotlightResult.faceOutlinePoints[i] = new Point(temp);
            }
            // face orientations
            arcSpotlightResult.faceOrientations = new float[setFaceRes.faceOrientations.length];
            for (int i = 0; i < setFaceRes.faceOrientations.length; ++i) {
                arcSpotlightResult.faceOrientations[i] = setFaceRes.faceOrientations[i];
            }
            // Count is set last, after the three arrays, so all of them match it.
            arcSpotlightResult.faceCount = setFaceRes.faceCount;
            faceRes = arcSpotlightResult;
        }
    }


    @Override
    public void setPreviewSize(int w, int h, int cameraId, int dirType) {
        // Only stored here; the values take effect in the next coordinate query.
        i_PreviewW = w;
        i_PreviewH = h;
        i_CameraId = cameraId;
        i_DirType = dirType;
    }

    @Deprecated
    public int detectFacesForRGBA(ByteBuffer bbuf, int width, int height, int orientation) {
        // Turns all beauty levels to 0 so the call only detects; the buffer must be heap-backed
        // because array() throws UnsupportedOperationException for a direct or read-only buffer.
        i_IsBitmap = true;
        arcSpotlight.setProcessModel(1);
        arcSpotlight.setImageInputFormat(width, height, 773);
        arcSpotlight.setFaceBrightLevel(0);
        arcSpotlight.setFaceSkinSoftenLevel(0);
        arcSpotlight.setSlenderFaceLevel(0);
        arcSpotlight.setEyeEnlargementLevel(0);

        byte[] tmp = bbuf.array();
        // The orientation goes to the engine unchanged, unlike detectFacesForVideo, which maps it
        // through faceDirection_ArcSoft.
        arcSpotlight.onProcessFrameBeauty(tmp, orientation, faceRes, false);

        return faceRes.faceCount;
    }

    @Override
    public int detectFacesForRGBA(Bitmap inputBmp, int orientation) {
        // Marks bitmap input so later queries return engine coordinates without the preview
        // transform.
        i_IsBitmap = true;
        int width = inputBmp.getWidth();
        int height = inputBmp.getHeight();

        arcSpotlight.setProcessModel(1);
        arcSpotlight.setImageInputFormat(inputBmp.getWidth(), inputBmp.getHeight(), 773);
        arcSpotlight.setFaceBrightLevel(0);
        arcSpotlight.setFaceSkinSoftenLevel(0);
        arcSpotlight.setSlenderFaceLevel(0);
        arcSpotlight.setEyeEnlargementLevel(0);
        // Assumes 4 bytes per pixel: a 720 x 1280 bitmap needs 3,686,400 bytes, and
        // copyPixelsToBuffer throws if the buffer is smaller than the bitmap's data.
        ByteBuffer bbuf = ByteBuffer.allocate(width * height * 4);
        inputBmp.copyPixelsToBuffer(bbuf);
        byte[] tmp = bbuf.array();

        // This overload takes no orientation argument.
        arcSpotlight.onProcessFrameBeauty(tmp, faceRes);
        return faceRes != null ? faceRes.faceCount : 0;
    }

    @Override
    public int detectFacesForVideo(byte[] inputArray, int imgWidth, int imgHeight, int imgStride,
                                   int orientation, int bufferFormat) {
        // Video input: later queries map points into preview space using the values from
        // setPreviewSize.
        i_IsBitmap = false;

        arcSpotlight.setProcessModel(1);
        arcSpotlight.setImageInputFormat(imgWidth, imgHeight, bufferFormat);
        arcSpotlight.setFaceBrightLevel(0);
        arcSpotlight.setFaceSkinSoftenLevel(0);
        arcSpotlight.setSlenderFaceLevel(0);
        arcSpotlight.setEyeEnlargementLevel(0);

        // orientation is an index into faceDirection_ArcSoft, so it must lie within that table's
        // range.
        arcSpotlight.onProcessFrameBeauty(inputArray, FaceLocations.faceDirection_ArcSoft[orientation], faceRes, true);

        return faceRes != null ? faceRes.faceCount : 0;
    }

    // maps a landmark index to its mirrored index when the frame is mirrored
    private int getId(int id) {
        // Also writes i_IsFrameCorrect as a side effect. Example: camera 1 with video input makes
        // the frame not correct, so id 0 maps to 18 and id 97 stays 97; id must be 0 to 100.
        i_IsFrameCorrect = (i_CameraId == 0 || i_IsBitmap);
        return (i_IsFrameCorrect) ? id : points_mirror_ArcSoft[id];
    }

    /**
     * For each face, fetches the landmarks listed in locationIndex (mirrored through getId) and
     * returns one row of points per face in output coordinates.
     */
    private Point[][] getPointsForChange(int[] locationIndex) {
        Point[][] resPoints = new Point[faceRes.faceCount][locationIndex.length];
        for (int i = 0; i < faceRes.faceCount; ++i) {
            for (int j = 0; j < locationIndex.length; ++j) {
                // Face i's block starts at i * 101 in the flat landmark array.
                int tempX = faceRes.faceOutlinePoints[i * 101 + getId(locationIndex[j])].x;
                int tempY = faceRes.faceOutlinePoints[i * 101 + getId(locationIndex[j])].y;
                if (i_IsBitmap) {
                    resPoints[i][j] = new Point(tempX, tempY);
                } else {
                    int resX, resY;
                    // Preview mapping: camera 1 with direction 2 swaps x and y, camera 1 otherwise
                    // gives (W - y, H - x), and any other camera gives (W - y, x). Example: W =
                    // 720, camera 0, engine point (100, 200) becomes (520, 100).
                    if (1 == i_CameraId) {
                        if (2 == i_DirType) {
                            resX = tempY;
                            resY = tempX;
                        } else {
                            resX = i_PreviewW - tempY;
                            resY = i_PreviewH - tempX;
                        }
                    } else {
                        resX = i_PreviewW - tempY;
                        resY = tempX;
                    }
                    resPoints[i][j] = new Point(resX, resY);
                }
            }
        }
        return resPoints;
    }

    @Override
    public Point[][] getGeneralPoint(int location) {
        Point[][] resPoints;
        i_IsFrameCorrect = (i_CameraId == 0 || i_IsBitmap);
        switch (location) {
            case 101:
                resPoints = getPointsForChange(FaceLocations.commonShaping_ArcSoft);
                break;
            default:
                resPoints = null;
                break;
        }
        return resPoints;
    }

    /**
     * Averages the listed landmarks for each face, using the indices directly without getId, so
     * callers choose the left or right list themselves. Sums are ints and the division truncates:
     * x values 10 and 13 give 23 / 2 = 11.
     */
    private Point[] getAvgPoints(int[] locationIndex) {
        Point[] resPoints = new Point[faceRes.faceCount];
        for (int i = 0; i < faceRes.faceCount; ++i) {
            int tempX = 0, tempY = 0;
            for (int t : locationIndex) {
                tempX += faceRes.faceOutlinePoints[i * 101 + t].x;
                tempY += faceRes.faceOutlinePoints[i * 101 + t].y;
            }
            tempX /= locationIndex.length;
            tempY /= locationIndex.length;
            // Same preview mapping as getPointsForChange, applied to the averaged point.
            if (i_IsBitmap) {
                resPoints[i] = new Point(tempX, tempY);
            } else {
                int resX, resY;
                if (1 == i_CameraId) {
                    if (2 == i_DirType) {
                        resX = tempY;
                        resY = tempX;
                    } else {
                        resX = i_PreviewW - tempY;
                        resY = i_PreviewH - tempX;
                    }
                } else {
                    resX = i_PreviewW - tempY;
                    resY = tempX;
                }
                resPoints[i] = new Point(resX, resY);
            }
        }
        return resPoints;
    }

    @Override
    public Point[] getFaceInfo(int location) {
        i_IsFrameCorrect = (i_CameraId == 0 || i_IsBitmap);
        Point[] resPoints = new Point[faceRes.faceCount];
        switch (location) {
            case 0: // left brow center
                if (i_IsFrameCorrect) {
                    resPoints = getAvgPoints(FaceLocations.leftBrowCenter_ArcSoft);
                } else {
                    resPoints = getAvgPoints(FaceLocations.rightBrowCenter_ArcSoft);
                }
                break;
            case 1: // right brow center
                if (i_IsFrameCorrect) {
                    resPoints = getAvgPoints(FaceLocations.rightBrowCenter_ArcSoft);
                } else {
                    resPoints = getAvgPoints(FaceLocations.leftBrowCenter_ArcSoft);
                }
                break;
            case 2:
                resPoints = getAvgPoints(FaceLocations.browsCenter_ArcSoft);
                break;
            case 3: // left eye center
                if (i_IsFrameCorrect) {
                    resPoints = getAvgPoints(FaceLocations.leftEyeCenter_ArcSoft);
                } else {
                    resPoints = getAvgPoints(FaceLocations.rightEyeCenter_ArcSoft);
                }
                break;
            case 4: // right eye center
                if (i_IsFrameCorrect) {
                    resPoints = getAvgPoints(FaceLocations.rightEyeCenter_ArcSoft);
                } else {
                    resPoints = getAvgPoints(FaceLocations.leftEyeCenter_ArcSoft);
                }
                break;
            case 5:
                resPoints = getAvgPoints(FaceLocations.eyesCenter_ArcSoft);
                break;
            case 6:
                resPoints = getAvgPoints(FaceLocations.noseBridge_ArcSoft);
                break;
            case 7:
                resPoints = getAvgPoints(FaceLocations.tipOfNose_ArcSoft);
                break;
            case 8:
                resPoints = getAvgPoints(FaceLocations.cheeksCenter_ArcSoft);
                break;
            case 9:
                resPoints = getAvgPoints(FaceLocations.beard_ArcSoft);
                break;
            case 10:
                resPoints = getAvgPoints(FaceLocations.upperLip_ArcSoft);
                break;
            case 11:
                resPoints = getAvgPoints(FaceLocations.mouthCenter_ArcSoft);
                break;
            case 12:
                resPoints = getAvgPoints(FaceLocations.lowerLip_ArcSoft);
                break;
            case 13: // left corner of mouth
                if (i_IsFrameCorrect) {
                    resPoints = getAvgPoints(FaceLocations.leftCornerOfMouth_ArcSoft);
                } else {
                    resPoints = getAvgPoints(FaceLocations.rightCornerOfMouth_ArcSoft);
                }
                break;
            case 14: // right corner of mouth
                if (i_IsFrameCorrect) {
                    resPoints = getAvgPoints(FaceLocations.rightCornerOfMouth_ArcSoft);
                } else {
                    resPoints = getAvgPoints(FaceLocations.leftCornerOfMouth_ArcSoft);
                }
                break;
            case 15:
                resPoints = getAvgPoints(FaceLocations.jar_ArcSoft);
                break;
            case 16: // point offset from the eyes center along the roll angle
                // Refreshes i_Rects and i_Angles first because the loop reads both, then reuses
                // case 5 for the eyes center. The offset is 0.3 times the rect width along the
                // roll angle, with sin negated because y grows downward: width 200 and roll 0 give
                // (ex + 60, ey); roll 90 gives (ex, ey - 60).
                getFaceRects();
                getFaceRotateAngles();
                Point[] eyesCenter = getFaceInfo(5);
                for (int i = 0; i < faceRes.faceCount; ++i) {
                    int pointX = eyesCenter[i].x + (int) (Math.cos(i_Angles[i][0] * Math.PI / 180) * i_Rects[i].width() * 0.3f);
                    int pointY = eyesCenter[i].y + (int) (Math.sin(-i_Angles[i][0] * Math.PI / 180) * i_Rects[i].width() * 0.3f);
                    resPoints[i] = new Point(pointX, pointY);
                }
                break;
            case 17: // left ear root
                if (i_IsFrameCorrect) {
                    resPoints = getAvgPoints(FaceLocations.leftEarRoot_ArcSoft);
                } else {
                    resPoints = getAvgPoints(FaceLocations.rightEarRoot_ArcSoft);
                }
                break;
            case 18: // right ear root
                if (i_IsFrameCorrect) {
                    resPoints = getAvgPoints(FaceLocations.rightEarRoot_ArcSoft);
                } else {
                    resPoints = getAvgPoints(FaceLocations.leftEarRoot_ArcSoft);
                }
                break;
            case 19:
                resPoints = getAvgPoints(FaceLocations.underUpperLip_ArcSoft);
                break;
            case 20:
                resPoints = getAvgPoints(FaceLocations.leftCheek_ArcSoft);
                break;
            case 21:
                resPoints = getAvgPoints(FaceLocations.rightCheek_ArcSoft);
                break;
            case 22:
                resPoints = getAvgPoints(FaceLocations.leftNostril_ArcSoft);
                break;
            case 23:
                resPoints = getAvgPoints(FaceLocations.rightNostril_ArcSoft);
                break;
            case 24:
                resPoints = getAvgPoints(FaceLocations.rightCornerOfLeftBrow_ArcSoft);
                break;
            case 25:
                resPoints = getAvgPoints(FaceLocations.leftCornerOfRightBrow_ArcSoft);
                break;
        }
        return resPoints;
    }


    @Override
    public Rect[] getFaceRects() {
        // Returns the result's own array, not a copy, so changes made to these rects by a caller
        // also change faceRes.
        i_Rects = faceRes.faceRects;
        return i_Rects;
    }

    @Override
    public Ellipse[] getEllipse() {
        Ellipse[] resEllipse = new Ellipse[faceRes.faceCount];
        for (int i = 0; i < faceRes.faceCount; ++i) {
            //get long axis
            Point point_0 = faceRes.faceOutlinePoints[i * 101 + 0];
            Point point_18 = faceRes.faceOutlinePoints[i * 101 + 18];

            //get short axis
            Point point_9 = faceRes.faceOutlinePoints[i * 101 + 9];
            Point point_97 = faceRes.faceOutlinePoints[i * 101 + 97];
            Point point_98 = faceRes.faceOutlinePoints[i * 101 + 98];
            PointF point_center = new PointF((point_97.x + point_98.x) / 2.0f, (point_97.y + point_98.y) / 2.0f);

            float axisIncreaseX = point_18.x - point_0.x;
            float axisIncreaseY = point_18.y - point_0.y;
            float centerX = point_center.x;
            float centerY = point_center.y;

            // atan keeps theta in -90 to 90 degrees: landmark 0 at (100, 300) and 18 at (300, 300)
            // give theta 0 and shortHalfAxis 100. A vertical line divides by 0f, giving infinity,
            // so theta is +90 or -90.
            float theta = (float) (Math.atan(axisIncreaseY / axisIncreaseX) / Math.PI * 180);
            float shortHalfAxis = (float) Math.sqrt(axisIncreaseX * axisIncreaseX + axisIncreaseY * axisIncreaseY) / 2.0f;
            float longHalfAxis = (float) Math.sqrt((point_9.x - centerX) * (point_9.x - centerX) + (point_9.y - centerY) * (point_9.y - centerY));
            resEllipse[i] = new Ellipse(centerX, centerY, longHalfAxis, shortHalfAxis, theta);
        }
        return resEllipse;
    }

    @Override
    public Point[][] getPointsForEllipse() {
        Point[][] resPoints = new Point[faceRes.faceCount][3];
        for (int i = 0; i < faceRes.faceCount; ++i) {
            resPoints[i][0] = faceRes.faceOutlinePoints[i * 101 + 0];
            resPoints[i][1] = faceRes.faceOutlinePoints[i * 101 + 9];
            resPoints[i][2] = faceRes.faceOutlinePoints[i * 101 + 18];
        }
        return resPoints;
    }

    @Override
    public float[][] getFaceRotateAngles() {
        i_Angles = new float[faceRes.faceCount][3];
        for (int i = 0; i < faceRes.faceCount; ++i) {
            float roll = faceRes.faceOrientations[i * 3 + 0];
            float yaw = faceRes.faceOrientations[i * 3 + 1];
            float pitch = faceRes.faceOrientations[i * 3 + 2];
            if (i_IsBitmap) {
                i_Angles[i][0] = roll;
                i_Angles[i][1] = yaw;
                i_Angles[i][2] = pitch;
            } else {
                if (1 == i_CameraId) {
                    if (2 == i_DirType) {
                        i_Angles[i][0] = roll;
                        i_Angles[i][1] = yaw;
                        i_Angles[i][2] = pitch;
                    } else {
                        i_Angles[i][0] = -roll;
                        i_Angles[i][1] = -yaw;
                        i_Angles[i][2] = pitch;
                    }
                } else {
                    i_Angles[i][0] = roll;
                    i_Angles[i][1] = yaw;
                    i_Angles[i][2] = pitch;
                }
            }

        }
        return i_Angles;
    }

    @Override
    public float[][] getFaceRotateAnglesByNose() {
        i_AnglesByNose = new float[faceRes.faceCount][3];
        for (int i = 0; i < faceRes.faceCount; ++i) {
            int dx = faceRes.faceOutlinePoints[i * 101 + 97].x - faceRes.faceOutlinePoints[i * 101 + 99].x;
            int dy = faceRes.faceOutlinePoints[i * 101 + 97].y - faceRes.faceOutlinePoints[i * 101 + 99].y;
            double dist = Math.sqrt(dx * dx + dy * dy);
            float roll = 0;
            float yaw = faceRes.faceOrientations[i * 3 + 1];
            float pitch = faceRes.faceOrientations[i * 3 + 2];
            double sin = dx / dist;
            double cos = dy / dist;
            // Axis cases: dx 0 and dy < 0 (97 above 99) gives 0, dy > 0 gives 180, dx > 0 gives
            // -90, dx < 0 gives 90. Equal points also give 0, so the NaN sin and cos are never
            // used.
            if (dx == 0) {
                if (dy > 0) {
                    roll = 180;
                } else {
                    roll = 0;
                }
            } else if (dy == 0) {
                if (dx > 0) {
                    roll = -90;
                } else {
                    roll = 90;
                }
            } else {
                // General case: atan2(dx, dy) in degrees, truncated to int, minus 180. Example: dx
                // 10, dy -10 gives 135 - 180 = -45.
                roll = (int) (Math.atan2(sin, cos) * 180 / Math.PI) - 180;
            }
            if (i_IsBitmap) {
                i_AnglesByNose[i][0] = roll;
                i_AnglesByNose[i][1] = yaw;
                i_AnglesByNose[i][2] = pitch;
            } else {
                if (1 == i_CameraId) {
                    if (2 == i_DirType) {
                        i_AnglesByNose[i][0] = roll;
                        i_AnglesByNose[i][1] = yaw;
                        i_AnglesByNose[i][2] = pitch;
                    } else {
                        i_AnglesByNose[i][0] = -roll;
                        i_AnglesByNose[i][1] = -yaw;
                        i_AnglesByNose[i][2] = pitch;
                    }
                } else {
                    i_AnglesByNose[i][0] = roll;
                    i_AnglesByNose[i][1] = yaw;
                    i_AnglesByNose[i][2] = pitch;
                }
                Log.i("Roll", "getFaceRotateAnglesByNose: " + i_AnglesByNose[i][0]);

            }

        }
        return i_AnglesByNose;
    }


    @Override
    public int getCount() {
        // Only accessor besides getPointsForMask that tolerates a null result, returning 0.
        return null != faceRes ? faceRes.faceCount : 0;
    }

    @Override
    public void doScale(float scale) {
        for (int i = 0; i < faceRes.faceCount; ++i) {
            // The old corner is read before the rect is rewritten, because rect is the same object
            // and the landmark loop needs the old origin.
            int oriLeft = faceRes.faceRects[i].left;
            int oriTop = faceRes.faceRects[i].top;
            Rect rect = faceRes.faceRects[i];

            // Results are truncated to int, so repeated scaling drifts by up to a pixel per edge.
            int newLeft = (int) (rect.left - rect.width() * ((scale - 1) / 2.0f));
            int newTop = (int) (rect.top - rect.height() * (scale - 1));
            int newRight = (int) (newLeft + rect.width() * scale);
            int newBottom = (int) (newTop + rect.height() * scale);
            faceRes.faceRects[i].left = newLeft;
            faceRes.faceRects[i].top = newTop;
            faceRes.faceRects[i].right = newRight;
            faceRes.faceRects[i].bottom = newBottom;

            for (int j = 0; j < 101; ++j) {
                int x = faceRes.faceOutlinePoints[i * 101 + j].x;
                int y = faceRes.faceOutlinePoints[i * 101 + j].y;
                x = (int) ((x - oriLeft) * scale + newLeft);
                y = (int) ((y - oriTop) * scale + newTop);
                // Points are updated in place, so clones made earlier are unaffected but callers
                // holding these Point objects see the change.
                faceRes.faceOutlinePoints[i * 101 + j].set(x, y);
            }
        }
    }

    @Override
    public void fixRect() {
        for (int i = 0; i < faceRes.faceCount; ++i) {
            int newLeft = Integer.MAX_VALUE;
            int newRight = -1;
            int newTop = Integer.MAX_VALUE;
            int newBottom = -1;
            for (int j = 0; j < 101; ++j) {
                if (faceRes.faceOutlinePoints[i * 101 + j].x > newRight) {
                    newRight = faceRes.faceOutlinePoints[i * 101 + j].x;
                }
                if (faceRes.faceOutlinePoints[i * 101 + j].x < newLeft) {
                    newLeft = faceRes.faceOutlinePoints[i * 101 + j].x;
                }
                if (faceRes.faceOutlinePoints[i * 101 + j].y < newTop) {
                    newTop = faceRes.faceOutlinePoints[i * 101 + j].y;
                }
                if (faceRes.faceOutlinePoints[i * 101 + j].y > newBottom) {
                    newBottom = faceRes.faceOutlinePoints[i * 101 + j].y;
                }
            }
            faceRes.faceRects[i].left = newLeft;
            faceRes.faceRects[i].top = newTop;
            faceRes.faceRects[i].right = newRight;
            faceRes.faceRects[i].bottom = newBottom;
        }

    }

    @Override
    public FaceInfo faceResClone() {
        ArcSoftInfo newFaceInfo = new ArcSoftInfo(this.faceRes);
        return newFaceInfo;
    }

    @Override
    public float[] getPointsForWarpAffine(int faceIdx) {
        float[] resPoints = new float[3 * 2];

        for (int i = 0; i < 3; ++i) {
            resPoints[i * 2] = faceRes.faceOutlinePoints[faceIdx * 101 + FaceLocations.pointsForGetWarpAffine_ArcSoft[i]].x;
            resPoints[i * 2 + 1] = faceRes.faceOutlinePoints[faceIdx * 101 + FaceLocations.pointsForGetWarpAffine_ArcSoft[i]].y;
        }
        return resPoints;
    }

    @Override
    public float[] getPointsForConvexHull(int faceIdx) {
        float[] resPoints = new float[FaceLocations.theNumberOfPointsToBuildConvexHull];
        for (int i = 0; i < FaceLocations.theNumberOfPointsToBuildConvexHull; i += 2) {
            int pointIndex1 = faceIdx * 101 + FaceLocations.pointsForGetConvexHull_ArcSoft3[i];
            int pointIndex2 = faceIdx * 101 + FaceLocations.pointsForGetConvexHull_ArcSoft3[i + 1];
            float scale = 0.75f;
            // The test compares the full offset index. Matching pairs are weighted 0.75 toward the
            // first point, others use the midpoint: x values 100 and 200 give 125 in the weighted
            // case and 150 otherwise.
            if (pointIndex1 == 16 || pointIndex1 == 2) {
                resPoints[i] = faceRes.faceOutlinePoints[pointIndex1].x * scale + faceRes.faceOutlinePoints[pointIndex2].x
                        * (1 - scale);
                resPoints[i + 1] = faceRes.faceOutlinePoints[pointIndex1].y * scale + faceRes.faceOutlinePoints[pointIndex2].y
                        * (1 - scale);
            } else {
                resPoints[i] = 0.5f
                        * (faceRes.faceOutlinePoints[pointIndex1].x + faceRes.faceOutlinePoints[pointIndex2].x);
                resPoints[i + 1] = 0.5f
                        * (faceRes.faceOutlinePoints[pointIndex1].y + faceRes.faceOutlinePoints[pointIndex2].y);
            }

        }
        return resPoints;
    }

    @Override
    public float[] getPointsForCheek(int faceIdx) {
        float[] resPoints = new float[FaceLocations.theNumberOfPointsToComputeCheek * 2];
        for (int i = 0; i < FaceLocations.theNumberOfPointsToComputeCheek; ++i) {
            resPoints[i * 2] = faceRes.faceOutlinePoints[faceIdx * 101 + FaceLocations.CheekPointsForBaoMan_ArcSoft[i]].x;
            resPoints[i * 2 + 1] = faceRes.faceOutlinePoints[faceIdx * 101 + FaceLocations.CheekPointsForBaoMan_ArcSoft[i]].y;
        }
        return resPoints;
    }


    @Override
    public void beauty(Bitmap before, Bitmap after, int level) {
        int width = before.getWidth();
        int height = before.getHeight();

        arcSpotlight.setProcessModel(3);
        switch (level) {
            case 1:
                arcSpotlight.setFaceSkinSoftenLevel(BEAUTY_PRAM_2_LEVEL_1);
                arcSpotlight.setFaceBrightLevel(BEAUTY_PRAM_1_LEVEL_1);
                arcSpotlight.setSlenderFaceLevel(BEAUTY_PRAM_3_LEVEL_1);
                arcSpotlight.setEyeEnlargementLevel(BEAUTY_PRAM_4_LEVEL_1);
                break;
            case 2:
                arcSpotlight.setFaceSkinSoftenLevel(BEAUTY_PRAM_2_LEVEL_2);
                arcSpotlight.setFaceBrightLevel(BEAUTY_PRAM_1_LEVEL_2);
                arcSpotlight.setSlenderFaceLevel(BEAUTY_PRAM_3_LEVEL_2);
                arcSpotlight.setEyeEnlargementLevel(BEAUTY_PRAM_4_LEVEL_2);
                break;
            case 3:
                arcSpotlight.setFaceSkinSoftenLevel(BEAUTY_PRAM_2_LEVEL_3);
                arcSpotlight.setFaceBrightLevel(BEAUTY_PRAM_1_LEVEL_3);
                arcSpotlight.setSlenderFaceLevel(BEAUTY_PRAM_3_LEVEL_3);
                arcSpotlight.setEyeEnlargementLevel(BEAUTY_PRAM_4_LEVEL_3);
                break;
        }
        arcSpotlight.setImageInputFormat(before.getWidth(), before.getHeight(), 773);
        ByteBuffer bbuf = ByteBuffer.allocate(width * height * 4);
        before.copyPixelsToBuffer(bbuf);
        // tmp is the buffer's backing array, so any change the engine makes to tmp is what after
        // receives.
        byte[] tmp = bbuf.array();

        arcSpotlight.onProcessFrameBeauty(tmp, faceRes);
        // copyPixelsToBuffer left the position at the end; without rewind, copyPixelsFromBuffer
        // would find no bytes remaining.
        bbuf.rewind();
        after.copyPixelsFromBuffer(bbuf);
        bbuf.clear();
    }


    @Override
    public void beautyForVideo(byte[] bytes, int width, int height, int beautyLevel, boolean isNeedBigEye,
                               int type, int orientation, int bufferFormat) {
        i_IsBitmap = false;


        Log.i("---", "beautyForVideo: " + width + "   " + height);
        setArcSoftMode(type, beautyLevel, isNeedBigEye);

        arcSpotlight.setImageInputFormat(width, height, bufferFormat);
        long start = System.currentTimeMillis();
        arcSpotlight.onProcessFrameBeauty2(bytes,
                FaceLocations.faceDirection_ArcSoft[orientation], faceRes);
        Log.i("devuser", " onProcessFrameBeauty2 cost :" + (System.currentTimeMillis() - start));
    }


    @Override
    public void setArcSoftMode(int type, int level, boolean isNeedBigEye) {
        switch (type) {
            case 1://无美颜，恢复默认参数
                if (arcSpotlight != null) {
                    arcSpotlight.setProcessModel(1);
                    arcSpotlight.setFaceBrightLevel(0);
                    arcSpotlight.setFaceSkinSoftenLevel(0);
                    arcSpotlight.setSlenderFaceLevel(0);
                    arcSpotlight.setEyeEnlargementLevel(0);
                }

                break;
            case 2://普通美颜
                if (arcSpotlight != null) {
                    if (isNeedBigEye) {
                        arcSpotlight.setProcessModel(3);
                        switch (level) {
                            case 1:
                                arcSpotlight.setFaceSkinSoftenLevel(BEAUTY_PRAM_2_LEVEL_1);
                                arcSpotlight.setFaceBrightLevel(BEAUTY_PRAM_1_LEVEL_1);
                                arcSpotlight.setSlenderFaceLevel(BEAUTY_PRAM_3_LEVEL_1);
                                arcSpotlight.setEyeEnlargementLevel(BEAUTY_PRAM_4_LEVEL_1);
                                break;
                            case 2:
                                arcSpotlight.setFaceSkinSoftenLevel(BEAUTY_PRAM_2_LEVEL_2);
                                arcSpotlight.setFaceBrightLevel(BEAUTY_PRAM_1_LEVEL_2);
                                arcSpotlight.setSlenderFaceLevel(BEAUTY_PRAM_3_LEVEL_2);
                                arcSpotlight.setEyeEnlargementLevel(BEAUTY_PRAM_4_LEVEL_2);
                                break;
                            case 3:
                                arcSpotlight.setFaceSkinSoftenLevel(BEAUTY_PRAM_2_LEVEL_3);
                                arcSpotlight.setFaceBrightLevel(BEAUTY_PRAM_1_LEVEL_3);
                                arcSpotlight.setSlenderFaceLevel(BEAUTY_PRAM_3_LEVEL_3);
                                arcSpotlight.setEyeEnlargementLevel(BEAUTY_PRAM_4_LEVEL_3);
                                break;
                        }
                    } else {
                        arcSpotlight.setProcessModel(2);
                        switch (level) {
                            case 1:
                                arcSpotlight.setFaceSkinSoftenLevel(BEAUTY_PRAM_2_LEVEL_1);
                                arcSpotlight.setFaceBrightLevel(BEAUTY_PRAM_1_LEVEL_1);
                                break;
                            case 2:
                                arcSpotlight.setFaceSkinSoftenLevel(BEAUTY_PRAM_2_LEVEL_2);
                                arcSpotlight.setFaceBrightLevel(BEAUTY_PRAM_1_LEVEL_2);
                                break;
                            case 3:
                                arcSpotlight.setFaceSkinSoftenLevel(BEAUTY_PRAM_2_LEVEL_3);
                                arcSpotlight.setFaceBrightLevel(BEAUTY_PRAM_1_LEVEL_3);
                                break;
                        }
                    }
                }

                break;
            case 3://极致美颜
                if (arcSpotlight != null) {
                    arcSpotlight.setProcessModel(3);
                    switch (level) {
                        case 1:
                            arcSpotlight.setFaceSkinSoftenLevel(BEAUTY_PRAM_2_LEVEL_1);
                            arcSpotlight.setFaceBrightLevel(BEAUTY_PRAM_1_LEVEL_1);
                            if (isNeedBigEye) {
                                arcSpotlight.setSlenderFaceLevel(BEAUTY_PRAM_3_LEVEL_1);
                                arcSpotlight.setEyeEnlargementLevel(BEAUTY_PRAM_4_LEVEL_1);
                            }
                            break;
                        case 2:
                            arcSpotlight.setFaceSkinSoftenLevel(BEAUTY_PRAM_2_LEVEL_2);
                            arcSpotlight.setFaceBrightLevel(BEAUTY_PRAM_1_LEVEL_2);
                            if (isNeedBigEye) {
                                arcSpotlight.setSlenderFaceLevel(BEAUTY_PRAM_3_LEVEL_2);
                                arcSpotlight.setEyeEnlargementLevel(BEAUTY_PRAM_4_LEVEL_2);
                            }
                            break;
                        case 3:
                            arcSpotlight.setFaceSkinSoftenLevel(BEAUTY_PRAM_2_LEVEL_3);
                            arcSpotlight.setFaceBrightLevel(BEAUTY_PRAM_1_LEVEL_3);
                            if (isNeedBigEye) {
                                arcSpotlight.setSlenderFaceLevel(BEAUTY_PRAM_3_LEVEL_3);
                                arcSpotlight.setEyeEnlargementLevel(BEAUTY_PRAM_4_LEVEL_3);
                            }
                            break;
                    }
                }
                break;
            default://无美颜，恢复默认参数
                if (arcSpotlight != null) {
                    arcSpotlight.setProcessModel(1);
                    arcSpotlight.setFaceBrightLevel(0);
                    arcSpotlight.setFaceSkinSoftenLevel(0);
                    arcSpotlight.setSlenderFaceLevel(0);
                    arcSpotlight.setEyeEnlargementLevel(0);
                }

                break;
        }
    }

    @Override
    public void setInvokeMode(int invokeMode) {
        if (invokeMode == 1) {
            i_IsBitmap = false;
        } else {
            i_IsBitmap = true;
        }
    }

    @Override
    public void clearInfo() {
        if (faceRes != null) {
            faceRes = null;
        }
    }

    @Override
    public int initFaceInfo() {
        return null != arcSpotlight ? arcSpotlight.initArcSpolight() : -1;
    }

    @Override
    public void uninitFaceInfo() {
        if (null != arcSpotlight) {
            arcSpotlight.uninitArcSpolight();
        }
    }

    @Override
    public float[] getPointsForMask(float x, float y) {
        // At most two faces, each 68 points or 136 floats; the second face reads landmarks from
        // offset 101 and writes from offset 136.
        int faceCount = faceRes != null ? Math.min(faceRes.faceCount, 2) : 0;
        float[] resPoints = new float[faceCount * 68 * 2];

        // x is divided by the preview height and y by the preview width; setPreviewSize must have
        // set non-zero sizes, otherwise these factors are infinite.
        float fw = 1f / i_PreviewH;
        float fh = 1f / i_PreviewW;
        if (faceCount >= 1) {
            convertpoint(faceRes.faceOutlinePoints, 0, resPoints, 0, fw, fh);
        }
        if (faceCount >= 2) {
            convertpoint(faceRes.faceOutlinePoints, 101, resPoints, 136, fw, fh);
        }
        // Bitmap input keeps the normalized values. For video, each branch remaps the axes as the
        // point transforms do, then scales about 0.5 with v * x - (x - 1) * 0.5 = (v - 0.5) * x +
        // 0.5: x = 2 turns 0.75 into 1.0 and leaves 0.5 unchanged.
        if (!i_IsBitmap) {
            if (1 == i_CameraId) {
                if (2 == i_DirType) {
                    for (int i = 0; i < resPoints.length / 2; ++i) {
                        // i << 1 is 2 * i, the slot of point i's first coordinate.
                        float tmpY = resPoints[i << 1];
                        float tmpX = resPoints[(i << 1) + 1];
                        resPoints[i << 1] = tmpX * x - (x - 1) * 0.5f;
                        resPoints[(i << 1) + 1] = tmpY * y - (y - 1) * 0.5f;
                    }
                } else {
                    for (int i = 0; i < resPoints.length / 2; ++i) {
                        float tmpX = 1 - resPoints[(i << 1) + 1];
                        float tmpY = resPoints[i << 1];

                        resPoints[i << 1] = tmpX * x - (x - 1) * 0.5f;
                        resPoints[(i << 1) + 1] = tmpY * y - (y - 1) * 0.5f;
                    }
                }
            } else {
                for (int i = 0; i < resPoints.length / 2; ++i) {
                    float tmpX = 1 - resPoints[(i << 1) + 1];
                    float tmpY = 1 - resPoints[i << 1];

                    resPoints[i << 1] = tmpX * x - (x - 1) * 0.5f;
                    resPoints[(i << 1) + 1] = tmpY * y - (y - 1) * 0.5f;
                }
            }
        }
        return resPoints;
    }

    // converts 101 ArcSoft landmarks into 68 normalized mask points
    private void convertpoint(Point[] facePoints, int pOffset, float[] pts, int offset,
                              float fw, float fh) {
        // Writes 68 x, y pairs starting at offset, reading one face's landmarks from pOffset;
        // every landmark goes through getId, so mirrored frames read the mirrored points.
        for (int i = 0; i < 68; ++i) {
            int index = FaceLocations.pointsForMask_ArcSoft[i];
            if (i == 28) {
                // Mask point 28 is the midpoint of landmarks 97 and 98. Example with preview 720 x
                // 1280: (360, 400) and (380, 420) give x = 370 / 1280 ≈ 0.289 and y = 410 / 720 ≈
                // 0.569.
                float x1 = facePoints[getId(97) + pOffset].x * fw;
                float y1 = facePoints[getId(97) + pOffset].y * fh;
                float x2 = facePoints[getId(98) + pOffset].x * fw;
                float y2 = facePoints[getId(98) + pOffset].y * fh;
                pts[(i << 1) + offset] = (x1 + x2) * 0.5f;
                pts[(i << 1) + 1 + offset] = (y1 + y2) * 0.5f;

            } else if (i == 32) {
                // Mask point 32 is the midpoint of landmarks 67 and 100.
                float x1 = facePoints[getId(67) + pOffset].x * fw;
                float y1 = facePoints[getId(67) + pOffset].y * fh;
                float x2 = facePoints[getId(100) + pOffset].x * fw;
                float y2 = facePoints[getId(100) + pOffset].y * fh;
                pts[(i << 1) + offset] = (x1 + x2) * 0.5f;
                pts[(i << 1) + 1 + offset] = (y1 + y2) * 0.5f;
            } else if (i == 34) {
                // Mask point 34 is the midpoint of landmarks 70 and 100.
                float x1 = facePoints[getId(70) + pOffset].x * fw;
                float y1 = facePoints[getId(70) + pOffset].y * fh;
                float x2 = facePoints[getId(100) + pOffset].x * fw;
                float y2 = facePoints[getId(100) + pOffset].y * fh;
                pts[(i << 1) + offset] = (x1 + x2) * 0.5f;
                pts[(i << 1) + 1 + offset] = (y1 + y2) * 0.5f;
            } else if ((i >= 17 && i <= 21) || (i >= 22 && i <= 26) || (i >= 0 && i <= 5)
                    || (i >= 11 && i <= 16)) {
                // Points 0 to 5 and 11 to 26 average the table landmark and the next index, so
                // table entries for them must be at most 99.
                float x1 = facePoints[getId(index) + pOffset].x * fw;
                float y1 = facePoints[getId(index) + pOffset].y * fh;
                float x2 = facePoints[getId(index + 1) + pOffset].x * fw;
                float y2 = facePoints[getId(index + 1) + pOffset].y * fh;
                pts[(i << 1) + offset] = (x1 + x2) * 0.5f;
                pts[(i << 1) + 1 + offset] = (y1 + y2) * 0.5f;
            } else {
                // Every other mask point copies its single table landmark, normalized.
                pts[(i << 1) + offset] = facePoints[getId(index) + pOffset].x * fw;
                pts[(i << 1) + 1 + offset] = facePoints[getId(index) + pOffset].y * fh;
            }
        }
    }
}
