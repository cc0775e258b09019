package com.bellaza.opengles.texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.bellaza.opengles.utils.BufferUtils;
import com.bellaza.opengles.utils.Disposable;

import java.nio.IntBuffer;

/**
 * Base class for texture implementations. A texture is an OpenGL resource so
 * this class provides {@link #dispose()} to get rid of the texture. Furthermore
 * {@link #bind()} will bind the texture resource so it can be used for
 * rendering. The texture can be bound to a certain unit. Use
 * {@link #setFilter(TextureFilter, TextureFilter)} to control how the texture
 * is sampled when rendering it at different scales. Use
 * {@link #setWrap(TextureWrap, TextureWrap)} to control how one or both of the
 * texture coordinates are wrapped when the texture is sampled outside the
 * [0,1] range. Note that some of the settings are not supported by all backends
 * (desktop vs. Android) and you might have to use power-of-two textures.
 *
 */
public abstract class InGLBaseTexture implements Disposable {

    /** the OpenGL target for the texture, e.g. GL10.GL_TEXTURE_2D **/
    public final int glTarget;

    /**
     * One buffer is shared by every texture, so handle creation and deletion must run on the
     * single GL thread and never concurrently.
     */
    static final IntBuffer buffer = BufferUtils.newIntBuffer(1);

    /** the OpenGL handle, assigned by OpenGL **/
    protected int glHandle;

    /** the minification TextureFilter **/
    protected TextureFilter minFilter = TextureFilter.Nearest;

    /** the magnification TextureFilter **/
    protected TextureFilter magFilter = TextureFilter.Nearest;

    /** the uWrap **/
    protected TextureWrap uWrap = TextureWrap.ClampToEdge;

    /** the vWrap **/
    protected TextureWrap vWrap = TextureWrap.ClampToEdge;

    /**
     * Texture wrapping modes each representing a different GL
     * type (e.g. CLAMP_TO_EDGE, REPEAT), used in
     * {@link InGLBaseTexture#setWrap(TextureWrap,TextureWrap)}.
     */
    public enum TextureWrap {
        MirroredRepeat(GLES20.GL_MIRRORED_REPEAT), ClampToEdge(GLES20.GL_CLAMP_TO_EDGE), Repeat(GLES20.GL_REPEAT);

        final int glEnum;

        TextureWrap(int glEnum) {
            this.glEnum = glEnum;
        }

        public int getGLEnum() {
            return glEnum;
        }
    }

    /**
     * Texture filter modes each representing a different GL type
     * (e.g. LINEAR, NEAREST, MIPMAP, MipMapLinearNearest, etc)
     * used in {@link InGLBaseTexture#setFilter(TextureFilter, TextureFilter)}.
     *
     * @see InGLBaseTexture
     * @see InGLBaseTexture#setFilter(TextureFilter, TextureFilter)
     */
    public enum TextureFilter {
        /**
         * MipMap and MipMapLinearLinear map to the same GL constant. The mipmap min filters sample
         * every level, while one uploadImageData call writes only one level.
         */
        Nearest(GLES20.GL_NEAREST), Linear(GLES20.GL_LINEAR), MipMap(GLES20.GL_LINEAR_MIPMAP_LINEAR), MipMapNearestNearest(
                GLES20.GL_NEAREST_MIPMAP_NEAREST), MipMapLinearNearest(GLES20.GL_LINEAR_MIPMAP_NEAREST), MipMapNearestLinear(
                GLES20.GL_NEAREST_MIPMAP_LINEAR), MipMapLinearLinear(GLES20.GL_LINEAR_MIPMAP_LINEAR);

        final int glEnum;

        TextureFilter(int glEnum) {
            this.glEnum = glEnum;
        }

        public int getGLEnum() {
            return glEnum;
        }

    }
    /*
     * @param target the target for this textures, e.g. GL10.GL_TEXTURE_2D
     * @param handle the OpenGL handle
     */
    public InGLBaseTexture(int target, int handle) {
        this.glTarget = target;
        this.glHandle = handle;
    }

    /**
     * Generates the handle immediately, so a GL context must be current on the calling thread.
     */
    public InGLBaseTexture(int target) {
        this(target, createGLHandle());
    }

    protected static int createGLHandle() {
        // Position and limit are reset because delete leaves them set for its own call. The result
        // is then read by absolute index.
        buffer.position(0);
        buffer.limit(buffer.capacity());
        GLES20.glGenTextures(1, buffer);
        return buffer.get(0);
    }

    /** @return the width of the texture in pixels */
    public abstract int getWidth();

