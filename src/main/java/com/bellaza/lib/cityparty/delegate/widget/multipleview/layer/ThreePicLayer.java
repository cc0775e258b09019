/*
 * Draws up to three pictures inside one pooled layer: one square picture, a row of two, or one
 * large picture beside two stacked small ones. setDatas keeps the items, caps the slot count at
 * MAX_PICS_COUNT and builds one Glide target per slot. measureSelf then sizes the grid and builds
 * the draw rects, and layoutSelf starts loads sized to those rects, so the calls must come in that
 * order. Each loaded bitmap becomes a translated BitmapShader painted through a rounded-corner
 * path, and empty slots show the placeholder. A tap is mapped to the slot whose rect holds the
 * touch point.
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
import android.support.annotation.Nullable;
import android.support.v4.util.Pools;
import android.view.MotionEvent;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bellaza.lib.cityparty.delegate.widget.multipleview.BeanItemWithUrl;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.util.Collection;
import java.util.Collections;

public class ThreePicLayer extends DrawableLayer<BeanItemWithUrl> {

    public static final int MAX_PICS_COUNT = 3;
    /**
     * Holds up to five released layers for reuse by obtain.
     */
    private static Pools.SimplePool<ThreePicLayer> ThreePicLayerPool = new Pools.SimplePool<>(5);
    /**
     * Eight radii in Path.addRoundRect order, an x and a y value per corner; all zero gives square
     * corners until setCornerRadius is called.
     */
    private final float[] mPathRadii = {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRectF = new RectF();
    private final Path mPath = new Path();
    /**
     * Shared by scaleBitmap for every slot; it can be reused because setScale resets it before
     * each translate.
     */
    private final android.graphics.Matrix matrix = new android.graphics.Matrix();
    /**
     * Loaded bitmap per slot, null until that slot's load finishes; setDatas sizes it to the draw
     * count.
     */
    private Bitmap[] mDrawables;

    private int mPaddingLeft;
    private int mPaddingRight;
    private int mPaddingTop;
    private int mPaddingBottom;

    private int mGap;
    private BitmapShader[] mBitmapShaders;
    private Drawable mPlaceHolder;
    private int mGridWidth;
    private int mGridHeight;
    /**
     * Starts empty so the first setDatas has no old targets to clear.
     */
    private Target[] mTargets = new Target[0];
    private Rect[] mDrawRects;

    private ThreePicLayer() {
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPaddingLeft = left;
        mPaddingTop = top;
        mPaddingRight = right;
        mPaddingBottom = bottom;
    }

    public void setGap(int gap) {
        mGap = gap;
    }

    /**
     * Returns a pooled layer if one is free, else a new one; callers hand it back through release.
     */
    public static ThreePicLayer obtain() {
        ThreePicLayer picLayer = ThreePicLayerPool.acquire();
        if (picLayer == null) {
            picLayer = new ThreePicLayer();
        }
        return picLayer;
    }

    /**
     * Sets mGridWidth and mGridHeight for the current count and returns the layer's height. With
     * width 300 and gap 10, one picture gives a 300 by 300 cell. Two give cells 195 high and (300
     * - 10) / 2 = 145 wide. Three give a 198 high, 290 wide area, and the returned height adds top
     * and bottom padding. With no pictures the width comes back unchanged.
     */
    private int getCellHeight(int width) {
        int height = width;
        int picCounts = getDrawCount();
        if (picCounts > 0) {
            int gapSum;
            if (picCounts == 1) {
                mGridWidth = width;
                mGridHeight = width;
                height = mGridHeight;
            } else if (picCounts == 2) {
                //小图
                mGridHeight = (int) (width * 0.65);
                gapSum = mGap * (picCounts - 1);
                mGridWidth = (width - gapSum) / picCounts;
                height = mGridHeight;
            } else {
                //picCounts>=3
                mGridHeight = (int) (width * 0.66);
                mGridWidth = width - mGap;
                height = mGridHeight + mPaddingTop + mPaddingBottom;
            }
        }
        return height;
    }


    @Override
    public int measureSelf(int width, int height) {
        // The grid size must be computed first, because buildDrawRects reads mGridWidth and
        // mGridHeight.
        int wantedHeight =  getCellHeight(width);
        buildDrawRects(width, getDrawCount());
        return wantedHeight;
    }

    private Rect[] buildDrawRects(int width, int picCounts) {
        mDrawRects = new Rect[getDrawCount()];
        // Fewer than three pictures form one row: columnNumber equals the count, so every index
        // lands in row 0. With zero pictures the loop never runs, so the modulo by zero is never
        // reached.
        if (picCounts < MAX_PICS_COUNT) {
            int columnNumber = picCounts;
            int mRow;
            int mColumn;
            int l;
            int t;
            int r;
            int b;
            for (int index = 0; index < picCounts; index++) {
                //得到行列
                mRow = index / columnNumber;
                mColumn = index % columnNumber;
                // Continuing the two-picture example, the second rect starts at the left padding
                // plus 145 + 10 = 155 and ends 145 later.
                l = mPaddingLeft + mColumn * (mGridWidth + mGap);
                t = mPaddingTop + mRow * (mGridHeight + mGap);
                r = l + mGridWidth;
                b = t + mGridHeight;

                mDrawRects[index] = new Rect(l, t, r, b);
            }
        } else {
            // Three pictures: the first takes 67% of the width at full height, and the other two
            // share the rest, stacked. With mGridWidth 290, mGridHeight 198 and gap 10, the
            // primary is 194 wide. The small ones are 96 wide and (198 - 10) / 2 = 94 high, start
            // 204 from the left padding, and the lower one starts 104 down.
            int primaryImageViewWidth = (int) (mGridWidth * 0.67);
            int subImageViewWidth = mGridWidth - primaryImageViewWidth;
            int subImageViewHeight = (mGridHeight - mGap) / 2;

            int l;
            int t;
            int r;
            int b;
            for (int index = 0; index < picCounts; index++) {
                l = mPaddingLeft;
                t = mPaddingTop;
                r = l;
                b = t;
                if (index == 0) {//第一个子view
                    r = l + primaryImageViewWidth;
                    b = t + mGridHeight;
                } else if (index == 1) {
                    l += primaryImageViewWidth + mGap;
                    r = l + subImageViewWidth;
                    b = t + subImageViewHeight;
                } else if (index == 2) {
                    l += primaryImageViewWidth + mGap;
                    r = l + subImageViewWidth;
                    t += subImageViewHeight + mGap;
                    b = t + subImageViewHeight;
                }
                mDrawRects[index] = new Rect(l, t, r, b);
            }
        }
        return mDrawRects;

    }

    @Override
    public void layoutSelf(Context context) {
        for (int i = 0; i < getDrawCount(); i++) {
            // Zero-sized rects are skipped, so no load is started for a slot with no room.
            if(mDrawRects[i].width()!=0 && mDrawRects[i].height() != 0) {
                // Without items there is nothing to load; only the first getDrawCount entries of
                // mDatas are used.
                if(mDatas == null){
                    return;
                }
                BeanItemWithUrl mData = mDatas[i];
                if (mData != null) {
                    // The bitmap is requested at the rect's size with centerCrop so it fills the
                    // rect, and scaleBitmap then needs only a translation. The result arrives in
                    // this slot's PositionTarget.
                    GlideApp.with(context).asBitmap().load(mData.getUrl()).centerCrop().dontAnimate().override(mDrawRects[i].width(), mDrawRects[i].height()).into(mTargets[i]);
                }
            }
        }

    }

    @Override
    protected void drawItSelf(Canvas canvas) {
        // A slot without a bitmap shows the placeholder, which must have been set through
        // setPlaceHolder.
        for (int i = 0; i < mDrawables.length; i++) {
            if (mDrawables[i] == null) {
                mPlaceHolder.setBounds(mDrawRects[i]);
                mPlaceHolder.draw(canvas);
            } else {
                // The bitmap is painted as a shader filling a rounded path, which confines it to
                // the corner radii.
                mBitmapPaint.setShader(mBitmapShaders[i]);

                mRectF.set(mDrawRects[i].left, mDrawRects[i].top, mDrawRects[i].right, mDrawRects[i].bottom);

                mPath.reset();
                mPath.addRoundRect(mRectF, mPathRadii, android.graphics.Path.Direction.CW);

                canvas.drawPath(mPath, mBitmapPaint);
            }
        }

    }

    @Override
    public boolean onClickEvent(MotionEvent e) {
        int index = getClickItem(e);
        if (index != -1) {
            clickLayerItem(this, index);
        }
        return index != -1;
    }

    /**
     * Returns the first slot whose rect contains the touch point, or -1. Null entries, present
     * between setDatas and measureSelf, are skipped.
     */
    private int getClickItem(MotionEvent e) {
        for (int i = 0; i < mDrawRects.length; i++) {
            if (mDrawRects[i] != null && mDrawRects[i].contains((int) e.getX(), (int) e.getY())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onDoubleClickEvent(MotionEvent e) {
        return false;
    }

    @Override
    public void setDatas(Collection<BeanItemWithUrl> datas) {
        // A null collection is treated as empty, which is how release empties the layer.
        if (datas == null) {
            datas = Collections.emptyList();
        }
        int len  = datas.size();
        mDatas = datas.toArray(new BeanItemWithUrl[len]);
        if (datas != null) {
            setDrawCount(Math.min(datas.size(), MAX_PICS_COUNT));
        }
        //先清除之前的target
        for (Target target : mTargets) {
            // Old targets are cleared before the arrays are replaced, so requests for the previous
            // items are cancelled rather than landing in the new slots.
            GlideApp.with(mContext).clear(target);
        }

        // Every per-slot array is recreated at the new count; the draw rects stay null until the
        // next measureSelf.
        mDrawRects = new Rect[getDrawCount()];
        mDrawables = new Bitmap[getDrawCount()];
        mBitmapShaders = new BitmapShader[getDrawCount()];
        mTargets = new Target[getDrawCount()];
        for (int i = 0; i < getDrawCount(); i++) {
            mTargets[i] = new PositionTarget(i);
        }
    }

    /**
     * Takes four radii in the order top-left, top-right, bottom-right, bottom-left, and uses each
     * as both the x and y radius of its corner. The array needs at least four entries.
     */
    public ThreePicLayer setCornerRadius(final float[] backGroundRadius) {
        this.mPathRadii[0] = backGroundRadius[0];
        this.mPathRadii[1] = backGroundRadius[0];

        this.mPathRadii[2] = backGroundRadius[1];
        this.mPathRadii[3] = backGroundRadius[1];

        this.mPathRadii[4] = backGroundRadius[2];
        this.mPathRadii[5] = backGroundRadius[2];

        this.mPathRadii[6] = backGroundRadius[3];
        this.mPathRadii[7] = backGroundRadius[3];
        return this;
    }

    public ThreePicLayer setPlaceHolder(final Drawable placeHolder) {
        this.mPlaceHolder = placeHolder;
        return this;
    }

    /**
     * Scale stays at 1 and only the rect's top-left offset is applied, so the shader's bitmap
     * origin sits on the slot's corner. CLAMP repeats the edge pixels if the bitmap is smaller
     * than the rect.
     */
    private void scaleBitmap(int i) {
        float scale = 1.0f;

        matrix.setScale(scale, scale);
        matrix.postTranslate(mDrawRects[i].left, mDrawRects[i].top);

        mBitmapShaders[i] = new BitmapShader(mDrawables[i], Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mBitmapShaders[i].setLocalMatrix(matrix);
    }


    /**
     * Bitmaps and shaders are dropped first. setDatas(null) then clears the Glide targets and
     * resets the layer to zero slots before it returns to the pool.
     */
    @Override
    public void release() {
        mDrawables = null;
        mBitmapShaders = null;
        setDatas(null);
        ThreePicLayerPool.release(this);
    }


    private void refresh(final int Position) {
        invalidateRect(this, mDrawRects[Position]);
    }

    /**
     * Glide target bound to one slot index, so each result updates only its own bitmap, shader and
     * rect.
     */
    private class PositionTarget extends SimpleTarget<Bitmap> {
        private final int i;

        PositionTarget(int i) {
            this.i = i;
        }

        @Override
        public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            // The bitmap is stored first because scaleBitmap builds the shader from mDrawables[i].
            mDrawables[i] = resource;
            scaleBitmap(i);
            refresh(i);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            super.onLoadCleared(placeholder);
            // During release the arrays are already null when the old targets are cleared, hence
            // these checks.
            if (mDrawables != null) {
                mDrawables[i] = null;
            }
            if (mBitmapShaders != null) {
                mBitmapShaders[i] = null;
            }
            refresh(i);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            // A failed load leaves the slot's bitmap null, so the slot keeps drawing the
            // placeholder.
            super.onLoadFailed(errorDrawable);
        }
    }
}
