/*
 * Loads a photo from the path passed in the intent, downsamples it to a size limit, optionally
 * greys it, rotates it by its EXIF orientation and shows it in a crop view whose frame is fitted
 * to a 16:9 box once the view is measured. onCreate reads the extras and binds views, and the
 * first onStart loads the bitmap. A pre-draw listener then sizes the frame. Tapping next copies
 * the framed region into a new bitmap, saves it as a PNG, and returns the file name and size as
 * the activity result.
 */
package com.in66.inchat.chat.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.chat.R;
import com.in66.inchat.delegate.widget.cropper.PhotoCropViewCropCenter;
import com.in66.inchat.delegate.common.LocalBitmapUtil;
import com.in66.inchat.delegate.constant.ConstantsDelegate;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.publish.album.EditedPhotoInfo;
import com.in66.inchat.lib.base.activity.BaseActivity;
import com.in66.inchat.lib.utils.ShowSthUtil;
import com.bellaza.infashion.invideo.imageprocess.tool.LiveFilterTool;
import com.bellaza.infashion.lib.util.LogUtil;

import java.io.IOException;

public class ChangeFaceCropActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "ChangeFaceCropActivity";
	PhotoCropViewCropCenter mCropView;
	View mBack;
	View mNext;
	private int mOriginalWidth;
	private int mOriginalHeight;
	private Bitmap mBitmapOriginal;
	private String mPhotoPathForEdit;

	private Bitmap mBitmapEdited;
	private ShowSthUtil mShowSthUtil;
	private int mRequestSize = 1024;
	private int mFilterId;
	private TextView mTvTitle;
	private boolean initial = true;
	private String mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_face_crop);
		// initData must run before initView, because initView reads mTitle to set the title text.
		handleIntent();
		initData();
		initView();
		initListener();
	}

	private void handleIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			// Missing extras fall back to a 1024 size limit and filter id 0, which means no
			// filter.
			mRequestSize = intent.getIntExtra("crop_size_limit", 1024);
			mFilterId = intent.getIntExtra("crop_filter_id", 0);
		}
	}

	private boolean mIsMesured;

	@Override
	protected void onStart() {
		super.onStart();

		// onStart runs again each time the activity comes back to the foreground, so this flag
		// limits decoding and the listener registration to the first start. It runs after
		// onCreate, so mCropView is already bound.
		if (initial) {
			lazyStuff();
			initial = false;
		}
	}

	private void initView() {
		mCropView = (PhotoCropViewCropCenter) findViewById(R.id.photo_crop);
		mBack = findViewById(R.id.iv_back);
		mNext = findViewById(R.id.tv_next);
		mTvTitle = (TextView) findViewById(R.id.tv_edit_title);
		if (!TextUtils.isEmpty(mTitle)) {
			mTvTitle.setText(mTitle);
		}
	}

	private void initListener() {
		mBack.setOnClickListener(this);
		mNext.setOnClickListener(this);
	}

	@Instrumented
	@Override
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		int viewId = view.getId();
		if (viewId == R.id.iv_back) {
			finish();
		} else if (viewId == R.id.tv_next) {
			BuryPoint.TD.onEvent(this, R.string.um_changeface_upload_select_next);
			BuryPoint.In.post(this, R.string.um_changeface_upload_select_next);
			gotoNext();
		}
	}

	private void initData() {
		Intent intent = getIntent();
		if(intent!=null){
			// 获取从相册选择的图片的路径
			mPhotoPathForEdit = intent.getStringExtra("_photos");
			//获取标题
			mTitle = intent.getStringExtra("extra_title");
		}
	}

	/**
	 * The frame spans the full view width, with a 9/16 height from integer division; a
	 * 1080-pixel-wide view gives 9720 / 16 = 607.5, truncated to 607.
	 */
	private void setUpCropperSize() {
		mRadioWH11[0] = mCropView.getWidth();
		mRadioWH11[1] = mCropView.getWidth() * 9 / 16;
		mCropView.setFrameSize(mRadioWH11[0], mRadioWH11[1], 2, "#1ECFFF");
	}

	/**
	 * Holds the frame width and height last passed to setFrameSize.
	 */
	int[] mRadioWH11 = new int[2];
	protected void lazyStuff() {
		// 压缩bitmap
		mBitmapOriginal = LocalBitmapUtil.compressBitmapToSizeByDesample(mPhotoPathForEdit, mRequestSize);

		if (mBitmapOriginal == null) {
			toastShort("图片读取失败");
			LogUtil.d(TAG, "Can not found image from uri: " + mPhotoPathForEdit);
			finish();
		} else {
			// Only filter id 1 maps to a filter in handleImageFilter, and other ids return null.
			// The original bitmap is recycled only when a filtered copy actually replaced it.
			if (mFilterId != 0) {
				Bitmap filtered = handleImageFilter(mBitmapOriginal, mFilterId);
				if (filtered != null) {
					mBitmapOriginal.recycle();
					mBitmapOriginal = filtered;
				}
			}

			try {
				ExifInterface imageExif = new ExifInterface(mPhotoPathForEdit);
				int orientation = imageExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
				mBitmapOriginal = LocalBitmapUtil.rotateBitmap(mBitmapOriginal, orientation);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// These are taken after rotation, so a 90-degree orientation swaps the decoded width
			// and height.
			mOriginalWidth = mBitmapOriginal.getWidth();
			mOriginalHeight = mBitmapOriginal.getHeight();

			mCropView.setImageBitmap(mBitmapOriginal);
			ViewTreeObserver vto = mCropView.getViewTreeObserver();
			vto.addOnPreDrawListener(onPreDrawListener);
		}
	}
	private ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {

		@Override
		public boolean onPreDraw() {
			// The crop view has no size until layout, so the frame is set on the first pre-draw,
			// and this flag skips it on later frames. Returning true lets each draw proceed.
			if (!mIsMesured) {
				setUpCropperSize();
				mIsMesured = true;
			}
			return true;
		}
	};
	private void gotoNext() {
		// Each path out of this method hides the dialog again, either here on failure or at the
		// end of saveBitmapOnUI.
		showLoading(true);
		// 裁切**图片**
		mBitmapEdited = createNewPhoto();
		if (mBitmapEdited == null) {
			toastShort("图片保存失败，再来一次！");
			showLoading(false);
			return;
		}
		EditedPhotoInfo editedPhotoBean = new EditedPhotoInfo();
		editedPhotoBean.width = mBitmapEdited.getWidth();
		editedPhotoBean.height = mBitmapEdited.getHeight();
		saveBitmapOnUI(editedPhotoBean);
	}

	private Bitmap handleImageFilter(Bitmap bitmap, int filterId){
		switch (filterId) {
			case 1:
				return LiveFilterTool.runGrayFilterForBitmap(bitmap, 1.7f);
		}
		return null;
	}
	
	private void saveBitmapOnUI(EditedPhotoInfo editedPhotoBean) {
		String fileName = LocalBitmapUtil.createCameraPGNSaveFileName(true);
		// On success the PNG path and the cropped bitmap's dimensions go back to the caller. On
		// failure the activity stays open so the user can retry.
		boolean isSaved = LocalBitmapUtil.saveBitmapToPng(mBitmapEdited, fileName);
		if (isSaved) {
			Intent intent = new Intent();
			intent.putExtra("extra_file_name", fileName);
			intent.putExtra("extra_img_width", editedPhotoBean.width);
			intent.putExtra("extra_img_height", editedPhotoBean.height);
			setResult(ConstantsDelegate.Value.TEMPLATE_PHOTO_CROP_SUCCESS, intent);
			finish();
		} else {
			toastShort("图片保存失败，再来一次！");
		}
		showLoading(false);

	}
	/**
			 * create new photo
			 */
	 private Bitmap createNewPhoto(){
		// Dividing the crop rect by the display scale turns view units into bitmap pixels,
		// truncated to whole pixels; with scale 0.5 a left edge of 100.7 becomes (int) 201.4 =
		// 201.
		float bitmapScale = mCropView.getDisplayScale();
		RectF rf = mCropView.getCropperRectForDrawable();
		// 等比缩放
		rf.left = (int)(rf.left/bitmapScale);
		rf.top = (int)(rf.top/bitmapScale);
		rf.right = (int)(rf.right/bitmapScale);
		rf.bottom = (int)(rf.bottom/bitmapScale);

		// 可视框 区域
		final Rect frameRect = new Rect((int)rf.left,
				(int)rf.top,
				(int)rf.right,
				(int)rf.bottom);
		
		final Bitmap bitmapTemp = ((BitmapDrawable)mCropView.getDrawable()).getBitmap();

        // Passing the rect's own size as both the target and output size makes the copy a
        // one-to-one pixel crop with no scaling.
        return inMemoryCrop(bitmapTemp,
                frameRect,
                frameRect.width(),
                frameRect.height(),
                frameRect.width(),
                frameRect.height());
	}
	
	/**
			 * 裁切bitmap 核心方法
			 */
	private Bitmap inMemoryCrop(Bitmap b, Rect r, int width, int height, int outWidth, int outHeight) {

        // Get the bitmap
        Bitmap cropped = null;
        System.gc();
        try {
            // The output size fixes the bitmap, while width and height fix where the source rect
            // is mapped. With these equal, the FILL matrix scales by 1 and just translates by
            // minus the rect's left and top.
            cropped = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
            if (cropped == null) {
                return null;
            }
            final Canvas canvas = new Canvas(cropped);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            RectF dstRect = new RectF(0, 0, width, height);
            final Matrix  m = new Matrix ();
            m.setRectToRect(new RectF(r), dstRect, Matrix.ScaleToFit.FILL);
            // The white fill shows wherever the mapped source does not cover the output, for
            // example where the rect reaches past the bitmap's edge.
            canvas.drawColor(Color.WHITE);
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawBitmap(b, m, paint);
        } catch (OutOfMemoryError oome) {
            cropped = null;
            System.gc();
        } catch (Throwable e) {
            System.gc();
            throw e;
        }
        System.gc();
        return cropped;
	}

	private void showLoading(boolean show) {
		if (mShowSthUtil == null) {
			mShowSthUtil = new ShowSthUtil(this);
		}
		if (show) {
			mShowSthUtil.showLoadingDialog();
		} else {
			mShowSthUtil.hideLoadingDialog();
		}
	}
}
