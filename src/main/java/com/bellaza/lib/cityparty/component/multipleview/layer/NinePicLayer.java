/*
 * Draws up to nine photos in one view, each clipped to a rounded rectangle, with a placeholder
 * while a photo is missing. setDatas sizes the per-photo arrays and creates one Glide target per
 * photo. measureSelf fills the shared CalculateUtil widths and takes back the rects and height.
 * layoutSelf starts loads sized to each rect, and each target, when its image arrives, builds a
 * center-cropped shader and asks for a redraw of its rect. obtain reuses a layer from a pool of up
 * to five, and release clears the loads and hands the layer back.
 */
package com.bellaza.lib.cityparty.component.multipleview.layer;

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
import com.bellaza.lib.cityparty.component.multipleview.helper.CalculateUtil;
import com.bellaza.lib.cityparty.component.multipleview.helper.NinePhotoHelper;
import com.bellaza.lib.cityparty.delegate.bean.photo.BeanPhotoGalleryData;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.util.Collection;

/**
 * 九宫图layer 处理一些常见的数据源逻辑 如九宫图排列图片位置大小
 * 几个图如何排版
 * 点击会通过{@link DrawableLayer.onLayerListener#onClickLayerItem(DrawableLayer, Object)} 中obj(i) 代表点击图片的索引
 * 同时通过 {@link DrawableLayer#invalidateRect(DrawableLayer, Rect)} 更新局部绘制图片的对应范围
 */

public class NinePicLayer extends NineViewDrawableLayer {
    private static Pools.SimplePool<NinePicLayer> sPool = new Pools.SimplePool<NinePicLayer>(5);
    private final Paint paint;
    private final Path path;
    /**
     * Eight radii, an x and y pair per corner, as Path.addRoundRect expects; all zero until
     * setCornerRadius is called.
     */
    private final float[] cornerRadii;
    private final RectF bounds;
    /**
     * Reused by every image that arrives, to build that image's shader transform.
     */
    private final Matrix matrix;
    private Drawable placeHolder;
    private Rect[] rects;
    private Bitmap[] bitmaps;
    private BitmapShader[] shaders;
    private Target[] targets;

