package com.bellaza.glrender.base.interfaces;

/**
 * One step of a GL renderer, called from the renderer's matching GLSurfaceView.Renderer callbacks
 * on the GL thread. G is the GL handle type and C the EGL config type.
 */
public interface IDrawAction<G, C> {
    void createAction(G gl, C config);

    void changeAction(G gl, int width, int height);

    void drawAction(G gl);

    void destoryAction();
}
