package com.bellaza.glrender;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.IntBuffer;

/**
 * Texture and framebuffer helpers for the GL thread. A texture id of NO_TEXTURE (-1) means none
 * has been made yet; the load methods make one then and reuse it afterwards.
 */
public class OpenGLUtil {
    public static final int NO_TEXTURE = -1;

    /** A texture with the framebuffer it is attached to, and the unit it is bound to. */
    public static class TexFboIds {
        public int mTexId = NO_TEXTURE;
        public int mFboId = 0;
        public int mTexUnit = GLES20.GL_TEXTURE0;
        public int mWidth;
        public int mHeight;
    }

    private static int newTexture() {
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return tex[0];
    }

    /** Uploads RGBA pixels; a new texture is made when usedTexId is NO_TEXTURE. */
    public static int loadTexture(IntBuffer data, int width, int height, int usedTexId) {
        if (usedTexId == NO_TEXTURE) {
            usedTexId = newTexture();
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTexId);
        }
        // respecified each time, so a change of frame size is taken
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, data);
        return usedTexId;
    }

    public static int loadTexture(Bitmap img, int usedTexId) {
        return loadTexture(img, usedTexId, false);
    }

    /** Uploads a bitmap, then recycles it when recycle is true. */
    public static int loadTexture(Bitmap img, int usedTexId, boolean recycle) {
        if (usedTexId == NO_TEXTURE) {
            usedTexId = newTexture();
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTexId);
        }
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, img, 0);
        if (recycle) {
            img.recycle();
        }
        return usedTexId;
    }

    public static void deleteTex(int texId) {
        GLES20.glDeleteTextures(1, new int[]{texId}, 0);
    }

    /**
     * Makes (or remakes) a width x height RGBA texture on texUnit and attaches it to a framebuffer,
     * so passes can render into it and later read it from that unit.
     */
    public static void bindTexToFbo(TexFboIds ids, int texUnit, int width, int height) {
        if (ids.mTexId != NO_TEXTURE) {
            deleteTex(ids.mTexId);
            GLES20.glDeleteFramebuffers(1, new int[]{ids.mFboId}, 0);
        }
        ids.mTexUnit = texUnit;
        ids.mWidth = width;
        ids.mHeight = height;
        GLES20.glActiveTexture(texUnit);
        ids.mTexId = newTexture();
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        int[] fbo = new int[1];
        GLES20.glGenFramebuffers(1, fbo, 0);
        ids.mFboId = fbo[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ids.mFboId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, ids.mTexId, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    /** Renders into the pair's framebuffer over its whole size. */
    public static void bindFboAndViewport(TexFboIds ids) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ids.mFboId);
        GLES20.glViewport(0, 0, ids.mWidth, ids.mHeight);
    }

    /** Binds the pair's texture on its own unit, for a pass that samples it. */
    public static void actbindTex(TexFboIds ids) {
        GLES20.glActiveTexture(ids.mTexUnit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids.mTexId);
    }
}
