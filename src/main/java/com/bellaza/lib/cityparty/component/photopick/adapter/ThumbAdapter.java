/*
 * Shows a strip of rounded photo thumbnails on top of a header/footer base adapter, reading rows
 * from the inherited mDatas. It runs in one of two modes. By default it previews all photos. Once
 * setCurSelectList is called it previews the selection, and items missing from the current
 * selection list show a shadow. The item passed to setSelectItem shows the selected marker, and
 * clicks report the bound position to the inherited mOnItemClickListener.
 */
package com.bellaza.lib.cityparty.component.photopick.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.cityparty.component.R;
import com.in66.cityparty.chat.base.DefaultRecyclerAdapterWithHeaderFooter;
import com.bellaza.lib.cityparty.component.photopick.adapter.base.GlideRoundTransform;
import com.bellaza.lib.cityparty.component.photopick.adapter.base.InViewUtil;
import com.bellaza.lib.cityparty.delegate.bean.photo.GalleryItem;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.util.List;

public class ThumbAdapter extends DefaultRecyclerAdapterWithHeaderFooter {
	public static final int TYPE_PREVIEW_IN_ALL = 0;// 全部图片中预览
	public static final int TYPE_PREVIEW_IN_SELECT = 1;// 已选图片预览
	private GalleryItem mSelectItem;
	private List<GalleryItem> mCurSelectList;
	private int mType = TYPE_PREVIEW_IN_ALL;

	public ThumbAdapter(Context context) {
		super(context);
	}

	public void setSelectItem(GalleryItem selectItem) {
		mSelectItem = selectItem;
	}

	/**
	 * The switch to TYPE_PREVIEW_IN_SELECT is one-way; nothing here sets the mode back to all
	 * photos.
	 */
	public void setCurSelectList(List<GalleryItem> curSelectList) {
		mCurSelectList = curSelectList;
		mType = TYPE_PREVIEW_IN_SELECT;
	}

	public int getType() {
		return mType;
	}

	/**
	 * Removal uses List.remove with equals matching, and both this method and addItem redraw every
	 * row.
	 */
	public void removeItem(GalleryItem item) {
		mDatas.remove(item);
		notifyDataSetChanged();
	}

	public void addItem(GalleryItem item) {
		mDatas.add(item);
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
		return new ThumbVH(mInflater.inflate(R.layout.thumb_item, parent, false));
	}

	@Override
	public void onBindBasicItemView(RecyclerView.ViewHolder holder, final int position) {
		ThumbVH vh = (ThumbVH) holder;
		GalleryItem item = (GalleryItem) getItem(position);
		String url = "file://" + item.path;
		GlideApp.with(mContext)
				.load(url)
				.transforms(new CenterCrop(), new GlideRoundTransform(mContext, 4))
				.into(vh.background);
		// Compared by reference, so only the same GalleryItem instance is marked.
		vh.selected.setVisibility(item == mSelectItem ? View.VISIBLE : View.GONE);
		if (mType == TYPE_PREVIEW_IN_ALL) {
			vh.shadow.setVisibility(View.GONE);
		} else {
			// A null selection list hides the shadow on every item.
			if (mCurSelectList != null && !mCurSelectList.contains(item)) {
				vh.shadow.setVisibility(View.VISIBLE);
			} else {
				vh.shadow.setVisibility(View.GONE);
			}
		}

		vh.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(position);
				}
			}
		});
	}

	class ThumbVH extends RecyclerView.ViewHolder {
		ImageView background;
		View shadow, selected;

		public ThumbVH(View itemView) {
			super(itemView);
			background = (ImageView) itemView.findViewById(R.id.background);
			shadow = itemView.findViewById(R.id.shadow);
			selected = itemView.findViewById(R.id.selected);
			// The shadow's rounded background is set once, when the holder is created, not on each
			// bind.
			InViewUtil.setSolidRoundBgIgnoreGender(mContext, shadow, R.color.rcolor_ffffff_80, DisplayUtil.dip2px(mContext, 3f));
		}
	}
}
