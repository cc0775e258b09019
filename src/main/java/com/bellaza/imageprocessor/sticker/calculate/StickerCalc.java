/*
 * Turns a sticker template and per-frame tracking results into drawing data. setBeanStickers
 * copies each sticker's size, scale, rotation, align offsets and point id into parallel arrays
 * indexed by sticker and uploads its bitmap as a texture; updateStickers and releaseStickers swap
 * or free those textures. Each frame, calcTransDataForFaces or calcTransDataForObjects appends
 * sizes, sin/cos angles, scaled boxes and anchor points to four lists that clearLists empties.
 * setCameraInfo must run first, since preview size and camera id feed every calculation.
 */
package com.bellaza.imageprocessor.sticker.calculate;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.bellaza.glrender.OpenGLUtil;
import com.bellaza.infashion.lib.face.FaceInfo;
import com.bellaza.infashion.lib.object.ObjectInfo;
import com.bellaza.infashion.videolib.mask.MaskJni;

import java.util.LinkedList;
import java.util.List;

public class StickerCalc {

    public int[] mAlignId;

    public float[] mAlignX;
    public float[] mAlignY;

    public float[] mScaleW;
    public float[] mScaleH;

    public int[] mRollType;

    public float[] mBaseScale;
    public int[] mBaseRotation;

    /**
     * Texture id per sticker; after releaseStickers every slot holds NO_IMAGE, while
     * setBeanStickers leaves slots without a usable bitmap at the int default 0.
     */
    public int[] mStickers;
    public int[] mStickerType;
    public int[] mStickerW;
    public int[] mStickerH;
    public boolean[] mIsPoint;

    public Point[][] mPointsForChange;

    public float[] mDistortFacePoints;
    public int mStickerAmount = 0;
    public int mObjectsAmount = 0;
    public int mPreviewWidth = 0;
    public int mPreviewHeight = 0;

    public float mClipScaleX = 1.0f;
    public float mClipScaleY = 1.0f;

    float[] mMaskPoints;

    private int mCameraId = 0;
    private int mDirType = 0;

    public int mStickerTextureId = -1;
    public boolean mStickerEnabled = false;
    public String mStickerName;

    /**
     * The calcTransData methods only append to these lists, so clearLists must run between frames
     * or old entries pile up.
     */
    public List<float[]> mLstSizes = new LinkedList<float[]>();
    public List<float[]> mLstAngles = new LinkedList<float[]>();
    public List<float[]> mLstAligns = new LinkedList<float[]>();
    public List<float[]> mLstStickerInfo = new LinkedList<float[]>();

    private float[][] mAngles;
    private float[][] mAnglesByNose;

    final static float mFaceScale = 0.0034f;
    final static float mObjectScale = 0.003f;

    public static final double PI = 3.14159265358979323846;
    public static final int NO_IMAGE = -1;

    /**
     * Rebuilds every per-sticker array at the template's amount, so sticker.stickers needs at
     * least that many entries. Synchronized with updateStickers, so the two never swap textures at
     * once.
     */
    public synchronized void setBeanStickers(BeanStickerTemplateLocal sticker) {
        releaseStickers();

        mStickerAmount = sticker.amount;
        mStickers = new int[mStickerAmount];
        mStickerType = new int[mStickerAmount];
        mRollType = new int[mStickerAmount];
        mBaseScale = new float[mStickerAmount];
        mBaseRotation = new int[mStickerAmount];
        mStickerW = new int[mStickerAmount];
        mStickerH = new int[mStickerAmount];
        mScaleW = new float[mStickerAmount];
        mScaleH = new float[mStickerAmount];
        mAlignX = new float[mStickerAmount];
        mAlignY = new float[mStickerAmount];
        mIsPoint = new boolean[mStickerAmount];
        mAlignId = new int[mStickerAmount];

        for (int i = 0; i < mStickerAmount; i++) {
            mIsPoint[i] = true;
            mStickerType[i] = sticker.stickers[i].type;
            mBaseScale[i] = sticker.stickers[i].scale;
            // Stored negated: a template rotation of 30 later enters sin/cos as the face angle
            // minus 30 degrees.
            mBaseRotation[i] = -sticker.stickers[i].rotation;
            mAlignId[i] = sticker.stickers[i].pointId;
            // out-of-range point ids fall back to the first point
            if (mAlignId[i] < 0 || mAlignId[i] > 25) {
                mAlignId[i] = 0;
            }
            mStickerW[i] = sticker.stickers[i].w;
            mStickerH[i] = sticker.stickers[i].h;
            mScaleW[i] = sticker.stickers[i].sw;
            mScaleH[i] = sticker.stickers[i].sh;

            mAlignX[i] = sticker.stickers[i].alignX * 1.0f;
            mAlignY[i] = sticker.stickers[i].alignY * 1.0f;
            Bitmap sticker_bitmap = sticker.stickers[i].originBitmap;
            if (sticker_bitmap != null && !sticker_bitmap.isRecycled()) {
                mStickers[i] = OpenGLUtil.loadTexture(sticker_bitmap, NO_IMAGE, false);
            }
        }
        mStickerEnabled = true;
        mStickerName = sticker.name;
    }

