/*
 * Draws one still image through the filter tools, with the GL work kept on the renderer thread.
 * setBitmap and deleteImage never call GL themselves; they queue tasks in mRunOnDraw, and
 * onDrawFrame runs those tasks before drawing, so textures are created and deleted on the GL
 * thread. Tasks from runOnDrawEnd run after the frame is drawn. Rotation and flip are read at draw
 * time to build the vertex coordinates. The runForBitmap methods filter off screen through the
 * tools, switching the ratio only for that pass.
 */
package com.bellaza.infashion.imagefilter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import com.bellaza.infashion.imagefilter.util.BasicPos;
import com.bellaza.infashion.imagefilter.util.InImageFilterTools;

import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of the still-photo GPUImage: uploads the image set by setBitmap as a texture and draws
 * it through the current filter of InImageFilterTools. Work queued with runOnDrawEnd runs on the
 * GL thread after the next frame.
 */
public class GPUImageRenderer implements GLSurfaceView.Renderer {

    /**
     * Marks that no texture is uploaded; onDrawFrame draws nothing while mTextureId holds it.
     */
    private static final int NO_TEXTURE = -1;

    private final InImageFilterTools mTools;
    private final GPUImage mImage;
    /**
     * Any thread may add to these queues and the GL thread drains them; every access locks on the
     * queue itself.
     */
    private final LinkedList<Runnable> mRunOnDraw = new LinkedList<Runnable>();
    private final LinkedList<Runnable> mRunOnDrawEnd = new LinkedList<Runnable>();

    /**
     * Cleared in onSurfaceCreated, so after a new surface nothing is drawn until setBitmap uploads
     * again.
     */
    private int mTextureId = NO_TEXTURE;
    private int mOutputWidth;
    private int mOutputHeight;
    /**
     * Kept so runForBitmap can restore the tools' ratio after its one-off pass.
     */
    private float mRatio = 1.0f;
    private int mRotation;
    private boolean mFlipHorizontal;
    private boolean mFlipVertical;

