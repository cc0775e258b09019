/*
 * An abstract GLSurfaceView renderer that shows either camera frames from a SurfaceTexture or
 * uploaded bitmap or pixel textures. Camera frames pass through a chain of offscreen framebuffers
 * (mask, sticker or distort drawing, optional Gaussian blur) before reaching the window through a
 * scissor clip. Setters called from other threads queue Runnables on mRunOnDraw, which onDrawFrame
 * drains before drawing, while mRunOnDrawEnd is drained after drawing and carries picture capture.
 * Rotation, flips, image size and output size feed adjustImageScaling, which rebuilds the vertex
 * and texture coordinates and the clip rectangle. Separate synchronous methods crop, rotate and
 * filter still bitmaps through the filter tools.
 */
package com.bellaza.glrender;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;

import com.bellaza.glrender.rendertool.InChannelRenderTool;
import com.bellaza.glrender.rendertool.InGassuanMixTool;
import com.bellaza.glrender.rendertool.InGaussianHTool;
import com.bellaza.glrender.rendertool.InMappingRenderTool;
import com.bellaza.imageprocessor.filter.KtImageFilterTools;
import com.bellaza.infashion.imagefilter.util.BasicPos;
import com.bellaza.infashion.imagefilter.util.FilterJni;
import com.bellaza.infashion.imagefilter.util.FrameRateStat;
import com.bellaza.infashion.videolib.mask.MaskJni;
import com.bellaza.infashion.videolib.mask.MaskManager;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Registered as the renderer by setGLSurfaceView, so the GLSurfaceView.Renderer callbacks run on
 * the view's GL thread; subclasses plug in through the abstract hooks declared below.
 */
@TargetApi(11)
public abstract class BaseGPUImageRender implements GLSurfaceView.Renderer {
    protected Context mContext;
    private static final String TAG = BaseGPUImageRender.class.getSimpleName();
    public static final int NO_TEXTUREID = -1;
    /**
     * Number of one-second windows with a low frame rate that mTimes must count before
     * checkFrameRate is called; mTimes goes back to zero only when it reaches this value.
     */
    private static final int DELAY_FRAME = 3;//连续3次低帧率后做检查
    private Bitmap mPictureBitmap;
    private boolean mFlipHorizontal;
    private boolean mFlipVertical;
    private int mRotation;
    /**
     * Used both as mMaxTextureSize until onSurfaceCreated queries the real limit, and as the
     * long-side size that _checkAndResizeBitmap scales oversized bitmaps down to.
     */
    private static final int gDefaultExceedSize = 2048;
    /**
     * Pixel data uploaded into mCallbackTexId, which the filter pass samples when mUsingOES is
     * false.
     */
    private IntBuffer mPreviewBuffer;
    protected InGLFrameBuffer mGLFrameBuffer;
    private KtImageFilterTools mTools;
    private GLSurfaceView mGlSurfaceView;
    /**
     * Changed only inside queued Runnables, so adds and removes happen on the GL thread between
     * frames, the same thread on which dispatchCallback iterates the list.
     */
    private List<RenderCallback> mRenderCallbacks = new ArrayList<RenderCallback>();
    /**
     * While true, onDrawFrame skips all drawing and updateTexImage and updateTexImage2 drop
     * incoming frames.
     */
    private boolean mInAnimation = false;

    /**
     * Notified at the end of onSurfaceChanged, after the output size and clip are updated, so a
     * thread waiting on it sees the new values.
     */
    public final Object mSurfaceChangedWaiter = new Object();
    /**
     * Monitor shared by takePicture, which waits on it, and the capture Runnable from getPicture,
     * which notifies once mPictureBitmap is filled.
     */
    protected final Object pic = new Object();
    private int mMaxTextureSize = gDefaultExceedSize;

    private int mOutputWidth;
    private int mOutputHeight;
    /**
     * Chooses the path in onDrawFrame: true draws camera frames through the framebuffer chain,
     * false draws mGLTextureId straight to the window.
     */
    private boolean mUsingSurfaceTexture = false;
    /**
     * Texture that holds the last uploaded bitmap or RGBA frame; the current id is handed back to
     * OpenGLUtil.loadTexture on each upload.
     */
    private int mGLTextureId = NO_TEXTUREID;
    //SurfaceTexture
    private int mSurfaceTextureId = NO_TEXTUREID;

    /**
     * Size of the source image; drives adjustImageScaling and is passed to every filter run and
     * render callback.
     */
    private int mImageWidth;
    private int mImageHeight;
    private SurfaceTexture mSurfaceTexture = null;
    /**
     * Four (x, y) pairs each; adjustImageScaling fills them in place with System.arraycopy, so the
     * array objects handed to the filter never change.
     */
    private float[] mCube = new float[8];
    private float[] mTextureCords = new float[8];
    //裁剪属性用的

    private int mClipLeft = 0;
    /**
     * Clip rectangle in window pixels, used for glScissor and for picture readback; mClipTop is
     * computed as outputHeight - clipHeight - yOffset, so it counts from the bottom edge as
     * glScissor expects.
     */
    private int mClipTop = 0;
    private int mClipWidth;
    private int mClipHeight;
    /**
     * Offsets of the clip set by setSizeRatio; mXOffset becomes mClipLeft and mYOffset shifts
     * mClipTop.
     */
    private int mXOffset = 0;
    private int mYOffset = 0;
    // 0 代表不裁剪
    private float mWHRatio = 0.0f;

    protected boolean mIsFilterOn = true;//滤镜开关
    protected boolean mIsMaskOn = false;//面具开关

    /**
     * Like the flags around it, written only through queued Runnables, so each frame sees one
     * value from start to end.
     */
    protected boolean mIsDrawStickerOn = false;
    protected boolean mIsDistortCalcOn = false;
    protected boolean mIsJniBeautyOn = false;
    protected boolean mIsRecorderOn = false;
    protected boolean mIsGaussian = false;

    /**
     * Created in onSurfaceCreated through initRenderTools, so they are null until the GL surface
     * exists.
     */
    public InChannelRenderTool mChannelRenderer;
    public InMappingRenderTool mMappingRenderer;
    public InGaussianHTool mGaussHRenderer;
    public InGassuanMixTool mGaussMixRenderer;
    /**
     * Counts frames since resetSwitchCount, capped at FRAME_DELAY_SWITCH + 2 = 7; mask and
     * doDrawProcess wait until it reaches 5, and below 5 the filtered camera framebuffer is
     * cleared.
     */
    protected int mCountForSwitchCamera = 0;
    protected final int FRAME_DELAY_SWITCH = 5;
    protected final int FRAME_DELAY_STICKER = 5;
    /**
     * Number of camera frames signalled by the SurfaceTexture, capped at 10; the camera path draws
     * only once it is at least 3, and stopAnimation sets it back to 0.
     */
    protected int mSurfaceCount = 0;
    /**
     * Cycles through 0 to 99, one step per frame.
     */
    int mFrameCount = 0;

    protected int mCountForSwitchSticker = 0;

