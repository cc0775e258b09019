/*
 * Supplies one page view per BeanPhoto in the given list to a pager. It inflates the photo layout,
 * or reuses a passed-in view whose tag already holds a ViewHolder. Each page loads its URL with
 * Glide into a PhotoView, or clears that view when the URL is empty. Screen width and height are
 * read once, in the constructor, and kept for scaleRatio.
 */
package com.in66.inchat.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.in66.inchat.delegate.bean.BeanPhoto;
import com.in66.inchat.user.R;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoPagerAdapter extends RecyclingPagerAdapter {

    private static final String TAG = "PhotoPagerAdapter";

    private final LayoutInflater inflater;

    private Context mContext;

    private List<BeanPhoto> mLists;

    public PhotoPagerAdapter(Context context, List<BeanPhoto> list) {
        inflater = LayoutInflater.from(context);
        mContext = context;
        mLists = list;

        DisplayUtil.getStatusBarHeight(mContext);
        // Cached here so that scaleRatio can work without a Context.
        screenHeight = DisplayUtil.getScreenHeight(mContext);
        screenWidth = DisplayUtil.getScreenWidth(mContext);
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder holder;
        // A null view means there is nothing to reuse. The holder goes into the tag so that a
        // reused view skips findViewById.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_item_photo_page, container, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        BeanPhoto beanPhoto = mLists.get(position);
        if (!TextUtils.isEmpty(beanPhoto.url)) {
            GlideApp.with(mContext).load(beanPhoto.url).into(holder.mPvPhoto);
        } else {
            // A reused view may still show, or still be loading, an earlier page's photo, so it is
            // cleared rather than left alone.
            GlideApp.with(mContext).clear(holder.mPvPhoto);
            holder.mPvPhoto.setImageDrawable(null);
        }

        return view;
    }

    @Override
    public int getCount() {
        // The list is held by reference, so the count follows the caller's list as it is now.
        return mLists.size();
    }

    public static class ViewHolder {

        public PhotoView mPvPhoto;

        public ViewHolder(View view) {
            mPvPhoto = (PhotoView) view.findViewById(R.id.pv_photo_view);
        }
    }

    // Scale that fits the bitmap inside the screen
    private float scaleRatio(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The smaller axis ratio wins. For example, a 1080x1920 screen and a 2160x1920 bitmap give
        // rx 0.5 and ry 1.0, so the result is 0.5.
        float rx = screenWidth * 1.0f / width;
        float ry = screenHeight * 1.0f / height;
        return rx > ry ? ry : rx;
    }

    private int getRealWidth() {
        return 0;
    }

    private int getRealHeight() {
        return 0;
    }

    private int screenWidth;
    private int screenHeight;
}