    public GPUImageRenderer(InImageFilterTools tools, GPUImage image) {
        mTools = tools;
        mImage = image;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0, 0, 0, 1);
        mTextureId = NO_TEXTURE;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Queued uploads run before the draw, so a bitmap set just before this frame already shows
        // in it.
        runAll(mRunOnDraw);
        // Nothing is drawn until a texture exists and onSurfaceChanged has reported a size above
        // zero.
        if (mTextureId != NO_TEXTURE && mOutputWidth > 0 && mOutputHeight > 0) {
            mTools.run(mTextureId, mOutputWidth, mOutputHeight,
                    BasicPos.getVertexRotation(mRotation, mFlipHorizontal, mFlipVertical), BasicPos.TEXTURE_NO_ROTATION, 0);
        }
        runAll(mRunOnDrawEnd);
    }

    /**
     * The lock is held while each task runs, so other threads that queue work wait until the whole
     * queue is drained; the GL thread re-enters the lock, so a task it adds to the same queue runs
     * in this same loop.
     */
    private void runAll(LinkedList<Runnable> queue) {
        synchronized (queue) {
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }
    }

    private void runOnDraw(Runnable r) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.add(r);
        }
    }

    public void runOnDrawEnd(Runnable r) {
        synchronized (mRunOnDrawEnd) {
            mRunOnDrawEnd.add(r);
        }
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
        mTools.setRatio(ratio);
    }

    /**
     * Clockwise rotation in degrees and the flips applied after it when the image is drawn.
     */
    public void setRotation(int rotation, boolean flipHorizontal, boolean flipVertical) {
        mRotation = rotation;
        mFlipHorizontal = flipHorizontal;
        mFlipVertical = flipVertical;
    }

    public int getRotation() {
        return mRotation;
    }

    public boolean isFlippedHorizontally() {
        return mFlipHorizontal;
    }

    public boolean isFlippedVertically() {
        return mFlipVertical;
    }

    /**
     * Uploads bmp as the image to draw. With bNeedReSize an image larger than the surface is
     * scaled down to fit it first.
     */
    public void setBitmap(final Bitmap bmp, final boolean bNeedReSize) {
        if (bmp == null) {
            return;
        }
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                Bitmap upload = bmp;
                // A 4000x3000 bitmap on a 1080x1920 surface gets scale min(0.27, 0.64) = 0.27 and
                // becomes 1080x810; Math.max keeps each side at least 1 pixel.
                if (bNeedReSize && mOutputWidth > 0 && mOutputHeight > 0
                        && (bmp.getWidth() > mOutputWidth || bmp.getHeight() > mOutputHeight)) {
                    float scale = Math.min((float) mOutputWidth / bmp.getWidth(), (float) mOutputHeight / bmp.getHeight());
                    upload = Bitmap.createScaledBitmap(bmp, Math.max(1, (int) (bmp.getWidth() * scale)),
                            Math.max(1, (int) (bmp.getHeight() * scale)), true);
                }
                // The old texture is freed before the new one is generated so replacing the image
                // does not leave it allocated.
                deleteTexture();
                int[] textures = new int[1];
                GLES20.glGenTextures(1, textures, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, upload, 0);
                mTextureId = textures[0];
                // Only the scaled copy made here is recycled; the caller's bmp stays usable.
                if (upload != bmp) {
                    upload.recycle();
                }
            }
        });
    }

    public void deleteImage() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                deleteTexture();
            }
        });
    }

    private void deleteTexture() {
        if (mTextureId != NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
            mTextureId = NO_TEXTURE;
        }
    }

    /**
     * The bitmap filtered with the current filter at full size. With a mask, the filtered pixels
     * show only where the mask is opaque and the original shows elsewhere.
     */
    public Bitmap runForBitmap(Bitmap bitmap, Bitmap maskBitmap, float ratio) {
        if (bitmap == null) {
            return null;
        }
        // The given ratio applies only to this pass; restoring mRatio afterwards keeps the
        // on-screen strength set by setRatio.
        mTools.setRatio(ratio);
        Bitmap filtered = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        mTools.runForBitmap(filtered, bitmap, BasicPos.VERTEX_NO_ROTATION, BasicPos.TEXTURE_NO_ROTATION);
        mTools.setRatio(mRatio);
        if (maskBitmap == null) {
            return filtered;
        }
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        Canvas maskCanvas = new Canvas(filtered);
        // DST_IN keeps the filtered pixels only where the mask has alpha; the mask is scaled to
        // the bitmap's size so the two line up.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        maskCanvas.drawBitmap(Bitmap.createScaledBitmap(maskBitmap, bitmap.getWidth(), bitmap.getHeight(), true), 0, 0, paint);
        // The filtered, masked layer is drawn over a mutable copy of the original, so wherever the
        // mask cleared it the original shows.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(filtered, 0, 0, null);
        filtered.recycle();
        return result;
    }

    /**
     * As runForBitmap(bitmap, maskBitmap, ratio), on the bitmap first turned clockwise by rotation
     * degrees and then flipped. The caller still owns bitmap.
     */
    public Bitmap runForBitmap(Bitmap bitmap, Bitmap maskBitmap, float ratio, int rotation, boolean flipH, boolean flipV) {
        // A rotation of 0, 360 or -360 with no flips gives a remainder of 0 and goes straight to
        // the plain pass without an oriented copy.
        if (bitmap == null || (rotation % 360 == 0 && !flipH && !flipV)) {
            return runForBitmap(bitmap, maskBitmap, ratio);
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation);
        // The scale is post-concatenated, so the flip acts on the already rotated image; a 400x300
        // bitmap turned 90 degrees becomes 300x400 before the flip.
        matrix.postScale(flipH ? -1 : 1, flipV ? -1 : 1);
        Bitmap oriented = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        Bitmap result = runForBitmap(oriented, maskBitmap, ratio);
        // The oriented copy is recycled unless it is the caller's bitmap or the bitmap being
        // returned.
        if (oriented != bitmap && oriented != result) {
            oriented.recycle();
        }
        return result;
    }
}
