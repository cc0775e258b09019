/*
 * Feeds the distort shader. updateParameter maps each point in the first row of the calculator's
 * mPointsForChange from preview pixels into clip-scaled texture space and flips Y. It sends the
 * points as location0, location1 and so on, then passes the clip scales and the preview size.
 */
package com.bellaza.glrender.rendertool;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.bellaza.glrender.BaseRenderTool;
import com.bellaza.imageprocessor.sticker.calculate.StickerCalc;

public class InDistortRenderTool extends BaseRenderTool<StickerCalc> {
    public InDistortRenderTool(Context context){
        super(context);
    }

    int mIndex;
    float[] mStickerInfo;

    @Override
    protected String getVsShaderName(){
        return "distort";
    }

    @Override
    protected String getFsShaderName(){
        return "distort";
    }

    @Override
    public void updateParameter(int Index,StickerCalc dDetector){
        GLES20.glUseProgram(mProgram);

        Log.i("InDistort  ", "************** updateParameter:  =================" + dDetector.mPointsForChange[0].length);
        // Each point scales about the center. For example, x 360 of width 720 with clip scale 1.2
        // gives 0.5*1.2 - 0.1 = 0.5, so the center stays put, while x 720 gives 1.2 - 0.1 = 1.1.
        for(int i =0;i< dDetector.mPointsForChange[0].length ;i++) {
            String un_Location = String.format("location%d", i);
            // TODO: 确认S坐标系
            float newLocX = dDetector.mPointsForChange[0][i].x*1.0f/dDetector.mPreviewWidth*dDetector.mClipScaleX - (dDetector.mClipScaleX - 1)*0.5f;
            float newLocY = dDetector.mPointsForChange[0][i].y*1.0f/dDetector.mPreviewHeight*dDetector.mClipScaleY - (dDetector.mClipScaleY - 1)*0.5f;
            // With clip scale 1, preview row 0 ends up at 1 and the bottom row at 0.
            newLocY = 1 - newLocY;
            setUniform(mProgram, un_Location, newLocX, newLocY);
        }
        setUniform(mProgram, "ClipScaleX", dDetector.mClipScaleX);
        setUniform(mProgram, "ClipScaleY", dDetector.mClipScaleY);
        setUniform(mProgram, "ScreenWidth", dDetector.mPreviewWidth*1.0f);
        setUniform(mProgram, "ScreenHeight", dDetector.mPreviewHeight*1.0f);
    }
}