    /** @return the height of the texture in pixels */
    public abstract int getHeight();

    /** Binds this texture. The texture will be bound to the currently active texture unit. */
    public void bind() {
        GLES20.glBindTexture(glTarget, glHandle);
    }

    /**
     * Binds the texture to the given texture unit.
     *
     * @param unit the unit (0 to MAX_TEXTURES)
     */
    public void bind(int unit) {
        // unit is an offset from GL_TEXTURE0, e.g. 2 selects GL_TEXTURE2. That unit stays active
        // afterwards.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(glTarget, glHandle);
    }
    
    /** @return the OpenGL texture handle */
    public int getHandle() {
        return glHandle;
    }

    public void setFilter(TextureFilter minFilter, TextureFilter magFilter) {
        // Binds first because texture parameters apply to the bound texture, which stays bound
        // afterwards. The enum values convert to float exactly.
        bind();
        GLES20.glTexParameterf(glTarget, GLES20.GL_TEXTURE_MIN_FILTER, minFilter.getGLEnum());
        GLES20.glTexParameterf(glTarget, GLES20.GL_TEXTURE_MAG_FILTER, magFilter.getGLEnum());
    }

    /**
     * Sets the {@link TextureWrap} for this texture on the u  and v axis.
     *
     * @param u the u wrap
     * @param v the v wrap
     */
    public void setWrap(TextureWrap u, TextureWrap v) {
        bind();
        GLES20.glTexParameterf(glTarget, GLES20.GL_TEXTURE_WRAP_S, u.getGLEnum());
        GLES20.glTexParameterf(glTarget, GLES20.GL_TEXTURE_WRAP_T, v.getGLEnum());
    }

    protected abstract void reload();

    protected void delete () {
        // A handle of 0 marks the texture as deleted, so repeated calls are no-ops; GL never
        // returns 0 as a texture name.
        if (glHandle != 0) {
            buffer.put(0, glHandle);
            buffer.position(0);
            buffer.limit(1);
            GLES20.glDeleteTextures(1, buffer);
            glHandle = 0;
        }
    }

    @Override
    public void dispose () {
        delete();
    }

    /** Uploads the image data from the given {@link Bitmap} to the currently bound texture.
     *
     * @param data the Bitmap */
    public static void uploadImageData (Bitmap data) {
        uploadImageData(GLES20.GL_TEXTURE_2D, data, 0);
    }

    /** Uploads the image data from the given Bitmap to the currently bound texture.
     *
     * @param type the target for the texture binding, eg GL10.GL_TEXTURE_2D
     * @param data the Bitmap
     */
    public static void uploadImageData (int type, Bitmap data) {
        uploadImageData(type, data, 0);
    }

    public static void uploadImageData (Bitmap data, int miplevel) {
        uploadImageData(GLES20.GL_TEXTURE_2D, data, miplevel);
    }

    /** Uploads the image data from the given {@link Bitmap} to the currently bound texture.
     *
     * @param type the target for the texture binding, eg GL10.GL_TEXTURE_2D
     * @param data the Bitmap
     * @param miplevel the mip level to be used in the OpenGL call (for mip mapping) */
    public static void uploadImageData (int type, Bitmap data, int miplevel) {
        // A null bitmap is ignored, leaving the bound texture unchanged.
        if (data == null) return;
        // Alignment 1 lets rows of any byte width be read without padding. It is global GL state
        // and stays set for later uploads.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLUtils.texImage2D(type, miplevel, data,0);
    }

    /**
     * Uploads the image data from the {@link InGLBufferData} to the currently bound texture.
     *
     * @param type
     *            the target for the texture binding, eg GL10.GL_TEXTURE_2D
     * @param data
     *            the buffer data
     */
    protected static void uploadImageData(int type, InGLBufferData data) {
        uploadImageData(type, data, 0);
    }

    /**
     * Uploads the image data from the {@link InGLBufferData} to the currently bound texture.
     *
     * @param type
     *            the target for the texture binding, eg GL10.GL_TEXTURE_2D
     * @param data
     *            the buffer data
     * @param miplevel
     *            the mip level to be used in the OpenGL call (for mip mapping)
     */
    public static void uploadImageData(int type, InGLBufferData data, int miplevel) {
        if (data == null)
            return;
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        // format is passed as both the internal and the pixel format, as GLES 2.0 requires them to
        // match. The buffer must hold width * height pixels of that format and type.
        GLES20.glTexImage2D(type, miplevel, data.format, data.width, data.height, 0, data.format, data.type,
                data.buffer);
    }
}
