/*
 * Decodes a local photo at the forced 1024 request size, applies its EXIF rotation and shows it in
 * a crop view with a square frame, optionally with a horizontal strip of filter previews. Setup
 * runs in two stages. onCreate reads the launch config and binds the views. The first onStart then
 * decodes the bitmap, allocates a same-size target bitmap for filtered output and builds the
 * filter thumbnails. Tapping a filter re-renders into that target and keeps the current pan and
 * zoom. On finish, the region under the crop frame is copied into a new bitmap, saved to a file,
 * and the file name and size are returned as the activity result.
 */
package com.in66.inchat.topic.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.common.LocalBitmapUtil;
import com.in66.inchat.delegate.constant.GalleryConstants;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.facade.GalleryLauncherConfig;
import com.in66.inchat.delegate.publish.album.EditedPhotoInfo;
import com.in66.inchat.delegate.widget.cropper.PhotoCropViewCropCenter;
import com.in66.inchat.lib.base.activity.BaseActivity;
import com.in66.inchat.lib.utils.ShowSthUtil;
import com.in66.inchat.lib.view.HorizontalRecyclerView;
import com.in66.inchat.topic.R;
import com.in66.inchat.topic.adapter.FilterAdapter;
import com.bellaza.imageprocess.init.SingtonFilterTool;
import com.bellaza.imageprocessor.filter.KtImageFilterTools;
import com.bellaza.infashion.imagefilter.util.BasicPos;
import com.bellaza.infashion.invideo.filter.BeanPublishFilter;
import com.bellaza.infashion.invideo.imageprocess.tool.LiveFilterTool;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.infashion.lib.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 裁切图片的Activity
 */
public class EditPhotoActivity extends BaseActivity implements View.OnClickListener {
    private static final String LOG_TAG = EditPhotoActivity.class.getSimpleName();
    /**
     * mBitmapOriginal is the decoded, rotated source that every filter reads from; mBitmapDst is a
     * same-size target that each chosen filter renders into, reused across taps; mBitmapEdited
     * holds the cropped bitmap that gets saved.
     */
    private Bitmap mBitmapOriginal, mBitmapDst, mBitmapEdited;
    private ImageView ivBack;
    private TextView ivRightBtn;
    private PhotoCropViewCropCenter mCropView;// 裁切视图
    private HorizontalRecyclerView mHrvFilter;// 滤镜
    private FilterAdapter mFilterAdapter;// 单行列表
    private LinearLayoutManager mLinearLayoutManager;// 水平列表
    private String mPhotoPathForEdit;// 待处理的图片
    private boolean mNeedEditFilter;// 是否需要进入编辑滤镜操作
    /**
     * Passed to the decoder in lazyStuff; initData ends by setting it to MAX_PIXEL_SIZE whatever
     * the intent or config supplied.
     */
    private int mRequestSize;
    private ShowSthUtil showSthUtil;// 显示加载
    private String mRightText;
    private int mFrom = 0;

    private KtImageFilterTools mInImageFilterTools;
    /**
     * Maps each adapter position to the filter tool's index, built in filterKey order; position 0
     * means the unfiltered original.
     */
    private int[] mFilterIndex;
    /**
     * Vertex and texture coordinate arrays passed to every runForBitmap call; getFilterParams sets
     * them once, before any thumbnail or full render.
     */
    private float cube[];
    private float textureCords[];
    int mOriginalWidth = 0;
    int mOriginalHeight = 0;
    /**
     * Starts at 0, matching the initial selection, so tapping the original before any other filter
     * does nothing.
     */
    int mPrePos = 0; // 前一次滤镜点击获取到的位置

