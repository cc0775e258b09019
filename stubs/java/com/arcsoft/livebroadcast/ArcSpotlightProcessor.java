package com.arcsoft.livebroadcast;

import android.content.Context;

/**
 * Stand-in for ArcSoft's ArcSpotlightProcessor (live beauty and face tracking), a vendor SDK with
 * native code that Maven Central does not serve. Like a device without the SDK's engine it keeps
 * the settings, leaves each frame's pixels as they are and finds no face.
 */
public class ArcSpotlightProcessor {
    public static final int OK = 0;
    public static final int ERROR_NOT_INITIALIZED = -1;

    private boolean mInitialized;
    private int mMaxFaceCount;
    private int mProcessModel;
    private int mSlenderFaceLevel, mEyeEnlargementLevel, mFaceBrightLevel, mFaceSkinSoftenLevel;
    private int mWidth, mHeight, mFormat;

    public ArcSpotlightProcessor(Context context) {
    }

    /** Starts the engine with the tracking data file; returns OK. */
    public int init(String trackDataFile, int maxFaceCount) {
        mMaxFaceCount = maxFaceCount;
        mInitialized = true;
        return OK;
    }

    public void uninit() {
        mInitialized = false;
    }

    public void setProcessModel(int model) {
        mProcessModel = model;
    }

    public void setSlenderFaceLevel(int level) {
        mSlenderFaceLevel = level;
    }

    public void setEyeEnlargementLevel(int level) {
        mEyeEnlargementLevel = level;
    }

    public void setFaceBrightLevel(int level) {
        mFaceBrightLevel = level;
    }

    public void setFaceSkinSoftenLevel(int level) {
        mFaceSkinSoftenLevel = level;
    }

    public void setInputDataFormat(int width, int height, int format) {
        mWidth = width;
        mHeight = height;
        mFormat = format;
    }

    /**
     * Processes one frame in place: the pixels stay as they are and the result reports no face.
     * Returns OK, or ERROR_NOT_INITIALIZED before init.
     */
    public int process(byte[] data, int length, int orientation, ArcSpotlightResult result, boolean isFront) {
        if (!mInitialized) {
            return ERROR_NOT_INITIALIZED;
        }
        if (result != null) {
            if (result.faceRects != null) {
                ArcSpotlightResult.resetResult(result);
            }
            result.faceCount = 0;
        }
        return OK;
    }
}
