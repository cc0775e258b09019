/*
 * Sets a vertical-only blur step for the "gaussianv" fragment shader, using the texture frame
 * buffer height rather than the Gaussian size.
 */
package com.bellaza.glrender.rendertool;

import android.content.Context;

import com.bellaza.glrender.BaseRenderTool;
import com.bellaza.glrender.InGLFrameBuffer;

public class InGaussianVTool extends BaseRenderTool<InGLFrameBuffer> {
    public InGaussianVTool(Context context){
        super(context);
    }

    @Override
    protected String getVsShaderName() {
        return "gaussian";
    }

    @Override
    protected String getFsShaderName() {
        return "gaussianv";
    }

    @Override
    public void updateParameter(int Index, InGLFrameBuffer FBO) {
        setUniform(mProgram, "texelWidth", 0);
        // One texel per step: a height of 640 gives 1/640, about 0.0016.
        setUniform(mProgram, "texelHeight", 1.0f/FBO.mTexFboHeight);
    }
}