    /**
     * Renderer string read in onSurfaceCreated and reported with the average frame rate in
     * onSurfaceDestroyed.
     */
    private String mGPU;
    private IntBuffer mGLRgbBuffer;
    private IntBuffer mPictureData;
    private long mGLRgbSize = 0;
    private int mTimes = 0;
    /**
     * Texture built from mPreviewBuffer by createTexId; the filter pass samples it when mUsingOES
     * is false.
     */
    private int mCallbackTexId = NO_TEXTUREID;


    private boolean mUsingOES = true;    //是否使用摄像头数据，若为true时采用SurfaceTexture，否则使用回传的数据
    //为0时FBO按级别0初始化，否则按级别1初始化
    public int mSolutionLevel = 1;
    //预览在FBO中的纵向偏移
    private int mPreviewYOffset = 0;
    /**
     * Placement of the camera image inside the mix framebuffer, set by setPreViewViewPort;
     * targetWidth 0 means fill the framebuffer.
     */
    private float centerX = 0;
    private float centerY = 0;
    private float targetWidth = 0;

    /**
     * Face points stored by runForBitmapSuperWithAddData and passed to runForBitmapPro by
     * runForBitmapSuper.
     */
    private float[] mFacePoints;

    /**
     * Mask UV points kept on the caller's side so onSurfaceChanged can reapply the current mask
     * after a resize.
     */
    private float[] mUvFacePoints;
    private Bitmap mCurrentMaskBitmap = null;
    /**
     * Alpha passed to MaskJni.filterProcess; updateMaskBmp replaces the default of 80.
     */
    private int mMaskAlpha = 80;
    private int mMaskFlipX;
    private int mMaskFlipY;
    private MaskManager maskManager = new MaskManager();
    /**
     * Single-slot array used to pass the mask id to MaskJni.filterSetData.
     */
    private int[] maskIds = new int[1];

    private RenderLifeCircleListener mRenderLifeCircleListener;

    /**
     * Surface创建时初始化
     */
    protected abstract void initProcess(GL10 gl);

    /**
     * 预处理
     */
    protected abstract void prepareProcess();

    /**
     * 处理
     */
    protected abstract void doDrawProcess();

    /**
     * 后处理
     */
    protected abstract void postProcess();

    /**
     * Called from onDrawFrame after DELAY_FRAME one-second windows below the frame-rate threshold.
     */
    protected abstract void checkFrameRate();

    /**
     * 派生类重写该方法，用于设置view裁剪比例
     */
    protected abstract void resetClipScale(float widthRatio, float heightRatio);

    /**
     * setRotation(0, false, false) fills mCube and mTextureCords before any GL call; the output
     * size is still zero, so adjustImageScaling skips the resetClipScale hook here. The
     * framebuffers themselves are built on the first onDrawFrame.
     */
    public BaseGPUImageRender(KtImageFilterTools filterTools, int solutionLevel, Context context) {
        mContext = context;
        setRotation(0, false, false);
        mGLFrameBuffer = new InGLFrameBuffer(context);
        mDrawingBoards = new InDrawingBoards(context);
        mTools = filterTools;
        mSolutionLevel = solutionLevel;
    }

    public KtImageFilterTools getImageTools() {
        return mTools;
    }

    /**
     * A null buffer is ignored. createTexId calls OpenGLUtil.loadTexture directly rather than
     * through runOnDraw, so this runs on the caller's thread with the current image size.
     */
    public void setPreviewBuffer(IntBuffer previewBuffer) {
        if (previewBuffer != null) {
            mPreviewBuffer = previewBuffer;
            createTexId(mImageWidth, mImageHeight);
        }
    }

