/*
 * Feeds a RecyclerView grid of gallery photos and keeps an ordered selection on top of it. Tapping
 * a photo's image reports its position to the OnItemClickListener. Tapping its order badge goes
 * through updateSelectedList, which adds the item to mSelectedItems or removes it, then numbers
 * selectPos from 1 in list order. Binding reads selectPos and isSelected back from each
 * GalleryItem, so the same item objects carry state shared by mDatas and mSelectedItems. Selection
 * changes refresh the grid through delayNotify rather than notifying directly.
 */
package com.bellaza.lib.cityparty.component.photopick.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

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

public class PhotoPickAdapter extends RecyclerView.Adapter {
	/**
	 * One config object reused by every bind; on non-KitKat devices bindImageHolder sets its
	 * expected size just before each load.
	 */
	CommonImageLoaderConfig config = CommonImageLoaderConfig.newInstance().scaleType(CommonImageLoaderConfig.ScaleType.CENTER_CROP).autoRoateByExif().defaultImage(R.drawable.busniness_lib_photopicker_placeholder_photo);
	private Context mContext;
	private int mSelectedNumberStart = 0;
	// 选择的最终结果
	private List<GalleryItem> mSelectedItems = new ArrayList<GalleryItem>();
	/**
	 * Rows shown by the grid, replaced wholesale by resetDatas and read by getItemCount and
	 * getItem.
	 */
	protected List<GalleryItem> mDatas = new ArrayList<GalleryItem>();
	/**
	 * Cap checked by addToSelectedList: with a cap of 9 and 9 items already selected, a tenth add
	 * shows a toast and changes nothing.
	 */
	private int mMaxPhotoSelectedNumber;
	public PhotoPickAdapter(Context context, int maxSelectedNumber, int selectedNumberStart) {
		super();
		mContext = context;
		mMaxPhotoSelectedNumber = maxSelectedNumber;
		mSelectedNumberStart = selectedNumberStart;
		// The IDs are the positions themselves, since getItemId returns the position.
		setHasStableIds(true);
	}
	/**
	 * Created without a Looper argument, so it posts to the looper of the thread that builds the
	 * adapter; mDelayNotify runs notifyDataSetChanged there.
	 */
	private Handler mHandler = new Handler();
	private Runnable mDelayNotify = new Runnable() {
		@Override
		public void run() {
			notifyDataSetChanged();
		}
	};

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View item = LayoutInflater.from(mContext).inflate(R.layout.photo_item_album_normal,
				parent, false);
		return new Holder(item);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder,final int position) {
		if (holder != null) {
			GalleryItem item = getItem(position);
			bindImageHolder(holder, position, item);
		}
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	static class Holder extends RecyclerView.ViewHolder {
		CommonAsyncImageView image;
		TextView order;
		View orderWrapper;

		public Holder(View v) {
			super(v);
			image = (CommonAsyncImageView) v.findViewById(R.id.item_photo_image);
			order = (TextView) v.findViewById(R.id.item_photo_order);
			orderWrapper = v.findViewById(R.id.item_photo_order_wrapper);
		}
	}

	/**
	 * Wires both click targets, reloads the photo only when the view shows a different path, then
	 * applies the tint and order badge from the item's selection state. The listeners capture the
	 * position at bind time.
	 */
	private void bindImageHolder(RecyclerView.ViewHolder holder, final int position, final GalleryItem item) {
		Holder h = (Holder) holder;
		h.image.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(position);
				}
			}
		});
		h.orderWrapper.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Passes the item's current state, so a selected item is removed and an unselected
				// one is added, subject to the cap.
				updateSelectedList(item.isSelected(), position);
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onCheck(position);
				}
			}
		});

		// The path tag lets a rebind of the same item, for example after notifyDataSetChanged,
		// skip reloading the file; a holder recycled from another path reloads.
		boolean needUpdate = true;
		if (h.image.getTag(R.id.gallery_photo_id) != null) {
			needUpdate = !h.image.getTag(R.id.gallery_photo_id).equals(item.path);
		}

		if (needUpdate) {
			// On API level 19 the photo is loaded with Glide directly; other levels go through
			// ImageLoaderHelper with the shared config.
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
				GlideApp.with(mContext)
						.load("file://" + item.path)
						.placeholder(R.drawable.busniness_lib_photopicker_placeholder_photo)
						.centerCrop()
						.into(h.image);
			} else {
				// Half of the value px2dip returns for the screen width is requested as both width
				// and height, so a value of 360 asks for 180 by 180.
				int screenWidth = DisplayUtil.px2dip(mContext,
						DisplayUtil.getScreenWidth(mContext));
				this.config.expectWidthAndHeight(screenWidth / 2, screenWidth / 2);
				ImageLoaderHelper.loadImage(h.image, "file://" + item.path, this.config);
			}
		}

		// The two colour filters below set selected thumbnails apart from unselected ones.
		h.image.setSelected(item.isSelected());

		if (item.isSelected()) {
			h.image.setColorFilter(Color.parseColor("#77000000"));
		} else {
			h.image.setColorFilter(Color.parseColor("#19000000"));
		}

		// Stored after the load so the next bind can compare paths.
		h.image.setTag(R.id.gallery_photo_id, item.path);

		h.orderWrapper.setVisibility(View.VISIBLE);

		// 选中对应的序号
		String order = "";
		// A selectPos of 0 or below leaves the badge empty; a selectPos of 3 shows "3".
		int selectPos = item.selectPos;
		if (selectPos > 0) {
			order = String.valueOf(selectPos);
		}
		// The text is only set when it differs from what the view already shows.
		if (!order.equals(h.order.getText())) {
			h.order.setText(order);
		}
		h.order.setSelected(item.isSelected());
	}

	public void setMaxPhotoSelectedNumber(int maxPhotoSelectedNumber) {
		this.mMaxPhotoSelectedNumber = maxPhotoSelectedNumber;
	}

	/**
	 * Appends the given items to the selection in order and numbers them from 1; no refresh is
	 * posted here.
	 */
	public void setPreDatas(List<GalleryItem> preDatas) {
		for (GalleryItem item : preDatas) {
			mSelectedItems.add(item);
		}
		updateSelectedElements();
	}

	/**
	 * Returns null for an empty list or a position outside 0 to size minus 1.
	 */
	public GalleryItem getItem(int position) {
		if (mDatas != null && mDatas.size() != 0 && position >= 0 && position < mDatas.size()) {
			return mDatas.get(position);
		} else {
			return null;
		}
	}

	/**
	 * Replaces the rows; a null list leaves the grid empty, and the selection list is not touched.
	 */
	public void resetDatas(List<GalleryItem> datas) {
		mDatas.clear();
		if (datas != null) {
			mDatas.addAll(datas);
		}
		notifyDataSetChanged();
	}

	void updateSelectedList(boolean selected, int position) {
		if (!selected) {
			addToSelectedList(position);
		} else {
			removeFromSelectedList(position);
		}
	}

	/**
	 * Takes the caller's list as the selection itself, renumbers it from 1 and posts a refresh.
	 * Later changes the caller makes to that list are seen here.
	 */
	public void updateSelectedList(List<GalleryItem> list) {
		setSelectedItems(list);
		updateSelectedElements();
		delayNotify();
	}

	/**
	 * Under the selection lock, appends the item with selectPos set to the new size, so with two
	 * already selected the next one gets 3.
	 */
	private void addToSelectedList(int position) {
		synchronized (mSelectedItems) {
			int size = mSelectedItems.size();
			if (size >= mMaxPhotoSelectedNumber) {
				Toast toast = Toast.makeText(mContext, "最多只能选择" + mMaxPhotoSelectedNumber + "张图哦", Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}
				return;
			}
			GalleryItem item = getItem(position);
			item.selectPos = size + 1;
			mSelectedItems.add(item);
		}
		delayNotify();
	}

	/**
	 * Clears the item's selection and removes it. The rest are then renumbered to stay contiguous:
	 * removing the item numbered 2 from 1, 2, 3 leaves 1, 2.
	 */
	private void removeFromSelectedList(int position) {
		synchronized (mSelectedItems) {
			GalleryItem item = getItem(position);
			item.resetSelected();
			mSelectedItems.remove(item);
			// 更新添加标记
			updateSelectedElements();
		}
		delayNotify();
	}

	/**
	 * Rewrites selectPos from list order starting at 1, which keeps the badges in step with the
	 * order of mSelectedItems.
	 */
	private void updateSelectedElements() {
		int size = mSelectedItems.size();
		for (int i = 0; i < size; i++) {
			GalleryItem item = mSelectedItems.get(i);
			item.selectPos = i + 1;
		}
	}

	public boolean hasSelectedPhoto() {
		return mSelectedItems.size() > 0;
	}

	public int getSelectedPhotoNumber() {
		return mSelectedItems.size();
	}

	public void setSelectedItems(List<GalleryItem> list) {
		mSelectedItems = list;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<GalleryItem> getSelectedItems() {
		return mSelectedItems;
	}

	public List<GalleryItem> getDatas() {
		return mDatas;
	}

	/**
	 * Removing any pending run first means several changes within one loop pass produce a single
	 * notifyDataSetChanged.
	 */
	private void delayNotify() {
		mHandler.removeCallbacks(mDelayNotify, null);
		mHandler.postDelayed(mDelayNotify, 0);
	}

	protected OnItemClickListener mOnItemClickListener;

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	/**
	 * onItemClick comes from a tap on the photo image; onCheck comes from a tap on the order
	 * badge, after the selection has been updated.
	 */
	public interface OnItemClickListener {
		void onItemClick(int pos);

		void onCheck(int pos);
	}
}
