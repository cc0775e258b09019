/*
 * Abstract helper that draws one full-screen quad with a shader program loaded from app assets.
 * The constructor asks the subclass for shader base names, loads "<name>.vs" and "<name>.fs",
 * links them and makes the program current. Each draw overload points sampler uniforms at texture
 * units, feeds the vertex and texture-coordinate buffers to the attributes "vPosition" and
 * "vPositionSticker", and draws a 4-vertex triangle strip. mTexCoord is shared state:
 * selectTexCoord and the draw overloads replace it, and the new mapping stays in effect for later
 * draws. Every GL call here, including those made by the constructor, needs a current GL context
 * on the calling thread.
 */
package com.bellaza.glrender;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public abstract class BaseRenderTool<T> {
    protected String mVsShader;
    protected String mFsShader;
    protected FloatBuffer mVertices;
    protected FloatBuffer mTexCoord;
    /**
     * Attribute locations are looked up again on every draw, because setCurrentDistortType can
     * replace the program.
     */
    protected int mHandleVertices, mHandleTexCoord;
    protected static final int COORDS_PER_VERTEX = 2;
    /**
     * 2 floats of 4 bytes each gives 8 bytes per vertex.
     */
    protected final int vertexStride = COORDS_PER_VERTEX * 4;
    private Context mAppContext;
    private AssetManager mAssetManager;

    protected int mProgram = NO_PROGRAM;
    private int mTextureId = NO_TEXTURE;

    private static final String TAG = BaseRenderTool.class.getSimpleName();
    private static final boolean DEBUG = false;

    private static final int NO_PROGRAM = -1;
    private static final int NO_TEXTURE = -1;

    /**
     * Four corners in triangle-strip order (bottom-left, bottom-right, top-left, top-right)
     * spanning clip space from -1 to 1; each texcoord table pairs its i-th (s,t) with the i-th
     * corner.
     */
    protected final float[] RENDER_VERTICES = new float[]{// Vertex Data
            -1.0f, -1.0f,//
            1.0f, -1.0f,//
            -1.0f, 1.0f,//
            1.0f, 1.0f,//
    };
    //Texture Coordinate
    //front
    protected final float[] RENDER_TEXCOORD_FRONT = new float[]{
            1.0f, 0.0f,//
            1.0f, 1.0f,//
            0.0f, 0.0f,//
            0.0f, 1.0f,//
    };
    /**
     * Same quarter turn as FRONT but with t also reversed (t = 1 - x); for example, bottom-right
     * samples (1,0).
     */
    protected final float[] RENDER_TEXCOORD_BACK = new float[]{
            1.0f, 1.0f,//
            1.0f, 0.0f,//
            0.0f, 1.0f,//
            0.0f, 0.0f,//
    };
    /**
     * Identity mapping: each corner samples the matching texture corner.
     */
    protected final float[] RENDER_TEXCOORD_NORMAL = new float[]{
            0.0f, 0.0f,//
            1.0f, 0.0f,//
            0.0f, 1.0f,//
            1.0f, 1.0f,//
    };
    /**
     * Mirrors t only; for example, bottom-left samples (0,1).
     */
    protected final float[] RENDER_TEXCOORD_FLIPV = new float[]{
            0.0f, 1.0f,//
            1.0f, 1.0f,//
            0.0f, 0.0f,//
            1.0f, 0.0f,//
    };
    /**
     * Mirrors s only; for example, bottom-left samples (1,0).
     */
    protected final float[] RENDER_TEXCOORD_FLIPH = new float[]{
            1.0f, 0.0f,//
            0.0f, 0.0f,//
            1.0f, 1.0f,//
            0.0f, 1.0f,//
    };
    //inverse
    protected final float[] RENDER_TEXCOORD_INVERSE = new float[]{
            1.0f, 0.f,//
            0.f, 0.f,//
            1.0f, 1.f,//
            0.f, 1.0f//
    };

    public abstract void updateParameter(int index, T param);

    public BaseRenderTool(Context appContext) {
        mAppContext = appContext;
        mAssetManager = mAppContext.getAssets();
        // initProgram runs inside the superclass constructor, so getVsShaderName and
        // getFsShaderName run before the subclass's own field initializers.
        initProgram();
    }

    protected boolean isStickerNeedFlip() {
        return false;
    }

    public void initProgram() {
        mVertices = floatBufferUtil(RENDER_VERTICES);//rectangle covering the screen
        // The default mapping mirrors t, and draw(int,int,boolean) restores this mapping after
        // every call.
        mTexCoord = floatBufferUtil(RENDER_TEXCOORD_FLIPV);

        String vs_name_ext = getVsShaderName();
        String fs_name_ext = getFsShaderName();

        mVsShader = GetShaderString(vs_name_ext + ".vs");
        mFsShader = GetShaderString(fs_name_ext + ".fs");
        // loadShader returns 0 on a compile or link failure, and that 0 is stored as the program.
        mProgram = loadShader(mVsShader, mFsShader);

        GLES20.glUseProgram(mProgram);
    }

    protected abstract String getVsShaderName();

    protected abstract String getFsShaderName();

    //render fshader change
    public void setCurrentDistortType(int type) {
        // Only the fragment stage changes: the subclass vertex shader is reloaded and paired with
        // distort variant type, which must be from 0 to 17 to index shader_distort_type.
        GLES20.glDeleteProgram(mProgram);

        String vs_name_ext = getVsShaderName();
        mVsShader = GetShaderString(vs_name_ext + ".vs");
        mFsShader = GetShaderString(GLConfig.GLShader.shader_distort_type[type] + ".fs");
        mProgram = loadShader(mVsShader, mFsShader);
        GLES20.glUseProgram(mProgram);
    }

    public void selectTexCoord(int cameraPosition, int cameraAngel) {
        GLES20.glUseProgram(mProgram);
        // Only two combinations replace the mapping: position 1 with angle 0 selects FRONT, and
        // position 0 with angle 0 selects BACK. Any other pair keeps the current mapping.
        if ((1 == cameraPosition) && (0 == cameraAngel)) {
            mTexCoord = floatBufferUtil(RENDER_TEXCOORD_FRONT);
        }
        if ((0 == cameraPosition) && (0 == cameraAngel)) {
            mTexCoord = floatBufferUtil(RENDER_TEXCOORD_BACK);
        }
    }

    public void draw(int texUnitId, boolean topDown) {
        // topDown switches to the identity mapping, and that choice persists into later draws.
        if (topDown) {
            mTexCoord = floatBufferUtil(RENDER_TEXCOORD_NORMAL);
        }

        GLES20.glUseProgram(mProgram);

        // For the sticker unit, the sticker mapping overrides any topDown choice, and the unit
        // index is bound to the second sampler.
        if (GLConfig.GLActiveTexNo.sticker == texUnitId) {
            //for sticker texCoord
            if (isStickerNeedFlip()) {
                mTexCoord = floatBufferUtil(RENDER_TEXCOORD_INVERSE);
            } else {
                mTexCoord = floatBufferUtil(RENDER_TEXCOORD_FLIPV);
            }
            setUniform(mProgram, "inputImageTexture2", texUnitId);
        } else {
            setUniform(mProgram, "inputImageTexture", texUnitId);
        }

        // For the channel unit (3), the else branch first sets inputImageTexture to 3, and this
        // line then rebinds it to unit 2.
        if (GLConfig.GLActiveTexNo.channel == texUnitId) {
            setUniform(mProgram, "inputImageTexture", 2);
        }

        mHandleVertices = GLES20.glGetAttribLocation(mProgram, "vPosition");
        GLES20.glVertexAttribPointer(mHandleVertices, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, vertexStride, mVertices);
        GLES20.glEnableVertexAttribArray(mHandleVertices);

        mHandleTexCoord = GLES20.glGetAttribLocation(mProgram, "vPositionSticker");
        GLES20.glVertexAttribPointer(mHandleTexCoord, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, vertexStride, mTexCoord);
        GLES20.glEnableVertexAttribArray(mHandleTexCoord);

        // Four strip vertices form two triangles that cover the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Disabling the arrays stops later draws with other programs from reading these client
        // buffers.
        GLES20.glDisableVertexAttribArray(mHandleVertices);
        GLES20.glDisableVertexAttribArray(mHandleTexCoord);
    }

    /**
     * Uses whatever mTexCoord currently holds; glFinish blocks until the GPU has finished the
     * draw.
     */
    public void draw(int texId) {
        GLES20.glUseProgram(mProgram);
        setUniform(mProgram, "inputImageTexture", texId);

        mHandleVertices = GLES20.glGetAttribLocation(mProgram, "vPosition");
        GLES20.glVertexAttribPointer(mHandleVertices, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, vertexStride, mVertices);
        GLES20.glEnableVertexAttribArray(mHandleVertices);

        mHandleTexCoord = GLES20.glGetAttribLocation(mProgram, "vPositionSticker");
        GLES20.glVertexAttribPointer(mHandleTexCoord, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, vertexStride, mTexCoord);
        GLES20.glEnableVertexAttribArray(mHandleTexCoord);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(mHandleVertices);
        GLES20.glDisableVertexAttribArray(mHandleTexCoord);
        GLES20.glFinish();
    }

    /**
     * Binds two textures. Unlike draw(int,boolean), the topDown mapping lasts only for this call,
     * because mTexCoord is reset to FLIPV at the end.
     */
    public void draw(int texUnitId1, int texUnitId2, boolean topDown) {
        if (topDown) {
            mTexCoord = floatBufferUtil(RENDER_TEXCOORD_NORMAL);
        }

        GLES20.glUseProgram(mProgram);
        setUniform(mProgram, "inputImageTexture", texUnitId1);
        setUniform(mProgram, "inputImageTexture2", texUnitId2);

        mHandleVertices = GLES20.glGetAttribLocation(mProgram, "vPosition");
        GLES20.glVertexAttribPointer(mHandleVertices, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, vertexStride, mVertices);
        GLES20.glEnableVertexAttribArray(mHandleVertices);

        mHandleTexCoord = GLES20.glGetAttribLocation(mProgram, "vPositionSticker");
        GLES20.glVertexAttribPointer(mHandleTexCoord, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, vertexStride, mTexCoord);
        GLES20.glEnableVertexAttribArray(mHandleTexCoord);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(mHandleVertices);
        GLES20.glDisableVertexAttribArray(mHandleTexCoord);

        GLES20.glFinish();
        mTexCoord = floatBufferUtil(RENDER_TEXCOORD_FLIPV);
    }

    public void updateTex(int newTextId) {
        mTextureId = newTextId;
    }

    public void release() {
        // The -1 sentinel is skipped, so calling release twice issues a single delete; a program
        // of 0 is ignored by glDeleteProgram.
        if (mProgram >= 0) {
            GLES20.glDeleteProgram(mProgram);
        }
        mProgram = NO_PROGRAM;
    }

    /**
     * Reads the asset line by line with the platform default charset and appends "\n" to each
     * line, so the shader source keeps its line breaks.
     */
    protected String GetShaderString(String fs_name) {

        InputStream is = null;

        try {
            is = mAssetManager.open(fs_name);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        try {

            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    protected void setUniform(final int programID, final String name, final float value) {
        // glUniform writes to the program currently in use, not to programID, so callers run
        // glUseProgram first; a missing name gives location -1, which GL ignores.
        int loc = GLES20.glGetUniformLocation(programID, name);
        GLES20.glUniform1f(loc, value);
    }

    protected void setUniform(final int programID, final String name, final int value) {
        int loc = GLES20.glGetUniformLocation(programID, name);
        GLES20.glUniform1i(loc, value);
    }

    protected void setUniform(final int programID, final String name, final float value1, final float value2) {
        int loc = GLES20.glGetUniformLocation(programID, name);
        GLES20.glUniform2f(loc, value1, value2);
    }

    protected void setUniform(final int programID, final String name, final float value1, final float value2, final float value3, final float value4) {
        int loc = GLES20.glGetUniformLocation(programID, name);
        GLES20.glUniform4f(loc, value1, value2, value3, value4);
    }

    /**
     * glVertexAttribPointer needs a direct buffer in native byte order. The position is reset to 0
     * so GL reads from the first float; an 8-float table becomes a 32-byte buffer.
     */
    protected FloatBuffer floatBufferUtil(float[] arr) {
        FloatBuffer mBuffer;
        ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
        bb.order(ByteOrder.nativeOrder());

        mBuffer = bb.asFloatBuffer();
        mBuffer.put(arr);
        mBuffer.position(0);
        return mBuffer;
    }

    protected ShortBuffer shortBufferUtil(short[] arr) {
        ShortBuffer mBuffer;
        // 2 bytes per short; for example, 6 indices take 12 bytes.
        ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 2);
        bb.order(ByteOrder.nativeOrder());

        mBuffer = bb.asShortBuffer();
        mBuffer.put(arr);
        mBuffer.position(0);
        return mBuffer;
    }

    /**
     * Compiles both stages and links them into a new program. A stage that fails to compile, or a
     * program that fails to link, is logged with the GL info log and 0 is returned.
     */
    public static int loadShader(String vss, String fss) {
        int vshader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        GLES20.glShaderSource(vshader, vss);
        GLES20.glCompileShader(vshader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(vshader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(vshader);
            GLES20.glDeleteShader(vshader);
            Log.e(TAG, "Vertex shader compile failed: " + log);
            return 0;
        }

        int fshader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        GLES20.glShaderSource(fshader, fss);
        GLES20.glCompileShader(fshader);
        // Reuses the compiled array from the vertex check; it is overwritten with the fragment
        // status.
        GLES20.glGetShaderiv(fshader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(fshader);
            GLES20.glDeleteShader(fshader);
            GLES20.glDeleteShader(vshader);
            Log.e(TAG, "Fragment shader compile failed: " + log);
            return 0;
        }

        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vshader);
        GLES20.glAttachShader(program, fshader);
        GLES20.glLinkProgram(program);
        // Once the shaders are attached, deleting them only flags them; GL frees them when the
        // program is deleted.
        GLES20.glDeleteShader(vshader);
        GLES20.glDeleteShader(fshader);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] == 0) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            Log.e(TAG, "Program link failed: " + log);
            return 0;
        }

        return program;
    }
}
