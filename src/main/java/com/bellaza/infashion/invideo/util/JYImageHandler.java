/*
 * Turns captured camera data into filtered JPEG output and thumbnails. It decodes the data,
 * renders it through an InGPUImage renderer at a stored strength, and writes the result with EXIF.
 * _getTransform merges the EXIF orientation, the renderer's own rotation and flips, and per-model
 * corrections from RotationHelper into one Transform that each render call uses. The super path
 * also passes the public mDistortFacePoints array, whose layout matches what
 * calcDistortDataForFaces returns. initCameraParam and setCameraId supply the preview size and
 * camera id that face normalization and the model corrections read.
 */
package com.bellaza.infashion.invideo.util;

import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import com.bellaza.imagecapture.exif.ExifInterface;
import com.bellaza.imagecapture.utils.ErrorReporter;
import com.bellaza.imagecapture.utils.JYBitmapUtils;
import com.bellaza.imagecapture.utils.JYLocationProvider;
import com.bellaza.infashion.invideo.imageprocess.gpu.InGPUImage;
import com.bellaza.infashion.lib.face.FaceInfo;
import com.bellaza.lib.comm.framework.location.LocationService;

import java.io.IOException;
import java.io.OutputStream;

public class JYImageHandler {

    private static final String TAG = JYImageHandler.class.getSimpleName();
    private InGPUImage mImage = null;
    /**
     * Filter strength passed to every renderer call.
     */
    private float mRatio = 0;
    /**
     * Compared with the Camera.CameraInfo facing constants, both for front-camera face mirroring
     * and for per-model corrections.
     */
    private int mCameraId = 0;
    private int mPreviewHeight;
    private int mPreviewWidth;
    /**
     * Always 0 here; passed to FaceInfo.setPreviewSize.
     */
    private int mDirType;
    /**
     * The super path reads this as it is. This class never assigns it, so it holds whatever a
     * caller last stored, or null.
     */
    public float[] mDistortFacePoints;
    /**
     * Holds the point groups from the latest calcDistortDataForFaces call; only the first group is
     * converted.
     */
    public Point[][] mPointsForChange;
    /**
     * When null, decoding never downsamples.
     */
    private ActivityManager.MemoryInfo mMemoryInfo;

    public JYImageHandler(InGPUImage image, float ratio, ActivityManager.MemoryInfo outInfo) {
        mImage = image;
        mRatio = ratio;
        mMemoryInfo = outInfo;
    }

    public void setCameraId(int id) {
        mCameraId = id;
    }

    /**
     * calcDistortDataForFaces divides by these sizes, so calling it before this gives infinite or
     * NaN coordinates.
     */
    public void initCameraParam(int mVideoHeight, int mVideoWidth) {
        mPreviewHeight = mVideoHeight;
        mPreviewWidth = mVideoWidth;
        mDirType = 0;
    }

    private Bitmap _getThumbBitmapYUV420(byte[] data, int w, int h) {
        return null;
    }

    public Bitmap getThumbnail(byte[] data, int w, int h, int type) {
        Bitmap result = null;
        // Only YUV_420_888 is routed away from JPEG handling; any other format value is treated as
        // JPEG.
        switch (type) {
            case ImageFormat.YUV_420_888:
                result = _getThumbBitmapYUV420(data, w, h);
                break;
            case ImageFormat.JPEG:
                result = _getThumbBitmapJpeg(data, w, h);
                break;
            default:
                result = _getThumbBitmapJpeg(data, w, h);
                break;
        }

        return result;
    }

    public boolean treatWholeBitmap(OutputStream output, byte[] data, int w,
                                    int h, int type) {
        // type is not consulted; the data is always handled as JPEG.
        return _treatWholeBitmapJpeg(output, data, w, h);
    }

    public void treatWholeBitmapSuper(OutputStream output, byte[] data, int w,
                                      int h, int type) {
        // Works like treatWholeBitmap but also renders with face points, and reports failures only
        // through ErrorReporter, not through a return value.
        _treatWholeBitmapJpegSuper(output, data, w, h);
    }

