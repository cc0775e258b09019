/*
 * Sticker picker adapter. Each item shows a cover loaded by Glide and indicators driven by the
 * item's statusLocal and by one selected index kept in the adapter. The download state decides
 * whether the spinner, border and status icon are visible. The download-needed icon appears only
 * in CODE_INIT when the sticker zip is not on disk, and never at position 0. After the switch, the
 * selection check overwrites the border's visibility, so only mSelected shows a border whatever
 * its status. setSelection rebinds every item through notifyDataSetChanged.
 */
package com.in66.inchat.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.chat.R;
import com.in66.inchat.delegate.sticker.manager.StickerManager2;
import com.in66.cityparty.chat.base.DefaultRecyclerAdapterWithHeaderFooter;
import com.bellaza.imageprocessor.sticker.calculate.BeanStickerTemplateRemote;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.third.imageloader.GlideApp;

public class PasterAdapter extends DefaultRecyclerAdapterWithHeaderFooter<BeanStickerTemplateRemote> {

    /**
     * -1 means nothing is selected, so no item shows a border.
     */
    private int mSelected = -1;

    public PasterAdapter(Context context) {
        super(context);
    }

    public int getSelectedPos() {
        return mSelected;
    }

    public void setSelection(int pos) {
        mSelected = pos;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.live_item_paster, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, final int position) {
        super.onBindBasicItemView(holder, position);
        ItemHolder itemHolder = (ItemHolder) holder;
        if (itemHolder != null) {
            BeanStickerTemplateRemote data = getItem(position);
            // If the cover fails to load, the retry icon is shown instead.
            GlideApp.with(mContext).load(data.cover)
                    .error(R.drawable.icon_paster_retry)
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(itemHolder.ivPasterIcon);
            // Only the first item gets 6dp padding on each side; the else branch clears it again
            // because holders are recycled.
            if(position == 0) {
                int pad = DisplayUtil.dip2px(mContext, 6);
                itemHolder.ivPasterIcon.setPadding(pad, pad, pad, pad);
            }else{
                itemHolder.ivPasterIcon.setPadding(0, 0, 0, 0);
            }
            // Statuses other than these four cases change no visibility here, and CODE_NO_EFFECT
            // leaves the border as it was.
            switch (data.statusLocal) {
                case BeanStickerTemplateRemote.CODE_INIT:
                    itemHolder.ivPasterBorder.setVisibility(View.GONE);
                    itemHolder.pbPasterLoading.setVisibility(View.GONE);

                    // Builds the expected zip path from the string forms of from and url, and
                    // checks that path to decide whether the sticker is already on disk.
                    String zipPath = StickerManager2.generateStickerZipPathExt(String.valueOf(data.from), String.valueOf(data.url));
                    if(position != 0 && !StickerManager2.fileIsExists(zipPath)){
                        itemHolder.ivPasterStatus.setVisibility(View.VISIBLE);
                    }else{
                        itemHolder.ivPasterStatus.setVisibility(View.GONE);
                    }
                    break;
                case BeanStickerTemplateRemote.CODE_DOWNLOADING:
                    // The circle background is set only while downloading; the selection check
                    // below still decides whether the border is visible.
                    itemHolder.ivPasterBorder.setBackgroundResource(R.drawable.camera_paster_download_circle);
                    itemHolder.ivPasterBorder.setVisibility(View.VISIBLE);
                    itemHolder.pbPasterLoading.setVisibility(View.VISIBLE);
                    itemHolder.ivPasterStatus.setVisibility(View.GONE);
                    break;
                case BeanStickerTemplateRemote.CODE_NO_EFFECT:
                    itemHolder.pbPasterLoading.setVisibility(View.GONE);
                    itemHolder.ivPasterStatus.setVisibility(View.GONE);
                    break;
                case BeanStickerTemplateRemote.CODE_COMPLETE:

                    itemHolder.ivPasterBorder.setVisibility(View.GONE);
                    itemHolder.pbPasterLoading.setVisibility(View.GONE);
                    itemHolder.ivPasterStatus.setVisibility(View.GONE);
                    break;
            }

            // Example: with mSelected 2 and items 2 and 3 both downloading, item 2 shows the
            // border and spinner, while item 3 shows only the spinner.
            if(mSelected == position){
                itemHolder.ivPasterBorder.setVisibility(View.VISIBLE);
            }else{
                itemHolder.ivPasterBorder.setVisibility(View.GONE);
            }
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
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
    }

    static class ItemHolder extends RecyclerView.ViewHolder {

        public ImageView ivPasterStatus;
        public ImageView ivPasterIcon;
        public ImageView ivPasterBorder;
        public ProgressBar pbPasterLoading;

        public ItemHolder(View itemView) {
            super(itemView);
            pbPasterLoading = (ProgressBar) itemView.findViewById(R.id.pb_paster_loading);
            ivPasterIcon = (ImageView) itemView.findViewById(R.id.iv_paster_icon);
            ivPasterStatus = (ImageView) itemView.findViewById(R.id.iv_paster_status);
            ivPasterBorder = (ImageView) itemView.findViewById(R.id.iv_paster_border);
        }
    }
}
