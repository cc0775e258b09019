/*
 * Contract shared by the face and object brushes, both of which use StickerCalc as T. Callers
 * supply render tools, feed detection info, calculate, draw and release.
 */
package com.bellaza.imageprocessor.sticker.brush;

import com.bellaza.glrender.BaseRenderTool;

public interface IBrush <T>{

    /**
     * Values for setInvokeType; BrushFace uses INVOKE_LIVE to change how it draws, and BrushObject
     * ignores it.
     */
    interface BRUSH_INVOKE_TYPE {
        int INVOKE_DEFAULT = 0x00000000;
        int INVOKE_LIVE = 0x00000001;
    }

    void initRenderTools(BaseRenderTool tool);
    T getStickerCalc();
    void calcInfo();
    void setInfo(Object data, int dirType);
    void setCameraInfo(int cameraId, int cameraW, int cameraH);
    void drawSticker();
    Object getDetectLock();
    void clearLists();
    void resetClipScale(float mWrate, float mHrate);
    void release();
    void setInvokeType(int invokeType);
}