    private Transform _getTransform(ExifInterface exif) {
        Transform t = new Transform();
        // A null tag value leaves only the renderer state and the model corrections to apply.
        Integer rot = exif
                .getTagIntValue(ExifInterface.TAG_ORIENTATION);
        int r = mImage.getRenderer().getRotation();
        boolean flipH = mImage.getRenderer().isFlippedHorizontally();
        boolean flipV = mImage.getRenderer().isFlippedVertically();

        if (rot != null) {
            int _rot = rot.intValue();
            // Cases follow the EXIF orientation codes, and 1 or unknown values add nothing. Some
            // codes combine a 90-degree step with flips: for 8, adding 90 and flipping both axes
            // (a 180 turn) comes to 270 overall.
            switch (_rot) {
                case 8: {
                    r = r + 90;
                    flipH = !flipH;
                    flipV = !flipV;
                    break;
                }
                case 6: {
                    r = r + 90;
                    break;
                }
                // Flipping both axes is the same as a 180-degree turn.
                case 3: {
                    flipH = !flipH;
                    flipV = !flipV;
                    break;
                }
                case 7: {
                    r = r + 270;
                    flipH = !flipH;
                    break;
                }
                case 5: {
                    r = r + 90;
                    flipH = !flipH;
                    break;
                }
                case 4: {
                    flipV = !flipV;
                    break;
                }
                case 2: {
                    flipH = !flipH;
                }
            }
        }
        // Per-model corrections apply last, after EXIF, and only to the camera listed for that
        // model.
        RotationHelper.Phones phone = RotationHelper.Phones.findEnum();
        if (phone != null) {
            flipV = phone.flipVerIfNeeded(mCameraId, flipV);
            flipH = phone.flipHorIfNeeded(mCameraId, flipH);
            r = phone.rotateIfNeeded(mCameraId, r);
        }
        t.mFlipH = flipH;
        t.mFlipV = flipV;
        // Rotations only grow by addition, so the sum is wrapped here: renderer 180 plus 270 for
        // orientation 7 gives 450, stored as 90.
        t.mRotation = r % 360;
        return t;
    }

    private Bitmap _getThumbBitmapJpeg(byte[] data, int w, int h) {
        Bitmap thumbnail = null;
        Bitmap thumbnail_origin = JYBitmapUtils
                .createThumbNail(data, 200);
        // When no thumbnail can be made, null is returned without reading EXIF.
        if (thumbnail_origin != null) {
            ExifInterface exif = new ExifInterface();
            try {
                exif.readExif(data);
            } catch (IOException e) {
                Log.e(TAG, "Error To Read Exif " + e);
            }
            Transform t = _getTransform(exif);
            thumbnail = mImage.getRenderer().runForBitmap(thumbnail_origin,
                    null, mRatio, t.mRotation, t.mFlipH, t.mFlipV);
            // The intermediate thumbnail is recycled after rendering; only the rendered bitmap is
            // returned.
            thumbnail_origin.recycle();
        }
        return thumbnail;
    }

    private boolean _treatWholeBitmapJpeg(OutputStream output, byte[] data,
                                          int w, int h) {
        ExifInterface exif = new ExifInterface();
        try {
            exif.readExif(data);
        } catch (IOException e1) {
            Log.e(TAG, "Error To Read Exif " + e1);
        }
        Transform t = _getTransform(exif);
        boolean flag = true;
        if (flag) {
            // GPS tags come from the last point held by LocationService.
            exif.addGpsTags(LocationService.sLastLatLongPoint.latitude,
                    LocationService.sLastLatLongPoint.longitude);
        } else {
            Location l = JYLocationProvider.getInstance().getLocation();
            if (l != null) {
                exif.addGpsTags(l.getLatitude(), l.getLongitude());
            }
        }
        // Orientation is reset to 1 because the rendering below already applies the rotation and
        // flips, so viewers must not rotate the image again.
        exif.setTagValue(ExifInterface.TAG_ORIENTATION, (short) 1);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // If free memory is below w*h*8 bytes, decoding uses half the width and height (a quarter
        // of the pixels). For example, w=4000 and h=3000 need 96,000,000 bytes; with less
        // available, the decode is 2000x1500.
        if (mMemoryInfo != null && mMemoryInfo.availMem < (w * 2 * h * 4)) {
            options.inSampleSize = 2;
        }
        Bitmap originBitmap = null;
        try {
            originBitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
                    options);
        } catch (OutOfMemoryError e) {
            return false;
        }
        if (originBitmap == null) {
            ErrorReporter.getInstance().postMessage("很抱歉，内存不足", false);
            Log.e(TAG, "The Memory for Camera is not enough!!!");
            return false;
        }