    private static final int MAX_PIXEL_SIZE = 1024;// 最大取样像素个数
    /**
     * Makes the pre-draw listener size the crop frame only once, on the first frame after layout,
     * although the listener stays registered.
     */
    private boolean mIsMesured;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_photo);
        showSthUtil = new ShowSthUtil(this);
        initData();// 初始化数据
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        mNeedEditFilter = false;
        mFrom = 0;
        mRequestSize = getIntent().getIntExtra("_photo_size", GalleryConstants.DEFAULT_PHOTO_REQUEST_SIZE);
        if (intent != null) {
            GalleryLauncherConfig config = (GalleryLauncherConfig) intent.getSerializableExtra("_gallery_config");
            if (config != null) {
                mNeedEditFilter = config.needEditFilter;
                mRightText = config.galleryRightText;
                mFrom = config.galleryFromId;
                mRequestSize = config.compressRequestSize;
            }
            mPhotoPathForEdit = getIntent().getStringExtra("_photos");
        }
        mRequestSize = MAX_PIXEL_SIZE;// 把待编辑的图压缩到设的最大像素
    }

    private void initView() {
        initViewHeader();// 头部
        mCropView = (PhotoCropViewCropCenter) findViewById(R.id.edit_photo_crop_view);// 裁切图
        mHrvFilter = (HorizontalRecyclerView) findViewById(R.id.edit_photo_hrv_filter);// 水平滤镜列表
        // Without filter editing the strip is INVISIBLE rather than GONE, so it still takes its
        // space in the layout.
        if (mNeedEditFilter) {
            mHrvFilter.setVisibility(View.VISIBLE);
            mFilterAdapter = new FilterAdapter(this);
            mFilterAdapter.setOnItemClickListener(new FilterAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Re-tapping the selected item is ignored, so it causes no re-render and no
                    // second event post.
                    if (mPrePos != position) {
                        mPrePos = position;
                        mFilterAdapter.setSelection(position);
                        mHrvFilter.smoothScrollToCenter(position, mLinearLayoutManager);
                        // Clears the shared target to transparent before the next filter writes
                        // into it.
                        mBitmapDst.eraseColor(0x00000000);
                        // Copies the pan and zoom before setImageBitmap and reset replace them,
                        // then restores the copy, so switching filters keeps the user's framing.
                        Matrix matrix = new Matrix(mCropView.getDisplayMatrix());
                        // Positions 1 and up render mFilterIndex[position] from the original into
                        // mBitmapDst; position 0 shows mBitmapOriginal itself.
                        if (position >= 1) {
                            mInImageFilterTools.setCurrent(mFilterIndex[position]);
                            mInImageFilterTools.runForBitmap(mBitmapDst, mBitmapOriginal, cube, textureCords);
                            mCropView.setImageBitmap(mBitmapDst);
                            mCropView.reset();
                            mCropView.setDisplayMatrix(matrix);
                        } else {
                            mCropView.setImageBitmap(mBitmapOriginal);
                            mCropView.reset();
                            mCropView.setDisplayMatrix(matrix);
                        }
                        ContentValues cv = new ContentValues();
                        cv.put("filter_id", String.valueOf(position));
                        BuryPoint.In.post(EditPhotoActivity.this, R.string.um_picedit_select_filter, cv);
                        BuryPoint.TD.onEvent(R.string.um_picedit_select_filter);
                    }
                }
            });
            mLinearLayoutManager = new LinearLayoutManager(this);// 线性布局
            mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//水平滚动
            mHrvFilter.setLayoutManager(mLinearLayoutManager);
            mHrvFilter.setAdapter(mFilterAdapter);// 绑定list
            mHrvFilter.setHorizontalScrollBarEnabled(false);
            mHrvFilter.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
        } else
            mHrvFilter.setVisibility(View.INVISIBLE);

    }

    private void initViewHeader() {
        ivBack = (ImageView) findViewById(R.id.iv_edit_back);
        ivRightBtn = (TextView) findViewById(R.id.tv_edit_finish);
        if (!TextUtils.isEmpty(mRightText))
            ivRightBtn.setText(mRightText);
        ivBack.setOnClickListener(this);
        ivRightBtn.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Bitmap loading waits for the first onStart, after onCreate has read the intent and found
        // the views; the flag stops a reload each time the activity comes back to the foreground.
        if (initial) {
            lazyStuff();// 懒加载
            initial = false;
        }
    }

    private boolean initial = true;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoadingDialog();
    }

    protected void lazyStuff() {
        mBitmapOriginal = LocalBitmapUtil.compressBitmapToSizeByDesample(mPhotoPathForEdit, mRequestSize);
        // A failed decode shows a toast and closes the screen before any view or filter work.
        if (mBitmapOriginal == null) {
            toastShort("图片读取失败");
            LogUtil.d(LOG_TAG, "Can not found image from uri: " + mPhotoPathForEdit);
            finish();
        } else {
            // read exif and rotate if needed
            try {
                // Rotates by the EXIF orientation; if reading EXIF throws IOException, the
                // unrotated bitmap is kept.
                int orientation = new ExifInterface(mPhotoPathForEdit).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                mBitmapOriginal = LocalBitmapUtil.rotateBitmap(mBitmapOriginal, orientation);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Size is read after rotation, so a 90-degree turn swaps width and height, and
            // mBitmapDst and the thumbnails follow the rotated shape.
            mOriginalWidth = mBitmapOriginal.getWidth();
            mOriginalHeight = mBitmapOriginal.getHeight();
            mCropView.setImageBitmap(mBitmapOriginal);
            mBitmapDst = Bitmap.createBitmap(mOriginalWidth, mOriginalHeight, Bitmap.Config.ARGB_8888);
            ViewTreeObserver vto = mCropView.getViewTreeObserver();
            // The crop view's width is not known until layout, so the frame is sized from a
            // pre-draw callback.
            vto.addOnPreDrawListener(onPreDrawListener);
            // 判断是否需要编辑滤镜
            if (mNeedEditFilter)
                initFilter();
        }
    }

    private ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        public boolean onPreDraw() {
            if (!mIsMesured) {
                setUpCropperSize();
                mIsMesured = true;
            }
            return true;
        }
    };

    int[] mRadioWH11 = new int[2];// 1:1 裁切框的宽高

    /**
     * 设置裁切框大小
     */
    private void setUpCropperSize() {
        // Uses the view's width for both sides, which gives a square frame as wide as the view; a
        // 1080-pixel-wide view gets a 1080 by 1080 frame.
        mRadioWH11[0] = mCropView.getWidth();
        mRadioWH11[1] = mCropView.getWidth();
        mCropView.setFrameSize(mRadioWH11[0], mRadioWH11[1], 2, "#1ECFFF");
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int viewId = view.getId();
        if (viewId == R.id.iv_edit_back) {
            finish();
        } else if (viewId == R.id.tv_edit_finish) {
            // Cropping and saving run on the main thread between show and hide, and both the
            // null-bitmap path here and saveBitmapOnUI hide the dialog again.
            showLoadingDialog();
            mBitmapEdited = createNewPhoto();
            if (mBitmapEdited == null) {
                hideLoadingDialog();
                toastShort("图片保存失败，再来一次！");
                return;
            }
            EditedPhotoInfo editedPhotoBean = new EditedPhotoInfo();
            editedPhotoBean.width = mBitmapEdited.getWidth();
            editedPhotoBean.height = mBitmapEdited.getHeight();
            saveBitmapOnUI(editedPhotoBean);
            BuryPoint.ALL.post(R.string.um_picedit_finish);
        }
    }

    /**
     * 被编辑后的图像保存到文件，回调只传送文件路径与图片信息，不传送Bitmap的数据。
     */
    private void saveBitmapOnUI(EditedPhotoInfo editedPhotoBean) {
        // On a failed save the screen stays open with a toast so the user can tap finish again; on
        // success the result code RESULT_CODE_PHOTO_EDIT_DONE is set and the activity finishes.
        String fileName = LocalBitmapUtil.createCameraSaveFileName(true);
        boolean isSaved = LocalBitmapUtil.saveBitmap(mBitmapEdited, fileName);
        hideLoadingDialog();
        if (isSaved) {
            Intent intent = new Intent();
            editedPhotoBean.fileName = fileName;
            intent.putExtra("_saved_photo__edit_photo_infopath", fileName);
            intent.putExtra("", editedPhotoBean);
            setResult(GalleryConstants.RESULT_CODE_PHOTO_EDIT_DONE, intent);
            finish();
        } else
            toastShort("图片保存失败，再来一次！");


    }

    /**
     * 初始化滤镜效果
     */
    private void initFilter() {
        // The filter tool is a shared instance whose current filter is switched by setCurrent
        // before each render, so setCurrent must always come right before runForBitmap.
        mInImageFilterTools = SingtonFilterTool.INSTANCE.getValue();
        mFilterIndex = new int[filterKey.length];
        // Looks up each key in LiveFilterTool.mFilterKeys so that mFilterIndex lines up with
        // filterNames and with adapter positions.
        for (int i = 0; i < filterKey.length; i++)
            mFilterIndex[i] = LiveFilterTool.indexOfKey(LiveFilterTool.mFilterKeys, filterKey[i]);
        // getFilterParams must come before filterThumbnail because the thumbnails render with cube
        // and textureCords.
        getFilterParams();
        filterThumbnail();
    }

    /**
     * filterNames and filterKey are parallel arrays: entry i labels and selects the same filter,
     * and entry 0 is the unfiltered original.
     */
    private final String[] filterNames = {"原图", "美颜", "鲜亮", "薄暮", "重彩",
            "默片", "霓虹", "四季", "波谱"};
    private final String[] filterKey = {"IF_NORMAL_FILTER",
            "IF_MEIYANBACKNEW_FILTER", "IF_FOOD_KOUZI_FILTER",
            "IF_VSCO_FILM_FILTER", "IF_CRAYON_FILTER",
            "IF_COLOR_BALANCE_BW_FILTER", "IF_NEON_FILTER",
            "IF_SEASONS_FILTER", "IF_BOPU_FILTER"};// 滤镜列表

    private void filterThumbnail() {
        int thumbnailSize = DisplayUtil.dip2px(this, 68.0f);// 滤镜小图大小
        // Keeps the aspect ratio and makes the shorter side equal the 68dp thumbnail size.
        int size[] = getNewSizeByRadius(thumbnailSize, mOriginalWidth, mOriginalHeight);// 待裁切的图片的长，短边等于滤镜小图的大小
        // Filtered thumbnails are rendered for positions 1 onward, and the plain scaled copy is
        // inserted at index 0 afterwards, so list order matches filterNames and mFilterIndex.
        for (int i = 1; i < filterNames.length; i++) {
            Bitmap smallBM = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
            mInImageFilterTools.setCurrent(mFilterIndex[i]);
            mInImageFilterTools.runForBitmap(smallBM, mBitmapOriginal, cube, textureCords);
            BeanPublishFilter beanFilter = new BeanPublishFilter();
            beanFilter.filterName = filterNames[i];
            beanFilter.bitmap = smallBM;
            mBeanFilters.add(beanFilter);
        }
        Bitmap smallBM = Bitmap.createBitmap(mBitmapOriginal);
        smallBM = LocalBitmapUtil.scaleImageTo(smallBM, size[0], size[1]);
        BeanPublishFilter beanFilter = new BeanPublishFilter();
        beanFilter.filterName = filterNames[0];
        beanFilter.bitmap = smallBM;
        mBeanFilters.add(0, beanFilter);
        mFilterAdapter.resetItems(mBeanFilters);
        mFilterAdapter.setSelection(0);
    }
    private List<BeanPublishFilter> mBeanFilters = new ArrayList<>();

    /**
     * @param newMax 希望变的尺寸
     * @return 返回尺寸的长与宽
     */
    private int[] getNewSizeByRadius(int newMax, int x, int y) {
        int[] newSize = new int[]{newMax, newMax};
        if (x >= y) {
            newSize[0] = x * newMax / y;
            newSize[1] = newMax;
        } else {
            newSize[0] = newMax;
            newSize[1] = y * newMax / x;
        }
        return newSize;
    }

    private void getFilterParams() {
        // Builds unrotated, unflipped coordinates, then passes each texture coordinate through
        // addDistance with zero horizontal and vertical offsets.
        cube = BasicPos.getVertexRotation(0.0f, false, false);
        textureCords = BasicPos.getTexcordRotation(0.0f, false, false);

        float dh = 0.0f;
        float dv = 0.0f;
        textureCords = new float[]{addDistance(textureCords[0], dh), addDistance(textureCords[1], dv), addDistance(textureCords[2], dh),
                addDistance(textureCords[3], dv), addDistance(textureCords[4], dh), addDistance(textureCords[5], dv), addDistance(textureCords[6], dh),
                addDistance(textureCords[7], dv),};
    }


    private float addDistance(float coordinate, float distance) {
        // A coordinate of exactly 0 becomes distance and any other value becomes 1 - distance;
        // with distance 0.0, 0 stays 0 and any nonzero value becomes 1.
        return coordinate == 0.0f ? distance : 1 - distance;
    }

    private Bitmap createNewPhoto() {
        // Dividing the crop rectangle by the display scale and truncating each edge gives the
        // region in bitmap pixels; at scale 0.5, an edge at 100 becomes 200 and one at 640 becomes
        // 1280.
        float bitmapScale = mCropView.getDisplayScale();// Drawable的缩放比率

        RectF rf = mCropView.getCropperRectForDrawable();// 获取裁切框对应的在原始图上的矩形
        rf.left = (int) (rf.left / bitmapScale);
        rf.top = (int) (rf.top / bitmapScale);
        rf.right = (int) (rf.right / bitmapScale);
        rf.bottom = (int) (rf.bottom / bitmapScale);
        Rect frameRect = new Rect((int) rf.left, (int) rf.top, (int) rf.right, (int) rf.bottom);// 裁切区域

        // Crops whichever bitmap the view shows, so when a filter is chosen the filtered
        // mBitmapDst is cropped rather than the original.
        Bitmap bm = ((BitmapDrawable) mCropView.getDrawable()).getBitmap();// 原始图像的Bitmap
        // 区域裁切，并缩放到裁切区域相同的大小
        return inMemoryCrop(bm, frameRect, frameRect.width(), frameRect.height(), frameRect.width(), frameRect.height());
    }

    /**
     * 根据当前手势矩阵生成滤镜效果图，暂时没有使用这个方案
     */
    private Bitmap createBitmapByNowMatrix() {
        float bitmapScale = mCropView.getDisplayScale();
        Matrix matrix = mCropView.getDisplayMatrix();// 获取位移,得到滤镜效果图
        Bitmap bitmap = Bitmap.createBitmap(mBitmapDst, 0, 0, mOriginalWidth, mOriginalHeight, matrix, true);
        LocalBitmapUtil.scaleImage(bitmap, bitmapScale, bitmapScale);
        return LocalBitmapUtil.scaleImage(bitmap, bitmapScale, bitmapScale);
    }

    /**
     * 在内存中裁切区域并缩放，内存不足时返回null
     */
    private Bitmap inMemoryCrop(Bitmap bitmap, Rect r, int width, int height, int outWidth, int outHeight) {
        // Requests a collection before and after the large allocation; an OutOfMemoryError becomes
        // a null result, which onClick reports with a failure toast.
        System.gc();
        Bitmap croppedImage = null;
        try {
            croppedImage = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
            if (croppedImage != null) {
                Canvas canvas = new Canvas(croppedImage);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                RectF dstRect = new RectF(0.0f, 0.0f, width, height);
                Matrix m = new Matrix();
                // FILL maps r onto (0, 0, width, height) and would stretch if aspect ratios
                // differed; with equal sizes it only shifts r's top-left corner to the origin.
                m.setRectToRect(new RectF(r), dstRect, Matrix.ScaleToFit.FILL);
                // Fills white first, so transparent pixels, or parts of r lying outside the
                // bitmap, come out white.
                canvas.drawColor(0xFFFFFFFF);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                canvas.drawBitmap(bitmap, m, paint);
            }
        } catch (OutOfMemoryError e) {
            croppedImage = null;
        } finally {
            System.gc();
        }
        return croppedImage;
    }

    private void showLoadingDialog() {
        // Skips showing once the activity is finishing; hiding has no such check so it can still
        // run from onDestroy.
        if (showSthUtil != null && !isFinishing())
            showSthUtil.showLoadingDialog();
    }

    private void hideLoadingDialog() {
        if (showSthUtil != null)
            showSthUtil.hideLoadingDialog();
    }
}
