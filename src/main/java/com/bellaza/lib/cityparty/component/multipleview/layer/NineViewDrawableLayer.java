/*
 * Photo base layer. It turns the incoming collection into the mDatas array and the draw count, and
 * holds an optional tag bitmap for subclasses.
 */
package com.bellaza.lib.cityparty.component.multipleview.layer;

import android.graphics.Bitmap;

import com.bellaza.lib.cityparty.component.multipleview.NineView;
import com.bellaza.lib.cityparty.delegate.bean.photo.BeanPhotoGalleryData;

import java.util.Collection;
import java.util.Collections;

public abstract class NineViewDrawableLayer extends DrawableLayer<BeanPhotoGalleryData.BeanDataFriendPhotoDetailPhotoInfo> {
    protected Bitmap mTagPointBitmap;

    @Override
    public void setDatas(Collection<BeanPhotoGalleryData.BeanDataFriendPhotoDetailPhotoInfo> data) {
        // null counts as no photos, which gives a draw count of 0. More than nine throws, so the
        // draw count never exceeds the nine arrangements.
        if (data == null) {
            data = Collections.emptyList();
        }
        final int size = data.size();
        if (size > 9) {
            throw new IllegalArgumentException(NineView.class.getSimpleName() + " only supports 1-9 images.");
        }
        mDatas = data.toArray(new BeanPhotoGalleryData.BeanDataFriendPhotoDetailPhotoInfo[size]);

        setDrawCount(size);
    }

    public void setTagBitmap(Bitmap mTagPointBitmap) {
        this.mTagPointBitmap = mTagPointBitmap;
    }

    public Bitmap getTagBitmap() {
        return mTagPointBitmap;
    }

}
