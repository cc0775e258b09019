/*
 * Holds the geometry for drawing one input texture into the view: output size, preview size,
 * rotation and flips all feed adjustImageScaling, which rebuilds the four-vertex arrays mCube and
 * mTextureCords. Texture coordinates are cropped symmetrically so the preview keeps the output's
 * aspect ratio, and subclasses receive the crop fractions through onTextureScaled. The texture
 * type T is chosen by subclasses, which also supply frame notification and capture.
 */
package com.bellaza.opengles.render;

import android.opengl.GLSurfaceView;

import com.bellaza.infashion.imagefilter.util.BasicPos;

import javax.microedition.khronos.opengles.GL10;

/**
 * 设置GLSufacceView render，封装了GLSurfaceView的生命周期
 * ，设置输入纹理及相关参数属性
 * 处理GLSurfaceView的宽高变化
 * 处理GLSurfaceView的旋转变化
 * 提供异步处理纹理的方式，方便养成filtegroup对单个filter做针对性的修改
 */
public abstract class InGLTextureRender<T> extends InGLBaseRender {

    public interface OnTakePicture<Data> {
        void onPictureTaken(Data data);
    }

    private int mOutputWidth, mOutputHeight;
    private int mRotation;
    private boolean mFlipHor;
    private boolean mFlipVer;

    protected int mTextureId = -1;
    protected int mPreviewWidth, mPreviewHeight;

    /**
     * Four x,y pairs, copied from BasicPos for the current rotation and flips.
     */
    protected float[] mCube = new float[8]; // 顶点坐标
    /**
     * Four u,v pairs of the cropped, unrotated texture corners.
     */
    protected float[] mTextureCords = new float[8]; // texture 纹理坐标

    protected GLSurfaceView mGLSurfaceView;


    public void setGLSurfaceView(GLSurfaceView glSurfaceView) {
        mGLSurfaceView = glSurfaceView;
    }

    /**
     * Does nothing until setGLSurfaceView has been called.
     */
    public void requestRender() {
        if (mGLSurfaceView != null) {
            mGLSurfaceView.requestRender();
        }
    }
    
    protected InGLTextureRender() {

    }


    @Override
    public void onSizeChanged(GL10 gl, int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;

        adjustImageScaling();
    }

    public int getRotation() {
        return mRotation;
    }

    public void setRotation(final int rotation) {
        mRotation = rotation;
        adjustImageScaling();
    }

    public void setRotation(final int rotation, final boolean flipHorizontal, final boolean flipVertical) {
        mFlipHor = flipHorizontal;
        mFlipVer = flipVertical;
        // Flips are stored first because setRotation recomputes the arrays from them.
        setRotation(rotation);
    }

    public void setFlip(final boolean flipHorizontal, final boolean flipVertical) {
        setRotation(mRotation, flipHorizontal, flipVertical);
    }

    public boolean isFlipHor() {
        return mFlipHor;
    }

    public boolean isFlipVer() {
        return mFlipVer;
    }

    /**
     * 设置textureSize大小
     */
    public void setPreviewSize(final int width, final int height) {
        // Skips the recomputation when the size is unchanged, as on repeated uploads of equally
        // sized frames.
        if (mPreviewWidth != width || mPreviewHeight != height) {
            mPreviewWidth = width;
            mPreviewHeight = height;

            adjustImageScaling();
        }
    }

    protected abstract T getTexture();

    /**
     * 通知texture数据更新
     */
    protected abstract void onFrameAvailable(T data);

    /**
     * 根据纹理的缩放比例，做额外调整，设置到VAO中
     */
    protected abstract void onTextureScaled(float widthRatio, float heightRatio);

    /**
     * 根据输出的FBO做一次截屏，
     * 截屏最好通过FBO弄
     * 使用FBO一定要注意是不是要做矩形对称
     */
    public abstract void takePicture(final OnTakePicture<?> onTakePicture);

