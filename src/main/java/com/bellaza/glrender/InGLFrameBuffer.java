package com.bellaza.glrender;

import android.content.Context;

/**
 * The texture/FBO pairs of the live filter chain under the name the renderers use; the sizes and
 * pairs are those of InDrawingBoards.
 */
public class InGLFrameBuffer extends InDrawingBoards {

    public InGLFrameBuffer(Context context) {
        super(context);
    }

    /** Allocates the pairs for a w x h output; see InDrawingBoards.initial for picWidthIdx. */
    public void InitFrameBuffer(int w, int h, int picWidthIdx) {
        initial(w, h, picWidthIdx);
    }
}
