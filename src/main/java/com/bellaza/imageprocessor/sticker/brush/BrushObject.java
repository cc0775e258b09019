/*
 * Computes and draws stickers anchored to a tracked object's rectangle. setInfo stores the latest
 * ObjectInfo and direction, calcInfo turns it into transforms, and drawSticker renders each
 * sticker texture with the shared InStickerRenderTool. Both calcInfo and drawSticker hold the
 * StickerCalc's monitor, and getDetectLock returns that same object, so an update made under the
 * lock never interleaves with these steps.
 */
package com.bellaza.imageprocessor.sticker.brush;

import android.opengl.GLES20;

import com.bellaza.glrender.BaseRenderTool;
import com.bellaza.glrender.rendertool.InStickerRenderTool;
import com.bellaza.imageprocessor.sticker.calculate.StickerCalc;
import com.bellaza.infashion.lib.object.ObjectInfo;

public class BrushObject implements IBrush<StickerCalc> {
    private ObjectInfo mObjectInfo;
    private InStickerRenderTool mStickerDrawer;

    private StickerCalc mCalcForObjects = new StickerCalc();

    public void initRenderTools(BaseRenderTool tool) {
        mStickerDrawer = (InStickerRenderTool) tool;
    }

    public StickerCalc getStickerCalc() {
        return mCalcForObjects;
    }

    @Override
    public void calcInfo() {
        synchronized (mCalcForObjects) {
            if (mCalcForObjects.mStickerEnabled) {
                // When there is no object info or current rectangle, the earlier transform data is
                // kept instead of being cleared.
                if (mObjectInfo != null && mObjectInfo.getCurrentRect() != null) {
                    mCalcForObjects.calcTransDataForObjects(mObjectInfo);
                }
            }
        }
    }

    @Override
    public void setInfo(Object data, int dirType) {
        mObjectInfo = (ObjectInfo) data;
        mCalcForObjects.resetDirType(dirType);
    }

    @Override
    public void setCameraInfo(int cameraId, int cameraW, int cameraH) {
        mCalcForObjects.setCameraInfo(cameraId, cameraW, cameraH);
    }

    @Override
    public void drawSticker() {
        synchronized (mCalcForObjects) {
            // Unlike the face brush there is no on/off switch; only the calculator's enabled flag,
            // sticker amount and size list decide.
            if (mCalcForObjects.mStickerEnabled && mCalcForObjects.mStickerAmount != 0 && mCalcForObjects.mLstSizes.size() != 0) {
                // Texture unit 1 is always selected, and every sticker is drawn with draw(1,true).
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);

                for (int i = 0; i < mCalcForObjects.mStickerAmount; i++) {
                    int sticker_tex = mCalcForObjects.mStickers[i];
                    // Slots holding -1 have no texture and are skipped.
                    if (sticker_tex != -1) {
                        mCalcForObjects.mStickerTextureId = sticker_tex;
                        mStickerDrawer.updateTex(mCalcForObjects.mStickerTextureId);
                        mStickerDrawer.updateParameter(i, mCalcForObjects);
                        mStickerDrawer.draw(1,true);
                    }
                }
            }
        }
    }

    public Object getDetectLock() {
        return mCalcForObjects;
    }

    @Override
    public void clearLists() {
        mCalcForObjects.clearLists();
    }

    @Override
    public void resetClipScale(float mWrate, float mHrate) {
        mCalcForObjects.resetClipScale(mWrate, mHrate);
    }

    @Override
    public void release() {
        mCalcForObjects.closeStickerRender();
    }

    /**
     * The invoke type is ignored, so object stickers draw the same way in live and default modes.
     */
    @Override
    public void setInvokeType(int invokeType) {

    }
}
