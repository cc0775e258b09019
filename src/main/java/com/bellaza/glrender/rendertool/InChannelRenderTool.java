/*
 * A render tool that pairs the "general" vertex shader with the "channel" fragment shader. It
 * takes no per-frame parameters, so updateParameter is empty.
 */
package com.bellaza.glrender.rendertool;

import android.content.Context;

import com.bellaza.glrender.BaseRenderTool;

public class InChannelRenderTool extends BaseRenderTool {
    public InChannelRenderTool(Context context){
        super(context);
    }

    @Override
    protected String getVsShaderName() {
        return "general";
    }

    @Override
    protected String getFsShaderName() {
        return "channel";
    }


    @Override
    public void updateParameter(int Index, Object dDetector) {

    }
}
