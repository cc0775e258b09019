/*
 * Backs a photo grid with one cell per entry of the given list, showing each entry's first photo
 * and opening a photo viewer when a cell is tapped. The constructor builds photoItemList, the list
 * passed to the viewer, using the same test getView uses before loading an image: an entry counts
 * only if its first photo has a non-empty url_origin. Entries without such a photo still get a
 * cell but no place in the viewer list. viewerIndexOf therefore maps a grid position to its index
 * in that shorter list.
 */
package com.in66.inchat.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.bean.BeanPhoto;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.user.R;
import com.in66.inchat.user.bean.BeanUserInfeed;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class InPhotoGridAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Must not be null, since the constructor and getCount call size() on it.
     */
    private List<BeanUserInfeed.BeanPhoto> mLists;

    private int width;
    /**
     * Filled only in the constructor, so later changes to mLists do not reach what the viewer
     * receives.
     */
    private List<BeanPhoto> photoItemList;
    private int height;

    public InPhotoGridAdapter(Context context, List<BeanUserInfeed.BeanPhoto> list) {
        mContext = context;
        photoItemList = new ArrayList<>();
        mInflater = LayoutInflater.from(context);
        mLists = list;
        // 获取屏幕宽度和高度
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        // An empty list leaves the viewer list empty.
        if (mLists.size() == 0) {
            return;
        }
        for (BeanUserInfeed.BeanPhoto beanPhoto : mLists) {
            if (beanPhoto != null) {

                if (beanPhoto.photo_info != null && beanPhoto.photo_info.photos != null && beanPhoto.photo_info.photos.size() > 0) {
                    BeanUserInfeed.BeanPhotos beanPhotos = beanPhoto.photo_info.photos.get(0);
                    if (!TextUtils.isEmpty(beanPhotos.url_origin)) {
                        BeanPhoto beanPhoto1 = new BeanPhoto();
                        beanPhoto1.url = beanPhotos.url_origin;
                        photoItemList.add(beanPhoto1);
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        BeanUserInfeed.BeanPhoto beanPhoto = (BeanUserInfeed.BeanPhoto) getItem(position);
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.layout_item_user_profile_grid, null);
            holder.mIvPhoto = (ImageView) view.findViewById(R.id.iv_user_profile_in_photo);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mIvPhoto.getLayoutParams();
            // Each cell is a square a third of the screen width, e.g. 360 x 360 on a screen 1080
            // px wide. The size is set once, when the cell view is created, and kept when the view
            // is reused.
            params.width = width / 3;
            params.height = width / 3;
            holder.mIvPhoto.setLayoutParams(params);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Cancels any load still pending on a recycled ImageView and blanks it, so a cell whose
        // entry has no photo does not keep showing an earlier image.
        GlideApp.with(mContext).clear(holder.mIvPhoto);
        holder.mIvPhoto.setImageDrawable(null);
        if (beanPhoto.photo_info != null && beanPhoto.photo_info.photos != null && beanPhoto.photo_info.photos.size() > 0) {
            BeanUserInfeed.BeanPhotos beanPhotos = beanPhoto.photo_info.photos.get(0);
            if (!TextUtils.isEmpty(beanPhotos.url_origin)) {
                GlideApp.with(mContext).load(beanPhotos.url_origin).centerCrop().into(holder.mIvPhoto);
            }
        }
        holder.mIvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Passes the whole viewer list plus this item's index in it.
                LauncherFacade.Photo.launcherPhotoView(mContext, photoItemList, viewerIndexOf(position));
            }
        });
        return view;
    }

    /**
     * Counts the entries before position that pass the constructor's test, skipping null entries
     * as the constructor does. E.g. for entries [photo, no photo, photo], position 2 gives index
     * 1, the second item in photoItemList.
     */
    private int viewerIndexOf(int position) {
        int index = 0;
        for (int i = 0; i < position; i++) {
            BeanUserInfeed.BeanPhoto item = mLists.get(i);
            if (item != null && item.photo_info != null && item.photo_info.photos != null
                    && item.photo_info.photos.size() > 0
                    && !TextUtils.isEmpty(item.photo_info.photos.get(0).url_origin)) {
                index++;
            }
        }
        return index;
    }

    /**
     * Holds the image view so reused cells skip findViewById.
     */
    public class ViewHolder {
        ImageView mIvPhoto;
    }
}
