/*
 * Sets the blur step for a Gaussian pass. The index picks the direction, so one tool serves the
 * horizontal pass (index 0) and the vertical pass (any other index).
 */
package com.bellaza.glrender.rendertool;

import android.content.Context;
import android.opengl.GLES20;

import com.bellaza.glrender.BaseRenderTool;
import com.bellaza.glrender.InGLFrameBuffer;

public class InGaussianHTool extends BaseRenderTool<InGLFrameBuffer> {
    public InGaussianHTool(Context context){
        super(context);
    }

    @Override
    protected String getVsShaderName() {
        return "gaussian";
    }

    @Override
    protected String getFsShaderName() {
        return "gaussianh";
    }

    @Override
    public void updateParameter(int index, InGLFrameBuffer FBO) {
        GLES20.glUseProgram(mProgram);
        // Each step spans two texels. With mGaussianWidth 360 the horizontal step is 2/360, about
        // 0.0056, and the step on the other axis is 0.
        if(index==0) {
            setUniform(mProgram, "texelWidth", 2.0f/FBO.mGaussianWidth);
            setUniform(mProgram, "texelHeight", 0.0f);
        }else{
            setUniform(mProgram, "texelWidth", 0.0f);
            setUniform(mProgram, "texelHeight", 2.0f/FBO.mGaussianHeight);
        }

    }
}
