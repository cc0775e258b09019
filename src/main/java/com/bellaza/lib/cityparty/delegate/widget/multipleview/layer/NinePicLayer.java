/*
 * Draws up to nine photos in a grid, each clipped to its cell with rounded corners, and loads them
 * with Glide. Calls go in this order: setDatas cancels old loads and creates one target per photo,
 * measureSelf gets the cell rectangles from CalculateUtil, and layoutSelf starts a load sized to
 * each cell. Each finished load stores its bitmap, builds a shader that center-crops it into the
 * cell and asks for that cell to be redrawn. Cells without a bitmap show the placeholder, and
 * instances are recycled through obtain and release.
 */
package com.bellaza.lib.cityparty.delegate.widget.multipleview.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.v4.util.Pools;
import android.view.MotionEvent;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bellaza.lib.cityparty.delegate.bean.photo.BeanPhotoGalleryData;
import com.bellaza.lib.cityparty.delegate.widget.multipleview.helper.CalculateUtil;
import com.bellaza.lib.cityparty.delegate.widget.multipleview.helper.NinePhotoHelper;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.util.Collection;

/**
 * NineView中的具体实现层
 */

public class NinePicLayer extends NineViewDrawableLayer {

    /**
     * Keeps at most five released layers, and obtain reuses one of them before creating a new one.
     */
    private static Pools.SimplePool<NinePicLayer> NineLayerPool = new Pools.SimplePool<NinePicLayer>(5);
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * Four x,y radius pairs in addRoundRect order: top-left, top-right, bottom-right, bottom-left.
     */
    private final float[] mPathRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
    private final RectF mRectF = new RectF();
    private Bitmap[] mDrawables;

    private Drawable mPlaceHolder;

    private BitmapShader[] mBitmapShaders;
    private final Matrix matrix = new Matrix();
    private Target[] mTargets = new Target[0];
    private Rect[] mDrawRects;

    private NinePicLayer() {
    }

    public static NinePicLayer obtain() {
        NinePicLayer instance = NineLayerPool.acquire();
        if (null == instance) {
            instance = new NinePicLayer();
        }
        return instance;
    }

    @Override
    public int measureSelf(int maxWidth, int maxHeight) {
        /***
         * 把测量值交给CalculateUtil，计算出各图片的绘制区域
         */
        CalculateUtil.mMaxImageWidth = maxWidth;
        // The subtracted 4, 8 and 12 are one, two and three gaps of mGapSpace; width 400 gives
        // cells of 198, 130 and 97.
        CalculateUtil.mHalfImageWidth = (maxWidth - 4) / 2;
        CalculateUtil.mOneThirdImageWidth = (maxWidth - 8) / 3;
        CalculateUtil.mQuarterImageWidth = (maxWidth - 12) / 4;
        mDrawRects = CalculateUtil.measureRect(getDrawCount());
        return CalculateUtil.mHeight;
    }

    @Override
    public void layoutSelf(Context context) {
        //重新测量结束后，就可以开始对已有的图片转变成bitmap
        for (int i = 0; i < getDrawCount(); i++) {
            String url = NinePhotoHelper.isLarge(mDatas.length, i) ? mDatas[i].url : mDatas[i].url_middle;
            // A cell can be zero-sized, for example a quarter cell when maxWidth is 12, and such a
            // cell is not loaded.
            if (mDrawRects[i].width() != 0 && mDrawRects[i].height() != 0) {
                // Glide scales the bitmap to the cell size and delivers it to the PositionTarget
                // for index i, which setDatas must have created.
                GlideApp.with(context)
                        .asBitmap()
                        .load(url)
                        .dontAnimate()
                        .override(mDrawRects[i].width(), mDrawRects[i].height())
                        .into(mTargets[i]);
            }
        }
    }

    @Override
    protected void drawItSelf(Canvas canvas) {
        for (int i = 0; i < mDrawables.length; i++) {
            // mPlaceHolder must be set through setPlaceHolder before any cell is drawn without a
            // bitmap.
            if (mDrawables[i] == null) {
                mPlaceHolder.setBounds(mDrawRects[i]);
                mPlaceHolder.draw(canvas);
            } else {
                //绘制一张图片，理论上用Canvas绘制出的路径，设置BitmapShader作为Paint的属性
                mBitmapPaint.setShader(mBitmapShaders[i]);

                mRectF.set(mDrawRects[i].left, mDrawRects[i].top, mDrawRects[i].right, mDrawRects[i].bottom);
                mPath.reset();
                mPath.addRoundRect(mRectF, mPathRadii, Path.Direction.CW);
                canvas.drawPath(mPath, mBitmapPaint);
            }
        }
    }

