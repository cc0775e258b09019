/*
 * Turns the latest face detection into sticker transforms, distortion points and mask faces, then
 * draws the face stickers. All per-face results live in one StickerCalc. setInfo stores the
 * FaceInfo and direction, and calcInfo fills the StickerCalc according to the sticker, distort and
 * mask switches. drawSticker then renders each sticker texture through the InStickerRenderTool
 * that initRenderTools must supply beforehand. The same StickerCalc is handed out by
 * getDetectLock, so callers can synchronize on it.
 */
package com.bellaza.imageprocessor.sticker.brush;

import android.opengl.GLES20;

import com.bellaza.glrender.BaseRenderTool;
import com.bellaza.glrender.rendertool.InStickerRenderTool;
import com.bellaza.imageprocessor.sticker.calculate.StickerCalc;
import com.bellaza.infashion.lib.face.FaceInfo;
import com.bellaza.infashion.videolib.mask.MaskJni;

public class BrushFace implements IBrush<StickerCalc> {
    private static final String TAG = "BrushFace";
    private final StickerCalc mCalcForFaces = new StickerCalc();
    private FaceInfo mFaceInfo;
    private InStickerRenderTool mStickerDrawer;

    private boolean mIsStickerOn = false;
    private boolean mIsDistortOn = false;
    private boolean mIsMaskOn = false;

    private int mInvokeType = BRUSH_INVOKE_TYPE.INVOKE_DEFAULT;

    public void setDistortOn(boolean on){
        mIsDistortOn = on;
    }

    public void setStickerOn(boolean on){
        mIsStickerOn = on;
    }

    public void setMaskOn(boolean on){
        mIsMaskOn = on;
    }

    public void initRenderTools(BaseRenderTool tool) {
        mStickerDrawer = (InStickerRenderTool) tool;
        // Marks that no sticker texture is bound yet; drawSticker overwrites it with each valid
        // texture it draws.
        mCalcForFaces.mStickerTextureId = -1;
    }

    public StickerCalc getStickerCalc() {
        return mCalcForFaces;
    }

    public void calcInfo() {
        // When only the mask switch is on, distortion points are dropped and neither transforms
        // nor mask faces are recomputed here.
        if (!mIsStickerOn && !mIsDistortOn && mIsMaskOn) {
            mCalcForFaces.mDistortFacePoints = null;
        } else {
            if (mFaceInfo != null && mFaceInfo.getCount() > 0) {
                if (mCalcForFaces.mStickerEnabled && mIsStickerOn) {
                    // The object count follows the detected face count, so each face gets its own
                    // transform data.
                    mCalcForFaces.mObjectsAmount = mFaceInfo.getCount();
                    mCalcForFaces.calcTransDataForFaces(mFaceInfo);
                }

                if (mIsDistortOn) {
                    mCalcForFaces.calcDistortDataForFaces(mFaceInfo);
                } else {
                    // Clearing the points stops stale distortion from being applied once
                    // distortion is turned off.
                    mCalcForFaces.mDistortFacePoints = null;
                }

                if (mIsMaskOn) {
                    mCalcForFaces.updateFace(mFaceInfo);
                } else {
                    // With the mask off, the mask filter receives null arrays and zero values
                    // instead of face data.
                    MaskJni.filterSetFaces(1, null, null, null, 0, 0, 0);
                }

            } else {
                // With no FaceInfo or zero faces, both distortion points and mask faces are
                // cleared, so no effect lingers on the last seen face.
                mCalcForFaces.mDistortFacePoints = null;
                MaskJni.filterSetFaces(1, null, null, null, 0, 0, 0);
            }
        }
    }

    public void setInfo(Object data, int dirType) {
        mFaceInfo = (FaceInfo) data;
        mCalcForFaces.resetDirType(dirType);
    }

    public void setCameraInfo(int cameraId, int cameraW, int cameraH) {
        mCalcForFaces.setCameraInfo(cameraId, cameraW, cameraH);
    }


    public void drawSticker() {
        // Drawing needs the sticker switch, a nonzero sticker amount, a nonempty size list and the
        // calculator's enabled flag all at once.
        if (mIsStickerOn && mCalcForFaces.mStickerAmount != 0 && mCalcForFaces.mLstSizes.size() != 0 && mCalcForFaces.mStickerEnabled) {
            // In live mode the texture unit is left as the caller set it, and each sticker is
            // drawn with draw(0,false) instead of the typed drawSticker call.
            if (mInvokeType != BRUSH_INVOKE_TYPE.INVOKE_LIVE) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            }

            for (int i = 0; i < mCalcForFaces.mStickerAmount; i++) {

                int sticker_tex = mCalcForFaces.mStickers[i];

                // A texture id of -1 marks an empty slot and is skipped, while the loop index
                // still selects the matching parameters.
                if (sticker_tex != -1) {
                    mCalcForFaces.mStickerTextureId = sticker_tex;
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mCalcForFaces.mStickerTextureId);
                    mStickerDrawer.updateTex(mCalcForFaces.mStickerTextureId);
                    mStickerDrawer.updateParameter(i, mCalcForFaces);
                    if (mInvokeType == BRUSH_INVOKE_TYPE.INVOKE_LIVE){
                        mStickerDrawer.draw(0,false);
                    }else {
                        mStickerDrawer.drawSticker(1,false,mCalcForFaces.mStickerType[i]);
                    }
                }
            }
        }
    }

    public Object getDetectLock() {
        return mCalcForFaces;
    }

    public void clearLists() {
        mCalcForFaces.clearLists();
    }

    public void resetClipScale(float mWrate, float mHrate) {
        mCalcForFaces.resetClipScale(mWrate, mHrate);
    }

    public void release() {
        mCalcForFaces.closeStickerRender();
    }

    @Override
    public void setInvokeType(int invokeType) {
        mInvokeType = invokeType;
    }
}
