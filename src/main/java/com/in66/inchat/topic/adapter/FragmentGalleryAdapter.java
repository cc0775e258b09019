/*
 * Shows device photos in a grid, with a camera tile as the header and a blank square footer. It
 * keeps an ordered list of picked photos, each numbered in selectPos. Tapping a photo or its
 * selection mark toggles it. Adding past the limit drops the oldest pick, and removing a pick
 * renumbers the rest so numbers stay consecutive from mSelectedNumberStart + 1. Each selection
 * change ends in delayNotify, which cancels any pending refresh and posts one, so several changes
 * in one pass cause a single redraw. Callers read the picks through the getters, while the
 * inherited mOnItemClickListener hears photo and header clicks.
 */
package com.in66.inchat.topic.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.publish.album.GalleryItem;
import com.in66.cityparty.chat.base.DefaultRecyclerAdapterWithHeaderFooter;
import com.in66.inchat.topic.R;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class FragmentGalleryAdapter extends DefaultRecyclerAdapterWithHeaderFooter<GalleryItem> {

	private static final String TAG = "FragmentGalleryAdapter";

	/**
	 * Upper bound on picks; the one-argument constructor sets it to 9.
	 */
	private int mMaxPhotoSelectedNumber;

	/**
	 * Offset added to every selectPos. With start 3, the first pick is numbered 4.
	 */
	private int mSelectedNumberStart = 0;
	// 当前选择的文件和顺序
	private List<GalleryItem> mSelectedItems = new ArrayList<>();
	/**
	 * Created on the thread that builds the adapter, so the posted refresh runs on that thread's
	 * looper.
	 */
	private Handler mHandler = new Handler();
	private Runnable mDelayNotify = new Runnable() {
		@Override
		public void run() {
			notifyDataSetChanged();
		}
	};

	public FragmentGalleryAdapter(Context context) {
		super(context);
		mMaxPhotoSelectedNumber = 9;
	}

	public FragmentGalleryAdapter(Context context, int count) {
		super(context);
		this.mMaxPhotoSelectedNumber = count;
	}

	public FragmentGalleryAdapter(Context context, int count, int start) {
		super(context);
		this.mMaxPhotoSelectedNumber = count;
		this.mSelectedNumberStart = start;

		// Only this constructor enables stable ids, and because getItemId returns the position,
		// ids equal positions.
		setHasStableIds(true);
	}

	public void setMaxPhotoSelectedNumber(int number) {
		mMaxPhotoSelectedNumber = number;
	}

	public void setStartPhotoSelectedNumber(int number) {
		mSelectedNumberStart = number;
	}


	/**
	 * Appends the given items after any existing picks, in order, and numbers them without
	 * refreshing the view. A null list throws in the for-each.
	 */
	public void setPreDatas(List<GalleryItem> datas) {
		for (GalleryItem item : datas) {
			mSelectedItems.add(item);
		}
		updateSelectedElements();
	}

	/**
	 * Renumbers the current picks and schedules one refresh.
	 */
	public void updateSelectedList(List<GalleryItem> datas) {
		updateSelectedElements();
		delayNotify();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public RecyclerView.ViewHolder onCreateBasicItemViewHolder(
			ViewGroup parent, int viewType) {
		// Every photo cell uses this single layout, whatever the view type.
		int resource = R.layout.topic_gallery_item_album_normal;

		View view = LayoutInflater.from(mContext).inflate(resource, parent, false);
		return new Holder(view, viewType);
	}

	@Override
	public void onBindBasicItemView(RecyclerView.ViewHolder holder, final int position) {
		Holder h = (Holder)holder;
		if(h != null) {
			final GalleryItem item = getItem(position);

			h.image.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					// The um_topic_addpic_select event is posted only when the tap selects a
					// photo, not when it deselects one.
					if (!item.isSelected()) {
						BuryPoint.ALL.post(R.string.um_topic_addpic_select);
					}
					// The toggle runs before the listener, so the listener sees the updated
					// selection list, though the redraw comes later.
					updateSelectedList(item.isSelected(), position);
					if(mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(position);
					}
				}
			});

			// The selection mark toggles the same way but posts no event.
			h.selImage.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					updateSelectedList(item.isSelected(), position);
					if(mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(position);
					}
				}
			});
			// reload only when the view holds a different photo
			if(h.image.getTag(R.id.gallery_photo_id) == null || !h.image.getTag(R.id.gallery_photo_id).equals(item.path)){
				GlideApp.with(mContext).load("file://" + item.path).placeholder(R.drawable.icon_place_holder).centerCrop().transition(DrawableTransitionOptions.withCrossFade()).into(h.image);
			}
			// Selected state and the tag are written on every bind, after the load check, so the
			// next bind of this view compares against this photo.
			h.image.setSelected(item.isSelected());
			h.image.setTag(R.id.gallery_photo_id, item.path);
			h.selImage.setVisibility(item.isSelected()  ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * The header reuses the photo cell layout and Holder, showing a camera image in place of a
	 * photo.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
		int resource = R.layout.topic_gallery_item_album_normal;
		View view = LayoutInflater.from(mContext).inflate(resource, parent, false);
		return new Holder(view, viewType);
	}

	@Override
	public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {
		Holder h = (Holder)holder;
		if(h != null) {
			h.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					if(mOnItemClickListener != null) {
						mOnItemClickListener.onHeaderViewClick();
					}
				}
			});
			GlideApp.with(mContext).load(R.mipmap.gallery_camera_img).placeholder(R.drawable.icon_place_holder).into(h.image);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
		// The footer is an empty square, 45dp on each side, converted to pixels for the current
		// screen.
		View view = new View(parent.getContext());
		int minHeight = DisplayUtil.dip2px(parent.getContext(), 45);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(minHeight, minHeight);
		view.setLayoutParams(lp);
		return new FooterHolder(view, viewType);
	}

	@Override
	public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {
		super.onBindFooterView(holder, position);
	}

	public static class Holder extends RecyclerView.ViewHolder {
		ImageView image;
		ImageView selImage;

		public Holder(View view, int viewType) {
			super(view);
			image= (ImageView)view.findViewById(R.id.item_photo_image);
			selImage= (ImageView)view.findViewById(R.id.item_photo_sel);
		}
	}

	public static class HeaderHolder extends RecyclerView.ViewHolder {
		public HeaderHolder(View view, int viewType) {
			super(view);
		}
	}

	public static class FooterHolder extends RecyclerView.ViewHolder {
		public FooterHolder(View view, int viewType) {
			super(view);
		}
	}

	/**
	 * hasSelected is the item's state before the tap: false adds it and true removes it.
	 */
	public void updateSelectedList(boolean hasSelected, int position) {
		if(!hasSelected) {
			addToSelectedList(position);
		} else {
			removeFromSelectedList(position);
		}
	}

	/**
	 * Variant that refuses a new pick when full and shows a toast with the limit, instead of
	 * dropping the oldest pick.
	 */
	private void addToSelectedListOld(int position) {
		synchronized (mSelectedItems) {
			int count = mSelectedItems.size();
			if(count >= mMaxPhotoSelectedNumber) {
				Toast toast = Toast.makeText(mContext, "最多只能选择" + mMaxPhotoSelectedNumber + "张图哦", Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}
				return;
			}
			GalleryItem item = getItem(position);
			item.selectPos = mSelectedNumberStart + count + 1;
			mSelectedItems.add(item);
		}
		delayNotify();
	}

	/**
	 * Example with start 0 and max 9, when nine photos are picked and a tenth is tapped. The first
	 * pick is removed and reset, and the remaining eight are renumbered 1 to 8. The new photo is
	 * then numbered 0 + 8 + 1 = 9.
	 */
	private void addToSelectedList(int position) {
		synchronized (mSelectedItems) {
			int count = mSelectedItems.size();
			// when full, the oldest selection is dropped to make room
			if(count >= mMaxPhotoSelectedNumber) {
				// Index 0 is the earliest pick because picks are always appended at the end.
				GalleryItem lastSelectedItem = mSelectedItems.remove(0);
				lastSelectedItem.resetSelected();
				updateSelectedElements();
			}

			GalleryItem item = getItem(position);
			// Uses the size after any removal, so the new pick is numbered last.
			item.selectPos = mSelectedNumberStart + mSelectedItems.size() + 1;
			mSelectedItems.add(item);
		}
		delayNotify();
	}

	/**
	 * The list removes the item by equals. Renumbering then closes the gap: with start 0 and picks
	 * numbered 1, 2, 3, removing the second leaves 1, 2.
	 */
	private void removeFromSelectedList(int position) {
		synchronized (mSelectedItems) {
			GalleryItem item = getItem(position);
			item.resetSelected();
			mSelectedItems.remove(item);
			updateSelectedElements();
		}
		delayNotify();
	}

	/**
	 * Numbers follow list order, so position i is shown as start + i + 1.
	 */
	private void updateSelectedElements() {
		int size = mSelectedItems.size();
		for(int i = 0; i < size; i++) {
			GalleryItem item = mSelectedItems.get(i);
			item.selectPos = mSelectedNumberStart + i + 1;
		}
	}

	public boolean hasSelectedPhoto() {
		return mSelectedItems.size() > 0;
	}

	public int getSelectedPhotoNumber() {
		return mSelectedItems.size();
	}

	/**
	 * Equality test, so true only when the count matches the limit exactly.
	 */
	public boolean isSelectedFull() {
		return getSelectedPhotoNumber() == mMaxPhotoSelectedNumber;
	}

	/**
	 * Returns the live list, not a copy, so callers see later changes.
	 */
	public List<GalleryItem> getSelectedItems() {
		return mSelectedItems;
	}

	/**
	 * With no picks it falls back to the first data item, which requires mDatas to be non-empty
	 * then.
	 */
	public GalleryItem getLastSelectedItem() {
		return hasSelectedPhoto() ? mSelectedItems.get(mSelectedItems.size() - 1) : mDatas.get(0);
	}

	/**
	 * Finds the newest pick in mDatas with indexOf, which compares by equals. Returns 0 when
	 * nothing is picked and -1 if the pick is not in the data.
	 */
	public int getSelectedPhotoLastPosition() {
		int count = getSelectedPhotoNumber();
		if(count > 0) {
			GalleryItem item = mSelectedItems.get(count - 1);
			return mDatas.indexOf(item);
		}
		return 0;
	}

	/**
	 * Removing first leaves one pending refresh however many times this is called. The 0 ms post
	 * still defers the redraw until the current click handling returns.
	 */
	private void delayNotify() {
		mHandler.removeCallbacks(mDelayNotify, null);
		mHandler.postDelayed(mDelayNotify, 0);
	}
}
