/*
 * Builds a photo-folder dropdown and feeds the chosen photos to registered listeners. init() runs
 * LoadDataTask off the UI thread; it fetches photos from PhotoQueryUtil under a filter rule that
 * rejects empty paths and paths ending in gif or png, splits them with dividePhotosByFolderGen and
 * orders them with sortFolderByPhotoCountGen. onPostExecute stores the results, fills
 * FolderAdapter and sends the full list through onFirstGalleryDataChanged. Tapping a folder row
 * sets mCurrentFolder, relabels the indicator and sends that folder's items through
 * onGalleryDataChanged. onUserTakePicture prepends a new photo, rebuilds the folder map and
 * notifies the same way. The constructors look views up at once, so the layout must already be
 * inflated.
 */
package com.in66.inchat.topic.widget;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.Fragment;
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

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.publish.album.GalleryItem;
import com.in66.inchat.delegate.publish.album.PhotoBean;
import com.in66.inchat.delegate.publish.album.PhotoQueryUtil;
import com.in66.inchat.lib.store.log.LogRecorder;
import com.in66.inchat.topic.R;
import com.in66.inchat.topic.event.album.AlbumTakePhotoEvent;
import com.in66.inchat.topic.listener.IGalleryDataChangedListener;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GalleryMenu {
    private LayoutInflater mInflater;

    private Activity mContext;

    /**
     * Holds the host when it implements the callback interface, plus any listener added through
     * setOnGalleryDataChangedListener; notifyListeners calls them in insertion order.
     */
    private List<IGalleryDataChangedListener> mListener;

    private TextView mMenuIndicator;

    private RecyclerView mGalleryMenuView;
    private FolderAdapter mFolderAdapter;

    /**
     * Key of the folder the user last tapped; it stays null until the first row tap, and while it
     * is empty onUserTakePicture reports the full list instead of a folder.
     */
    String mCurrentFolder;
    private PhotoQueryUtil mPhotoUtil;

    /**
     * Folder key to items; replaced on each load and on each taken picture, and read when a
     * picture is added to a selected folder.
     */
    private Map<String, List<GalleryItem>> mPhotoFolderMap;

    /**
     * Final, so it doubles as the lock object; it is refilled in place rather than reassigned, and
     * listeners receive this same list object.
     */
    private final List<GalleryItem> mPhotoItems = new ArrayList<>();

    /**
     * Looks views up through the activity, so setContentView must already have run.
     */
    public GalleryMenu(Activity context) {
        mListener = new ArrayList<>();
        mContext = context;
        if (context instanceof IGalleryDataChangedListener) {
            mListener.add((IGalleryDataChangedListener) context);
        }
        initialize();
    }

    /**
     * Looks views up under fragment.getView(), which must be non-null, so this constructor only
     * works once the fragment's view has been created.
     */
    public GalleryMenu(Fragment fragment) {
        mListener = new ArrayList<>();
        mContext = fragment.getActivity();
        if (fragment instanceof IGalleryDataChangedListener) {
            mListener.add((IGalleryDataChangedListener) fragment);
        }
        initialize(fragment);
    }

    private void initialize() {
        mInflater = LayoutInflater.from(mContext);
        mMenuIndicator = mContext.findViewById(R.id.tv_gallery_album);
        mGalleryMenuView = mContext.findViewById(R.id.gallery_menu);
        mGalleryMenuView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mFolderAdapter = new FolderAdapter();
        mGalleryMenuView.setAdapter(mFolderAdapter);

        mPhotoUtil = new PhotoQueryUtil(new Handler(), mContext);
        // Example: "/x/a.jpg" is kept, "/x/a.png" and "/x/a.gif" are dropped, and a null or empty
        // path is dropped.
        mPhotoUtil.setmFilterRule(new PhotoQueryUtil.FilterRule() {
            @Override
            public boolean shouldKeep(PhotoBean bean) {
                String path = bean.getPath();
                boolean res = false;
                if (!TextUtils.isEmpty(path)) {
                    res = true;
                    if (path.endsWith("gif") || path.endsWith("png")) {
                        res = false;
                    }
                }
                return res;
            }
        });

        // Tapping the open menu's background starts the slide-out that hides it.
        mGalleryMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                hideFolders();
            }
        });
    }

    /**
     * Same setup as initialize(), except views are found under the fragment's root view instead of
     * the activity.
     */
    private void initialize(Fragment fragment) {
        mInflater = LayoutInflater.from(mContext);
        View root = fragment.getView();
        mMenuIndicator = root.findViewById(R.id.tv_gallery_album);
        mGalleryMenuView = root.findViewById(R.id.gallery_menu);
        mGalleryMenuView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mFolderAdapter = new FolderAdapter();
        mGalleryMenuView.setAdapter(mFolderAdapter);

        mPhotoUtil = new PhotoQueryUtil(new Handler(), mContext);
        mPhotoUtil.setmFilterRule(new PhotoQueryUtil.FilterRule() {
            @Override
            public boolean shouldKeep(PhotoBean bean) {
                String path = bean.getPath();
                boolean res = false;
                if (!TextUtils.isEmpty(path)) {
                    res = true;
                    if (path.endsWith("gif") || path.endsWith("png")) {
                        res = false;
                    }
                }
                return res;
            }
        });

        mGalleryMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                hideFolders();
            }
        });
    }

    /**
     * Duplicates are skipped by equals, so registering the host again after the constructor
     * already added it has no effect.
     */
    public void setOnGalleryDataChangedListener(IGalleryDataChangedListener listener) {
        if (!mListener.contains(listener)) {
            mListener.add(listener);
        }
    }

    /**
     * Starts the asynchronous load; the folder list and the first listener callback arrive later
     * on the UI thread.
     */
    public void init() {
        initDatas();
    }

    private void initDatas() {
        LogRecorder.instance().recordWidthTime("story menu get data");
        // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
        // queuing behind them on the serial default executor.
        new LoadDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class LoadDataTask extends AsyncTask<Void, Void, List<Map.Entry<String, List<GalleryItem>>>> {
        private List<GalleryItem> mLoadedItems;
        private Map<String, List<GalleryItem>> mLoadedMap;

        /**
         * Runs on a worker thread and returns the ordered folder entries; the flat list and map
         * are kept in fields for onPostExecute to publish.
         */
        @Override
        protected List<Map.Entry<String, List<GalleryItem>>> doInBackground(Void... params) {
            LogRecorder.instance().recordWidthTime("story menu get data doInBackground");
            List<PhotoBean> mPhotoBeans = mPhotoUtil.getAllPhotos();
            // Built on local copies. mPhotoItems and mPhotoFolderMap are replaced in onPostExecute
            // on the UI thread, where onUserTakePicture and the listeners also use them.
            mLoadedItems = convert(mPhotoBeans);
            mLoadedMap = mPhotoUtil.dividePhotosByFolderGen(mLoadedItems);

            return mPhotoUtil.sortFolderByPhotoCountGen(mLoadedMap);
        }

        @Override
        protected void onPostExecute(List<Map.Entry<String, List<GalleryItem>>> lists) {
            LogRecorder.instance().recordWidthTime("story menu get data onPostExecute");
            // Guards the swap against the block in onUserTakePicture that also updates mPhotoItems
            // and the map.
            synchronized (mPhotoItems) {
                mPhotoItems.clear();
                mPhotoItems.addAll(mLoadedItems);
                mPhotoFolderMap = mLoadedMap;
            }

            // When the activity is finishing, the data is still stored but the adapter and
            // listeners are left untouched.
            if (!mContext.isFinishing()) {
                mFolderAdapter.setEntries(lists);
                if (null != mListener) {
                    // Passes the shared list itself, so a listener holding it also sees photos
                    // later prepended by onUserTakePicture.
                    notifyListeners(mPhotoItems, true);
                }
            }
        }
    }

    /**
     * isFirst picks the callback: true for onFirstGalleryDataChanged, false for
     * onGalleryDataChanged.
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
     * Wraps each bean in a GalleryItem, keeping input order; an empty input yields an empty list.
     */
    private List<GalleryItem> convert(List<PhotoBean> list) {
        List<GalleryItem> items = new ArrayList<>();
        for (PhotoBean bean : list) {
            GalleryItem item = new GalleryItem(bean);
            items.add(item);
        }
        return items;
    }

    /**
     * Ignores a null event or an empty path; the filter rule is not applied here, so any non-empty
     * path is added.
     */
    public void onUserTakePicture(AlbumTakePhotoEvent event) {
        if (null != event && !TextUtils.isEmpty(event.path)) {
            GalleryItem item = new GalleryItem(event.path);
            synchronized (mPhotoItems) {
                // Index 0 puts the newest photo first, and the folder map is rebuilt from the
                // whole list rather than patched.
                mPhotoItems.add(0, item);
                mPhotoFolderMap = mPhotoUtil.dividePhotosByFolderGen(mPhotoItems);
            }

            List<Map.Entry<String, List<GalleryItem>>> list = mPhotoUtil.sortFolderByPhotoCountGen(mPhotoFolderMap);
            mFolderAdapter.setEntries(list);

            if (null != mListener) {
                // With no folder chosen, listeners get the full list through the first-load
                // callback; otherwise they get the chosen folder's list.
                if (TextUtils.isEmpty(mCurrentFolder)) {
                    if (null != mListener) {
                        notifyListeners(mPhotoItems, true);
                    }
                } else {
                    // If the rebuilt map has no entry for mCurrentFolder, get returns null and
                    // listeners receive null.
                    List<GalleryItem> photoBeans = mPhotoFolderMap.get(mCurrentFolder);
                    if (null != mListener) {
                        notifyListeners(photoBeans, false);
                    }
                }
            }
        }
    }

    /**
     * Stays true during the slide-out animation, since the view is set to GONE only when that
     * animation ends.
     */
    public boolean isShowing() {
        return mGalleryMenuView.getVisibility() == View.VISIBLE;
    }

    /**
     * Rebinds all rows before showing, then marks the indicator selected and slides the menu in.
     */
    public void showFolders() {
        mFolderAdapter.notifyDataSetChanged();
        mMenuIndicator.setSelected(true);
        mGalleryMenuView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_down);
        mGalleryMenuView.startAnimation(animation);
    }

    /**
     * Visibility changes to GONE in onAnimationEnd so the slide-out is seen before the view
     * disappears.
     */
    public void hideFolders() {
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
     * Shows one row per folder entry; the entries list is read by row clicks to find the tapped
     * folder.
     */
    class FolderAdapter extends RecyclerView.Adapter<FolderViewHolder> {
        List<Map.Entry<String, List<GalleryItem>>> entries;

        public FolderAdapter() {
            entries = new ArrayList<>();
        }

        public List<Map.Entry<String, List<GalleryItem>>> getEntries() {
            return entries;
        }

        /**
         * Keeps the caller's list reference and rebinds every row.
         */
        public void setEntries(List<Map.Entry<String, List<GalleryItem>>> entries) {
            this.entries = entries;
            notifyDataSetChanged();
        }

        @Override
        public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = mInflater.inflate(R.layout.topic_photopicker_item_dir, parent, false);
            return new FolderViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(FolderViewHolder holder, int position) {
            Map.Entry<String, List<GalleryItem>> entry = entries.get(position);
            String name = entry.getKey();
            // The "all" key gets a fixed label; any other key is treated as a path and shows its
            // last segment, e.g. "/sdcard/DCIM/Camera" becomes "Camera".
            if (!entry.getKey().equals("all")) {
                File file = new File(name);
                name = file.getName();
            } else {
                name = "所有图片";
            }

            int size = entry.getValue().size();
            String count = String.valueOf(size);
            // The thumbnail is the folder's first item, loaded only when the folder has at least
            // one item.
            if (size > 0) {
                String fistPic = entry.getValue().get(0).getPath();
                GlideApp.with(mContext).load(fistPic).into(holder.mIvImage);
            }

            holder.mTvName.setText(name);
            holder.mTvCount.setText(count);
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }
    }

    class FolderViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvImage;
        TextView mTvName;
        TextView mTvCount;

        public FolderViewHolder(View itemView) {
            super(itemView);
            mIvImage = itemView.findViewById(R.id.id_dir_item_image);
            mTvName = itemView.findViewById(R.id.id_dir_item_name);
            mTvCount = itemView.findViewById(R.id.id_dir_item_count);
            // Selecting a row switches the current folder and notifies listeners; tapping the
            // already selected row only closes the menu.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    int index = getAdapterPosition();
                    // NO_POSITION means the holder is no longer bound to a row, so the click is
                    // dropped.
                    if (index == RecyclerView.NO_POSITION) {
                        return;
                    }
                    String old = mCurrentFolder;
                    mCurrentFolder = mFolderAdapter.getEntries().get(index).getKey();
                    // The very first tap always proceeds, since old is still null.
                    if (null != old && mCurrentFolder.equals(old)) {
                        hideFolders();
                        return;
                    }
                    List<GalleryItem> photoBeans = mFolderAdapter.getEntries().get(index).getValue();
                    // The indicator label is the key's last path segment, with "all" replaced by a
                    // fixed label; e.g. "/storage/emulated/0/DCIM" shows "DCIM".
                    File file = new File(mCurrentFolder);
                    String name = file.getName();
                    if ("all".equals(name)) {
                        name = "相机胶卷";
                    }
                    mMenuIndicator.setText(name);
                    if (null != mListener) {
                        notifyListeners(photoBeans, false);
                    }
                    hideFolders();
                }
            });
        }
    }
}