    private NinePicLayer() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        cornerRadii = new float[8];
        bounds = new RectF();
        matrix = new Matrix();
        targets = new Target[0];
    }

    public static NinePicLayer obtain() {
        NinePicLayer layer = sPool.acquire();
        if (layer == null) {
            return new NinePicLayer();
        }
        return layer;
    }

    @Override
    public int measureSelf(int width, int height) {  //ps:9图的宽度 高度交给layout来计算排布
        CalculateUtil.mMaxImageWidth = width;
        CalculateUtil.mHalfImageWidth = (width - CalculateUtil.mGapSpace) / 2;
        CalculateUtil.mOneThirdImageWidth = (width - 2 * CalculateUtil.mGapSpace) / 3;
        CalculateUtil.mQuarterImageWidth = (width - 3 * CalculateUtil.mGapSpace) / 4;
        rects = CalculateUtil.measureRect(getDrawCount());

        return CalculateUtil.mHeight;
    }

    @Override
    public void layoutSelf(Context context) {
        // Needs rects from measureSelf, and targets and mDatas from setDatas. Cells with zero
        // width or height are skipped, as happens for a single photo while
        // CalculateUtil.mAspectRatio is 0f; override requests each bitmap at its cell's size.
        for (int i = 0; i < getDrawCount(); i++) {
            String imageUrl = (NinePhotoHelper.isLarge(mDatas.length, i) ?
                    mDatas[i].url : mDatas[i].url_middle);
            if (rects[i].width() != 0 && rects[i].height() != 0) {
                GlideApp
                        .with(context)
                        .asBitmap()
                        .load(imageUrl)
                        .dontAnimate()
                        .override(rects[i].width(), rects[i].height())
                        .into(targets[i]);
            }
        }
    }

    @Override
    protected void drawItSelf(Canvas canvas) {
        // Loops over bitmaps, so rects needs at least as many entries. A missing photo draws the
        // placeholder, so one must be set before the first draw.
        for (int i = 0; i < bitmaps.length; i++) {
            if (bitmaps[i] == null) {
                placeHolder.setBounds(rects[i]);
                placeHolder.draw(canvas);
            } else {
                // The shader already carries the photo's position and scale, so filling a rounded
                // path over the cell shows the photo cropped to those corners.
                paint.setShader(shaders[i]);
                bounds.set(
                        rects[i].left,
                        rects[i].top,
                        rects[i].right,
                        rects[i].bottom
                );
                path.reset();
                path.addRoundRect(
                        bounds,
                        cornerRadii,
                        Path.Direction.CW
                );
                canvas.drawPath(path, paint);
            }
        }
    }

    @Override
    public void release() {
        // Nulled before setDatas(null) so that onLoadCleared, which clearing the old targets can
        // trigger, finds no arrays and skips its writes; setDatas then leaves zero-length arrays.
        bitmaps = null;
        shaders = null;
        setDatas(null);
        // If the pool already holds five layers, this one is not kept.
        sPool.release(this);
    }

    @Override
    public boolean onClickEvent(MotionEvent event) {
        int index = -1;
        // Takes the first cell whose half-open bounds contain the tap, so taps in the gaps hit
        // nothing. A hit reports its index as info and returns true, so lower layers are not
        // asked.
        for (int i = 0; i < rects.length; i++) {
            if (rects[i] != null && rects[i].contains((int) event.getX(), (int) event.getY())) {
                index = i;
                break;
            }
        }
        if (index != -1)
            clickLayerItem(this, index);
        return (index != -1);
    }

    @Override
    public boolean onDoubleClickEvent(MotionEvent event) {
        return false;
    }

    /**
     * Takes four radii in Path order: top-left, top-right, bottom-right, bottom-left. Each one
     * becomes both the x and the y radius of its corner, so at least four entries are needed.
     */
    public NinePicLayer setCornerRadius(float[] cornerRadius) {
        this.cornerRadii[0] = cornerRadius[0];
        this.cornerRadii[1] = cornerRadius[0];

        this.cornerRadii[2] = cornerRadius[1];
        this.cornerRadii[3] = cornerRadius[1];

        this.cornerRadii[4] = cornerRadius[2];
        this.cornerRadii[5] = cornerRadius[2];

        this.cornerRadii[6] = cornerRadius[3];
        this.cornerRadii[7] = cornerRadius[3];
        return this;
    }


    public NinePicLayer setPlaceHolder(Drawable placeHolder) {
        this.placeHolder = placeHolder;
        return this;
    }

    @Override
    public void setDatas(Collection<BeanPhotoGalleryData.BeanDataFriendPhotoDetailPhotoInfo> data) {
        super.setDatas(data);
        // The old targets are cleared while the old arrays are still in place, because a clear can
        // run onLoadCleared, which indexes rects, bitmaps and shaders by the old positions.
        // mContext must be set once any target exists.
        for (Target target : targets) {
            GlideApp.with(mContext).clear(target);
        }
        rects = new Rect[getDrawCount()];
        bitmaps = new Bitmap[getDrawCount()];
        shaders = new BitmapShader[getDrawCount()];
        targets = new Target[getDrawCount()];
        //设置监听
        for (int i = 0; i < getDrawCount(); i++) {
            // Each target keeps its own index, so its result lands in the matching slot.
            targets[i] = new ImageTarget(i);
        }
    }

    private final class ImageTarget extends SimpleTarget<Bitmap> {
        private final int index;

        ImageTarget(int index) {
            this.index = index;
        }

        @Override
        public final void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            final NinePicLayer that = NinePicLayer.this;
            that.bitmaps[index] = resource;
            final float scale;
            final float dx;
            final float dy;
            // Compares the two aspect ratios by cross-multiplying, then scales the photo to cover
            // the cell and centers the overflow. Example: a 400x200 photo in a 198x198 cell is the
            // wider one, so scale is 198/200 = 0.99 and dx is (198 - 396)/2 = -99, which shifts it
            // left by half the excess.
            if (that.bitmaps[index].getWidth() * that.rects[index].height() > that.rects[index].width() * that.bitmaps[index].getHeight()) {
                scale = ((float) that.rects[index].height()) / (that.bitmaps[index].getHeight());
                dx = (that.rects[index].width() - that.bitmaps[index].getWidth() * scale) * 0.5f;
                dy = 0f;
            } else {
                scale = ((float) that.rects[index].width()) / (that.bitmaps[index].getWidth());
                dx = 0f;
                dy = (that.rects[index].height() - that.bitmaps[index].getHeight() * scale) * 0.5f;
            }
            // setScale replaces what the matrix held before, so nothing carries over from another
            // photo; the translation moves the photo to its cell's place in the view.
            that.matrix.setScale(scale, scale);
            that.matrix.postTranslate(
                    that.rects[index].left + Math.round(dx),
                    that.rects[index].top + Math.round(dy));
            that.shaders[index] = new BitmapShader(that.bitmaps[index], Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            that.shaders[index].setLocalMatrix(that.matrix);

            that.invalidateRect(that, that.rects[index]);
        }

        @Override
        public final void onLoadCleared(Drawable placeholder) {
            super.onLoadCleared(placeholder);
            final NinePicLayer that = NinePicLayer.this;
            // release nulls these arrays before clearing the targets, so they may be absent here.
            if (that.bitmaps != null) {
                that.bitmaps[index] = null;
            }
            if (that.shaders != null) {
                that.shaders[index] = null;
            }
            that.invalidateRect(that, that.rects[index]);
        }
    }


}
