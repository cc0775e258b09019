/*
 * Lets the user pick one photo from a three-column grid, or take one with the system camera, and
 * then either returns its path at once or sends it through EditPhotoActivity first, as the
 * GalleryLauncherConfig in the launching intent decides. initData reads that config before any
 * view is built, because the header text and the camera cell depend on it. Folder contents reach
 * FragmentGalleryAdapter through the IGalleryDataChangedListener callbacks. Camera and edit
 * results return through onActivityResult, and each successful path ends in setResultForCaller,
 * which sets RESULT_CODE_PHOTO_EDIT_DONE and finishes.
 */
package com.in66.inchat.topic.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.common.GlobalObject;
import com.in66.inchat.delegate.common.LocalBitmapUtil;
import com.in66.inchat.delegate.constant.GalleryConstants;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.facade.GalleryLauncherConfig;
import com.in66.inchat.delegate.publish.album.EditedPhotoInfo;
import com.in66.inchat.delegate.publish.album.GalleryItem;
import com.in66.inchat.delegate.util.PermissionUtil;
import com.in66.inchat.lib.base.activity.BaseActivity;
import com.in66.inchat.lib.utils.ShowSthUtil;
import com.in66.inchat.topic.R;
import com.in66.inchat.topic.adapter.FragmentGalleryAdapter;
import com.in66.inchat.topic.listener.DefaultGalleryOnClickListener;
import com.in66.inchat.topic.listener.IGalleryDataChangedListener;
import com.in66.inchat.topic.widget.GalleryMenu;
import com.bellaza.infashion.lib.util.DisplayUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends BaseActivity implements View.OnClickListener, IGalleryDataChangedListener {
    public static final String TAG = GalleryActivity.class.getSimpleName();

    public static final int REQ_CODE_CAMERA = 1000;
    public static final int REQ_CODE_EDIT_PHOTO = 1001;

    /**
     * Passed to the adapter as its selection limit; goToNext also only ever uses the first
     * selected item.
     */
    private final int mMaxSelectCount = 1;

    private RecyclerView mPhotoRecyclerView;
    private FragmentGalleryAdapter mPhotoAdapter;

    private TextView mHeaderAlbumTv;     // 相册名称
    private ImageView mHeaderBackIv;        // 返回按钮
    private TextView mHeaderNextBtn;
    private GalleryMenu mMenu;

    /**
     * Set together in goToCamera and read back in onActivityResult once the camera returns; the
     * file name is also mirrored in GlobalObject.
     */
    private File mCameraSavePath;
    private String mCameraSaveFileName;
    private String mGalleryRightText;

    private GalleryLauncherConfig mGalleryLauncherConfig;

    private boolean mNeedCameraEntrance;
    private boolean mNeedEdit;

    private List<GalleryItem> mPreDatas;

    /**
     * The single path that goToNext hands on, either to the editor or straight back to the caller.
     */
    private String mPhotoPathForEdit;

    private ShowSthUtil showSthUtil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        showSthUtil = new ShowSthUtil(this);
        // initData must run first: initHeader reads mGalleryRightText and initGallery reads
        // mNeedCameraEntrance.
        initData();
        initView();
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // With no extras or no config, every flag stays false and the right text stays null,
            // so there is no camera cell, no edit step and the layout's default button text.
            mGalleryLauncherConfig = (GalleryLauncherConfig) intent.getSerializableExtra("_gallery_config");
            if (mGalleryLauncherConfig != null) {
                mNeedCameraEntrance = mGalleryLauncherConfig.needCameraEntrance;
                mNeedEdit = mGalleryLauncherConfig.needEdit;
                mGalleryRightText = mGalleryLauncherConfig.galleryRightText;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoadingDialog();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        initHeader();
        initGallery();
        mMenu = new GalleryMenu(this);
        mMenu.init();
    }

    private void initHeader() {
        mHeaderBackIv = (ImageView) findViewById(R.id.iv_gallery_back);
        mHeaderAlbumTv = (TextView) findViewById(R.id.tv_gallery_album);
        mHeaderNextBtn = (TextView) findViewById(R.id.tv_gallery_next);

        mHeaderBackIv.setOnClickListener(this);
        mHeaderNextBtn.setOnClickListener(this);
        mHeaderAlbumTv.setOnClickListener(this);

        if (!TextUtils.isEmpty(mGalleryRightText)) {
            mHeaderNextBtn.setText(mGalleryRightText);
        }
    }

    private void initGallery() {
        // Three columns; the span lookup and the item decoration below both assume this count.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);
        mPhotoRecyclerView = (RecyclerView) this.findViewById(R.id.gallery_list);
        mPhotoRecyclerView.setLayoutManager(layoutManager);
        mPhotoRecyclerView.addItemDecoration(new SpacesItemDecoration(3, DisplayUtil.dip2px(this, 6.0f), false));
        mPhotoAdapter = new FragmentGalleryAdapter(this, mMaxSelectCount, 0);
        mPhotoRecyclerView.setAdapter(mPhotoAdapter);
        // The camera entrance takes the grid's first position when enabled, so adapter positions
        // shift by one.
        mPhotoAdapter.setIsUserHeader(mNeedCameraEntrance);
        mPhotoAdapter.setIsUserFooter(true);
        mPhotoAdapter.setOnItemClickListener(new DefaultGalleryOnClickListener() {
            @Override
            public void onHeaderViewClick() {
                goToCamera();
            }

            @Override
            public void onFooterViewClick() {
                // no impl
            }

            @Override
            public void onItemClick(int itemPosition) {
                // no impl
            }

            @Override
            public void onItemClick(int itemPosition, int selectedNumber) {
                // no impl
            }
        });
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The footer, which is always enabled here, spans all 3 columns when it is the
                // last adapter position; every other cell takes 1 span.
                return position == mPhotoAdapter.getItemCount() - 1 && mPhotoAdapter.isUseFooter() ? 3 : 1;
            }
        });
    }

    private void goToCamera() {
        if (PermissionUtil.checkCameraCanUse()) {
            // 使用系统相机
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The name is stored in a static as well, so onActivityResult can still find the file
            // if this instance's fields are lost while the camera is open.
            mCameraSaveFileName = LocalBitmapUtil.createCameraSaveFileName(true);
            GlobalObject.sCameraSaveFileName = mCameraSaveFileName;
            mCameraSavePath = new File(mCameraSaveFileName);
            // EXTRA_OUTPUT makes the camera write the full image to this file instead of returning
            // a thumbnail in the result intent.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraSavePath));
            startActivityForResult(takePictureIntent, REQ_CODE_CAMERA);
        } else {
            toastShort("没有摄像头权限，请开启");
        }

        // Posted on both branches, whether or not the camera was opened.
        BuryPoint.ALL.post(R.string.um_topic_addpic_paizhao);
    }

    /**
     * 通知媒体库扫描照片文件
     *
     * @param photoFile 照片文件
     */
    private void galleryAddPic(File photoFile) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photoFile);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // Only a successful capture is handled; a cancelled camera leaves the gallery open with
        // nothing returned.
        if (requestCode == GalleryActivity.REQ_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            if (mCameraSavePath != null && mCameraSavePath.isFile()) {
                // 摄像头完成
                goToNext(true);
            } else if (!TextUtils.isEmpty(GlobalObject.sCameraSaveFileName)) {
                // Fallback when the instance field is null or its file is missing: take the name
                // from the static, then clear the static so it is used once.
                mCameraSaveFileName = GlobalObject.sCameraSaveFileName;
                mCameraSavePath = new File(mCameraSaveFileName);
                GlobalObject.sCameraSaveFileName = null;
                if (mCameraSavePath.isFile()) {
                    goToNext(true);
                }
            }
        } else if (requestCode == GalleryActivity.REQ_CODE_EDIT_PHOTO) {
            // The result code is not checked, so a null intent is the only case that keeps this
            // screen open after editing.
            if (resultData != null) {
                EditedPhotoInfo editedPhotoInfo = (EditedPhotoInfo) resultData.getSerializableExtra("");
                // A returned EditedPhotoInfo with a file name is passed back whole; otherwise only
                // the path string extra is forwarded.
                if (editedPhotoInfo != null && !TextUtils.isEmpty(editedPhotoInfo.fileName)) {
                    setResultForCaller(editedPhotoInfo);
                } else {
                    setResultForCaller(resultData.getStringExtra("_saved_photo__edit_photo_infopath"));
                }
            }
        }
    }

    private void goToNext(boolean isFromCamera) {
        if (isFromCamera) {
            // Camera captures skip the selection checks and the loading dialog; the file was
            // already confirmed to exist in onActivityResult.
            mPhotoPathForEdit = mCameraSaveFileName;
        } else {
            if (mPhotoAdapter == null) {
                toastShort("请至少选择一张图片");
                return;
            }
            if (mPhotoAdapter.getSelectedPhotoNumber() == 0) {
                toastShort("请至少选择一张图片");
                return;
            }

            // Shown only on the gallery path; each later exit, including the bad-bitmap return,
            // hides it again.
            showLoadingDialog();
            List<GalleryItem> list = mPhotoAdapter.getSelectedItems();
            List<String> imagePaths = new ArrayList<String>();
            if (list != null && list.size() > 0) {
                for (GalleryItem item : list) {
                    imagePaths.add(item.path);
                }
            }
            // With a selection limit of 1, the first selected path is the only one.
            mPhotoPathForEdit = imagePaths.get(0);
        }

        // An unreadable image stops the flow here, so neither the editor nor the caller ever
        // receives it.
        if (!LocalBitmapUtil.isBitmapValid(mPhotoPathForEdit)) {    // 如果损坏了就不往下去了
            hideLoadingDialog();
            toastShort("读取失败！图片可能已损坏");
            return;
        }

        // The config is passed on so the editor sees the same launch options.
        if (mNeedEdit) {
            Intent intent = new Intent(this, EditPhotoActivity.class);
            intent.putExtra("_gallery_config", mGalleryLauncherConfig);
            intent.putExtra("_photos", mPhotoPathForEdit);
            hideLoadingDialog();
            startActivityForResult(intent, REQ_CODE_EDIT_PHOTO);
        } else {
            setResultForCaller(mPhotoPathForEdit);
        }
    }

    /**
     * 将选择的照片路径传递给调用者
     */
    private void setResultForCaller(String editedPhotoInfoPaths) {
        // The plain-path result: the caller reads only the path extra.
        Intent data = new Intent();
        data.putExtra("_saved_photo__edit_photo_infopath", editedPhotoInfoPaths);
        setResult(GalleryConstants.RESULT_CODE_PHOTO_EDIT_DONE, data);
        hideLoadingDialog();
        finish();
    }

    /**
     * 经过一次编辑后的图片返回
     */
    private void setResultForCaller(EditedPhotoInfo editedPhotoInfo) {
        // Carries both the file name under the path key and the full EditedPhotoInfo, so a caller
        // that reads only the path still works.
        Intent data = new Intent();
        data.putExtra("_saved_photo__edit_photo_infopath", editedPhotoInfo.fileName);
        data.putExtra("", editedPhotoInfo);
        setResult(GalleryConstants.RESULT_CODE_PHOTO_EDIT_DONE, data);
        hideLoadingDialog();
        finish();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.tv_gallery_album) {
            goToMenu();
        } else if (id == R.id.iv_gallery_back) {
            finish();
        } else if (id == R.id.tv_gallery_next) {
            goToNext(false);
        }
    }

    private void goToMenu() {
        // The album title's selected state acts as the open or closed flag for the folder menu;
        // nothing in this class sets it.
        boolean sel = mHeaderAlbumTv.isSelected();
        if (!sel) {
            mMenu.showFolders();
        } else {
            mMenu.hideFolders();
        }
    }

    @Override
    public void onFirstGalleryDataChanged(List<GalleryItem> allDatas) {
        // The full list replaces the adapter data first, so the preselection below refers to items
        // the adapter now holds.
        mPhotoAdapter.resetDatas(allDatas);
        if (mPreDatas != null && mPreDatas.size() > 0) {
            // Matches previously chosen items by path to the new GalleryItem instances. Paths
            // absent from allDatas are dropped, and a path listed twice in allDatas is added
            // twice.
            List<GalleryItem> realPreData = new ArrayList<>();
            for (GalleryItem item : mPreDatas) {
                for (GalleryItem d : allDatas) {
                    if (item.path.equals(d.path)) {
                        realPreData.add(d);
                    }
                }
            }
            mPhotoAdapter.setPreDatas(realPreData);
        }
    }

    @Override
    public void onGalleryDataChanged(List<GalleryItem> datas) {
        mPhotoAdapter.resetDatas(datas);
    }

    private void showLoadingDialog() {
        // Skipped while finishing so no dialog is shown on a window that is being torn down.
        if (showSthUtil != null && !isFinishing()) {
            showSthUtil.showLoadingDialog();
        }
    }

    private void hideLoadingDialog() {
        if (showSthUtil != null) {
            showSthUtil.hideLoadingDialog();
        }
    }

    /**
     * Gives every grid cell half the spacing on each side, so two neighbouring cells add up to the
     * full gap; the first grid row gets no top inset.
     */
    final class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing; // 间距
        private int spanCount; // 条目数目
        private boolean includeEdge;

        /**
         * 根据条目数目、间距，将边界距离进行分配
         *
         * @param spanCount   条目数目
         * @param spacing     间距
         * @param includeEdge 是否包含
         */
        public SpacesItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
            // May be NO_POSITION (-1) for a view being removed; -1 % 3 is -1 in Java, so no branch
            // matches and only the top is set to 0.
            int position = parent.getChildAdapterPosition(itemView);

            if (!(mPhotoAdapter.isUseFooter() && position == mPhotoAdapter.getItemCount() - 1)) {
                // Example: if dip2px turns 6dp into 18px, each side gets 9px, and two adjacent
                // cells leave an 18px gap.
                int surplus = spacing / 2;

                if (position % 3 == 0) {
                    outRect.top = surplus;
                    outRect.bottom = surplus;
                    outRect.left = surplus;
                    outRect.right = surplus;
                } else if (position % 3 == 1) {
                    outRect.top = surplus;
                    outRect.bottom = surplus;
                    outRect.left = surplus;
                    outRect.right = surplus;
                } else if (position % 3 == 2) {
                    outRect.top = surplus;
                    outRect.bottom = surplus;
                    outRect.left = surplus;
                    outRect.right = surplus;
                }

                // Counts adapter positions, so with the camera cell enabled it is the camera cell
                // plus the first two photos that lose their top inset.
                if (position < 3) {
                    outRect.top = 0;
                }
            }
        }
    }

}
