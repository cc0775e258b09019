/*
 * A three-column photo grid picker, opened by route path, that lets the user select up to a limit
 * and then forwards the selection to a publish screen. PhotoHelp loads the gallery and reports
 * back through the IGalleryDataChangedListener callbacks, which either feed the list into
 * PhotoPickAdapter or switch on an empty state. Selections travel between this screen and the
 * preview screen through the static fields of PhotoData. Both the incoming selection and the
 * preview's result are parked in sSelectedDatas and cleared once applied. The footer's label,
 * colors and background are recomputed from the adapter's selected count after each change.
 */
package com.bellaza.lib.cityparty.component.photopick;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.statistics.StatisticsUtil;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.cityparty.component.R;
import com.bellaza.lib.cityparty.component.base.BaseActivity;
import com.bellaza.lib.cityparty.component.photopick.adapter.PhotoPickAdapter;
import com.bellaza.lib.cityparty.component.photopick.adapter.SpacesItemDecoration;
import com.bellaza.lib.cityparty.component.photopick.help.IGalleryDataChangedListener;
import com.bellaza.lib.cityparty.component.photopick.help.PhotoHelp;
import com.bellaza.lib.cityparty.delegate.bean.photo.GalleryItem;
import com.bellaza.lib.cityparty.delegate.photo.PhotoData;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/component/PhotoPickActivity")
public class PhotoPickActivity extends BaseActivity implements IGalleryDataChangedListener {
	/**
	 * Default selection limit used when the launching intent carries no size extra.
	 */
	private final int MAX_SELECT_COUNT = 9;


	private TextView mTvGotoNext;
	private TextView mTvPhotoPreview;
	private View mVFooterLayout;
	private PhotoHelp mPhotoHelp;
	private RecyclerView mPhotoRecyclerView;
	private PhotoPickAdapter mPhotoAdapter;
	private List<GalleryItem> mCurPhotoAndVideoList=new ArrayList<>();
	/**
	 * Read in initStaff from the size extra and passed to the adapter in initGallery.
	 */
	public int mAllowSelectNum;

	private View mHeader;
	private View mHeaderBackBtn;
	private View mHeaderAlbumBtn;

