/*
 * Keeps the current filter, sticker, distortion and cartoon ids and the on/off flags, forwards
 * toggles to the renderer, and rebuilds the filter chain when the filter, sticker or cartoon id
 * changes. The rebuild is queued with runOnDraw, so handlerFilterChain reads the fields when that
 * task runs and then writes chain 0 of the filter tools and selects it. Toggle methods alone
 * neither rebuild the chain nor recompute mCurrMode, so a toggle takes effect in the chain only
 * after a later id change.
 */
package com.bellaza.infashion.invideo.imageprocess.gpu;

import com.bellaza.infashion.invideo.imageprocess.tool.LiveFilterTool;

public class InGPUImageProxy implements IGPUConfig {
    public static final int MODE_FILTER_ONLY        = 0x0;
    public static final int MODE_FILTER_STICKER     = 0x1;

    /*当前的滤镜*/
    private int mCurrFilterId = LiveFilterTool.mIdBeauty;
    /*当前的Distort*/
    private int mCurrDistortId;
    /*当前的Sticker*/
    private int mCurrPasterId;
    /*当前的卡通*/
    private int mCartoonFilterId; //当前卡通滤镜
    /*定卡通滤镜*/
    private boolean mCartoonFilerLock = false; //卡通滤镜锁定

    /*是否启用了Mask*/
    private boolean mIsMaskOn               = false;
    /*是否启用了Sticker*/
    private boolean mIsPasterStickerOn      = false;
    /*是否启用了Distort*/
    private boolean mIsDistortOn  = false;
    /*是否启用了Distort*/
    private boolean mIsPasterDistortOn  = false;

    /**
     * Set only in updateFilterChain: sticker mode when a sticker, mask or paster distortion is on.
     */
    public int mCurrMode                    = MODE_FILTER_ONLY;

    private InGPUImage mInGPUImage;

    public InGPUImageProxy(InGPUImage iGPUImage){
        this.mInGPUImage = iGPUImage;
    }

    public boolean isDistortOn() {
        return mIsDistortOn;
    }

    public boolean isPasterStickerOn(){
        return mIsPasterStickerOn;
    }

    public boolean isMaskOn(){
        return mIsMaskOn;
    }

    public void enableCartoonFilterLock(boolean enable){
        mCartoonFilerLock = enable;
    }

    /**
     * Same condition as sticker mode, but read from the live flags rather than from the last chain
     * rebuild.
     */
    public boolean isNeedfaceDetect(){
        return (mIsPasterStickerOn || mIsMaskOn || mIsPasterDistortOn);
    }

    public int getCurrMode(){
        return mCurrMode;
    }

    public void setCartoonFilterId(int id){
        this.mCartoonFilterId = id;
        updateFilterChain();
    }

    @Override
    public void switchPasterDistort(boolean enable) {
        mIsPasterDistortOn = enable;
        // Both distortion flags are always set together here, and handlerFilterChain reads
        // mIsDistortOn.
        mIsDistortOn = mIsPasterDistortOn;
        mInGPUImage.getRenderer().enableDistort(mIsDistortOn);
        mInGPUImage.getRenderer().setBrushDistortOn(mIsDistortOn);
    }

    @Override
    public void switchPasterSticker(boolean enable) {
        mIsPasterStickerOn = enable;
        mInGPUImage.getRenderer().enableSticker(enable);
        mInGPUImage.getRenderer().setBrushStickerOn(enable);
    }

    //开启录像
    @Override
    public void switchRecorder(boolean enable) {
        mInGPUImage.getRenderer().enableRecoreder(enable);
        mInGPUImage.getRenderer().requestRender();
    }

    @Override
    public void switchFilter(boolean enable) {
        // Unlike the sticker and distortion switches, this one also requests a render.
        mInGPUImage.getRenderer().enableFilter(enable);
        mInGPUImage.getRenderer().requestRender();
    }

    @Override
    public void switchMask(boolean enable) {
        mIsMaskOn = enable;
        mInGPUImage.getRenderer().enableMask(enable);
    }

    @Override
    public void onFilterChanged(int filterId) {
        mCurrFilterId = filterId;
        updateFilterChain();
        mInGPUImage.getRenderer().requestRender();
    }

    @Override
    public void onPasterChanged(int stickerId, int distortId){
        mCurrPasterId = stickerId;
        mCurrDistortId = distortId;
        updateFilterChain();
        mInGPUImage.getRenderer().requestRender();
    }

    private void updateFilterChain(){
        // Mode is decided immediately on the caller's thread, while the chain itself is built
        // later in the queued task.
        if(mIsPasterStickerOn || mIsMaskOn || mIsPasterDistortOn){
            mCurrMode = MODE_FILTER_STICKER;
        } else {
            mCurrMode = MODE_FILTER_ONLY;
        }
        mInGPUImage.getRenderer().runOnDraw(new Runnable() {
            @Override
            public void run() {
                handlerFilterChain();
            }
        });
    }

    public void setRenderMaskFlip(int flipx, int flipy){
        mInGPUImage.getRenderer().setMaskFlip(flipx, flipy);
    }

    private void handlerFilterChain() {
        float[] ratios = null;
        int[] filterIds = null;

        // An id of -1 means no distortion and is replaced in the field itself by the origin filter
        // id, so later rebuilds see the origin id.
        if (mCurrDistortId == -1) {
            mCurrDistortId = LiveFilterTool.mIdOrigin;
        }

        // Cases are tried in order: distortion on builds [distortion, cartoon or current filter];
        // a locked cartoon id builds a single cartoon stage; the beauty filter builds [origin,
        // beauty]; anything else builds a single current-filter stage. Example: distortion on,
        // lock off, gray filter gives ids [distortion, gray] and ratios [0.8, 2.2].
        if (mIsDistortOn) {
            /* 选 择了P图 */
            filterIds = new int[2];
            ratios = new float[2];

            filterIds[0] = mCurrDistortId;
            ratios[0] = 0.8f;

            // Only -1 counts as no cartoon filter; the field starts at 0, which this check accepts
            // as an id.
            if(mCartoonFilerLock && mCartoonFilterId != -1){
                filterIds[1] = mCartoonFilterId;
            } else {
                filterIds[1] = mCurrFilterId;
            }
            ratios[1] = 0.8f;

            //针对灰度的比例做个特殊的处理
            if (mCurrFilterId == LiveFilterTool.mIdGray) {
                ratios[1] = 2.2f;
            }
        }else if(mCartoonFilerLock && mCartoonFilterId != -1){
            filterIds = new int[1];
            ratios = new float[1];

            filterIds[0] = mCartoonFilterId;
            ratios[0] = 0.8f;

        } else if (mCurrFilterId == LiveFilterTool.mIdBeauty) {
            /*选择了美颜滤镜*/
            filterIds = new int[2];
            ratios = new float[2];

            filterIds[0] = LiveFilterTool.mIdOrigin;
            filterIds[1] = mCurrFilterId;
            ratios[0] = 0.8f;
            ratios[1] = 0.8f;
        } else {
            filterIds = new int[1];
            ratios = new float[1];

            filterIds[0] = mCurrFilterId;
            ratios[0] = 0.8f;
            if(mCurrFilterId == LiveFilterTool.mIdGray){
                ratios[0] = 2.2f;
            }
        }
        // Both calls use chain index 0: the first replaces that chain's stages and ratios, the
        // second makes it the active one.
        mInGPUImage.getTools().updateChain(0, filterIds, ratios);
        mInGPUImage.getTools().setCurrent(0);
    }
}
