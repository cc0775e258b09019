package com.bellaza.opengles.texture;

import android.opengl.GLES20;

/**
 * <p>
 * A Texture that accepts a {@link InGLBufferData} containing a Buffer with the
 * raw pixel data and uploads it to the GPU together with the given format, type
 * and size.
 * </p>
 */
public class InGLBufferTexture extends InGLTexture<InGLBufferData> {

    /**
     * Creates a new texture from the specified buffer data.
     *
     * @param data is an {@link InGLBufferData} object.
     */
    public InGLBufferTexture(InGLBufferData data) {
        super(data);
    }

    protected InGLBufferTexture(int glTarget, InGLBufferData data) {
        super(glTarget, data);
    }

    protected InGLBufferTexture(int glTarget, int handle, InGLBufferData data) {
        super(glTarget, handle, data);
    }

    @Override
    public void load(InGLBufferData data) {
        // Same sequence as the bitmap texture: bind, upload level 0, apply the filter and wrap
        // fields, then unbind.
        if (data == null)
            throw new IllegalArgumentException("data can't be null");

        this.data = data;

        bind();
        uploadImageData(GLES20.GL_TEXTURE_2D, data);

        setFilter(minFilter, magFilter);
        setWrap(uWrap, vWrap);

        GLES20.glBindTexture(glTarget, 0);
    }

    @Override
    public int getWidth() {
        // Size comes from the buffer description, not from the GL texture.
        return data.width;
    }
    
    @Override
    public int getHeight() {
        return data.height;
    }
}
