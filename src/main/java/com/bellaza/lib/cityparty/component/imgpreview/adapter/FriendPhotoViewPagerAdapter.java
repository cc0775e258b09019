/*
 * Shows a list of photos in a ViewPager, one inflated page per item, loading each image with
 * Glide, and plays an enter animation from the thumbnail's on-screen rect for the page the
 * activity opened on. resetDatas supplies the items, and instantiateItem builds each page and
 * records it in mCacheViews by position. saveOrigin later uses that record to find the page's
 * PhotoView, fill its watermark text, copy its bitmap to the download folder through FileStore and
 * ask the activity to add it to the media database. The enter animation takes one of two routes,
 * chosen in playAnimation: directly from a bitmap GlideCheckHelper finds cached, or through a
 * centre-cropped preview zoomed to screen centre by playPreViewAnima before the full image loads.
 * isFirst limits the animation to one page per adapter instance.
 */
package com.bellaza.lib.cityparty.component.imgpreview.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideCheckHelper;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bellaza.infashion.common.storage.FileStore;
import com.bellaza.infashion.lib.util.BitmapUtil;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.infashion.lib.util.LogUtil;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.component.R;
import com.bellaza.lib.cityparty.component.imgpreview.FriendPhotoViewPagerActivity;
import com.bellaza.lib.cityparty.component.imgpreview.photo.GalleryPhotoView;
import com.bellaza.lib.cityparty.delegate.folder.AppFolder;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class FriendPhotoViewPagerAdapter extends PagerAdapter {
	private static final String TAG = "FriendPhotoViewPagerAdapter";

	/**
	 * Items backing the pages; resetDatas replaces the contents, and pages index into it by
	 * position.
	 */
	private List<Item> mDataList = new ArrayList<>();
	/**
	 * Each map is created with one entry, and instantiateItem only overwrites existing keys, so
	 * every map holds exactly one position-to-page mapping; destroyItem and resetDatas never
	 * remove entries.
	 */
	private List<HashMap<Integer, View>> mCacheViews = new ArrayList<>();
	private String mDownloadPhotoPath = "";
	/**
	 * Set by savePhoto when a page for the requested position is found, then read by its delayed
	 * runnable; if no page matches, it keeps whatever a previous save left.
	 */
	private PhotoView mVCurPhoto;
	private FriendPhotoViewPagerActivity mContext;
	/**
	 * Cleared the first time playAnimation takes the animated branch, so later pages, and the same
	 * position instantiated again, load without animation.
	 */
	private boolean isFirst = true;
	private OnItemPageClickListener mOnItemPageClickListener;

	public FriendPhotoViewPagerAdapter(FriendPhotoViewPagerActivity context) {
		super();
		mContext = context;
	}

	public List<Item> getList() {
		return mDataList;
	}

	/**
	 * Copies the given items into this adapter's own list, so later changes to the caller's list
	 * do not affect the pages.
	 */
	public void resetDatas(List<Item> datas) {
		mDataList.clear();
		mDataList.addAll(datas);
		notifyDataSetChanged();
	}

	public void setOnItemPageClickListener(OnItemPageClickListener listener) {
		mOnItemPageClickListener = listener;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated page view itself as the key object, so identity
		// with the view decides the match.
		return view != null ? view.equals(object) : object == null;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((View) object).setOnClickListener(null);
		// The page's entry in mCacheViews is kept, so savePhoto can still reach a view that is no
		// longer in the container.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(mContext)
				.inflate(R.layout.friend_photo_view_pager_item, container, false);
		// Only the latest view inflated for a position is recorded. When a position is instantiated
		// again, its entry is replaced by the new view, so savePhoto reads the view currently
		// shown.
		boolean has = false;
		for (int i = 0; i < mCacheViews.size(); i++) {
			HashMap<Integer, View> map = mCacheViews.get(i);
			if (map.containsKey(position)) {
				map.put(position, view);
				has = true;
			}
		}

		if (!has) {
			HashMap<Integer, View> map = new HashMap<>();
			map.put(position, view);
			mCacheViews.add(map);
		}
		// position must be within mDataList, which holds as long as getCount matches the list the
		// pager last saw.
		final Item item = mDataList.get(position);
		final GalleryPhotoView photo = (GalleryPhotoView) view
				.findViewById(R.id.iv_friend_view_pager_photo);

		// The original URL is preferred; for example, with url_origin empty and url set, the page
		// loads url.
		final String imageUrl = TextUtils.isEmpty(item.url_origin) ? item.url : item.url_origin;
		// A plain click reports the page's position to the listener, while a tap on the photo view
		// leaves the activity through goBack.
		photo.setOnClickListener(new ItemOnClickListener(position));
		photo.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				mContext.goBack();
			}
		});

		photo.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
			@Override
			public void onMatrixChanged(RectF rect) {
				float min = photo.getMinimumScale();
				float cur = photo.getScale();
				LogUtil.d(TAG, "on scale changed  min: " + min + "  cur: " + cur);
			}
		});

		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Tags the page root with its position.
		view.setTag(position);
		playAnimation(position, view, item, photo, imageUrl);
		return view;
	}

	//进入播放动画
	private void playAnimation(final int position, final View view, final Item item,
			final GalleryPhotoView photo, final String url) {
		final AnimateFirstDisplayListener listener = new AnimateFirstDisplayListener(view, item,
				position);
		// Only the page whose position equals the activity's current photo position animates; for
		// example, opening the fourth photo animates page 3 and every other page takes the plain
		// load branch.
		if (mContext.isAnimationValid() && isFirst
				&& position == mContext.mBeanPhotoBrowseInfo.getCurrentPhotoPosition()) {
			isFirst = false;
			// Kept hidden until playEnterAnimaInternal reveals it from the start rect.
			photo.setVisibility(View.INVISIBLE);
			final Bitmap bitmap = GlideCheckHelper.checkMemoryCached(mContext, url);
			if (BitmapUtil.checkBitmapValid(bitmap)) {
				//缩略图缓存在内存中 直接显示预览图
				photo.setImageBitmap(bitmap);
				// Deferred to the view's message queue so the animation starts after the page has
				// been added to the container and laid out.
				photo.post(new Runnable() {
					@Override
					public void run() {
						final Rect startRect = mContext.mBeanPhotoBrowseInfo.getCurrentRect();
						photo.playEnterAnimaInternal(startRect, mContext.mAlphaViews,
								null, new GalleryPhotoView.OnExitAnimaEndListener() {
									@Override
									public void onExitAnimaEnd() {
										listener.onLoadingComplete(url, photo, bitmap);
									}
								});
					}
				});
			} else {
				// With no cached bitmap, a preview view sized exactly to the thumbnail rect is
				// shown first; a 200x150 start rect gives a 200x150 preview.
				final GalleryPhotoView preview = (GalleryPhotoView) view
						.findViewById(R.id.iv_friend_view_pager_photo_preview);
				final View progressBar = view.findViewById(R.id.progress);
				preview.setVisibility(View.INVISIBLE);
				final Rect startRect = mContext.mBeanPhotoBrowseInfo.getCurrentRect();
				ViewGroup.LayoutParams layoutParams = preview.getLayoutParams();
				layoutParams.width = startRect.width();
				layoutParams.height = startRect.height();
				preview.setLayoutParams(layoutParams);
				// The preview loads item.url, the thumbnail, while the full image url is loaded
				// later by playPreViewAnima.
				GlideApp.with(mContext).asBitmap().load(item.url).centerCrop()
						.placeholder(R.drawable.rcolor_default_photo_placeholder)
						.listener(new RequestListener<Bitmap>() {
							@Override
							public boolean onLoadFailed(@Nullable GlideException e, Object model,
									Target<Bitmap> target, boolean isFirstResource) {
								// If the thumbnail fails, the animation is dropped and the full
								// image is loaded straight into the photo view.
								photo.setVisibility(View.VISIBLE);
								GlideApp.with(mContext).asBitmap().load(url)
										.diskCacheStrategy(DiskCacheStrategy.ALL).into(photo);
								return false;
							}

							@Override
							public boolean onResourceReady(Bitmap resource, Object model,
									Target<Bitmap> target, DataSource dataSource,
									boolean isFirstResource) {
								preview.setVisibility(View.VISIBLE);
								progressBar.setVisibility(View.VISIBLE);
								preview.setImageBitmap(resource);
								playPreViewAnima(url, preview, photo, progressBar, startRect,
										listener);
								// Returning true stops Glide from setting the bitmap into the
								// target, since it was set by hand above.
								return true;
							}
						}).into(preview);
			}
		} else {

			// Plain path: the progress bar stays visible until the full image arrives.
			final View progressBar = view.findViewById(R.id.progress);
			progressBar.setVisibility(View.VISIBLE);

			GlideApp.with(mContext).asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
					.listener(new RequestListener<Bitmap>() {
						@Override
						public boolean onLoadFailed(@Nullable GlideException e, Object model,
								Target<Bitmap> target, boolean isFirstResource) {
							return false;
						}

						@Override
						public boolean onResourceReady(Bitmap resource, Object model,
								Target<Bitmap> target, DataSource dataSource,
								boolean isFirstResource) {
							progressBar.setVisibility(View.GONE);
							listener.onLoadingComplete(url, photo, resource);
							// Returning false lets Glide place the bitmap into photo itself after
							// the completion callback.
							return false;
						}
					}).into(photo);
		}
	}

	//播放通过inner动画。
	public void playPreViewAnima(final String url, final GalleryPhotoView view,
			final GalleryPhotoView photo, final View progress, final Rect from,
			final AnimateFirstDisplayListener listener) {

		// The target keeps the start rect's size but is moved to screen centre; a 200x150 rect on
		// a 1080x1920 screen ends at left 440, top 885.
		final Rect to = new Rect(from);
		int width = DisplayUtil.getScreenWidth(mContext);
		int height = DisplayUtil.getScreenHeight(mContext);

		to.offsetTo((width - from.width()) / 2, (height - from.height()) / 2);

		GalleryPhotoView.OnEnterAnimaEndListener onEnterAnimaEndListener = new GalleryPhotoView.OnEnterAnimaEndListener() {
			@Override
			public void onEnterAnimaEnd() {

				//小图放大动画完成后播放小图Canvas区域动画大图渲染动画。
				if (!mContext.isActivityDestoryed()) {
					GlideApp.with(mContext).asBitmap().load(url)
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.listener(new RequestListener<Bitmap>() {
								@Override
								public boolean onLoadFailed(@Nullable GlideException e,
										Object model, Target<Bitmap> target,
										boolean isFirstResource) {
									return false;
								}

								@Override
								public boolean onResourceReady(Bitmap resource, Object model,
										Target<Bitmap> target, DataSource dataSource,
										boolean isFirstResource) {
									progress.setVisibility(View.GONE);
									photo.setImageBitmap(resource);
									// The full image animates out from the centred rect, with the
									// preview view passed as the third argument.
									photo.playEnterAnimaInternal(to, null, view,
											new GalleryPhotoView.OnExitAnimaEndListener() {
												@Override
												public void onExitAnimaEnd() {
													listener.onLoadingComplete(url, photo, resource);
												}
											});
									// True keeps Glide from setting the bitmap again; it was
									// applied manually before the animation.
									return true;
								}
							}).into(photo);
				}
			}
		};
		// 小图放大动画
		view.translateToCenter(from, to, mContext.mAlphaViews, onEnterAnimaEndListener);
	}

	public void switchShowTag() {
	}

	/**
	 * Does nothing until at least one page has been instantiated.
	 */
	public void saveOrigin(int position) {
		if (mCacheViews == null || mCacheViews.size() == 0) {
			return;
		}
		savePhoto(position, "");
	}

	private void savePhoto(int position, String uri) {
		boolean showWater = true;
		for (int i = 0; i < mCacheViews.size(); i++) {
			HashMap<Integer, View> map = mCacheViews.get(i);

			if (map.containsKey(position)) {
				View view = map.get(position);
				mVCurPhoto = (PhotoView) view.findViewById(R.id.iv_friend_view_pager_photo);
				ImageView ivWatermarkIcon = (ImageView) view.findViewById(R.id.iv_watermark_icon);
				TextView tvUserName = (TextView) view
						.findViewById(R.id.tv_usercenter_watermark_username);
				TextView tvInNumber = (TextView) view
						.findViewById(R.id.tv_usercenter_user_in_number);
				if (!TextUtils.isEmpty(mDataList.get(position).userId)
						&& mDataList.get(position).userId.equals(LoginPrefs.getInstance(mContext)
								.getLoginData().id)) {
				}
				// The username is formatted into the localized watermark string; inNumber is set
				// as is, and empty values leave the text views unchanged.
				if (!TextUtils.isEmpty(mDataList.get(position).userName)) {
					String userNameG = mContext
							.getString(R.string.friend_photo_viewpager_watermark_username);
					userNameG = String.format(userNameG, mDataList.get(position).userName);
					tvUserName.setText(userNameG);
				}
				if (!TextUtils.isEmpty(mDataList.get(position).inNumber)) {
					tvInNumber.setText(mDataList.get(position).inNumber);
				}
				// Only the first map holding the position is used.
				break;
			}
		}
		// The copy and save run 100 ms later on a Handler tied to the calling thread's looper.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					if (mVCurPhoto.getDrawable() != null) {
						BitmapDrawable drawablwOrigin = (BitmapDrawable) mVCurPhoto.getDrawable();
						if (drawablwOrigin != null) {
							Bitmap bitmapOrigin = drawablwOrigin.getBitmap();
							if (bitmapOrigin != null) {
								// The displayed bitmap is copied into a new ARGB_8888 bitmap of
								// the same size; a 1080x1440 image needs 1080*1440*4 = 6,220,800
								// bytes, which is why allocation failure is handled below.
								int widthCanvas = bitmapOrigin.getWidth();
								int heightCanvas = bitmapOrigin.getHeight();
								Bitmap bmpCanvas = Bitmap.createBitmap(widthCanvas, heightCanvas,
										Bitmap.Config.ARGB_8888);
								if (bmpCanvas == null) {
									Toast.makeText(mContext, "内存不足 code: 000",
											Toast.LENGTH_SHORT).show();
								} else {
									PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
											Paint.ANTI_ALIAS_FLAG
													| Paint.FILTER_BITMAP_FLAG);
									Canvas canvas = new Canvas(bmpCanvas);
									canvas.setDrawFilter(pfd);
									canvas.drawBitmap(bitmapOrigin, 0, 0, null);
									final String folderPath = AppFolder.FOLDER_PHOTO_DOWNLOAD;
									// The file name is the current time in milliseconds, giving a
									// path of the download folder, a separator and that number
									// with a .jpg suffix.
									final String fileName = "" + System.currentTimeMillis();

									mDownloadPhotoPath = folderPath + File.separator
											+ fileName + ".jpg";
									FileStore.instance().storeAsync(mDownloadPhotoPath, bmpCanvas,
											new FileStore.OnStoreListener() {
												@Override
												public void onDone(boolean isSucceed) {
													// Only a successful store shows the success toast
													// and triggers the media database insert.
													if (isSucceed && mContext instanceof FriendPhotoViewPagerActivity) {//保存成功后，插入系统媒体库。
														ToastUtil.showTextShort(mContext,
																R.string.friend_photo_viewpager_download_origin_succeed);
														mContext.insertMediaDB(mContext, folderPath,
																fileName);
													}
												}
											});
								}
							}
						}
					}
				} catch (Exception e) {
					Toast.makeText(mContext, "内存不足 code: 333， 建议过会儿再下~",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					Toast.makeText(mContext, "内存不足 code: 333， 建议过会儿再下~",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		}, 100);
	}

	private void saveSync(View view) {
		Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
		// Renders the whole page view, watermark overlays included, at its measured size rather
		// than the image's own size.
		int originWidth = view.getMeasuredWidth();
		int originHeight = view.getMeasuredHeight();
		Bitmap bmpCanvas = Bitmap.createBitmap(originWidth, originHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmpCanvas);
		view.draw(canvas);

		final String folderPath = AppFolder.FOLDER_PHOTO_DOWNLOAD;
		mDownloadPhotoPath = folderPath + File.separator + System.currentTimeMillis() + ".jpg";
		final String fileName = "" + System.currentTimeMillis();
		FileStore.instance().storeAsync(mDownloadPhotoPath, bmpCanvas,
				new FileStore.OnStoreListener() {
					@Override
					public void onDone(boolean isSucceed) {
						// The media insert is requested whether or not the store succeeded.
						if (mContext instanceof FriendPhotoViewPagerActivity) {//保存成功后，插入系统媒体库。
							mContext.insertMediaDB(mContext, folderPath, fileName);
						}
					}
				});
	}

	/**
	 * Captures the page position at creation, so clicks report the position the page was built
	 * for.
	 */
	private class ItemOnClickListener implements View.OnClickListener {

		private int position;

		public ItemOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (mOnItemPageClickListener != null) {
				mOnItemPageClickListener.onItemClick(position);
			}
		}
	}

	public interface OnItemPageClickListener {
		void onItemClick(int position);

		void onTagShowHide();
	}

	/**
	 * Plain data for one photo: url is the thumbnail used for the preview, url_origin the full
	 * image preferred when present, and the user fields feed the watermark.
	 */
	public static class Item {
		public String name;
		public String url;
		public String url_bak;
		public String userId;
		public String userName;
		public String inNumber;
		public int progress;
		public String url_origin;
	}

	/**
	 * 图片显示监听器
	 */
	public class AnimateFirstDisplayListener {
		private int mPosition;
		private View mItemView;
		private Item mItem;

		public AnimateFirstDisplayListener(View itemView, Item item, int position) {
			mItemView = itemView;
			mItem = item;
			mPosition = position;
		}

		/**
		 * Called at the end of every load path; when the view has not been measured yet its size
		 * falls back to the screen size.
		 */
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				int imgWidth = imageView.getWidth();
				int imgHeight = imageView.getHeight();
				if (imgWidth == 0 || imgHeight == 0) {
					imgWidth = DisplayUtil.getScreenWidth(mContext);
					imgHeight = DisplayUtil.getScreenHeight(mContext);
				}
				int photoWidth = loadedImage.getWidth();
				int photoHeight = loadedImage.getHeight();
				RectF mTempSrc = new RectF(0, 0, photoWidth, photoHeight);
				RectF mTempDst = new RectF(0, 0, imgWidth, imgHeight);

				Matrix matrix = new Matrix();
				matrix.reset();
				// CENTER fit scales by the smaller ratio and centres; a 2000x1000 image in
				// 1080x1920 scales by 0.54 to 1080x540 with a top offset of 690.
				matrix.setRectToRect(mTempSrc, mTempDst, Matrix.ScaleToFit.CENTER);
			}
		}
	}
}
