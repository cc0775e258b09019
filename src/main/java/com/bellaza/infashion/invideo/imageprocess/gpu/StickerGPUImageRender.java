/*
 * Extends the base GPU render with a BrushManager that computes and draws face and object stickers
 * each frame, and can pass finished frames to a recorder. The base hooks are filled in:
 * initProcess initializes the brush manager, prepareProcess clears and recomputes positions for
 * the current brush type, doDrawProcess draws stickers and hands distortion face points to the
 * filter tools, and postProcess sends the frame to an active recorder. Setters that change brush
 * state are queued with runOnDraw so they take effect on the render side between frames;
 * setCameraInfo, setCameraId and setDrawType apply at once.
 */
package com.bellaza.infashion.invideo.imageprocess.gpu;

import android.content.Context;
import android.opengl.GLES20;
import android.os.Build;

import com.bellaza.glrender.BaseGPUImageRender;
import com.bellaza.imageprocessor.filter.KtImageFilterTools;
import com.bellaza.imageprocessor.record.IRecorder;
import com.bellaza.imageprocessor.sticker.brush.BrushManager;
import com.bellaza.imageprocessor.sticker.calculate.StickerCalc;
import com.bellaza.infashion.lib.face.FaceInfo;
import com.bellaza.infashion.lib.object.ObjectInfo;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

public class StickerGPUImageRender  extends BaseGPUImageRender {
    protected BrushManager mBrushManager;

    IRecorder recorder;
    /**
     * Readback buffer of width * height * 4 RGBA bytes, allocated on first use and dropped when
     * the clip scale changes, so the next readback allocates one at the new size.
     */
    private ByteBuffer mData;
    private int mBrushType = 0; //绘制序号 一般 0-n
    /**
     * The API level picks the recording path in postProcess.
     */
    int mApiID = Build.VERSION.SDK_INT;

    public StickerGPUImageRender(KtImageFilterTools ktImageFilterTools,int glesType,Context context) {
        super(ktImageFilterTools, glesType, context);
        mBrushManager = new BrushManager(mContext);
    }

    public void setRecoder(IRecorder recoder){
        // An old recorder that is not idle is stopped before it is replaced.
        if(recorder != null && recorder.getState() != IRecorder.State.Idel){
            recorder.stop();
        }

        if(recoder != null){
            IRecorder.VideoParamers p = new IRecorder.VideoParamers();
            p.width = 640;p.height = 480;
            // Shifting right then left by 4 rounds down to a multiple of 16; 640 and 480 stay as
            // they are, while 650 would become 640.
            p.width = p.width>>4<<4;p.height = p.height>>4<<4;
            p.context = mContext;
            // Passes the renderer's EGL context to the recorder during prepare.
            p.eglContext = getEGLContext();
            recoder.prepare(p);
        }
        // Stored even when null, which turns off recording in postProcess.
        this.recorder = recoder;
    }

    @Override
    protected void initProcess(GL10 gl) {
        mBrushManager.initialize();
    }
    /**
     * Not queued; the new index is used from the next prepareProcess and drawSticker onward.
     */
    public void setDrawType(int brushType){
        this.mBrushType = brushType;
    }
    public void setInvokeType(int invoketype){
        this.mBrushManager.setInvokeType(invoketype);
    }
    public void setCameraId(int id){
        mBrushManager.setCameraId(id);
    }
    @Override
    protected void prepareProcess() {
        mBrushManager.clearLists();//将位置数据初始化
        // Lists are cleared first so positions from the previous frame are not mixed into this
        // frame's calculation.
        mBrushManager.calcInfo(this.mBrushType);
    }

    @Override
    protected void doDrawProcess() {
        //画人脸
        mBrushManager.drawSticker(this.mBrushType);
        //设置人脸数据
        if(mIsDistortCalcOn){
            // mIsDistortCalcOn comes from the base class; when it is off, null is passed instead
            // of the face points.
            getImageTools().setExtParam(getCalcFace().mDistortFacePoints);
        } else{
            getImageTools().setExtParam(null);
        }
    }

    @Override
    protected void postProcess() {
        //录像
        if(recorder != null && recorder.getState() != IRecorder.State.Idel) {
            // Frame timestamp in nanoseconds, taken when the frame is handed over.
            long presentTime = System.nanoTime();
            // Below API 18 the frame is copied to CPU memory with glReadPixels; from API 18 on,
            // only the mix texture id is passed.
            if(mApiID < Build.VERSION_CODES.JELLY_BEAN_MR2){
                if(mData == null){
                    mData = ByteBuffer.allocateDirect(mGLFrameBuffer.mTexFboWidth*mGLFrameBuffer.mTexFboHeight*4);
                }
                GLES20.glReadPixels(0, 0,
                        mGLFrameBuffer.mTexFboWidth, mGLFrameBuffer.mTexFboHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mData);
                recorder.onFrameAvailable(new IRecorder.VideoFrame(mData,presentTime));
            }else{
                recorder.onFrameAvailable(new IRecorder.VideoFrame(mGLFrameBuffer.mTFRenderMix.mTexId,presentTime));
            }
        }
    }

    @Override
    protected void resetClipScale(float wrate,float hrate) {
        // A zero rate is ignored, which leaves both the brush scale and the readback buffer
        // unchanged.
        if(0 != wrate && 0 != hrate) {
            mBrushManager.resetClipScale(wrate,hrate);
            mData = null;
        }
    }

    /**
     * Overridden empty, so no frame-rate check runs in this renderer.
     */
    @Override
    protected void checkFrameRate() {
    }

    public void closeStickerRender(){
        mBrushManager.closeStickerRender();
    }

    /**
     * Queued so face data reaches the brush manager on the render side; dirType is passed through
     * unchanged.
     */
    public void setFaces(final FaceInfo info,final int dirType){
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                mBrushManager.setInfo(BrushManager.TYPE_FACE,info,dirType);
            }
        });
    }

    public void setBrushStickerOn(final boolean ison){
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                mBrushManager.setStickerOn(BrushManager.TYPE_FACE,ison);
            }
        });
    }

    public void setBrushDistortOn(final boolean ison){
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                mBrushManager.setDistortOn(BrushManager.TYPE_FACE,ison);
            }
        });
    }

    public void setBrushMaskOn(final boolean ison){
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                mBrushManager.setMaskOn(BrushManager.TYPE_FACE,ison);
            }
        });
    }

    public void setObjects(final ObjectInfo info,final int dirType){
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                mBrushManager.setInfo(BrushManager.TYPE_OBJECT,info,dirType);
            }
        });
    }

    /**
     * Package-private and not queued; InGPUImage.setCameraInfo calls it directly.
     */
    void setCameraInfo(int facing,int orientation,int isflip) {
        mBrushManager.setCameraInfo(facing, orientation, isflip);
    }

    //人脸的贴纸计算
    public StickerCalc getCalcFace(){
        // Slot 0 is the face slot, the same one setFaces writes.
        return mBrushManager.getStickerCalc(BrushManager.TYPE_FACE);
    }

    /**
     * Counterpart of getCalcFace for the object slot that setObjects fills.
     */
    public StickerCalc getCalcObject(){
        return mBrushManager.getStickerCalc(BrushManager.TYPE_OBJECT);
    }

    public BrushManager getBrushManager() {
        return mBrushManager;
    }
}