    /**
     * Returns early before any template has been loaded; otherwise deletes each id other than
     * NO_IMAGE, and a repeat call deletes nothing.
     */
    public void releaseStickers() {
        if(mStickers == null || mStickers.length <=0){
            return;
        }

        for(int id:mStickers){
            if(id != NO_IMAGE) {
                OpenGLUtil.deleteTex(id);
            }
        }

        for(int i = 0;i < mStickers.length;i++){
            int id = mStickers[i];
            if(id != NO_IMAGE) {
                OpenGLUtil.deleteTex(id);
            }
            mStickers[i] = NO_IMAGE;
        }
    }

    public void closeStickerRender() {
        mStickerEnabled = false;
    }

    /**
     * Only textures change; sizes, scales and alignment keep the last setBeanStickers values. At
     * most min(new count, mStickerAmount) slots are loaded, and slots without a bitmap stay
     * NO_IMAGE.
     */
    public synchronized void updateStickers(BeanStickerTemplateLocal sticker) {
        releaseStickers();

        int amount = Math.min(sticker.stickers.length,mStickerAmount);
        for (int i = 0; i < amount; i++) {
            Bitmap sticker_bitmap = sticker.stickers[i].originBitmap;
            if (sticker_bitmap != null && !sticker_bitmap.isRecycled()) {
                mStickers[i] = OpenGLUtil.loadTexture(sticker_bitmap, NO_IMAGE, false);
            }
        }
    }

    public void clearLists() {
        mLstSizes.clear();
        mLstAngles.clear();
        mLstAligns.clear();
        mLstStickerInfo.clear();
    }

    public void setCameraInfo(int camId, int previewWidth, int previewHeight) {
        mCameraId = camId;
        mPreviewWidth = previewWidth;
        mPreviewHeight = previewHeight;
    }

    public void resetDirType(int type) {
        mDirType = type;
    }

    /**
     * Stretches the axis along which the preview is relatively wider than the screen by the ratio
     * of the two aspect ratios. E.g. preview 400×300 on a 300×300 screen: 1.333 > 1, so
     * mClipScaleX = 400·300 / (300·300) = 1.333 and mClipScaleY stays 1. With the default zero
     * preview size both ratios are NaN and mClipScaleY becomes NaN.
     */
    public void resetClipScale(int screenWidth, int screenHeight) {
        mClipScaleX = 1.0f;
        mClipScaleY = 1.0f;
        float rateWH = mPreviewWidth * 1.0f / mPreviewHeight;
        float rateScreen = screenWidth * 1.0f / screenHeight;
        if (rateWH > rateScreen) {
            mClipScaleX = mPreviewWidth * screenHeight * 1.0f / (mPreviewHeight * screenWidth);
        } else {
            mClipScaleY = mPreviewHeight * screenWidth * 1.0f / (mPreviewWidth * screenHeight);
        }
    }

    /**
     * Axes are crossed: wrate 2 and hrate 0.5 give mClipScaleX 2 and mClipScaleY 0.5.
     */
    public void resetClipScale(float wrate, float hrate) {
        mClipScaleX = 1.0f / hrate;
        mClipScaleY = 1.0f / wrate;
    }

    /**
     * Refreshes only the point grid; unlike the other face methods it does not call setPreviewSize
     * first.
     */
    public void calcPointsForChange(FaceInfo faceInfo) {
        mPointsForChange = faceInfo.getGeneralPoint(101);
    }