	private ImageView mBackIv;
	private View mGalleryNoneView;
	private TextView mMenuIndicator;
	private ProgressBar mProgressBar;
	/**
	 * True while the empty-gallery overlay shows; goToMenu refuses to open the folder list during
	 * that time.
	 */
	private boolean mGalleryEmptyShowing;
	private RecyclerView mGalleryMenuView;
	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			int i = v.getId();
			if (i == R.id.album) {
					goToMenu();
			} else if (i == R.id.back) {
					goToBack();
			} else if (i == R.id.tv_goto_next) {
					goToNext();
			} else if (i == R.id.tv_photo_preview) {
					// -1 means preview only the selected items, rather than the full list starting
					// from a tapped position.
					goToDisplay(-1);
			}
		}
	};

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_photo_pick;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters here. initStaff reads mAllowSelectNum before initGallery builds the
		// adapter with it. initFooter needs the adapter to set the footer state. initGalleryData
		// needs the album indicator and folder list that initStaff finds.
		initHeader();
		initStaff();
		initGallery();
		initFooter();
		initGalleryData();
	}

	private void initStaff() {
		mBackIv = (ImageView) findViewById(R.id.back);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mGalleryNoneView = findViewById(R.id.gallery_empty);
		mMenuIndicator = (TextView) findViewById(R.id.album);
		mGalleryMenuView =(RecyclerView) findViewById(R.id.gallery_menu);
		mBackIv.setOnClickListener(clickListener);
		mMenuIndicator.setOnClickListener(clickListener);
		mAllowSelectNum=getIntent().getIntExtra("size",MAX_SELECT_COUNT);

	}

	private void initGalleryData() {
		mPhotoHelp=new PhotoHelp(this,mMenuIndicator,mGalleryMenuView);
		mPhotoHelp.initDatas();
		if(getIntent()!=null){
			// Parks the selection passed in by the caller; onFirstGalleryDataChanged applies and
			// clears it once gallery data arrives. The unchecked cast expects the extra to be
			// either a List of GalleryItem or absent.
			PhotoData.sSelectedDatas= (List<GalleryItem>) getIntent().getSerializableExtra("data_list");
		}
	}

	private void initGallery() {
		final GridLayoutManager gridLayoutManager=new GridLayoutManager(this,3,GridLayoutManager.VERTICAL,false);
		mPhotoRecyclerView=(RecyclerView)findViewById(R.id.gallery_list);
		mPhotoRecyclerView.setLayoutManager(gridLayoutManager);
		mPhotoRecyclerView.addItemDecoration(new SpacesItemDecoration(3,DisplayUtil.dip2px(this,2),false));
		mPhotoAdapter=new PhotoPickAdapter(this,mAllowSelectNum,0);
		mPhotoRecyclerView.setAdapter(mPhotoAdapter);
		mPhotoAdapter.setOnItemClickListener(new PhotoPickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				mPhotoAdapter.getItem(position);
					goToDisplay(position);
			}

			@Override
			public void onCheck(int position) {
				// Each check toggle refreshes the footer count and colors.
				onPhotoSelectedCountChanged();
			}
		});
	}

	private void initHeader() {
		mHeader = findViewById(R.id.header);
		mHeaderBackBtn = findViewById(R.id.back);
		mHeaderAlbumBtn = findViewById(R.id.album);
		mHeader.setOnClickListener(clickListener);
		mHeaderBackBtn.setOnClickListener(clickListener);
		mHeaderAlbumBtn.setOnClickListener(clickListener);
	}

	private View.OnTouchListener mInterceptTouchListener=new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Consumes every touch, so taps on the empty overlay never reach the views behind it.
			return true;
		}
	};

	private void initFooter() {
		mVFooterLayout = findViewById(R.id.gallery_footer_container);
		mTvGotoNext = (TextView) findViewById(R.id.tv_goto_next);
		mTvPhotoPreview = (TextView) findViewById(R.id.tv_photo_preview);
		mTvGotoNext.setOnClickListener(clickListener);
		mTvPhotoPreview.setOnClickListener(clickListener);
		mTvPhotoPreview.setVisibility(View.VISIBLE);
		String content = getString(R.string.photo_goto_next);
		// Fills the label's format placeholder with an empty string, so no count appears until
		// something is selected.
		content = String.format(content, "");
		mTvGotoNext.setText(content);
		onPhotoSelectedCountChanged();
	}

	public void onPhotoSelectedCountChanged() {
		if (mPhotoAdapter != null) {
			int count = mPhotoAdapter.getSelectedPhotoNumber();
			String content = getString(R.string.photo_goto_next);
			if (count > 0) {
				// The count goes into the placeholder in parentheses; with 3 selected, the
				// argument is (3).
				content = String.format(content,"("+ count +")");
				mTvGotoNext.setTextColor(getResources().getColor(R.color.rcolor_ffffff_100));
				mTvGotoNext.setBackgroundResource(R.drawable.album_continue_enable);
				mTvPhotoPreview.setTextColor(getResources().getColor(R.color.rcolor_333333_100));
			} else {
				content = String.format(content, "");
				mTvGotoNext.setTextColor(0xFFb0b0b0);
				mTvGotoNext.setBackgroundResource(R.drawable.album_continue);
				mTvPhotoPreview.setTextColor(getResources().getColor(R.color.rcolor_888888_100));
			}
			mTvGotoNext.setText(content);
		} else {
			// Without an adapter there is nothing to count, so the footer is hidden.
			if (mVFooterLayout != null) {
				mVFooterLayout.setVisibility(View.GONE);
			}
		}
	}

	private void goToNext() {
		StatisticsUtil.onEventSelf(R.string.um_client_tcpa_album_continue, null);
		if (mPhotoAdapter != null) {
			if (mPhotoAdapter.getSelectedPhotoNumber() == 0) {
				toastShort(getString(R.string.photo_select_one));
			} else {
				List<GalleryItem> list = mPhotoAdapter.getSelectedItems();
				Intent intent = new Intent();
				// The publish screen is addressed by class name, and the selection goes with it
				// under data_list; this screen then finishes.
				intent.setComponent(new ComponentName(this, "com.bellaza.app.cityparty.main.publish.PublishActivity"));
				// The cast requires the adapter's list to implement Serializable at runtime;
				// otherwise it throws ClassCastException.
				intent.putExtra("data_list", (Serializable) list);
				startActivity(intent);
				finish();
			}
		}
	}

	private void goToMenu() {
		if (mGalleryEmptyShowing) {
			toastShort(getString(R.string.photo_switch_failed));
			return;
		}
		// The album button's selected state decides whether this tap shows or hides the folder
		// list.
		boolean sel = mHeaderAlbumBtn.isSelected();
		if (!sel) {
			mPhotoHelp.showFolders();
		} else {
			mPhotoHelp.hideFolders();
		}
	}

	private void goToBack() {
		// Back first closes an open folder list, and only leaves the screen when no folder list is
		// showing.
		if (mPhotoHelp!=null && mPhotoHelp.isShowing()) {
			mPhotoHelp.hideFolders();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		goToBack();
	}

	private void goToDisplay(int position) {
		// Publishes the current selection for the preview screen before building the list that
		// screen will page through.
		PhotoData.sSelectedDatas = mPhotoAdapter.getSelectedItems();
		List<GalleryItem> photoDatas = new ArrayList<>();
		if (position == -1) {
			if (PhotoData.sSelectedDatas.isEmpty()) {
				return;
			}
			if (mPhotoAdapter != null) {
				photoDatas.addAll(PhotoData.sSelectedDatas);
			}
		} else {
			if (mPhotoAdapter != null) {
				List<GalleryItem> allDatas = mPhotoAdapter.getDatas();
				photoDatas.addAll(allDatas);
			}
		}
		PhotoData.sGalleryDatas = photoDatas;
		// Starts at index 0 in selection mode, or at the tapped position otherwise. The second
		// argument is 1 for selection mode and 0 otherwise; for example, tapping item 4 passes 4
		// and 0.
		RouteManager.Photo.routePreviewActivity(this, position == -1 ? 0 : position, position < 0 ? 1 : 0, 1008);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on resultCode only. In both cases the preview's selection is taken from
		// PhotoData.sSelectedDatas and cleared before it is applied. The publish result then
		// continues straight to goToNext.
		if (resultCode == StoryGalleryBrowserActivity.RESULT_DEL) {
			List<GalleryItem> selectList = PhotoData.sSelectedDatas;
			PhotoData.sSelectedDatas = null;
			if (selectList != null) {
				setSelectedItemList(selectList);
			}
		} else if (resultCode == StoryGalleryBrowserActivity.CODE_BIGPHOTO_RESPHONSE_PUBLISH) {
			List<GalleryItem> selectList = PhotoData.sSelectedDatas;
			PhotoData.sSelectedDatas = null;
			if (selectList != null) {
				setSelectedItemList(selectList);
			}
			goToNext();
		}
	}

	public void setSelectedItemList(List<GalleryItem> list) {
		if (mPhotoAdapter != null) {
			mPhotoAdapter.updateSelectedList(list);
		}
		onPhotoSelectedCountChanged();
	}

	public void showProgress() {
		mProgressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		mProgressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	public void showGalleryEmptyState() {
		mGalleryEmptyShowing = true;
		// The visibility check keeps the touch interceptor from being attached again while the
		// overlay is already visible.
		if (mGalleryNoneView != null && mGalleryNoneView.getVisibility() != View.VISIBLE) {
			mGalleryNoneView.setVisibility(View.VISIBLE);
			mGalleryNoneView.setOnTouchListener(mInterceptTouchListener);
		}
		if (mVFooterLayout != null) {
			// The footer is hidden while the gallery is empty, since there is nothing to continue
			// with.
			mVFooterLayout.setVisibility(View.GONE);
		}
	}

	public void hideGalleryEmptyState() {
		mGalleryEmptyShowing = false;
		if (mGalleryNoneView != null && mGalleryNoneView.getVisibility() != View.GONE) {
			mGalleryNoneView.setVisibility(View.GONE);
			mGalleryNoneView.setOnTouchListener(null);
		}
		if (mVFooterLayout != null) {
			mVFooterLayout.setVisibility(View.VISIBLE);
		}
	}

	public void notifyPrepareDataList(List<GalleryItem> list) {
		mCurPhotoAndVideoList = list;
		if(mPhotoAdapter==null){

		}
	}

	public void notifyResetDatas() {
		if (mPhotoAdapter != null) {
			mPhotoAdapter.resetDatas(mCurPhotoAndVideoList);
		}
	}

	@Override
	public void onFirstGalleryDataChanged(List<GalleryItem> data) {
		if (data != null && !data.isEmpty()) {
			hideGalleryEmptyState();
			notifyPrepareDataList(data);
			// The pending selection is applied only after the items are loaded into the adapter.
			notifyResetDatas();
			if (PhotoData.sSelectedDatas != null) {
				List<GalleryItem> selectList = PhotoData.sSelectedDatas;
				PhotoData.sSelectedDatas = null;
				if (selectList != null) {
					setSelectedItemList(selectList);
				}
			}
		}else{
			// Null or empty first data shows the empty state.
			showGalleryEmptyState();
		}
	}

	@Override
	public void onGalleryDataChanged(List<GalleryItem> list) {
		// Later null or empty updates are ignored and leave the current list and empty state as
		// they are.
		if (list != null && list.size() > 0) {
			notifyPrepareDataList(list);
			notifyResetDatas();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logs a page view on each resume, including returns from the preview screen.
		StatisticsUtil.onEventSelf(R.string.um_client_tcpa_album_page, null);
	}
}
