/*
 * Shows a swipeable full-screen preview of photos passed in through ARouter extras, with an "n /
 * total" title that follows the selected page. The overridden setup hooks depend on each other:
 * initMembers injects the extras and derives the position and count, initView chooses the function
 * icon, setDataToView builds the pager from the injected list, and setListeners keeps the title
 * and position in sync. The function button deletes the photo when the logged-in user owns it and
 * otherwise offers to report it. Leaving goes through doFinish, which plays an exit animation
 * toward a target rect when one is known. Otherwise it fades out.
 */
package com.bellaza.lib.cityparty.component.imgpreview;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.component.R;
import com.bellaza.lib.cityparty.component.dialog.BottomDialog;
import com.bellaza.lib.cityparty.component.imgpreview.adapter.FriendPhotoViewPagerAdapter;
import com.bellaza.lib.cityparty.component.imgpreview.photo.GalleryPhotoView;
import com.bellaza.lib.cityparty.delegate.bean.photo.BeanPhotoBrowseInfo;
import com.bellaza.lib.cityparty.delegate.bean.photo.BeanPhotoGalleryData;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.event.status.PhotoDeleteEvent;
import com.bellaza.lib.cityparty.delegate.folder.AppFolder;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.cityparty.delegate.utils.SystemDBUtil;
import com.bellaza.lib.cityparty.delegate.utils.download.SingleFileDownloader;
import com.bellaza.lib.cityparty.widget.dialog.BaseDialog;
import com.bellaza.lib.cityparty.widget.dialog.DialogBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Callers open this route with the extras data_list, position, type, user_id and photo_id, which
 * the fields below receive.
 */
@Route(path = "/component/preview")
public class FriendPhotoViewPagerActivity extends FriendBaseActivity {
    private static final String TAG = "FriendPhotoViewPagerActivity";

    private PhotoViewPager mPager;
    private FriendPhotoViewPagerAdapter mAdapter;

    private TextView mTvTitle;
    private ImageView mIvFunc;
    private ImageView mIvBack;

    /**
     * Injection replaces this list. setViewPager swaps a null back to an empty list before
     * building the pages.
     */
    @Autowired(name = "data_list")
    public List<BeanPhotoGalleryData> mPagerDatas = new ArrayList<>();

    /**
     * This is the zero-based index of the page to open on. initMembers copies it into
     * mCurPosition.
     */
    @Autowired(name = "position")
    public int mFirstShowPos = 0;

    @Autowired(name = "type")
    public String mPhotoType;

    /**
     * This is compared with the logged-in user's id to decide between delete and report. A null
     * here makes equals return false, which leads to report.
     */
    @Autowired(name = "user_id")
    public String userId;

    @Autowired(name = "photo_id")
    public String photoId;

    /**
     * Tracks the selected page. onPageSelected updates it, and doFinish, saveOrigin and
     * saveHDOrigin read it.
     */
    private int mCurPosition;
    /**
     * This is a snapshot of the list size taken in initMembers, used only for the title. It is not
     * refreshed if the list changes later.
     */
    private int mTotalNum;

    /**
     * When it is set and holds a current rect, it enables the exit animation. It also receives the
     * final position on exit.
     */
    public BeanPhotoBrowseInfo mBeanPhotoBrowseInfo;

