/*
 * Loads the device photo list in the background, groups it by parent folder, and drives a dropdown
 * RecyclerView that lets the user switch which folder's photos the host activity shows. The
 * constructor sets up the folder list and a PhotoQueryUtil whose filter drops paths ending in gif.
 * initDatas then runs LoadDataTask, whose result fills FolderAdapter and is pushed to listeners
 * once as the first data set. Tapping a folder row updates the indicator text and pushes that
 * folder's list as a change. The shared mPhotoItems list is both the listeners' first data and the
 * value of the all-photos folder entry.
 */
package com.bellaza.lib.cityparty.component.photopick.help;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellaza.lib.cityparty.component.R;
import com.bellaza.lib.cityparty.component.photopick.PhotoPickActivity;
import com.bellaza.lib.cityparty.delegate.bean.photo.GalleryItem;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PhotoHelp {

    /**
     * Host activity; initDatas and LoadDataTask cast it to PhotoPickActivity, so it must be one
     * for those calls to succeed.
     */
    private Activity mContext;

    private LayoutInflater mInflater;

    private FolderAdapter mFolderAdapter;

    /**
     * Dropdown header: it is selected while the folder list is shown, and its text becomes the
     * chosen folder's name.
     */
    private TextView mMenuIndicator;

    private RecyclerView mGalleryMenuView;
    /**
     * Built in the constructor with a Handler on the constructing thread and a filter that rejects
     * empty and gif-suffixed paths.
     */
    private PhotoQueryUtil mPhotoUtil;

    /**
     * Receivers of data pushes; only the host activity is ever added, and only when it implements
     * IGalleryDataChangedListener.
     */
    private List<IGalleryDataChangedListener> mListener = new ArrayList<>();

    /**
     * Copies of the queried photos, refilled under its own lock by LoadDataTask; after grouping it
     * is also the all-photos folder list, with missing files removed.
     */
    private final List<GalleryItem> mPhotoItems = new ArrayList<>();
    /**
     * Folder path to photos, with the all-photos key mapped to mPhotoItems itself; written on the
     * worker thread.
     */
    private Map<String, List<GalleryItem>> mPhotoFolderMap;
    /**
     * Key of the folder last tapped; null until the first tap, and used to treat a repeat tap on
     * the same folder as a plain close.
     */
    private String mCurrentFolder;

    /**
     * Must run on a thread with a Looper, since new Handler() binds to the calling thread's Looper
     * and throws without one.
     */
    public PhotoHelp(Activity context, TextView menuIndicator, RecyclerView galleryMenuView) {
        this.mContext = context;
        if (context instanceof IGalleryDataChangedListener) {
            mListener.add((IGalleryDataChangedListener) context);
        }
        mInflater = LayoutInflater.from(mContext);
        mMenuIndicator = menuIndicator;
        mGalleryMenuView = galleryMenuView;
        mGalleryMenuView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mFolderAdapter = new FolderAdapter();
        mGalleryMenuView.setAdapter(mFolderAdapter);

        //init data.
        mPhotoUtil = new PhotoQueryUtil(new Handler(), mContext);
        // Runs for every parsed row; a row is kept only if its path is non-empty and does not end
        // in lower-case gif, e.g. /a/b.gif is dropped and /a/b.GIF is kept.
        mPhotoUtil.setmFilterRule(new PhotoQueryUtil.FilterRule() {
            @Override
            public boolean shouldKeep(GalleryItem bean) {
                String path = bean.getPath();
                return !TextUtils.isEmpty(path) && !path.endsWith("gif");
            }
        });

        // A click on the list view itself closes the dropdown; row clicks are handled separately
        // in FolderViewHolder.
        mGalleryMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFolders();
            }
        });
    }

    /**
     * Shows the host's progress UI, then loads on the shared AsyncTask thread pool; onPostExecute
     * hides the progress only when the activity is not finishing.
     */
    public void initDatas() {
        ((PhotoPickActivity) mContext).showProgress();
        new LoadDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * isFirst picks the callback: true for the initial load from LoadDataTask, false for a folder
     * switch; every listener gets the same list instance.
     */
    private void notifyListeners(List<GalleryItem> list, boolean isFirst) {
        for (IGalleryDataChangedListener l : mListener) {
            if (isFirst) {
                l.onFirstGalleryDataChanged(list);
            } else {
                l.onGalleryDataChanged(list);
            }
        }
    }

    /**
     * 复制列表中的每一项，生成新的列表
     *
     * @param list
     * @return
     */
    private List<GalleryItem> convert(List<GalleryItem> list) {
        List<GalleryItem> items = new ArrayList<>();
        for (GalleryItem bean : list) {
            // Copy constructor, so mPhotoItems holds objects distinct from those the query
            // returned.
            GalleryItem item = new GalleryItem(bean);
            items.add(item);
        }
        return items;
    }

    /**
     * Still true while the hide animation plays, because GONE is set only when it ends.
     */
    public boolean isShowing() {
        return mGalleryMenuView.getVisibility() == View.VISIBLE;
    }

    public void showFolders() {
        // Redraws rows before showing so counts and covers match the current entries.
        mFolderAdapter.notifyDataSetChanged();
        mMenuIndicator.setSelected(true);
        mGalleryMenuView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_down);
        mGalleryMenuView.startAnimation(animation);
    }

    public void hideFolders() {
        // The indicator is deselected at once, while the view's visibility changes only when the
        // slide-out animation ends.
        mMenuIndicator.setSelected(false);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_up);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mGalleryMenuView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mGalleryMenuView.startAnimation(animation);
    }

    /**
     * One row per folder entry, in the order given to setEntries, which is the count-sorted order
     * from LoadDataTask.
     */
    class FolderAdapter extends RecyclerView.Adapter<FolderViewHolder> {

        List<Map.Entry<String, List<GalleryItem>>> entries = new ArrayList<>();

        public List<Map.Entry<String, List<GalleryItem>>> getEntries() {
            return entries;
        }

        /**
         * Keeps the passed list itself, not a copy, and redraws every row.
         */
        public void setEntries(List<Map.Entry<String, List<GalleryItem>>> entries) {
            this.entries = entries;
            notifyDataSetChanged();
        }

        @Override
        public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = mInflater.inflate(R.layout.photo_menu_item, parent, false);
            return new FolderViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(FolderViewHolder holder, int position) {
            Map.Entry<String, List<GalleryItem>> entry = entries.get(position);

            String name = entry.getKey();
            // The all-photos key gets a localized label; other keys are directory paths shown by
            // their last segment, e.g. /sdcard/DCIM/Camera shows as Camera.
            if (entry.getKey().equals(PhotoQueryUtil.ALL_PHOTO_KEY)) {
                name = mContext.getString(R.string.photo_all);
            } else {
                File dir = new File(name);
                name = dir.getName();
            }

            int size = entry.getValue().size();
            String count = String.valueOf(size);

            // The folder's first photo is its cover; lists keep the query's newest-modified-first
            // order, so this is the folder's most recently modified photo.
            if (size > 0) {
                String fistPic = entry.getValue().get(0).getPath();
                GlideApp.with(mContext)
                        .load(fistPic)
                        .placeholder(R.drawable.default_photo)
                        .into(holder.mIvImage);
            }

            holder.mTvName.setText(name);
            holder.mTvCount.setText(count);
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }
    }

    /**
     * Holds a row's views and handles the click that switches the current folder.
     */
    class FolderViewHolder extends RecyclerView.ViewHolder {

        ImageView mIvImage;
        TextView mTvName;
        TextView mTvCount;

        public FolderViewHolder(View itemView) {
            super(itemView);
            mIvImage = (ImageView) itemView.findViewById(R.id.id_dir_item_image);
            mTvName = (TextView) itemView.findViewById(R.id.id_dir_item_name);
            mTvCount = (TextView) itemView.findViewById(R.id.id_dir_item_count);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can return NO_POSITION (-1) while the adapter is
                    // changing, which the range check below rejects.
                    int index = getAdapterPosition();
                    String old = mCurrentFolder;
                    if (index >= 0 && index < mFolderAdapter.getEntries().size()) {
                        mCurrentFolder = mFolderAdapter.getEntries().get(index).getKey();

                        // A tap on the folder already chosen only closes the dropdown and sends no
                        // data.
                        if (old != null && mCurrentFolder.equals(old)) {
                            hideFolders();
                            return;
                        }

                        List<GalleryItem> photoBeans = mFolderAdapter.getEntries().get(index).getValue();

                        File file = new File(mCurrentFolder);
                        String name = file.getName();
                        // File("all").getName() is "all", so the all-photos entry gets the
                        // photo_gallery label in the indicator, unlike the photo_all label its row
                        // shows.
                        if (PhotoQueryUtil.ALL_PHOTO_KEY.equals(name)) {
                            name = mContext.getString(R.string.photo_gallery);
                        }

                        mMenuIndicator.setText(name);
                        // Listeners get the folder's list straight from the map, which for the
                        // all-photos entry is mPhotoItems itself.
                        if (mListener != null) notifyListeners(photoBeans, false);
                        hideFolders();
                    }
                }
            });

        }
    }

    /**
     * Queries and groups photos off the main thread, then applies the sorted folder entries on the
     * main thread.
     */
    private class LoadDataTask extends AsyncTask<Boolean, Void, List<Map.Entry<String, List<GalleryItem>>>> {

        @Override
        protected List<Map.Entry<String, List<GalleryItem>>> doInBackground(Boolean... param) {

            // Unpaged, newest-first query; the filter has already removed gif and empty paths.
            List<GalleryItem> mPhotoBeans = mPhotoUtil.getAllPhotos();

            // Clearing, refilling and grouping run under the list's lock so they happen as one
            // step for any other code that locks it; the sort below reads only the map.
            synchronized (mPhotoItems) {
                mPhotoItems.clear();
                mPhotoItems.addAll(convert(mPhotoBeans));
                // Puts mPhotoItems itself under the all-photos key and removes from it every item
                // whose file no longer exists.
                mPhotoFolderMap = mPhotoUtil.dividePhotosByFolderGen(mPhotoItems);
            }

            // Descending by count with ties by key, so the all-photos entry, holding every
            // existing photo, comes first unless a folder ties it; a tying folder whose path
            // starts with / sorts ahead, since / orders before a.
            return mPhotoUtil.sortFolderByPhotoCountGen(mPhotoFolderMap);
        }

        @Override
        protected void onPostExecute(List<Map.Entry<String, List<GalleryItem>>> lists) {
            // A finishing activity gets no updates, and its progress UI is left as it is.
            if (!mContext.isFinishing()) {
                mFolderAdapter.setEntries(lists);

                // Passes mPhotoItems itself, already stripped of missing files, as the first data
                // set.
                if (mListener != null) notifyListeners(mPhotoItems, true);

                ((PhotoPickActivity) mContext).hideProgress();
            }
        }
    }
}