    /**
     * Per face it adds one size, and per sticker on that face one angle, box and anchor,
     * face-major, so face f and sticker s sit at index f × mStickerAmount + s. getFaceRects and
     * both angle arrays need at least getCount entries; with no rects it adds nothing.
     */
    public void calcTransDataForFaces(FaceInfo facesInfo) {
        mObjectsAmount = facesInfo.getCount();
        facesInfo.setPreviewSize(mPreviewWidth, mPreviewHeight, mCameraId, mDirType);
        mPointsForChange = facesInfo.getGeneralPoint(101);
        mAngles = facesInfo.getFaceRotateAngles();
        mAnglesByNose = facesInfo.getFaceRotateAnglesByNose();

        Rect[] rcs = facesInfo.getFaceRects();
        if (rcs == null || rcs.length == 0) {
            return;
        }
        for (int i = 0; i < mObjectsAmount; i++) {
            float size[] = {rcs[i].width(), rcs[i].height()};
            // Cosines of the angles at index 1 and 2 shrink width and height; 60 degrees gives
            // 0.5, halving that axis, and 0 degrees leaves it unchanged.
            float widthScale = Math.abs((float) Math.cos(Math.abs(mAngles[i][1] * PI / 180)));
            float heightScale = Math.abs((float) Math.cos(Math.abs(mAngles[i][2] * PI / 180)));
            mLstSizes.add(size);
            for (int index = 0; index < mStickerAmount; index++) {
                float angle[] = new float[2];
                // Roll type 0 uses the face angle and 1 the nose-based angle; any other value
                // leaves angle at {0, 0}. setBeanStickers allocates mRollType zeroed.
                if (mRollType[index] == 0) {
                    angle[0] = (float) Math.sin((mAngles[i][0] + mBaseRotation[index]) * PI / 180);
                    angle[1] = (float) Math.cos((mAngles[i][0] + mBaseRotation[index]) * PI / 180);
                } else if (1 == mRollType[index]) {
                    angle[0] = (float) Math.sin((mAnglesByNose[i][0] + mBaseRotation[index]) * PI / 180);
                    angle[1] = (float) Math.cos((mAnglesByNose[i][0] + mBaseRotation[index]) * PI / 180);
                }
                mLstAngles.add(angle);

                // Type 3 scales by template values only, independent of face size, and anchors at
                // the raw align offsets.
                if (3 == mStickerType[index]) {
                    float[] stickerInfo = {mStickerW[index] * mBaseScale[index] * mScaleW[index],
                            mStickerH[index] * mBaseScale[index] * mScaleH[index],
                            mAlignX[index] * mBaseScale[index] * mScaleW[index],
                            mAlignY[index] * mBaseScale[index] * mScaleH[index]};
                    mLstStickerInfo.add(stickerInfo);
                    float[] align0 = {mAlignX[index], mAlignY[index]};
                    mLstAligns.add(align0);
                } else if (1 == mStickerType[index]) {
                    float[] stickerInfo = {mPreviewWidth, mPreviewHeight, 0, 0};
                    mLstStickerInfo.add(stickerInfo);
                    float[] align0 = {0, 0};
                    mLstAligns.add(align0);
                } else {
                    float[] stickerInfo = {mStickerW[index] * size[0] * mFaceScale * mBaseScale[index]
                            * mScaleW[index] * widthScale,
                            mStickerH[index] * size[1] * mFaceScale * mBaseScale[index]
                                    * mScaleH[index] * heightScale,
                            mAlignX[index] * size[0] * mFaceScale * mBaseScale[index]
                                    * mScaleW[index] * widthScale,
                            mAlignY[index] * size[1] * mFaceScale * mBaseScale[index]
                                    * mScaleH[index] * heightScale};
                    mLstStickerInfo.add(stickerInfo);
                    float[] align0 = getAlignPoint(facesInfo, mAlignId[index], i);
                    mLstAligns.add(align0);
                }
            }
        }
    }