    /**
     * 设置是否使用相机数据，若使用相机数据true，若有其他回调数据，设置为false，默认true
     * @param open
     */
    public void enableOES(final boolean open) {
        // Queued so the source switch takes effect between frames; the flag selects between
        // mSurfaceTextureId and mCallbackTexId in the filter pass.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                mUsingOES = open;
            }
        });
    }

    /**
     * Does nothing until a preview buffer has been set; the previous id is passed back to
     * loadTexture.
     */
    private void createTexId(int w, int h) {
        if (mPreviewBuffer != null) {
            mCallbackTexId = OpenGLUtil.loadTexture(mPreviewBuffer, w, h, mCallbackTexId);
        }
    }

    /**
     * 设置画板
     */
    public void setGLSurfaceView(InGLFilterView view) {
        // The EGL version and config chooser must be set before setRenderer, and setRenderMode
        // after it, as GLSurfaceView requires. The config asks for 8-bit RGBA, a 16-bit depth
        // buffer and no stencil.
        mGlSurfaceView = view;
        mGlSurfaceView.setEGLContextClientVersion(2);
        mGlSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        mGlSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
        mGlSurfaceView.setRenderer(this);
        // With RENDERMODE_WHEN_DIRTY a frame is drawn only after requestRender, for example from
        // the SurfaceTexture frame listener or getPicture.
        mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mGlSurfaceView.requestRender();
    }

    public GLSurfaceView getGlSurfaceView() {
        return mGlSurfaceView;
    }

    int getSurfaceTextureId() {
        return mSurfaceTextureId;
    }

    public void initRenderTools() {
        mChannelRenderer = new InChannelRenderTool(mContext);
        mMappingRenderer = new InMappingRenderTool(mContext);
        mGaussHRenderer = new InGaussianHTool(mContext);
        mGaussMixRenderer = new InGassuanMixTool(mContext);
    }

    public InDrawingBoards mDrawingBoards;

    public EGLContext mEGLContext;

    /**
     * Caches the first result of eglGetCurrentContext, so the first call must come from the GL
     * thread for the renderer's own context to be kept.
     */
    @TargetApi(17)
    public EGLContext getEGLContext() {
        if (mEGLContext == null) {
            mEGLContext = EGL14.eglGetCurrentContext();
        }
        return mEGLContext;
    }

    public interface RenderLifeCircleListener {
        void onSurfaceCreated(GL10 gl, EGLConfig config);
    }

    /**
     * Does nothing before setGLSurfaceView has been called.
     */
    public void requestRender() {
        if (mGlSurfaceView != null) {
            mGlSurfaceView.requestRender();
        }
    }

    /**
     * The upload is queued by setBitmap, and the render request makes the next frame apply it.
     */
    public void setImage(final Bitmap bitmap, final boolean recycled) {
        setBitmap(bitmap, recycled);
        requestRender();
    }

    public void setRenderLifeCircleListener(RenderLifeCircleListener listener) {
        this.mRenderLifeCircleListener = listener;
    }

    /**
     * Queries the texture size limit, builds the render tools and calls the subclass initProcess
     * before creating the camera texture. Each call allocates a new texture name and releases any
     * previous SurfaceTexture before wrapping the new one.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glDisable(GL10.GL_DEPTH_TEST);
        int[] value = new int[1];
        GLES20.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, value, 0);
        mMaxTextureSize = value[0];
        initRenderTools();
        initProcess(gl);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            int[] texture = new int[1];
            GLES20.glGenTextures(1, texture, 0);
            mSurfaceTextureId = texture[0];
            if (mSurfaceTexture != null) {
                mSurfaceTexture.release();
            }
            mSurfaceTexture = new SurfaceTexture(texture[0]);
            // The listener locks the renderer, the same lock startAnimation and stopAnimation use,
            // so counting frames and resetting the count cannot interleave. Each camera frame
            // raises mSurfaceCount, capped at 10, and asks for a redraw.
            mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    synchronized (BaseGPUImageRender.this) {
                        mSurfaceCount++;
                        if (mSurfaceCount > 10) {
                            mSurfaceCount = 10;
                        }
                        requestRender();
                    }
                }
            });
        }
        // Restarting the timers here makes the first deltaTime and the three-second wait before
        // rate checks count from surface creation.
        lastFrameTime = System.nanoTime();
        mCheckRateStart = System.nanoTime();
        try {
            // The renderer string is read only when the context is an Activity; any exception is
            // printed and ignored.
            if (mContext instanceof Activity) {
                mGPU = gl.glGetString(GL10.GL_RENDERER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mRenderLifeCircleListener != null) {
            mRenderLifeCircleListener.onSurfaceCreated(gl, config);
        }
    }

    /**
     * Resets the clip to the full output, then adjustImageScaling recomputes the crop for the new
     * aspect ratio and calls invalidateClip. The native mask filter is reset for the new size and
     * the stored mask is queued again, and only then are waiters woken.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
        mClipWidth = width;
        mClipHeight = height;
        GLES20.glViewport(0, 0, width, height);

        adjustImageScaling();

        MaskJni.filterReset(-1, width, height);
        if (null != mCurrentMaskBitmap) {
            updateMaskBmp(mCurrentMaskBitmap, mUvFacePoints, mMaskAlpha);

        }

        synchronized (mSurfaceChangedWaiter) {
            mSurfaceChangedWaiter.notifyAll();
        }
    }

    /**
     * Like the other enable and reset methods below, the flag is set inside a queued Runnable, so
     * it changes at the start of the next onDrawFrame; none of them requests a render.
     */
    public void enableFilter(final boolean enabled) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                mIsFilterOn = enabled;
            }
        });
    }

    public void enableSticker(final boolean enabled) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                mIsDrawStickerOn = enabled;
            }
        });
    }

    public void enableMask(final boolean enabled) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                mIsMaskOn = enabled;
            }
        });
    }


    public void enableJniBeauty(final boolean enabled) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                mIsJniBeautyOn = enabled;
            }
        });
    }

    public void enableDistort(final boolean enabled) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                mIsDistortCalcOn = enabled;
            }
        });
    }


    public void enableRecoreder(final boolean enabled) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                mIsRecorderOn = enabled;
            }
        });
    }

    public void enableGaussian(final boolean enabled) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                mIsGaussian = enabled;
            }
        });
    }

    /**
     * With the counter at 0, the next frame raises it to 1, so frames 1 to 4 skip the mask and
     * doDrawProcess and clear the filtered camera framebuffer; frame 5 draws normally.
     */
    public void resetSwitchCount() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                mCountForSwitchCamera = 0;
            }
        });
    }

    /**
     * Same four-frame wait as resetSwitchCount, but only the mask and doDrawProcess are held back;
     * the camera framebuffer is not cleared.
     */
    public void resetSwitchSticker() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                mCountForSwitchSticker = 0;
            }
        });
    }

    /**
     * These getters read the flags directly, so a value set through an enable method shows up only
     * after its queued Runnable has run in a frame.
     */
    public boolean isDrawStickerOn() {
        return mIsDrawStickerOn;
    }

    public boolean isDrawMaskOn() {
        return mIsMaskOn;
    }

    public boolean isDistortOn() {
        return mIsDistortCalcOn;
    }

    public boolean isJniBeautyOn() {
        return mIsJniBeautyOn;
    }

    public boolean isGaussian() {
        return mIsGaussian;
    }

    /**
     * Values are passed unchanged to MaskJni.filterProcess on each masked frame.
     */
    public void setMaskFlip(final int filpX, final int flipY) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                mMaskFlipX = filpX;
                mMaskFlipY = flipY;
            }
        });
    }

    /**
     * Used as the y origin of the viewport when the camera image fills the mix framebuffer, that
     * is when targetWidth is 0.
     */
    public void setPreViewYOffset(final int previewYOffset) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                mPreviewYOffset = previewYOffset;
            }
        });
    }

    /**
     * cx and cy are window pixels with y measured from the top; the target height comes from the
     * mix framebuffer's aspect ratio (see the trace in onDrawFrame).
     */
    public void setPreViewViewPort(final float cx, final float cy, final float width) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                centerX = cx;
                centerY = cy;
                targetWidth = width;
            }
        });
    }

    /**
     * The fields are stored at once on the caller's thread so onSurfaceChanged can reapply them;
     * the GL work is queued. A null bitmap resets the mask id, otherwise a mask texture id is
     * created and handed to the native filter together with the UV points.
     */
    public void updateMaskBmp(final Bitmap currentMaskBitmap, final float[] uvPoints, final int maskAlpha) {
        mCurrentMaskBitmap = currentMaskBitmap;
        mUvFacePoints = uvPoints;
        mMaskAlpha = maskAlpha;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (null == mCurrentMaskBitmap) {
                    maskManager.resetMaskId();
                } else {
                    maskManager.setMaskBmp(mCurrentMaskBitmap);
                    maskIds[0] = maskManager.createMaskId();
                    MaskJni.filterSetData(1, maskIds, null, 0, 0, mUvFacePoints, false, 1);
                }
            }
        });
    }

    /**
     * Set by subclasses; onSurfaceDestroyed reports the averaged frame rate through it.
     */
    private FrameRateStat<?, ?> mFrameRateStat;

    protected void setFrameRateStat(FrameRateStat<?, ?> frs) {
        mFrameRateStat = frs;
    }

    public int getFps() {
        return fps;
    }

    /**
     * Timing state: deltaTime is the seconds between the last two frames, frames counts frames in
     * the current one-second window that starts at frameStart, and fps holds the previous window's
     * count.
     */
    protected long lastFrameTime = System.nanoTime();
    protected float deltaTime = 0;
    protected long mCheckRateStart = 0;
    protected long frameStart = System.nanoTime();
    protected int frames = 0;
    protected int fps;
    /**
     * One fps sample per second, recorded only while stickers are on; averaged in
     * onSurfaceDestroyed.
     */
    private List<Integer> mFrameRecordList = new ArrayList<Integer>();

    /**
     * Each frame applies queued changes, advances the switch counters, then either runs the camera
     * chain or draws the uploaded texture directly. After that it calls callbacks, runs the end
     * queue and updates the frame-rate statistics.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        long now = System.nanoTime();
        deltaTime = (now - lastFrameTime) / 1000000000.0f;
        lastFrameTime = now;

        // Framebuffers are built lazily on the first frame because the output size is known only
        // after onSurfaceChanged; level 0 uses mode 0 and any other level uses mode 1.
        if (mGLFrameBuffer.mIsFboInited == false) {
            if (mSolutionLevel == 0) {
                mGLFrameBuffer.InitFrameBuffer(mOutputWidth, mOutputHeight, 0);
            } else {
                mGLFrameBuffer.InitFrameBuffer(mOutputWidth, mOutputHeight, 1);
            }

            mGLFrameBuffer.mIsFboInited = true;
        }

        // Applying queued changes first means every flag and texture is fixed for the whole frame.
        runAll(mRunOnDraw);

        // prepareProcess runs before the switch counters advance, whenever distort or stickers are
        // on.
        if (mIsDistortCalcOn || mIsDrawStickerOn) {
            prepareProcess();
        }

        // Capping at delay + 2 keeps the counters from growing without end while the comparisons
        // against the delay stay true.
        if (mCountForSwitchCamera < (FRAME_DELAY_SWITCH + 2)) {
            mCountForSwitchCamera++;
        }

        if (mCountForSwitchSticker < (FRAME_DELAY_STICKER + 2)) {
            mCountForSwitchSticker++;
        }

        mFrameCount++;
        if (mFrameCount >= 100) {
            mFrameCount = 0;
        }

        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA blends premultiplied-alpha colours.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // During an animation nothing is drawn, but callbacks, the end queue and frame counting
        // still run.
        if (!mInAnimation) {
            // Latches the newest camera frame into the external texture; this must happen on the
            // GL thread and runs even when the direct path is selected.
            if (mSurfaceTexture != null) {
                mSurfaceTexture.updateTexImage();
            }

            //摄像头
            if (!mUsingSurfaceTexture || mSurfaceCount >= 3) {
                if (mUsingSurfaceTexture) {

                    OpenGLUtil.bindFboAndViewport(mGLFrameBuffer.mTFRenderMix);

                    // Worked example: output 720x1280, mix framebuffer 360x640, so the scale is
                    // 0.5 and the aspect is 640/360. With cx 360, cy 640 and width 360 the target
                    // height is 640; the viewport becomes x = (360 - 180) * 0.5 = 90, y = (1280 -
                    // 640 - 320) * 0.5 = 160, size 180x320. The y term turns the top-based cy into
                    // GL's bottom-based origin.
                    if (targetWidth > 0) {
                        float h_w_ratio = (mGLFrameBuffer.mTFRenderMix.mHeight / (float) mGLFrameBuffer.mTFRenderMix.mWidth);
                        float fboAndViewPortRatio = (mGLFrameBuffer.mTFRenderMix.mWidth / (float) mOutputWidth);
                        float scaledTagetBitmapCxInFbo = (float) (centerX - targetWidth * 0.5f) * fboAndViewPortRatio;
                        float scaledTagetBitmapCyInFbo = (float) (mOutputHeight - centerY - targetWidth * h_w_ratio * 0.5f) * fboAndViewPortRatio;
                        float scaledTagetBitmapWidth = (float) (targetWidth * fboAndViewPortRatio);
                        float scaledTagetBitmapHeight = (float) (targetWidth * h_w_ratio * fboAndViewPortRatio);
                        GLES20.glViewport((int) scaledTagetBitmapCxInFbo, (int) scaledTagetBitmapCyInFbo, (int) scaledTagetBitmapWidth, (int) scaledTagetBitmapHeight);

                    } else {
                        GLES20.glViewport(0, mPreviewYOffset, mGLFrameBuffer.mTFRenderMix.mWidth,
                                mGLFrameBuffer.mTFRenderMix.mHeight);

                    }
                    // The first frame after the framebuffers are set up is cleared to black
                    // because mTFPreCamera holds nothing yet. Later frames copy the filtered
                    // camera image written at the end of the previous frame, so the image shown
                    // lags the filter pass by one frame.
                    if (mGLFrameBuffer.mIsFisrtFrame) {
                        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                        mGLFrameBuffer.mIsFisrtFrame = false;
                    } else {
                        OpenGLUtil.actbindTex(mGLFrameBuffer.mTFPreCamera);
                        mMappingRenderer.draw(GLConfig.GLActiveTexNo.prevcam, true);
                    }
                    // The mask is drawn only after both switch delays have passed, the mask is on
                    // and the manager has a texture id.
                    if (mCountForSwitchCamera >= FRAME_DELAY_SWITCH && mCountForSwitchSticker >= FRAME_DELAY_STICKER && mIsMaskOn && maskManager.getMaskTexId() != -1) {
                        MaskJni.filterProcess(1, 0, 0f, mMaskFlipX, mMaskFlipY, mMaskAlpha);
                    }

                    if (mCountForSwitchCamera >= FRAME_DELAY_SWITCH && mCountForSwitchSticker >= FRAME_DELAY_STICKER && (mIsDrawStickerOn || mIsDistortCalcOn)) {
                        doDrawProcess();
                    }

                    // Non-blur path: the clear runs while scissoring is still off, so the whole
                    // window is cleared, then the mix framebuffer is drawn through the clip
                    // rectangle.
                    if (!mIsGaussian) {
                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                        GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT);
                        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
                        GLES20.glScissor(mClipLeft, mClipTop, mClipWidth, mClipHeight);
                        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
                        OpenGLUtil.actbindTex(mGLFrameBuffer.mTFRenderMix);

                        mMappingRenderer.draw(GLConfig.GLActiveTexNo.mixxing, true);


                        //完成了预览
                    } else {
                        // Blur path: a horizontal pass from mix into GaussianH, a vertical pass
                        // with the same tool and parameter 1 into GaussianV, then the mix tool
                        // combines the mix and vertical textures into GausMixed, which is drawn to
                        // the window through the clip.
                        OpenGLUtil.bindFboAndViewport(mGLFrameBuffer.mTFGaussianH);
                        OpenGLUtil.actbindTex(mGLFrameBuffer.mTFRenderMix);
                        mGaussHRenderer.updateParameter(0, mGLFrameBuffer);
                        mGaussHRenderer.draw(GLConfig.GLActiveTexNo.mixxing, true);
                        OpenGLUtil.bindFboAndViewport(mGLFrameBuffer.mTFGaussianV);
                        OpenGLUtil.actbindTex(mGLFrameBuffer.mTFGaussianH);
                        mGaussHRenderer.updateParameter(1, mGLFrameBuffer);
                        mGaussHRenderer.draw(GLConfig.GLActiveTexNo.gaussih, true);

                        OpenGLUtil.bindFboAndViewport(mGLFrameBuffer.mTFGausMixed);
                        mGaussMixRenderer.updateParameter(0, mGLFrameBuffer);
                        mGaussMixRenderer.draw(GLConfig.GLActiveTexNo.mixxing, GLConfig.GLActiveTexNo.gaussiv, true);

                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                        GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT);
                        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
                        GLES20.glScissor(mClipLeft, mClipTop, mClipWidth, mClipHeight);
                        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
                        OpenGLUtil.actbindTex(mGLFrameBuffer.mTFGausMixed);
                        mMappingRenderer.draw(GLConfig.GLActiveTexNo.gaussianmix, true);
                    }
                    // Scissoring is turned off again so the framebuffer clears that follow are not
                    // clipped.
                    GLES20.glDisable(GLES20.GL_SCISSOR_TEST);

                    // postProcess runs after the window has been drawn and before the filter pass
                    // overwrites mTFPreCamera.
                    if (mIsRecorderOn) {
                        postProcess();
                    }
                    // The filter pass renders the new camera frame into mTFPreCamera for the next
                    // frame's copy; with OES the SurfaceTexture id is used with mode 1, otherwise
                    // the callback texture with mode 0.
                    OpenGLUtil.bindFboAndViewport(mGLFrameBuffer.mTFPreCamera);
                    GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT);
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                    if (mIsFilterOn) {
                        if (mUsingOES) {
                            mTools.run(mSurfaceTextureId, mImageWidth, mImageHeight, mCube, mTextureCords, 1);
                        } else {
                            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mCallbackTexId);
                            mTools.run(mCallbackTexId, mImageWidth, mImageHeight, mCube, mTextureCords, 0);
                        }
                    }
                    // During the first four frames after a switch, the filtered image is cleared,
                    // so the next frame's copy shows black.
                    if (mCountForSwitchCamera < FRAME_DELAY_SWITCH) {
                        GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT);
                    }
                } else {
                    // Direct path: the filter draws the uploaded texture straight into the window
                    // with the current coordinates, skipping the framebuffer chain.
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                    if (mIsFilterOn) {
                        mTools.run(mGLTextureId, mImageWidth, mImageHeight, mCube, mTextureCords, 0);
                    }
                }
            }
        }
        dispatchCallback();
        // Drained after drawing so the capture Runnable reads framebuffers that are complete for
        // this frame.
        runAll(mRunOnDrawEnd);
        // Runs once per second: fps takes the count of the window that just ended. frames is
        // incremented after this check, so the current frame counts toward the new window.
        if (now - frameStart > 1000000000) {
            fps = frames;
            frames = 0;
            frameStart = now;

            if (mIsDrawStickerOn) {
                mFrameRecordList.add(Integer.valueOf(fps));
            }

            // 1000 / 120 is integer division and gives 8, so the check fires below 8 fps and only
            // once three seconds have passed since surface creation. The third such window calls
            // checkFrameRate.
            if (fps < (1000 / 120) && (System.nanoTime() - mCheckRateStart) > 1000000000l * 3)
            {
                mTimes++;
                if (mTimes == DELAY_FRAME) {
                    mTimes = 0;
                    checkFrameRate();
                }
            }
        }
        frames++;
    }

    /**
     * Not part of GLSurfaceView.Renderer, so the owner has to call it. It averages the samples
     * with integer division, for example 20, 25 and 27 give 72 / 3 = 24, and reports only when a
     * stat object is set and samples exist.
     */
    public void onSurfaceDestroyed() {
        try {
            if (mFrameRateStat != null) {
                int count = mFrameRecordList.size();
                if (count > 0) {
                    int frameTemp = 0;
                    for (Integer item : mFrameRecordList) {
                        frameTemp += item;
                    }
                    frameTemp = frameTemp / count;
                    mFrameRateStat.record(String.valueOf(frameTemp), mGPU);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues a capture for the end of the next frame and requests that frame. The mix texture, or
     * the blurred result when blur is on, goes through the channel tool into mTFRenderCnl, and the
     * clip rectangle, scaled from window pixels to the framebuffer size, is read back.
     */
    public void getPicture() {

        runOnDrawEnd(new Runnable() {

            @Override
            public void run() {
                OpenGLUtil.bindFboAndViewport(mGLFrameBuffer.mTFRenderCnl);
                if (!mIsGaussian) {
                    OpenGLUtil.actbindTex(mGLFrameBuffer.mTFRenderMix);
                    mChannelRenderer.draw(GLConfig.GLActiveTexNo.mixxing, false);
                } else {
                    OpenGLUtil.actbindTex(mGLFrameBuffer.mTFGausMixed);
                    mChannelRenderer.draw(GLConfig.GLActiveTexNo.gaussianmix, false);
                }

                //此处顺便copy出图片数据，然后createbitmap
                float texFboAndViewPortRatioWidth = (mGLFrameBuffer.mTexFboWidth / (float) mOutputWidth);
                float texFboAndViewPortRatioHeight = (mGLFrameBuffer.mTexFboHeight / (float) mOutputHeight);
                int clipWidth = (int) (mClipWidth * texFboAndViewPortRatioWidth);
                int clipHeight = (int) (mClipHeight * texFboAndViewPortRatioHeight);
                mPictureData = IntBuffer.allocate(clipWidth * clipHeight);
                final int left = (int) (mClipLeft * texFboAndViewPortRatioWidth);
                final int top = (int) ((mOutputHeight - mClipTop) * texFboAndViewPortRatioHeight) - clipHeight;
                GLES20.glReadPixels(left, top, clipWidth, clipHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mPictureData);
                mPictureData.position(0);
                // A bitmap is built only when none is pending; takePicture sets it back to null
                // after passing it on.
                if (mPictureBitmap == null) {
                    mPictureBitmap = Bitmap.createBitmap(mPictureData.array(), clipWidth, clipHeight, Bitmap.Config.ARGB_8888);
                }

                synchronized (pic) {
                    pic.notifyAll();
                }
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            }
        });
        requestRender();
    }

    /**
     * Each callback receives the texture of the active path together with the image size, after
     * drawing.
     */
    private void dispatchCallback() {
        for (RenderCallback item : mRenderCallbacks) {
            int tex = mUsingSurfaceTexture ? mSurfaceTextureId : mGLTextureId;
            item.onEvent(mUsingSurfaceTexture, tex, mImageWidth, mImageHeight);
        }
    }

    /**
     * Drains until empty, so Runnables queued while draining also run in this pass.
     */
    private void runAll(ConcurrentLinkedQueue<Runnable> queue) {
        while (!queue.isEmpty()) {
            queue.poll().run();
        }// end of while
    }

    public void setUsingSurfaceTexture(boolean usingsurfacetexture) {
        mUsingSurfaceTexture = usingsurfacetexture;
    }

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    /**
     * 进入异步图片处理过程
     */
    public synchronized void startAnimation() {
        mInAnimation = true;
    }

    public boolean inAnimationing() {
        return mInAnimation;
    }

    /**
     * Setting mSurfaceCount to 0 makes the camera path wait for three fresh frames before drawing
     * again.
     */
    public synchronized void stopAnimation() {
        mInAnimation = false;
        mSurfaceCount = 0;
    }

    public int getMaxTextureSize() {
        return mMaxTextureSize;
    }

    /**
     * Capacity, in pixels, of mGLRgbBuffer; the buffer is reallocated only when a frame needs
     * more.
     */
    private long mSize;

    /**
     * Called from a frame producer. The conversion and upload are queued only when the draw queue
     * is empty, so frames that arrive while anything is pending are dropped. The Runnable converts
     * data at draw time while holding the array's lock. Rescaling is triggered by a width change.
     * No render is requested here.
     */
    public void updateTexImage(byte[] data, int width, int height, int format) {
        if (!mInAnimation) {
            mImageHeight = height;
            if (mGLRgbBuffer == null || mSize < width * height) {
                mGLRgbBuffer = IntBuffer.allocate(width * height);
                mSize = width * height;
            }
            if (mRunOnDraw.isEmpty()) {
                runOnDraw(new Runnable() {
                    @Override
                    public void run() {
                        //先从data生成Rgb的数组
                        synchronized (data) {
                            FilterJni.nativeTurnToRGBA(data, width, height, format, mGLRgbBuffer.array());
                        }
                        mGLTextureId = OpenGLUtil.loadTexture(mGLRgbBuffer, width, height, mGLTextureId);
                        if (mImageWidth != width) {
                            mImageWidth = width;
                            mImageHeight = height;
                            adjustImageScaling();
                        }
                    }
                });
            }
        }
    }

    /**
     * Same as updateTexImage, but uploads the caller's IntBuffer directly under its lock without a
     * conversion step.
     */
    public void updateTexImage2(final IntBuffer data, final int width, final int height, int format) {
        if (!mInAnimation) {
            mImageHeight = height;
            if (mRunOnDraw.isEmpty()) {
                runOnDraw(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (data) {
                            mGLTextureId = OpenGLUtil.loadTexture(data, width, height, mGLTextureId);
                        }
                        if (mImageWidth != width) {
                            mImageWidth = width;
                            mImageHeight = height;
                            adjustImageScaling();
                        }
                    }
                });

            }
        }
    }

    /**
     * The deletion is queued on the GL thread, and the id is set back to NO_TEXTUREID so the next
     * upload starts fresh.
     */
    public void deleteImage() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glDeleteTextures(1, new int[]{mGLTextureId}, 0);
                mGLTextureId = NO_TEXTUREID;
            }
        });
        requestRender();

    }

    /**
     * 重置裁剪相关的参数
     */
    private void invalidateClip() {
        mClipWidth = mOutputWidth;
        mClipHeight = mOutputHeight;

        if (mWHRatio > 0) {
            if (mClipHeight * mWHRatio > mClipWidth) {
                mClipHeight = (int) (mClipWidth / mWHRatio);
            } else {
                mClipWidth = (int) (mClipHeight * mWHRatio);
            }
        }

        mClipLeft = mXOffset;
        mClipTop = mOutputHeight - mClipHeight - mYOffset;
    }


    /**
     * 设置图像ratio参数 该函数请用于预览
     *
     * @param xoffset
     * @param yoffset
     * @param whratio 宽高比，0代表不裁剪
     */
    public void setSizeRatio(int xoffset, int yoffset, float whratio) {
        mXOffset = xoffset;
        mYOffset = yoffset;
        mWHRatio = whratio;
        invalidateClip();
    }

    public int getFrameWidth() {
        return mGLFrameBuffer.mTexFboWidth;
    }

    public int getFrameHeight() {
        return mGLFrameBuffer.mTexFboHeight;
    }

    /**
     * Crops the image to the output aspect ratio. Example: image 1280x720, rotation 0, output
     * 720x1280: getSize gives wrate 405/1280 ≈ 0.316 and hrate 1, so each side loses (1 - 0.316) /
     * 2 ≈ 0.342 and the texture x range becomes 0.342 to 0.658, a centre crop.
     */
    private void adjustImageScaling() {
        ClipSize clipsize = getSize(mImageWidth, mImageHeight, mImageWidth, mImageHeight, mRotation, ((float) mOutputWidth / (float) mOutputHeight));
        float ratioWidth = clipsize.wrate;
        float ratioHeight = clipsize.hrate;

        // The subclass hook is skipped until the output size is known.
        if (mOutputWidth != 0 && mOutputHeight != 0) {
            resetClipScale(ratioWidth, ratioHeight);
        }

        float[] cube = BasicPos.getVertexRotation(mRotation, mFlipHorizontal, mFlipVertical);
        // Texture coordinates are always taken unrotated; rotation and flips are applied only
        // through the vertex positions.
        float[] textureCords = BasicPos.getTexcordRotation(0, false, false);
        float distHorizontal = (1 - ratioWidth) / 2;
        float distVertical = (1 - ratioHeight) / 2;
        float[] textureCords1 = new float[]{
                addDistance(textureCords[0], distHorizontal),
                addDistance(textureCords[1], distVertical),
                addDistance(textureCords[2], distHorizontal),
                addDistance(textureCords[3], distVertical),
                addDistance(textureCords[4], distHorizontal),
                addDistance(textureCords[5], distVertical),
                addDistance(textureCords[6], distHorizontal),
                addDistance(textureCords[7], distVertical),
        };
        //Assigning the vertex data of square
        System.arraycopy(cube, 0, mCube, 0, 8);
        //Assigning the texture coordinates of rectangle
        System.arraycopy(textureCords1, 0, mTextureCords, 0, 8);

        invalidateClip();

    }

    /**
     * Maps a coordinate of 0 to distance and any other value to 1 - distance, pulling both edges
     * inward by the same amount.
     */
    private float addDistance(float coordinate, float distance) {
        return coordinate == 0.0f ? distance : 1 - distance;
    }

    /**
     * Rescales only when the size actually changes.
     */
    public void setSize(final int width, final int height) {
        if (mImageWidth != width || mImageHeight != height) {
            mImageWidth = width;
            mImageHeight = height;
            adjustImageScaling();
        }
    }

    /**
     * Fits the largest rectangle of the given aspect ratio inside the image as seen after
     * rotation, then returns that size and the fraction of the source kept on each unrotated axis.
     * Example: 1280x720, rotation 90, ratio 1: the rotated size is 720x1280, the height is cut to
     * 720, and wrate = 720/1280 = 0.5625 with hrate 1. A ratio of 0 or less keeps everything.
     */
    private ClipSize getSize(float w, float h, float srcw, float srch, int rotation, float ratio) {
        float output_w = w;
        float output_h = h;

        if (rotation == 270 || rotation == 90) {
            output_w = h;
            output_h = w;
        }
        if (ratio > 0) {
            if (output_h * ratio > output_w) {
                output_h = output_w / ratio;
            } else {
                output_w = output_h * ratio;
            }
        }

        float fw = output_w;
        float fh = output_h;

        if (rotation == 270 || rotation == 90) {
            fw = output_h;
            fh = output_w;
        }
        float wrate = fw / srcw;
        float hrate = fh / srch;

        return new ClipSize(output_w, output_h, wrate, hrate);
    }

    private static class ClipSize {
        public float w;
        public float h;
        public float wrate;
        public float hrate;

        ClipSize(float _w, float _h, float _wr, float _hr) {
            w = _w;
            h = _h;
            wrate = _wr;
            hrate = _hr;
        }
    }

    /**
     * Compares against the GL limit queried in onSurfaceCreated.
     */
    private boolean _TooBigBitmap(Bitmap s) {
        return (s.getWidth() > mMaxTextureSize || s.getHeight() > mMaxTextureSize);
    }

    /**
     * Copies the bitmap into a new ARGB_8888 bitmap when its config differs or a side exceeds the
     * texture limit. Oversized images get a long side of 2048 with the aspect ratio kept, for
     * example 4000x3000 becomes 2048x1536. It returns the original object when no copy is needed,
     * so callers compare identity before recycling, and returns null when the allocation fails.
     */
    private Bitmap _checkAndResizeBitmap(Bitmap origin_bitmap) {
        Bitmap bitmap = null;
        int w = origin_bitmap.getWidth();
        int h = origin_bitmap.getHeight();

        Bitmap src = origin_bitmap;

        boolean needresize = false;
        if (origin_bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            needresize = true;
        }
        if (_TooBigBitmap(origin_bitmap)) {
            needresize = true;
            float whRatio = (float) w / (float) h;
            if (whRatio > 1) {
                w = gDefaultExceedSize;
                h = (int) (w / whRatio);
            } else {
                h = gDefaultExceedSize;
                w = (int) (h * whRatio);
            }
        }
        if (needresize) {
            try {
                src = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                Log.e(TAG, "Error: Out of Memory for GPUImageRenderer!!!");
                return bitmap;
            }

            Rect dstR = new Rect(0, 0, src.getWidth(), src.getHeight());
            Rect srcR = new Rect(0, 0, origin_bitmap.getWidth(), origin_bitmap.getHeight());
            Canvas c = new Canvas(src);
            c.drawBitmap(origin_bitmap, srcR, dstR, null);


        }
        bitmap = src;
        return bitmap;
    }

    /**
     * The output is sized to the original bitmap, not the resized copy, and preferOutput is reused
     * only when its size and config match. The temporary copy is recycled afterwards.
     */
    public Bitmap runForSprite(Bitmap origin_bitmap, Bitmap preferOutput) {
        Bitmap src = _checkAndResizeBitmap(origin_bitmap);
        Bitmap rret;

        int w = origin_bitmap.getWidth();
        int h = origin_bitmap.getHeight();
        if (src == null) {
            rret = null;
        } else {
            if (preferOutput == null || preferOutput.getWidth() != w ||
                    preferOutput.getHeight() != h ||
                    preferOutput.getConfig() != Bitmap.Config.ARGB_8888) {
                rret = null;
                try {
                    rret = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                } catch (OutOfMemoryError e) {
                    return rret;
                }
            } else {
                rret = preferOutput;
            }

            _runForSprite(src, rret, 0, 0, false, false, false);

            if (origin_bitmap != src) {
                src.recycle();
            }
        }

        return rret;
    }

    /**
     * Runs the filter tools on bitmaps with unrotated coordinates and the given indexes and
     * ratios.
     */
    public void runForBitmap(Bitmap dst, Bitmap src, int[] indexs, float[] ratios, int n) {
        mTools.runForBitmap(dst, src, BasicPos.VERTEX_NO_ROTATION, BasicPos.TEXTURE_NO_ROTATION, indexs, ratios, n);
    }

    private int _runForSprite(Bitmap src, Bitmap dst, int l, int t, boolean flipH, boolean flipV, boolean swapxy) {
        return mTools.runForSprite(src, dst, l, t, flipH, flipV, swapxy);
    }


    /**
     * Uses the renderer's current rotation and flip settings.
     */
    public Bitmap runForBitmap(Bitmap origin_bitmap, Bitmap preferOutput, float ratio) {
        return runForBitmap(origin_bitmap, preferOutput, ratio, mRotation, mFlipHorizontal, mFlipVertical);
    }

    /**
     * The full filter pass runs only when the sprite step inside pretreated returned 0; otherwise
     * dst holds just the sprite output. The resized copy is recycled.
     */
    public Bitmap runForBitmap(Bitmap origin_bitmap, Bitmap preferOutput, float ratio, int rotation, boolean flipH, boolean flipV) {
        Bitmap rret;
        BeanPretreatedResult pretreatedResult = pretreated(true, origin_bitmap, preferOutput, ratio, rotation, flipH, flipV);
        if (pretreatedResult == null) {
            rret = null;
        } else {
            if (pretreatedResult.opt == 0) {
                mTools.runForBitmap(pretreatedResult.dst, pretreatedResult.src, pretreatedResult.cube, pretreatedResult.textureCords);
            }
            if (origin_bitmap != pretreatedResult.src) {
                pretreatedResult.src.recycle();
            }

            rret = pretreatedResult.dst;
        }
        return rret;
    }

    /**
     * Flips are stored first so the adjustImageScaling call inside setRotation uses them.
     */
    public void setRotation(int rotation, boolean flipHorizontal, boolean flipVertical) {
        mFlipHorizontal = flipHorizontal;
        mFlipVertical = flipVertical;
        setRotation(rotation);
    }

    public int getRotation() {
        return mRotation;
    }

    /**
     * Recomputes coordinates and the clip on the caller's thread, not through the draw queue.
     */
    public void setRotation(int rotation) {
        mRotation = rotation;
        adjustImageScaling();
    }

    public boolean isFlippedHorizontally() {
        return mFlipHorizontal;
    }

    public boolean isFlippedVertically() {
        return mFlipVertical;
    }

    /**
     * Always returns true; a callback already present is not added twice, and the change takes
     * effect in the next frame.
     */
    public boolean addCallback(final RenderCallback callback) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (!mRenderCallbacks.contains(callback)) {
                    mRenderCallbacks.add(callback);
                }
            }
        });

        return true;
    }

    /**
     * Always returns true, even when the callback was not registered.
     */
    public boolean removeCallback(final RenderCallback callback) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (mRenderCallbacks.contains(callback)) {
                    mRenderCallbacks.remove(callback);
                }
            }
        });

        return true;
    }

    public void clearRenderCallbacks() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                mRenderCallbacks.clear();
            }
        });
    }

    /**
     * The queue accepts Runnables from any thread; they run on the GL thread at the next drawn
     * frame, which happens only after a render request.
     */
    public void runOnDraw(final Runnable runnable) {
        mRunOnDraw.add(runnable);
    }

    public void runOnDrawEnd(final Runnable runnable) {
        mRunOnDrawEnd.add(runnable);
    }

    /**
     * A null bitmap is ignored. The image size is taken from the original bitmap even when the
     * uploaded copy was scaled down, for example 4000x3000 stays 4000x3000 while the texture is
     * 2048x1536. When the copy cannot be made, nothing changes.
     */
    public void setBitmap(final Bitmap bitmap, final boolean recycle) {
        if (bitmap != null) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    Bitmap src = _checkAndResizeBitmap(bitmap);
                    if (src != null) {
                        mGLTextureId = OpenGLUtil.loadTexture(src, mGLTextureId, false);
                        if (src != bitmap) {
                            src.recycle();
                        }
                        mImageHeight = bitmap.getHeight();
                        mImageWidth = bitmap.getWidth();
                        if (recycle) {
                            bitmap.recycle();
                        }

                        adjustImageScaling();
                    }

                }
            });
        }
    }

    public interface RenderCallback {
        void onEvent(boolean usingSurfaceTexture, int textureId, int width, int height);
    }

    private final ConcurrentLinkedQueue<Runnable> mRunOnDraw = new ConcurrentLinkedQueue<Runnable>();
    private final ConcurrentLinkedQueue<Runnable> mRunOnDrawEnd = new ConcurrentLinkedQueue<Runnable>();

    /**
     * Forwarded at once to the framebuffer holder, not queued.
     */
    public void setBlurCenter(float centerx, float centery, float side) {
        mGLFrameBuffer.setBlurCenter(centerx, centery, side);
    }

    public interface OnTakePicture {

        void onPictureTaken(Bitmap picture);

    }

    /**
     * getPicture is called while holding pic, so the capture's notifyAll cannot run before wait
     * releases the monitor. The call blocks until the GL thread runs the capture, so it must come
     * from another thread. On interrupt the flag is restored and the callback receives null.
     */
    public void takePicture(OnTakePicture callback) {
        synchronized (pic) {
            getPicture();
            try {
                pic.wait();
                callback.onPictureTaken(mPictureBitmap);
                mPictureBitmap = null;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                callback.onPictureTaken(null);
            }
        }
    }

    /**
     * Hands the result of pretreated to runForBitmapSuper: origin is the caller's bitmap, src a
     * possibly resized copy, dst the output, opt the sprite step's return value, and cube and
     * textureCords the coordinates for the filter pass.
     */
    public static class BeanPretreatedResult {
        public Bitmap origin;
        public int opt;
        public float[] cube;
        public float[] textureCords;
        public Bitmap src;
        public Bitmap dst;

        public BeanPretreatedResult(Bitmap _origin, int _opt, float[] _cube, float[] _texCord, Bitmap _src, Bitmap _dst) {
            origin = _origin;
            opt = _opt;
            cube = _cube;
            textureCords = _texCord;
            src = _src;
            dst = _dst;
        }
    }

    /**
     * Filters from origin rather than src, then recycles src if it is a copy.
     */
    public Bitmap runForBitmapSuper(BeanPretreatedResult pretreatedResult, float[] preResult) {
        if (pretreatedResult.opt == 0) {
            mTools.runForBitmapPro(pretreatedResult.dst, pretreatedResult.origin, pretreatedResult.cube, pretreatedResult.textureCords, preResult);
        }

        if (pretreatedResult.origin != pretreatedResult.src) {
            pretreatedResult.src.recycle();
        }
        return pretreatedResult.dst;
    }

    /**
     * Works out the crop for the requested ratio and rotation, allocates or reuses the output, and
     * draws src into it with the sprite step. Example: src 1000x1000, rotation 0, ratio 0.5:
     * getSize keeps width 500, so wrate 0.5 and left_off 0.25.
     */
    public BeanPretreatedResult pretreated(boolean fuck_runForSprite, Bitmap origin_bitmap, Bitmap preferOutput, float ratio, int rotation, boolean flipH, boolean flipV) {
        Bitmap src = _checkAndResizeBitmap(origin_bitmap);
        BeanPretreatedResult result;
        if (src == null) {
            result = null;
        } else {
            float[] cube = BasicPos.getVertexRotation(rotation, flipH, flipV);

            ClipSize outputsize = getSize(src.getWidth(), src.getHeight(), src.getWidth(), src.getHeight(), rotation, ratio);
            float up_off = (1 - outputsize.hrate) / 2;
            float left_off = (1 - outputsize.wrate) / 2;
            float previewRatio = (float) mOutputWidth / (float) mOutputHeight;
            float bitmapRatio = (float) src.getWidth() / src.getHeight();
            if (rotation == 90 || rotation == 270) {
                bitmapRatio = 1.0f / bitmapRatio;
            }
            // When the preview and bitmap aspect ratios match, the preview's offsets replace the
            // centred ones and the crop is recomputed on the reduced size. Example: output
            // 1000x1000 with xOffset 100 gives left_off 0.1 and right 0.6 at ratio 0.5.
            if (previewRatio == bitmapRatio) {
                up_off = (float) mYOffset / (float) mOutputHeight;
                left_off = (float) mXOffset / (float) mOutputWidth;
                if (rotation == 90 || rotation == 270) {
                    float temp = up_off;
                    up_off = left_off;
                    left_off = temp;
                }
                // rotation对应的是orientation，
                // outputsize.wrate和outputsize.hrate是根据该方向确定的内容比例（就是没旋转的contentScaleX和contentScaleY）
                // 如果现在知道有个上下的偏移，答案就出来了，需要注意orientation的变化才能确定上下还是左右偏移了。

                outputsize = getSize(src.getWidth() * (1.0f - left_off), src.getHeight() * (1.0f - up_off), src.getWidth(), src.getHeight(), rotation, ratio);
            }
            float bottom = up_off + outputsize.hrate;
            float right = left_off + outputsize.wrate;
            // Clamps the crop into 0 to 1; the negated test also sends NaN to 1.
            if (!(bottom < 1)) {
                bottom = 1f;
            }
            if (!(right < 1)) {
                right = 1f;
            }
            if (up_off < 0) {
                up_off = 0f;
            }
            if (left_off < 0) {
                left_off = 0f;
            }
            float textureCords[] = new float[]{
                    left_off, bottom,//左下
                    right, bottom,//右下
                    left_off, up_off,//左上
                    right, up_off,//右上
            };

            Bitmap rret;
            // preferOutput is reused only when it matches the truncated crop size and is
            // ARGB_8888; if allocation fails, null is returned.
            if (preferOutput != null && preferOutput.getWidth() == (int) outputsize.w &&
                    preferOutput.getHeight() == (int) outputsize.h &&
                    preferOutput.getConfig() == Bitmap.Config.ARGB_8888) {
                rret = preferOutput;
            } else {
                result = null;
                try {
                    rret = Bitmap.createBitmap((int) outputsize.w, (int) outputsize.h, Bitmap.Config.ARGB_8888);
                } catch (OutOfMemoryError e) {
                    return result;
                }
            }

            boolean swapxy = false;
            // Sprite offsets are in source pixels; the 90 and 270 cases swap the axes and remap
            // the flips, while other rotations keep them unchanged with swapxy false.
            int dl = (int) (src.getWidth() * left_off);
            int dt = (int) (src.getHeight() * up_off);

            switch (rotation) {
                case 270: {
                    boolean temp = flipH;
                    flipH = !flipV;
                    flipV = temp;
                    swapxy = true;
                    dl = (int) (src.getHeight() * up_off);
                    dt = (int) (src.getWidth() * left_off);
                    break;
                }

                case 90: {
                    boolean temp = flipV;
                    flipV = !flipH;
                    flipH = temp;
                    swapxy = true;
                    dl = (int) (src.getHeight() * up_off);
                    dt = (int) (src.getWidth() * left_off);
                    break;
                }

            }

            int opt = _runForSprite(src, rret, dl, dt, flipH, flipV, swapxy);

            result = new BeanPretreatedResult(origin_bitmap, opt, cube, textureCords, src, rret);

        }
        return result;
    }

    /**
     * The face points stay in the field after the call, so later runForBitmapSuper calls reuse
     * them.
     */
    public Bitmap runForBitmapSuperWithAddData(Bitmap origin_bitmap, Bitmap preferOutput, float ratio, int rotation, boolean flipH, boolean flipV, float[] facePoints) {
        mFacePoints = facePoints;
        return runForBitmapSuper(origin_bitmap, preferOutput, ratio, rotation, flipH, flipV);
    }

    /**
     * Same steps as the overload that takes a BeanPretreatedResult, with mFacePoints as the extra
     * data; null is returned when the resize or allocation in pretreated fails.
     */
    public Bitmap runForBitmapSuper(Bitmap origin_bitmap, Bitmap preferOutput, float ratio, int rotation, boolean flipH, boolean flipV) {
        BeanPretreatedResult pretreatedResult = pretreated(false, origin_bitmap, preferOutput, ratio, rotation, flipH, flipV);
        if (pretreatedResult == null) {
            return null;
        }

        if (pretreatedResult.opt == 0) {
            mTools.runForBitmapPro(pretreatedResult.dst, pretreatedResult.origin, pretreatedResult.cube, pretreatedResult.textureCords, mFacePoints);
        }
        if (pretreatedResult.origin != pretreatedResult.src) {
            pretreatedResult.src.recycle();
        }
        return pretreatedResult.dst;
    }

}
