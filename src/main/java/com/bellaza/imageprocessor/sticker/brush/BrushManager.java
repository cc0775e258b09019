/*
 * Routes sticker work to a face brush or an object brush, chosen by TYPE_FACE or TYPE_OBJECT. It
 * also owns the single InStickerRenderTool that both brushes share. initialize creates that
 * renderer and passes it to both brushes, so it must run before any drawing, and it sets whether
 * stickers need flipping. Untyped calls such as camera info, invoke type, list clearing, clip
 * scale and release go to both brushes. The sticker, distort and mask switches act only on the
 * face brush.
 */
package com.bellaza.imageprocessor.sticker.brush;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

import com.bellaza.glrender.rendertool.InStickerRenderTool;
import com.bellaza.imageprocessor.sticker.calculate.StickerCalc;

public class BrushManager {
    public final static int TYPE_FACE = 0x00;
    public final static int TYPE_OBJECT = 0x01;
    /**
     * Matched exactly against Build.MODEL, so the two spellings of the same model are listed
     * separately.
     */
    private static final String[] gCameraFlipDevices = new String[]{"Nexus 6", "Nexus 6P","Nexus 6p"};

    private InStickerRenderTool stickerRenderer;
    private Context mContext;
    private BrushFace mBrushFace;
    private BrushObject mBrushObject;
    private int mCameraId;

    public BrushManager(Context context) {
        mContext = context;
        mBrushFace = new BrushFace();
        mBrushObject = new BrushObject();
    }

    public void setCameraId(int cameraId){
        mCameraId = cameraId;
        // Before initialize the renderer is null, so the id is only stored, and initialize applies
        // the flip later.
        if (stickerRenderer != null)
            stickerRenderer.setStickerNeedFlip(isInWhiteList(mCameraId));
    }

    public void initialize() {
        stickerRenderer = new InStickerRenderTool(mContext);
        stickerRenderer.setStickerNeedFlip(isInWhiteList(mCameraId));
        mBrushFace.initRenderTools(stickerRenderer);
        mBrushObject.initRenderTools(stickerRenderer);
    }

    /**
     * Returns true only when the device model is listed and the camera faces front; a listed model
     * using the back camera yields false.
     */
    private boolean isInWhiteList(int cameraId){
        boolean isInWhiteList = false;
        String mobileName = Build.MODEL;
        for (String name:gCameraFlipDevices){
            if (name.equals(mobileName)){
                isInWhiteList = true;
                break;
            }
        }
        return isInWhiteList && cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * draw stickers
     */
    public void drawSticker(final int type) {
        // Types other than TYPE_FACE and TYPE_OBJECT are ignored without error.
        switch (type) {
            case TYPE_FACE:
                mBrushFace.drawSticker();
                break;
            case TYPE_OBJECT:
                mBrushObject.drawSticker();
                break;
        }
    }

    /**
     * calculate face info or object info
     */
    public void calcInfo(final int type) {
        switch (type) {
            case TYPE_FACE:
                mBrushFace.calcInfo();
                break;
            case TYPE_OBJECT:
                mBrushObject.calcInfo();
                break;
        }
    }

    public StickerCalc getStickerCalc(final int type) {
        // Unknown types give null, which callers must handle.
        switch (type) {
            case TYPE_FACE:
                return mBrushFace.getStickerCalc();
            case TYPE_OBJECT:
                return mBrushObject.getStickerCalc();
            default:
                return null;
        }
    }

    public void setCameraInfo(int cameraId, int cameraW, int cameraH) {
        mBrushFace.setCameraInfo(cameraId, cameraW, cameraH);
        mBrushObject.setCameraInfo(cameraId, cameraW, cameraH);
    }

    /**
     * Gives the brush's StickerCalc, the same object BrushObject synchronizes on while calculating
     * and drawing.
     */
    public Object getLock(final int type) {
        switch (type) {
            case TYPE_FACE:
                return mBrushFace.getDetectLock();
            case TYPE_OBJECT:
                return mBrushObject.getDetectLock();
            default:
                return null;
        }
    }

    public void setInfo(final int type, Object detectInfo, int dirType) {
        switch (type) {
            case TYPE_FACE:
                mBrushFace.setInfo(detectInfo, dirType);
                break;
            case TYPE_OBJECT:
                mBrushObject.setInfo(detectInfo, dirType);
                break;
        }
    }

    public void setStickerOn(final int type,boolean on){
        // Only the face brush has a sticker switch, so TYPE_OBJECT and unknown types have no
        // effect; the same holds for the distort and mask switches below.
        switch (type){
            case TYPE_FACE:
                mBrushFace.setStickerOn(on);
                break;
        }
    }

    public void setDistortOn(final int type,boolean on){
        switch (type){
            case TYPE_FACE:
                mBrushFace.setDistortOn(on);
                break;
        }
    }

    public void setMaskOn(final int type,boolean on){
        switch (type){
            case TYPE_FACE:
                mBrushFace.setMaskOn(on);
                break;
        }
    }

    public void setInvokeType(int invokeType){
        mBrushFace.setInvokeType(invokeType);
        mBrushObject.setInvokeType(invokeType);
    }

    public void clearLists() {
        mBrushFace.clearLists();
        mBrushObject.clearLists();
    }

    public void resetClipScale(float mWrate, float mHrate) {
        mBrushFace.resetClipScale(mWrate, mHrate);
        mBrushObject.resetClipScale(mWrate, mHrate);
    }

    /**
     * Closes the sticker rendering of both brushes.
     */
    public void closeStickerRender() {
        mBrushFace.release();
        mBrushObject.release();
    }

}
