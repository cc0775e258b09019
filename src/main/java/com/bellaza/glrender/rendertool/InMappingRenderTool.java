/*
 * Pairs the general vertex shader with the mapping fragment shader. It takes no per-frame
 * parameters, so updateParameter is empty.
 */
package com.bellaza.glrender.rendertool;

import android.content.Context;

import com.bellaza.glrender.BaseRenderTool;

public class InMappingRenderTool extends BaseRenderTool {
    public InMappingRenderTool(Context context){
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


    @Override
    public void updateParameter(int Index, Object dDetector) {

    }
}
