/*
 * Draws up to three remote images inside one layer: one full-width square, two side-by-side tiles,
 * or one large tile beside two stacked ones. setDatas fixes the draw count and allocates the
 * per-slot arrays and Glide targets. measureSelf computes each slot's rectangle and the layer
 * height, and layoutSelf then requests each image at its slot's exact size. When a bitmap arrives,
 * its target builds a shader offset to the slot and invalidates that slot; drawItSelf fills a
 * rounded path with the shader, or draws the placeholder where no bitmap has loaded. Instances are
 * pooled and reused through obtain and release.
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
import android.support.annotation.Nullable;
import android.support.v4.util.Pools;
import android.view.MotionEvent;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bellaza.lib.cityparty.component.multipleview.BeanItemWithUrl;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.util.Collection;
import java.util.Collections;

public class ThreePicLayer extends DrawableLayer<BeanItemWithUrl> {
    /**
     * Holds at most five idle instances for obtain to reuse.
     */
    private static Pools.SimplePool<ThreePicLayer> sPool = new Pools.SimplePool<>(5);
    public static final int MAX_PICS_COUNT = 3;
    /**
     * Eight values, an x and y radius for each corner, filled in pairs by setCornerRadius; all
     * zeros give square corners.
     */
    private final float cornerRadii[] = new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rectF = new RectF();
    private final Path path = new Path();
    /**
     * Shared by every PicTarget callback rather than allocated per load.
     */
    private final Matrix matrix = new Matrix();
    private Drawable placeHolder;

    private int gap;
    private int itemWidth;
    private int itemHeight;
    private Rect[] rects;
    private Bitmap[] bitmaps;
    private BitmapShader[] shaders;
    /**
     * Starts empty so the first setDatas has no earlier requests to clear.
     */
    private Target[] targets = new Target[0];
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    private ThreePicLayer() {

    }

    public void setPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    /**
     * A reused instance keeps the padding, gap, corner radii and placeholder from its earlier use,
     * so callers set them again.
     */
    public static ThreePicLayer obtain() {
        ThreePicLayer threePicLayer = sPool.acquire();
        return threePicLayer == null ? new ThreePicLayer() : threePicLayer;
    }

    @Override
    public int measureSelf(int width, int height) {
        // with nothing to draw the given width is returned unchanged
        int y = width;
        int imagesCount = getDrawCount();
        if (imagesCount <= 0) {

        } else if (imagesCount == 1) {
            // One image fills a square as wide as the layer, e.g. width 300 gives a 300x300 slot.
            itemHeight = itemWidth = width;
            y = itemHeight;
        } else if (imagesCount == 2) {
            // Two images split the width after one gap: width 300 and gap 10 give height
            // (int)195.0 = 195 and tile width (300 - 10) / 2 = 145; no padding is added to the
            // returned height.
            itemHeight = (int) (width * 0.65);
            itemWidth = (width - gap * (imagesCount - 1)) / imagesCount;
            y = itemHeight;
        } else {
            // Three images: itemWidth is the row minus one gap and is split 67/33 further down;
            // only this case adds vertical padding to the returned height.
            itemHeight = (int) (width * 0.66);
            itemWidth = width - gap;
            y = itemHeight + paddingTop + paddingBottom;
        }

        int itemCount = getDrawCount();
        // Reallocated on every measure, so layoutSelf and drawItSelf must run after measureSelf.
        rects = new Rect[getDrawCount()];

        if (itemCount < MAX_PICS_COUNT) {
            for (int i = 0; i < itemCount; i++) {
                // Because i is below itemCount, row is always 0 and column equals i, so one or two
                // slots sit in a single row.
                int row = i / itemCount;
                int column = i % itemCount;
                int left = paddingLeft + column * (itemWidth + gap);
                int top = paddingTop + row * (itemHeight + gap);
                int right = left + itemWidth;
                int bottom = top + itemHeight;
                rects[i] = new Rect(left, top, right, bottom);
            }
        } else {

            // For width 300 and gap 10: itemHeight 198, itemWidth 290, leftWidth (int)194.3 = 194,
            // rightWidth 96, rightHeight (198 - 10) / 2 = 94.
            int leftWidth = (int) (itemWidth * 0.67);
            int rightWidth = itemWidth - leftWidth;
            int rightHeight = (itemHeight - gap) / 2;

            for (int i = 0; i < itemCount; i++) {
                int left = paddingLeft, top = paddingTop, right = left, bottom = top;
                if (i == 0) {
                    right = left + leftWidth;
                    bottom = top + itemHeight;
                } else if (i == 1) {
                    left += leftWidth + gap;
                    right = left + rightWidth;
                    bottom = top + rightHeight;
                } else if (i == 2) {
                    // The third slot sits one gap below the second and shares its left edge.
                    top += (rightHeight + gap);
                    left += leftWidth + gap;
                    right = left + rightWidth;
                    bottom = top + rightHeight;
                }
                rects[i] = new Rect(left, top, right, bottom);
            }
        }


        return y;
    }

    @Override
    public void layoutSelf(Context context) {

        for (int i = 0; i < getDrawCount(); i++) {
            // Zero-sized slots are skipped because Glide is asked for exactly the slot's size.
            if (rects[i].width() == 0 || rects[i].height() == 0) {
                continue;
            }
            // Needs targets from setDatas and rects from measureSelf. Glide center-crops to the
            // slot's size, so the bitmap maps one-to-one onto the rectangle.
            if (mDatas != null && mDatas[i] != null) {
                GlideApp.with(context)
                        .asBitmap()
                        .load(mDatas[i].getUrl())
                        .centerCrop()
                        .dontAnimate()
                        .override(rects[i].width(), rects[i].height())
                        .into(targets[i]);
            }
        }
    }

    @Override
    protected void drawItSelf(Canvas canvas) {
        for (int i = 0; i < bitmaps.length; i++) {
            // Unloaded slots show the placeholder stretched to the slot, so setPlaceHolder must be
            // called before the first draw.
            if (bitmaps[i] == null) {
                placeHolder.setBounds(rects[i]);
                placeHolder.draw(canvas);
            } else {
                paint.setShader(shaders[i]);

                // The round-rect path limits the shader fill to the slot with the configured
                // radii; the shader's local matrix already places the bitmap at the slot origin.
                rectF.set(rects[i].left, rects[i].top, rects[i].right, rects[i].bottom);
                path.reset();
                path.addRoundRect(rectF, cornerRadii, Path.Direction.CW);
                canvas.drawPath(path, paint);
            }
        }

    }

    @Override
    public void release() {
        // setDatas(null) also clears the Glide targets and shrinks every per-slot array to length
        // zero before the instance returns to the pool.
        bitmaps = null;
        shaders = null;
        setDatas(null);
        sPool.release(this);
    }

    @Override
    public boolean onClickEvent(MotionEvent event) {
        int position = -1;
        // The first slot that contains the touch point wins; its index goes to clickLayerItem, and
        // the event counts as handled only on a hit.
        for (int i = 0; i < rects.length; i++) {
            if (rects[i] == null) {
                continue;
            }
            if (rects[i].contains((int) event.getX(), (int) event.getY())) {
                position = i;
                break;
            }
        }

        if (position != -1) {
            clickLayerItem(this, position);
        }
        return position != -1;
    }

    @Override
    public boolean onDoubleClickEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void setDatas(Collection<BeanItemWithUrl> datas) {
        // Null is treated as an empty list, which gives a draw count of zero.
        if (datas == null) {
            datas = Collections.emptyList();
        }


        mDatas = datas.toArray(new BeanItemWithUrl[datas.size()]);

        if (datas != null) {
            // Only the first three items are drawn; any extras stay in mDatas.
            setDrawCount(Math.min(datas.size(), MAX_PICS_COUNT));
        }

        // Old targets are cleared through Glide before they are replaced, so earlier loads stop
        // reaching this layer; this needs mContext to be set already.
        for (Target target : targets) {
            GlideApp.with(mContext).clear(target);
        }

        rects = new Rect[getDrawCount()];
        bitmaps = new Bitmap[getDrawCount()];
        shaders = new BitmapShader[getDrawCount()];
        // One PicTarget per slot, each bound to its own index.
        targets = new Target[getDrawCount()];
        for (int i = 0; i < getDrawCount(); i++) {
            targets[i] = new PicTarget(i);
        }
    }

    /**
     * Receives one slot's bitmap from Glide and writes it into the outer layer's arrays at a fixed
     * index.
     */
    private final class PicTarget extends SimpleTarget<Bitmap> {

        private final int index;

        PicTarget(int index) {
            this.index = index;
        }

        @Override
        public final void onResourceReady(Bitmap resource,
                                          Transition<? super Bitmap> transition) {
            bitmaps[index] = resource;

            // setScale replaces the whole shared matrix, which drops a translation left by another
            // slot before the shader is shifted to this slot's top-left corner.
            matrix.setScale(1, 1);
            matrix.postTranslate(rects[index].left, rects[index].top);
            shaders[index] = new BitmapShader(bitmaps[index], Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shaders[index].setLocalMatrix(matrix);
            invalidateRect(ThreePicLayer.this, rects[index]);
        }

        @Override
        public final void onLoadCleared(Drawable placeholder) {
            super.onLoadCleared(placeholder);
            // The arrays can be null after release, so each one is checked before this slot is
            // cleared.
            if (bitmaps != null) {
                bitmaps[index] = null;
            }

            if (shaders != null) {
                shaders[index] = null;
            }
            invalidateRect(ThreePicLayer.this, rects[index]);
        }

        @Override
        public final void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
        }
    }

    /**
     * Takes four radii, one per corner in Path's order (top-left, top-right, bottom-right,
     * bottom-left), each used for both x and y; {8, 8, 0, 0} rounds only the top corners. The
     * array needs at least four entries.
     */
    public ThreePicLayer setCornerRadius(float[] radius) {
        cornerRadii[0] = radius[0];
        cornerRadii[1] = radius[0];
        cornerRadii[2] = radius[1];
        cornerRadii[3] = radius[1];
        cornerRadii[4] = radius[2];
        cornerRadii[5] = radius[2];
        cornerRadii[6] = radius[3];
        cornerRadii[7] = radius[3];
        return this;
    }

    public ThreePicLayer setPlaceHolder(Drawable placeholder) {
        this.placeHolder = placeholder;
        return this;
    }
}