    /**
     * outputsize != textuesize 时，我们需要设置正确的纹理坐标,才不会出现图片形变的问题
     */
    protected void adjustImageScaling() {
        // The preview size is passed both as the size being cropped and as the reference size, so
        // the ratios come out as fractions of the preview.
        ClipSize c = getSize(mPreviewWidth, mPreviewHeight, mPreviewWidth, mPreviewHeight, mRotation, (float) mOutputWidth / mOutputHeight);
        float widthRatio = c.wrate;
        float heightRatio = c.hrate;

        // Subclasses are told only once the output has a real size; the arrays below are rebuilt
        // regardless.
        if (mOutputWidth != 0 && mOutputHeight != 0) {
            onTextureScaled(widthRatio, heightRatio);
        }

        // 获取旋转之后，顶点以及纹理坐标的需要修改的乘积值
        float[] vertices = BasicPos.getVertexRotation(mRotation, mFlipHor, mFlipVer);
        float[] TEXTURE_NO_ROTATION = BasicPos.getTexcordRotation(0.0F, false, false);

        // Half the cropped share sits on each side: with widthRatio 0.5625 the margin is 0.21875.
        float distHorizontal = (1 - widthRatio) / 2;

        float distVertical = (1 - heightRatio) / 2;

        // 这里为什么旋转角度为0的时候
        // 顶点坐标 左上(-1.0f, 1.0f), 左下(-1.0f, -1.0f), 右上顶点坐标(1.0f, 1.0f), 右下(1.0f, -1.0f)
        // 因为系统有移位的逻辑处理，这里都是把纹理坐标原点添加到对应的图的中心坐标位置
        // widthRatio 横向压缩适配的比例， heightRatio 纵向压缩适配的比例
        float[] textures = new float[] {
                addDistance(TEXTURE_NO_ROTATION[0], distHorizontal), addDistance(TEXTURE_NO_ROTATION[1], distVertical),
                addDistance(TEXTURE_NO_ROTATION[2], distHorizontal), addDistance(TEXTURE_NO_ROTATION[3], distVertical),
                addDistance(TEXTURE_NO_ROTATION[4], distHorizontal), addDistance(TEXTURE_NO_ROTATION[5], distVertical),
                addDistance(TEXTURE_NO_ROTATION[6], distHorizontal), addDistance(TEXTURE_NO_ROTATION[7], distVertical),
        };

        System.arraycopy(vertices, 0, mCube, 0, 8);
        System.arraycopy(textures, 0, mTextureCords, 0, 8);
    }

    /**
     * A corner at 0 moves in to the margin; any other value is taken as the far edge and becomes 1
     * minus the margin, e.g. 0.78125.
     */
    private float addDistance(float coordinate, float distance) {
        return coordinate == 0.0f ? distance : 1 - distance;
    }


    /**
     * Swaps width and height for 90 or 270 degrees, shrinks one side to match ratio, then swaps
     * back. Example: preview 1280x720, rotation 0, square output (ratio 1): 720 is not above 1280,
     * so width becomes 720, giving ratios 0.5625 and 1. With rotation 90 and ratio 0.5625 the
     * swapped 720x1280 already fits, so both ratios are 1.
     */
    private ClipSize getSize(float outputWidth, float outputHeight, float width, float height, int rotate, float ratio) {
        float resultRatio = ratio;

        float realHeight = outputHeight;
        float realWidth = outputWidth;
        if (rotate == 270 || rotate == 90) {
            realHeight = outputWidth;
            realWidth = outputHeight;
        }

        // A non-positive or NaN ratio skips cropping and leaves both ratios at 1.
        if (resultRatio > 0) {
            if (realHeight * ratio > realWidth) {
                realHeight = realWidth / resultRatio;
            } else {
                realWidth = realHeight * resultRatio;
            }
        }

        float resultWidth = realWidth;
        float resultHeight = realHeight;
        if (rotate == 270 || rotate == 90) {
            resultWidth = realHeight;
            resultHeight = realWidth;
        }

        float widthRatio = resultWidth / width;
        float heightRatio = resultHeight / height ;

        return new ClipSize(realWidth, realHeight, widthRatio, heightRatio);
    }

    /**
     * w and h are the cropped size in the rotated orientation; wrate and hrate are the kept
     * fractions of the preview width and height.
     */
    public static class ClipSize {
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

}
