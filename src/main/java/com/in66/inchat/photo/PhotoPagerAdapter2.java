/*
 * Builds each pager page fresh when asked: it inflates the photo layout, loads the BeanPhoto URL
 * into the PhotoView with Glide, adds the page to the container and returns the view itself as the
 * page key. isViewFromObject and destroyItem work on that same view. A tap on a photo goes to the
 * listener given to setOnItemFilterListener, so one has to be set before any tap reaches a page.
 */
package com.in66.inchat.photo;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.in66.inchat.delegate.bean.BeanPhoto;
import com.in66.inchat.user.R;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPagerAdapter2 extends PagerAdapter {

    private Context mContext;

    private final LayoutInflater inflater;

    private List<BeanPhoto> mLists;

    public interface OnItemFilterListener {
        void onTapClick();
    }

    private OnItemFilterListener mListener;

    public void setOnItemFilterListener(OnItemFilterListener listener) {
        this.mListener = listener;
    }

    public PhotoPagerAdapter2(Context context, List<BeanPhoto> list) {
        inflater = LayoutInflater.from(context);
        mContext = context;
        mLists = list;
    }

    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the item view itself, so the test is equality between view and key. A
        // null view matches only a null key.
        return (view != null ? view.equals(object) : object == null);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((View)object).setOnClickListener(null);
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = inflater.inflate(R.layout.layout_item_photo_page, container, false);
        PhotoView photoView = (PhotoView) itemView.findViewById(R.id.pv_photo_view);

        BeanPhoto beanPhoto = mLists.get(position);
        // With an empty URL the PhotoView just stays blank. Nothing needs clearing, because every
        // page is newly inflated.
        if (!TextUtils.isEmpty(beanPhoto.url)) {
            GlideApp.with(mContext).load(beanPhoto.url).into(photoView);
        }

        container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                mListener.onTapClick();
            }
        });

        // This view becomes the key that the pager later passes back to isViewFromObject and
        // destroyItem.
        return itemView;
    }

}