        Bitmap result = mImage.getRenderer().runForBitmap(originBitmap, null,
                mRatio, t.mRotation, t.mFlipH, t.mFlipV);
        // The source is recycled as soon as rendering ends, before the result is checked, to free
        // memory for the write.
        originBitmap.recycle();
        if (result == null) {
            ErrorReporter.getInstance().postMessage("很抱歉，内存不足", false);
            Log.e(TAG, "The Memory for Camera is not enough!!!");
            return false;
        } else {
            // The embedded thumbnail from the input is dropped because it no longer matches the
            // rendered pixels.
            exif.removeCompressedThumbnail();
            try {
                exif.writeExif(result, output);
            } catch (IOException e) {
                ErrorReporter.getInstance().postMessage("读写异常", false);
                return false;
            } finally {
                // result is recycled whether or not the write succeeds.
                result.recycle();
            }
            return true;
        }

    }

    private void _treatWholeBitmapJpegSuper(OutputStream output, byte[] data,
                                            int w, int h) {
        ExifInterface exif = new ExifInterface();
        try {
            exif.readExif(data);
        } catch (IOException e1) {
            Log.e(TAG, "Error To Read Exif " + e1);
        }
        Transform t = _getTransform(exif);
        boolean flag = false;
        if (!flag) {
            // Here location comes from JYLocationProvider, and no GPS tags are added when it has
            // none.
            Location l = JYLocationProvider.getInstance().getLocation();
            if (l != null) {
                exif.addGpsTags(l.getLatitude(), l.getLongitude());
            }
        }
        exif.setTagValue(ExifInterface.TAG_ORIENTATION, (short) 1);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        if (mMemoryInfo != null && mMemoryInfo.availMem < (w * 2 * h * 4)) {
            options.inSampleSize = 2;
        }
        Bitmap originBitmap = null;
        try {
            originBitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
                    options);
        } catch (OutOfMemoryError e) {
            // Out-of-memory is folded into the null case, so the user sees the same message either
            // way.
            originBitmap = null;
        }
        if (originBitmap == null) {
            ErrorReporter.getInstance().postMessage("很抱歉，内存不足", false);
            Log.e(TAG, "The Memory for Camera is not enough!!!");
            return;
        }

        // Same render as the plain path, plus mDistortFacePoints.
        Bitmap result = mImage.getRenderer().runForBitmapSuperWithAddData(
                originBitmap, null, mRatio, t.mRotation, t.mFlipH, t.mFlipV,
                mDistortFacePoints);
        originBitmap.recycle();
        if (result == null) {
            ErrorReporter.getInstance().postMessage("很抱歉，内存不足", false);
            Log.e(TAG, "The Memory for Camera is not enough!!!");
        } else {
            exif.removeCompressedThumbnail();
            try {
                exif.writeExif(result, output);
            } catch (IOException e) {
                ErrorReporter.getInstance().postMessage("读写异常", false);
            } finally {
                result.recycle();
            }
        }
    }

    private static class Transform {
        boolean mFlipV;
        boolean mFlipH;
        int mRotation;
    }

    public float[] calcDistortDataForFaces(FaceInfo faces) {
        // Returns null when there are no faces or no point groups. Otherwise it holds two floats
        // per point of the first group, stored as (y, x).
        float[] distortFacePoints = null;
        if (faces != null && faces.getCount() != 0) {
            faces.setPreviewSize(mPreviewWidth, mPreviewHeight, mCameraId,
                    mDirType);
            mPointsForChange = faces.getGeneralPoint(101);
            if (mPointsForChange != null && mPointsForChange.length > 0) {

                distortFacePoints = new float[mPointsForChange[0].length * 2];

                for (int i = 0; i < mPointsForChange[0].length; i++) {
                    // 下面写的是纵向与横向互相置换的写法
                    float distortFacePointX = mPointsForChange[0][i].x * 1.0f / mPreviewWidth;
                    float distortFacePointY = mPointsForChange[0][i].y * 1.0f / mPreviewHeight;

                    // Y is mirrored for the front camera, and X is mirrored for both cameras. For
                    // example, point (320,120) in a 640x480 preview normalizes to x=0.5, y=0.25.
                    // The back camera stores it as [0.25, 0.5] and the front camera as [0.75,
                    // 0.5].
                    if (mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        distortFacePointY = 1 - distortFacePointY;
                    }

                    distortFacePointX = 1 - distortFacePointX;

                    distortFacePoints[i * 2] = distortFacePointY;
                    distortFacePoints[i * 2 + 1] = distortFacePointX;
                }
                return distortFacePoints;
            }
        }
        return distortFacePoints;
    }

    /**
     * Per-model orientation corrections, matched against the exact Build.MODEL string.
     */
    static class RotationHelper {
        static int FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT, BACK = Camera.CameraInfo.CAMERA_FACING_BACK;

        enum Phones {
            P1("DOOV L7", FRONT, true, false, 0),
            P2("Lenovo S870e", FRONT, true, false, 0),
            P3("Lenovo A6800", FRONT, false, false, 270),
            P4("Lenovo A3900", FRONT, false, false, 270),
            P5("Lenovo A788t", FRONT, false, false, 270);

            private String name;
            private int cid;
            private boolean flh, flv;
            private int rotate;

            /**
             * The vertical flip comes before the horizontal one in the arguments: the fourth value
             * sets flv and the fifth sets flh, so the first two models flip vertically.
             */
            Phones(String n, int id, boolean fv, boolean fh, int r) {
                cid = id;
                name = n;
                flh = fh;
                flv = fv;
                rotate = r;
            }

            /**
             * Returns the first exact match on Build.MODEL, or null for any other device.
             */
            static Phones findEnum() {
                String name = Build.MODEL;
                for (Phones phone : values())
                    if (phone.name.equals(name))
                        return phone;
                return null;
            }

            boolean flipVerIfNeeded(int camId, boolean flipV) {
                return (cid == camId && flv) ? !flipV : flipV;
            }

            boolean flipHorIfNeeded(int camId, boolean flipH) {
                return (cid == camId && flh) ? !flipH : flipH;
            }

            int rotateIfNeeded(int camId, int rotation) {
                // Rotation is wrapped before the addition, so the sum can reach or pass 360;
                // _getTransform wraps it again. For example, 90 plus 270 gives 360, stored as 0.
                return (cid == camId && rotate != 0) ? rotation % 360 + rotate : rotation;
            }
        }

    }

}