    /**
     * These views are dimmed initially and handed to playExitAnima so they can fade together with
     * the photo.
     */
    public List<View> mAlphaViews = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.friend_photo_viewpager_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature only works before content is added, so these window changes run
        // ahead of super.onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
    }

    public boolean isActivityDestoryed() {
        return mDestroyed;
    }

    @Override
    protected void initMembers() {
        mAdapter = new FriendPhotoViewPagerAdapter(this);
        // Injection has to come before the next lines, because mFirstShowPos and mPagerDatas only
        // hold the intent values after it runs.
        ARouter.getInstance().inject(this);
        if (getIntent() != null) {
            // For example, position 3 with a ten-item list gives mCurPosition 3 and mTotalNum 10.
            mCurPosition = mFirstShowPos;
            if (mPagerDatas != null)
                mTotalNum = mPagerDatas.size();
        }
    }

    @Override
    protected void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_friend_photo_viewpager_position);
        mIvBack = (ImageView) findViewById(R.id.iv_back_photo_viewpager_position);
        mIvFunc = (ImageView) findViewById(R.id.iv_friend_photo_viewpager_func);
        mPager = (PhotoViewPager) findViewById(R.id.vp_friend_photo_viewpager);
        mAlphaViews.clear();
        mAlphaViews.add(findViewById(R.id.friend_photo_bg));
        mAlphaViews.add(findViewById(R.id.tv_friend_photo_viewpager_position));
        // Half alpha is applied only when an exit animation will run, since that animation is what
        // moves these views away from this state.
        if (isAnimationValid()) {  //默认将这些View设为半透明
            for (View alphaView : mAlphaViews) {
                alphaView.setAlpha(0.5f);
            }
        }
        // A null userId falls to the report icon, matching doDeleteOrReport, so the icon and the
        // click action always agree.
        if (LoginPrefs.getInstance(this).getLoginData().id.equals(userId)) {
            mIvFunc.setImageResource(R.drawable.icon_delete);
        } else {
            mIvFunc.setImageResource(R.drawable.global_more_white);
        }

        mIvFunc.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
    }

    @Override
    protected void setDataToView() {
        setPhotoTitle(mFirstShowPos);
        setViewPager();
        setButtons(mFirstShowPos);
    }

    private void setButtons(int position) {
    }

    private void setPhotoTitle(int position) {
        String title = getString(R.string.friend_photo_viewpager_title);
        // The page number is shown 1-based. Position 0 in a list of 5 fills the format arguments
        // with "1" and "5".
        title = String.format(title, String.valueOf(position + 1), "" + mTotalNum);
        mTvTitle.setText(title);
    }

    private void setViewPager() {
        List<FriendPhotoViewPagerAdapter.Item> items = new ArrayList<FriendPhotoViewPagerAdapter.Item>();
        FriendPhotoViewPagerAdapter.Item item = null;
        if (mPagerDatas == null)
            mPagerDatas = new ArrayList<>();
        // Items are added in list order, so each page index equals its index in mPagerDatas.
        // doFinish and saveHDOrigin rely on that when they use mCurPosition.
        for (BeanPhotoGalleryData data : mPagerDatas) {
            item = new FriendPhotoViewPagerAdapter.Item();
            item.url = data.url;
            item.url_origin = data.origin_url;
            item.url_bak = data.bak_url;
            item.userName = data.userName;
            item.inNumber = data.inNumber;
            item.userId = data.user_id;
            items.add(item);
        }
        mAdapter.resetDatas(items);
        mPager.setAdapter(mAdapter);
        // The pager must have its adapter before it is asked to select a page.
        mPager.setCurrentItem(mFirstShowPos);

        mAdapter.setOnItemPageClickListener(new FriendPhotoViewPagerAdapter.OnItemPageClickListener() {
            @Override
            public void onItemClick(int position) {
                //Do nothing now
            }

            @Override
            public void onTagShowHide() {

            }
        });

    }

    @Override
    protected void setListeners() {
        // Only onPageSelected has work to do. It keeps mCurPosition and the title aligned with the
        // visible page.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurPosition = position;
                setPhotoTitle(position);
                setButtons(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The click is reported to GrowingIO's VdsAgent before it is dispatched by view id.
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.iv_friend_photo_viewpager_func) {
            doDeleteOrReport();
        } else if (id == R.id.iv_back_photo_viewpager_position) {
            // The back icon goes through onBackPressed so that both exits share the doFinish path.
            onBackPressed();
        }
    }

    public void goBack() {
        doFinish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, because doFinish decides between an animated and an
        // immediate finish.
        doFinish();
        overridePendingTransition(0, R.anim.busniness_lib_activity_fade_out);
    }

    private void gotoSavePhoto() {
    }

    private void saveOrigin() {
        if (mAdapter != null) {
            // The adapter handles the actual save for the current page.
            mAdapter.saveOrigin(mCurPosition);
        }
    }

    private void showSavePhotoDialog() {
    }

    private void saveHDOrigin() {
        // This runs only when the current item exists and has a bak_url. The download goes into
        // the photo download folder under a name made from the current milliseconds plus ".jpg".
        if (mPagerDatas.get(mCurPosition) != null && !TextUtils.isEmpty(mPagerDatas.get(mCurPosition).bak_url)) {
            final String fullName = AppFolder.FOLDER_PHOTO_DOWNLOAD +
                    File.separator + System.currentTimeMillis() + ".jpg";

            SingleFileDownloader singleFileDownloader = new SingleFileDownloader(FriendPhotoViewPagerActivity.this);
            // bak_url is passed twice because the downloader takes a key and a URL, and both are
            // the same here.
            singleFileDownloader.download(mPagerDatas.get(mCurPosition).bak_url, // key && url
                    mPagerDatas.get(mCurPosition).bak_url,
                    fullName, new SingleFileDownloader.OnResultObserver() {
                        @Override
                        public void onProgress(String url, float progress) {
                        }

                        @Override
                        public void onFailed(String url) {
                            toastShort(getString(R.string.friend_photo_viewpager_download_origin_failed));
                        }

                        @Override
                        public void onSuccess(String url) {
                            toastShort(getString(R.string.friend_photo_viewpager_download_origin_succeed));
                            //插入系统相册
                            try {
                                // getFileName strips the folder and the extension, and
                                // insertMediaDB rebuilds the same path by adding ".jpg" back. Any
                                // exception from registering the file is caught, so the success
                                // toast already shown stays accurate for the download.
                                String fileName = getFileName(fullName);
                                insertMediaDB(FriendPhotoViewPagerActivity.this, AppFolder.FOLDER_PHOTO_DOWNLOAD, fileName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Returns the text between the last "/" and the last ".". For example, "/a/b/123.jpg" gives
     * "123". It returns null when there is no "/" or no ".".
     */
    public String getFileName(String filePath) {
        int indexStart = filePath.lastIndexOf("/");
        int indexEnd = filePath.lastIndexOf(".");
        if (indexStart != -1 && indexEnd != -1) {
            return filePath.substring(indexStart + 1, indexEnd);
        }

        return null;
    }

    public void insertMediaDB(Context context, String picPath, String fileName) {
        // The method returns silently without touching the media store when the context is null or
        // either name is empty.
        if (context == null
                || TextUtils.isEmpty(picPath) || TextUtils.isEmpty(fileName))
            return;

        String path = picPath + "/" + fileName + ".jpg";

        long time = System.currentTimeMillis();
        // MediaStore keeps DATE_TAKEN in milliseconds but DATE_ADDED and DATE_MODIFIED in seconds,
        // so both forms are derived from one clock reading.
        long timeInSeconds = time / 1000;
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues(8);
        values.put(MediaStore.Images.ImageColumns.TITLE, fileName);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "IN");
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, time);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, timeInSeconds);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, timeInSeconds);
        // The gallery bucket is keyed by the hash of the app folder path string and shown under
        // its last path segment in lower case. For example, "/x/Photos" is shown as "photos".
        String CAMERA_IMAGE_BUCKET_ID = String.valueOf(AppFolder.FOLDER_CITYPARTY.hashCode());
        final File parentFile = new File(AppFolder.FOLDER_CITYPARTY);
        String CAMERA_NAME = parentFile.getName().toLowerCase();
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, CAMERA_IMAGE_BUCKET_ID);
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, CAMERA_NAME);
        values.put(MediaStore.Images.ImageColumns.DATA, path);

        // An IllegalArgumentException from the insert is swallowed so that the media-scan request
        // below still runs.
        try {
            resolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (IllegalArgumentException e) {
        }

        //通知系统媒体扫描该文件
        SystemDBUtil.insertMediaScan(context, path);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void doFinish() {
        // Finds the current page's view by a tag equal to its position. A null result leads to the
        // plain fade-out branch.
        View animView = mPager.findViewWithTag(mCurPosition);

        if (mBeanPhotoBrowseInfo != null) {
            // The final position is recorded before finishing so the caller can read which photo
            // was last shown.
            mBeanPhotoBrowseInfo.setCurrentPhotoPosition(mCurPosition);// 将滑动到的图片位置存储，退出时用
        }

        if (isAnimationValid() &&
                null != animView &&
                null != animView.findViewById(R.id.iv_friend_view_pager_photo)) {
            GalleryPhotoView galleryPhotoView = (GalleryPhotoView) animView.findViewById(R.id.iv_friend_view_pager_photo);
            Rect endRect = mBeanPhotoBrowseInfo.getCurrentRect();
            // The activity is finished only after the exit animation ends, with no transition, so
            // the animation is the visible exit.
            galleryPhotoView.playExitAnima(endRect, mAlphaViews, new GalleryPhotoView.OnExitAnimaEndListener() {
                @Override
                public void onExitAnimaEnd() {
                    FriendPhotoViewPagerActivity.super.finish();
                    overridePendingTransition(0, 0);
                }
            });
        } else {
            // Without a target rect or page view, the activity finishes at once and fades out.
            super.finish();
            overridePendingTransition(0, R.anim.busniness_lib_activity_fade_out);
        }

    }

    public boolean isAnimationValid() {
        // Both the browse info and its current rect must be present. Otherwise playExitAnima would
        // have no end rect.
        return mBeanPhotoBrowseInfo != null && mBeanPhotoBrowseInfo.getCurrentRect() != null;
    }

    private void doDeleteOrReport() {
        if (LoginPrefs.getInstance(this).getLoginData().id.equals(userId)) {
            doDelete();
        } else {
            doReport();
        }
    }

    private void doReport() {
        // The bottom sheet holds one action item, set to the report label, and a cancel item.
        final Dialog dialog = new BottomDialog(this, R.layout.home_feed_more_dialog);
        TextView itemTv = (TextView) (dialog).findViewById(R.id.more_dialog_item_tv);
        TextView cancelTv = (TextView) (dialog).findViewById(R.id.more_dialog_cancel_tv);
        itemTv.setText("举报");
        itemTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Posts a report naming the photo, its owner and the item type "photo". A success
                // toast is shown only when the response parses to a BaseBean with succ set.
                HttpLauncher launcher = new HttpLauncher(FriendPhotoViewPagerActivity.this, HttpCore.METHOD_POST, Constants.Link.HOST, "client/feed/report");
                launcher.putParam("item_id", photoId, false);
                launcher.putParam("item_user_id", userId, false);
                launcher.putParam("item_type", "photo", false);
                launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
                    @Override
                    public void doSuccess(Object o) {
                        BaseBean baseBean = (BaseBean) o;
                        if (baseBean != null && baseBean.succ) {
                            ToastUtil.showTextShort(FriendPhotoViewPagerActivity.this, "举报成功");
                        } else {
                            ToastUtil.showTextShort(FriendPhotoViewPagerActivity.this, "举报失败");
                        }
                    }

                    @Override
                    public void doFailure(int i, String s) {
                        ToastUtil.showTextShort(FriendPhotoViewPagerActivity.this, "举报失败");
                    }
                });
                launcher.excute(BaseBean.class);
                // The dialog closes as soon as the request is launched, without waiting for the
                // result.
                dialog.dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        // Both branches show the dialog. The VdsAgent route lets GrowingIO track it.
        if (!(dialog instanceof android.app.Dialog))
            dialog.show();
        else
            VdsAgent.showDialog(dialog);//此处为针对growingIO的特殊处理
    }

    private void doDelete() {
        // Asks for confirmation first. Only onOK sends the delete request for photoId.
        new DialogBuilder(this, DialogBuilder.TYPE_DIALOG_STANDARD).setCancelText("取消").setSureText("删除").setTitle("是否删除").setDialogActionListener(new BaseDialog.OnDialogActionListener() {
            @Override
            public boolean onOK() {
                HttpLauncher task = new HttpLauncher(FriendPhotoViewPagerActivity.this,
                        HttpCore.METHOD_POST, Constants.Link.HOST_IN, "h5/photo/del");
                task.putParam("pid", photoId, false);
                // The dispatcher hint is sent as a fixed JSON string parameter.
                task.putParam("deliver_msg", "{\"mq_dispatcher\":\"in_activity_mq_dispatcher\"}", false);
                task.setOnCompleteListener(new HttpCore.OnCompleteListener() {
                    @Override
                    public void doSuccess(Object obj) {
                        if (obj != null) {
                            BaseBean base = (BaseBean) obj;
                            // Any server message is shown whether the delete succeeded or not.
                            if (!TextUtils.isEmpty(base.msg)) {
                                ToastUtil.showTextShort(FriendPhotoViewPagerActivity.this, base.msg);
                            }
                            if (base.succ) {
                                // Subscribers learn which photo was removed before the activity
                                // closes. finish() is used here, so no exit animation plays.
                                EventBus.getDefault().post(new PhotoDeleteEvent(photoId));
                                finish();
                            }
                        }
                    }

                    @Override
                    public void doFailure(int code, String reponse) {
                        ToastUtil.showTextShort(FriendPhotoViewPagerActivity.this, "删除失败,请重试");
                    }
                });
                task.excute(BaseBean.class);
                return false;
            }

            @Override
            public void onCancel() {
            }
        }).build().show();
    }
}
