package com.bellaza.imageprocessor.record.eglrender;

import android.content.Context;

import com.bellaza.glrender.BaseRenderTool;

/**
 * Copies a rendered texture onto the video encoder's input surface with the plain mapping
 * shaders.
 */
public class TextureCopy2Codec extends BaseRenderTool<Integer> {

    public TextureCopy2Codec(Context context) {
        super(context);
    }

    @Override
    protected String getVsShaderName() {
        return "general";
    }

    @Override
    protected String getFsShaderName() {
        return "mapping";
    }

    /** The texture to copy; the caller binds it on unit 0 before draw. */
    public void updateTex0(int texId) {
        updateTex(texId);
    }

    @Override
    public void updateParameter(int index, Integer texId) {
        updateTex(texId);
    }
}
