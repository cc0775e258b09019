/*
 * Shows the picked photos in a RecyclerView followed by one extra add cell, so the item count is
 * always the photo count plus one and the last position is the add cell. Photo cells load the file
 * at item.path, skipping the load when the image view's tag already holds that path. Their delete
 * icon removes the photo, redraws every row and calls the listener. The add cell opens the
 * photo-pick screen with the number of photos still allowed, and is hidden once that number
 * reaches zero.
 */
package com.bellaza.app.cityparty.main.publish.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.infashion.lib.widget.asyncimage.CommonAsyncImageView;
import com.bellaza.infashion.lib.widget.asyncimage.CommonImageLoaderConfig;
import com.bellaza.infashion.lib.widget.asyncimage.ImageLoaderHelper;
import com.bellaza.lib.cityparty.component.R;
import com.bellaza.lib.cityparty.delegate.bean.photo.GalleryItem;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectorAdapter extends RecyclerView.Adapter {

    protected OnItemClickListener mOnItemClickListener;

    protected List<GalleryItem> mDatas;
    /**
     * 1 << 31 overflows to Integer.MIN_VALUE, a type number that cannot clash with TYPE_BASIC.
     */
    public static final int TYPE_ADD = 1 << 31;
    public static final int TYPE_BASIC = 0;

    private Context mContext;
    private int mMaxPhotoSelectedNumber;

    /**
     * A null list is replaced by a new empty one, leaving just the add cell. A given list is used
     * as is, so removals here change the caller's list.
     */
    public PhotoSelectorAdapter(Context context, List<GalleryItem> datas, int maxPhotoSelecteNumber) {
        mContext = context;
        mDatas = datas;
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mMaxPhotoSelectedNumber = maxPhotoSelecteNumber;
        setHasStableIds(true);
    }

    @Override
    public int getItemViewType(int position) {
        // Because getItemCount is the photo count plus one, the first test is already covered by
        // the second. Example: 3 photos give 4 items, with positions 0 to 2 as photos and 3 as the
        // add cell.
        if ((position == 0 && getItemCount() == 1) || position == getItemCount() - 1) {
            return TYPE_ADD;
        } else {
            return TYPE_BASIC;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(mContext).inflate(com.bellaza.app.cityparty.main.R.layout.photo_item_publish, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == TYPE_BASIC) {
            GalleryItem item = mDatas.get(position);
            bindImageHolder(holder, position, item);
        } else if (holder.getItemViewType() == TYPE_ADD) {
            PhotoHolder photoHolder = (PhotoHolder) holder;
            // The add cell's position equals the photo count. With a maximum of 9 and 9 photos, it
            // sits at position 9 and its whole item view is hidden.
            if (position == mMaxPhotoSelectedNumber) {
                photoHolder.warpView.setVisibility(View.GONE);
            } else {
                photoHolder.warpView.setVisibility(View.VISIBLE);
            }
            photoHolder.delIv.setVisibility(View.GONE);
            photoHolder.image.setImageResource(com.bellaza.app.cityparty.main.R.drawable.publish_addpic);
            photoHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(mContext, "com.bellaza.lib.cityparty.component.photopick.PhotoPickActivity"));
                    //剩余可选照片数
                    intent.putExtra("size", mMaxPhotoSelectedNumber - getItemCount() + 1);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * One config shared by all photo cells; each bind on the non-KitKat path sets its expected
     * size again.
     */
    CommonImageLoaderConfig config = CommonImageLoaderConfig.newInstance().scaleType(CommonImageLoaderConfig.ScaleType.CENTER_CROP).autoRoateByExif().defaultImage(R.drawable.busniness_lib_photopicker_placeholder_photo);

    private void bindImageHolder(RecyclerView.ViewHolder holder, final int position, GalleryItem item) {
        final PhotoHolder photoHolder = (PhotoHolder) holder;
        photoHolder.delIv.setVisibility(View.VISIBLE);
        photoHolder.delIv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // position is the one captured at bind time. notifyDataSetChanged rebinds every
                // cell, so the captured positions are renewed after each removal.
                mDatas.remove(position);
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick();
                }
            }
        });
        // The path stored in the tag lets a rebind of the same photo skip reloading; the tag is
        // written after the check either way.
        if (photoHolder.image.getTag(R.id.gallery_photo_id) == null ||
                !photoHolder.image.getTag(R.id.gallery_photo_id).equals(item.path)) {
            // On KitKat the file is loaded with Glide; other versions go through ImageLoaderHelper
            // with the shared config.
            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                GlideApp.with(mContext)
                        .load("file://" + item.path)
                        .placeholder(R.drawable.busniness_lib_photopicker_placeholder_photo)
                        .centerCrop()
                        .into(photoHolder.image);
            } else {
                // The requested size is square, half of the screen width after px2dip: if that
                // gives 360, the image is asked for at 180 by 180.
                int width = DisplayUtil.px2dip(mContext, DisplayUtil.getScreenWidth(mContext));
                config.expectWidthAndHeight(width / 2, width / 2);
                ImageLoaderHelper.loadImage(photoHolder.image, "file://" + item.path, config);
            }
        }
        photoHolder.image.setTag(R.id.gallery_photo_id, item.path);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after a delete each later id refers to a different photo.
        return position;
    }

    @Override
    public int getItemCount() {
        return mDatas.size() + 1;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        CommonAsyncImageView image;
        View warpView;
        ImageView delIv;

        public PhotoHolder(View view) {
            super(view);
            warpView = view;
            image = (CommonAsyncImageView) view.findViewById(com.bellaza.app.cityparty.main.R.id.publish_photo_image);
            delIv = (ImageView) view.findViewById(com.bellaza.app.cityparty.main.R.id.item_photo_del);
        }
    }

    public interface OnItemClickListener {
        void onItemClick();
    }
}
