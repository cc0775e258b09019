/*
 * Sets up the Gaussian mix shader. The excluded circle comes from the frame buffer's cr, cx and
 * cy, the blur edge is fixed at 0.10, and the aspect ratio comes from the output size.
 */
package com.bellaza.glrender.rendertool;

import android.content.Context;
import android.opengl.GLES20;

import com.bellaza.glrender.BaseRenderTool;
import com.bellaza.glrender.InGLFrameBuffer;

public class InGassuanMixTool extends BaseRenderTool<InGLFrameBuffer> {
    public InGassuanMixTool(Context context){
        super(context);
    }

    @Override
    protected String getVsShaderName() {
        return "gaussianmix";
    }

    @Override
    protected String getFsShaderName() {
        return "gaussianmix";
    }

    @Override
    public void updateParameter(int Index, InGLFrameBuffer FBO) {
        GLES20.glUseProgram(mProgram);

        setUniform(mProgram, "excludeCircleRadius", FBO.cr);
        setUniform(mProgram, "excludeCircleCenterX", FBO.cx);
        setUniform(mProgram, "excludeCircleCenterY", FBO.cy);
        setUniform(mProgram, "excludeBlurSize",0.10f);
        // Height over width, divided in float: an output 720 wide and 1280 high gives 1280/720,
        // about 1.78.
        setUniform(mProgram, "aspectRatio", (float)FBO.mOutputFboHeight/FBO.mOutputFboWidth);
    }
}
