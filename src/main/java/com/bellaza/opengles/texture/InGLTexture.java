package com.bellaza.opengles.texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * <p>
 * A {@link InGLBaseTexture} that is loaded from a generic object. This
 * abstract class needs to be overridden to implement a loading method from
 * another object.
 * </p>
 * <p>
 * Should be disposed to delete the underlying OpenGL texture.
 * </p>
 *
 */
public abstract class InGLTexture<T> extends InGLBaseTexture {

    protected T data;

    /**
     * Creates a new Texture
     *
     * @param data
     *            the data.
     */
    public InGLTexture(T data) {
        super(GLES20.GL_TEXTURE_2D);
        load(data);
    }

    protected InGLTexture(int glTarget, T data) {
        super(glTarget);
        load(data);
    }

    protected InGLTexture(int glTarget, int handle, T data) {
        super(glTarget, handle);
        load(data);
    }

    /**
     * Construct new GLES20 texture handle, load data into it and set proper parameters (WRAP and FILTER).
     * Assigns newly created handle to this texture.
     * @param data To be uploaded.
     */
    public void reload(T data) {
        glHandle = createGLHandle();
        load(data);
    }

    @Override
    protected void reload() {
        reload(data);
    }

    /** Will draw the given Bitmap to the Texture at position x,y. No clipping is performed so you have to make sure
     * that you draw only inside the texture region.
     *
     * @param pixmap The Bitmap
     * @param x The x coordinate in pixels
     * @param y The y coordinate in pixels
     */
    public void draw (Bitmap pixmap, int x, int y) {
        bind();
        GLUtils.texSubImage2D(glTarget, 0, x, y, pixmap);
    }

    public abstract void load(T data);

    @Override
    public void dispose() {
        // A handle of 0 means the texture is already deleted.
        if (glHandle == 0)
            return;
        delete();
    }
}