    /**
     * Handles one tracked object and adds nothing without a current rect. Unlike the face path,
     * mLstSizes and mLstAngles get one entry per object, mLstStickerInfo and mLstAligns one per
     * sticker, and the rotation comes from sticker 0.
     */
    public void calcTransDataForObjects(ObjectInfo objectInfo) {
        mObjectsAmount = 1;
        Rect size = objectInfo.getCurrentRect();
        if (size == null) {
            return;
        }
        convertRectByCamDegree(size);
        for (int i = 0; i < mObjectsAmount; i++) {
            float angle[] = new float[2];
            float sizes[] = {size.width(), size.height()};
            // The 90 degree offset makes base rotation 0 give angle {1, 0}.
            angle[0] = (float) Math.sin(Math.PI / 2 + mBaseRotation[i] * PI / 180);
            angle[1] = (float) Math.cos(Math.PI / 2 + mBaseRotation[i] * PI / 180);
            mLstSizes.add(sizes);
            mLstAngles.add(angle);
            for (int j = 0; j < mStickerAmount; ++j) {
                // The face formula with mObjectScale and no cosine term: 200 px on a 500 px wide
                // rect gives 200 × 500 × 0.003 = 300.
                float[] stickerInfo = {mStickerW[j] * sizes[0] * mObjectScale * mBaseScale[j] * mScaleW[j],
                        mStickerH[j] * sizes[1] * mObjectScale * mBaseScale[j] * mScaleH[j],
                        mAlignX[j] * sizes[0] * mObjectScale * mBaseScale[j] * mScaleW[j],
                        mAlignY[j] * sizes[1] * mObjectScale * mBaseScale[j] * mScaleH[j]};
                mLstStickerInfo.add(stickerInfo);
                // Every sticker shares this anchor: location 4 with axes swapped, the first
                // mirrored against mPreviewWidth.
                float[] align = {mPreviewWidth - objectInfo.getLocation(4).y, objectInfo.getLocation(4).x};
                mLstAligns.add(align);
            }
        }
    }

    /**
     * Mirrors the rect in place for camera id 1 against mPreviewHeight, keeping its width; height
     * 480 with left 100, right 200 gives left 280, right 380.
     */
    private void convertRectByCamDegree(Rect rect) {
        if (mCameraId == 1) {
            int tempLeft = mPreviewHeight - rect.right;
            int tempWidth = rect.width();
            rect.left = tempLeft;
            rect.right = tempLeft + tempWidth;
        }
    }

    float[] getAlignPoint(FaceInfo faceInfo, int stickerId, int faceIndex) {
        float[] point = {faceInfo.getFaceInfo(stickerId)[faceIndex].x, faceInfo.getFaceInfo(stickerId)[faceIndex].y};
        return point;
    }

    /**
     * A null FaceInfo clears the result; an empty point grid returns early and keeps the previous
     * array.
     */
    public void calcDistortDataForFaces(FaceInfo facesInfo) {
        if (facesInfo == null) {
            mDistortFacePoints = null;
        } else {
            facesInfo.setPreviewSize(mPreviewWidth, mPreviewHeight, mCameraId, mDirType);
            mPointsForChange = facesInfo.getGeneralPoint(101);
            if (mPointsForChange == null || mPointsForChange.length <= 0) {
                return;
            }
            float x, y;
            // Four floats per point: two coordinates for each of up to two faces; with one face
            // the second half stays zero.
            mDistortFacePoints = new float[mPointsForChange[0].length * 4];
            int maxFacesAmount = 2;
            int len = Math.min(maxFacesAmount, mPointsForChange.length);
            for (int j = 0; j < len; j++) {
                for (int i = 0; i < mPointsForChange[0].length; i++) {
                    // Normalizes, flips x, and flips y for camera id 1; (160, 120) in a 640×480
                    // preview on camera 0 becomes x 0.75, y 0.25.
                    x = mPointsForChange[j][i].x * 1.0f / mPreviewWidth;
                    y = mPointsForChange[j][i].y * 1.0f / mPreviewHeight;
                    if (mCameraId == 1) {
                        y = 1 - y;
                    }
                    x = 1 - x;
                    // Stored as (y, x) pairs; face j starts at offset 50, two floats times 25
                    // points.
                    mDistortFacePoints[j * 50 + i * 2] = y;
                    mDistortFacePoints[j * 50 + i * 2 + 1] = x;
                }
            }
        }
    }

	/**
	 * Refreshes the same face state as calcTransDataForFaces without building lists, then sends
	 * mask points computed with the clip scales to MaskJni, capping the face count at 2.
	 */
	public void updateFace(FaceInfo faceInfo) {
	    mObjectsAmount = faceInfo.getCount();
	    faceInfo.setPreviewSize(mPreviewWidth, mPreviewHeight, mCameraId, mDirType);
	    mPointsForChange = faceInfo.getGeneralPoint(101);
	    mAngles = faceInfo.getFaceRotateAngles();
		mAnglesByNose = faceInfo.getFaceRotateAnglesByNose();

		mMaskPoints = faceInfo.getPointsForMask(mClipScaleX, mClipScaleY);
		MaskJni.filterSetFaces(1, mMaskPoints, null, null, Math.min(faceInfo.getCount(), 2), 0, 0);
    }
}
