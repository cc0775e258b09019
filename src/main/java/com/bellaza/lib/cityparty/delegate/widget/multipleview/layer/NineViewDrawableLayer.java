/*
 * Stores the grid's photo data: null becomes an empty list, more than nine items throw
 * IllegalArgumentException, and the draw count becomes the item count. It also holds a tag bitmap,
 * which this class only stores and returns.
 */
package com.bellaza.lib.cityparty.delegate.widget.multipleview.layer;

import android.graphics.Bitmap;

import com.bellaza.lib.cityparty.delegate.bean.photo.BeanPhotoGalleryData;
import com.bellaza.lib.cityparty.delegate.widget.multipleview.NineView;

import java.util.Collection;
import java.util.Collections;

/*** 实现了setData和setTagBitmap方法 */
public abstract class NineViewDrawableLayer extends DrawableLayer<BeanPhotoGalleryData.BeanDataFriendPhotoDetailPhotoInfo> {

    protected Bitmap mTagPointBitmap;

    @Override
    public void setDatas(Collection<BeanPhotoGalleryData.BeanDataFriendPhotoDetailPhotoInfo> datas) {
        if (datas == null) {
            datas = Collections.emptyList();
        }
        final int newSize = datas.size();
        if (newSize > 9) {
            throw new IllegalArgumentException(NineView.class.getSimpleName() + " only supports 1-9 images.");
        }
        mDatas = datas.toArray(new BeanPhotoGalleryData.BeanDataFriendPhotoDetailPhotoInfo[newSize]);
        // Zero items give a draw count of 0, so nothing is drawn or loaded.
        setDrawCount(newSize);
    }

    public void setTagBitmap(Bitmap bitmap) {
        mTagPointBitmap = bitmap;
    }

    public Bitmap getTagBitmap() {
        return mTagPointBitmap;
    }
}