    @Override
    public void release() {
        // The arrays are nulled before setDatas clears the targets, so a clear callback that
        // arrives during release skips them. setDatas then leaves zero-length arrays, and it still
        // needs mContext.
        mDrawables = null;
        mBitmapShaders = null;
        //取消掉其他所有网络访问
        setDatas(null);
        NineLayerPool.release(this);
    }

    @Override
    public boolean onClickEvent(MotionEvent e) {
        int pos = getClickItem(e);
        if (pos != -1) clickLayerItem(this, pos);
        return pos != -1;
    }

    @Override
    public boolean onDoubleClickEvent(MotionEvent event) {
        return false;
    }

    /*** 返回点击位置所在Item的索引，没有则返回-1 */
    private int getClickItem(MotionEvent event) {
        for (int i = 0; i < mDrawRects.length; i++) {
            // Coordinates are truncated to ints, null cells are skipped, and the first cell that
            // contains the point wins.
            if (mDrawRects[i] != null && mDrawRects[i].contains((int) event.getX(), (int) event.getY())) {
                return i;
            }
        }
        return -1;
    }

    /***
     * 参看ImageView,初始时DrawableBitmap不一定会跟ViewRect一样大，需要进行缩放，或者局部取景
     */
    private void scaleBitmap(int i) {
        float dx = 0;
        float dy = 0;

        float scale;
        // A cross-multiplied aspect test. A bitmap that is relatively wider than its cell is
        // fitted to the cell height and cropped left and right; any other bitmap is fitted to the
        // width and cropped top and bottom. For example, a 200x100 bitmap in a 100x100 cell gets
        // scale 1 and dx -50, which centers it.
        if (mDrawables[i].getWidth() * mDrawRects[i].height() > mDrawRects[i].width() * mDrawables[i].getHeight()) {
            scale = mDrawRects[i].height() / (float) mDrawables[i].getHeight();
            dx = (mDrawRects[i].width() - mDrawables[i].getWidth() * scale) * 0.5f;
        } else {
            scale = mDrawRects[i].width() / (float) mDrawables[i].getWidth();
            dy = (mDrawRects[i].height() - mDrawables[i].getHeight() * scale) * 0.5f;

        }

        matrix.setScale(scale, scale);
        // The shader works in canvas coordinates, so the cell's own offset is added to the
        // centering shift; CLAMP repeats the edge pixels wherever the bitmap falls short.
        matrix.postTranslate(mDrawRects[i].left + Math.round(dx),
                mDrawRects[i].top + Math.round(dy));
        mBitmapShaders[i] = new BitmapShader(mDrawables[i], Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mBitmapShaders[i].setLocalMatrix(matrix);
    }

    private void refresh(int i) {
        //请求重绘
        invalidateRect(this, mDrawRects[i]);
    }

    private class PositionTarget extends SimpleTarget<Bitmap> {
        private final int i;

        PositionTarget(int i) {
            this.i = i;
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            mDrawables[i] = resource;
            scaleBitmap(i);
            refresh(i);
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
            super.onLoadCleared(placeholder);
            if (null != mDrawables)
                mDrawables[i] = null;
            if (null != mBitmapShaders)
                mBitmapShaders[i] = null;
            refresh(i);
        }
    }

    /**
     * radius needs at least four entries, one per corner clockwise from top-left, and each is used
     * for both the x and y radius.
     */
    public NinePicLayer setCornerRadius(float[] radius) {
        mPathRadii[0] = radius[0];
        mPathRadii[1] = radius[0];
        mPathRadii[2] = radius[1];
        mPathRadii[3] = radius[1];
        mPathRadii[4] = radius[2];
        mPathRadii[5] = radius[2];
        mPathRadii[6] = radius[3];
        mPathRadii[7] = radius[3];
        return this;
    }

    public NinePicLayer setPlaceHolder(Drawable placeHolder) {
        mPlaceHolder = placeHolder;
        return this;
    }

    @Override
    public void setDatas(Collection<BeanPhotoGalleryData.BeanDataFriendPhotoDetailPhotoInfo> datas) {
        // The parent call must come first: it turns null into an empty list and sets the new draw
        // count that sizes the arrays below.
        super.setDatas(datas);
        /*** 移除掉可能存在的Request 对画布进行重新排序，为重新测量做准备 */
        for (Target target : mTargets) {
            // Cancels the previous photos' loads before their arrays are replaced; mContext must
            // be set before this runs.
            GlideApp.with(mContext).clear(target);
        }
        mDrawRects = new Rect[getDrawCount()];
        mDrawables = new Bitmap[getDrawCount()];
        mBitmapShaders = new BitmapShader[getDrawCount()];
        mTargets = new Target[getDrawCount()];
        for (int i = 0; i < getDrawCount(); i++) {
            mTargets[i] = new PositionTarget(i);
        }
    }
}
