package com.arcsoft.livebroadcast;

import android.content.Context;

/**
 * Stand-in for the ArcSoft live-broadcast SDK's ArcSpotlightProcessor (a native face and beauty
 * engine that is not served). It keeps the settings it is given, finds no face in any frame and
 * leaves the frame as it is.
 */
public class ArcSpotlightProcessor {

    private boolean mInited;
    private int mProcessModel;
    private int mWidth;
    private int mHeight;
    private int mFormat;
    private int mFaceBrightLevel;
    private int mFaceSkinSoftenLevel;
    private int mSlenderFaceLevel;
    private int mEyeEnlargementLevel;

    public ArcSpotlightProcessor(Context context) {
    }

    /**
     * 0 on success.
     */
    public int init(String dataFile, int maxFaceCount) {
        mInited = true;
        return 0;
    }

    /**
     * Reports zero faces in result; 0 on success, -1 before init or for an empty frame.
     */
    public int process(byte[] data, int len, int dir, ArcSpotlightResult result, boolean isFront) {
        if (!mInited || data == null || len <= 0) {
            return -1;
        }
        if (result != null) {
            result.faceCount = 0;
        }
        return 0;
    }

    public void setProcessModel(int model) {
        mProcessModel = model;
    }

    public void setInputDataFormat(int width, int height, int format) {
        mWidth = width;
        mHeight = height;
        mFormat = format;
    }

    public void setFaceBrightLevel(int level) {
        mFaceBrightLevel = level;
    }

    public void setFaceSkinSoftenLevel(int level) {
        mFaceSkinSoftenLevel = level;
    }

    public void setSlenderFaceLevel(int level) {
        mSlenderFaceLevel = level;
    }

    public void setEyeEnlargementLevel(int level) {
        mEyeEnlargementLevel = level;
    }

    public void uninit() {
        mInited = false;
    }
}
