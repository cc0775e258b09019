package com.bellaza.opengles.texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;

/**
 * <p>
 * A texture that is loaded from a {@link Bitmap}. The Bitmap must have power of
 * two width and height. The Bitmap must be in either RGBA8888, RGBA4444,
 * RGB565 or Alpha format.
 * </p>
 * <p>
 * Should be disposed so the underlying texture can be deleted.
 * </p>
 */
public class InGLBitmapTexture extends InGLTexture<Bitmap> {

	public InGLBitmapTexture(Bitmap data) {
		super(data);
	}

    protected InGLBitmapTexture(int glTarget, Bitmap data) {
        super(glTarget, data);
    }

    protected InGLBitmapTexture(int glTarget, int handle, Bitmap data) {
        super(glTarget, handle, data);
    }

	@Override
	public void load(Bitmap data) {
        // The filter and wrap fields are applied after the upload, then the target is unbound, so
        // nothing is left bound on the active unit.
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
        // Reads the stored Bitmap, so it needs a successful load first.
        return data.getWidth();
    }

    @Override
    public int getHeight() {
        return data.getHeight();
    }
}
