/*
 * Shows face-swap photo templates under one header tile that opens the gallery to pick a photo.
 * Templates are single-selection: changeSelected marks every entry whose id matches the chosen
 * one, clears the rest, tells the listener and redraws the list. addItemToFirst puts a new
 * template at the front and selects it at once.
 */
package com.in66.inchat.chat.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.chat.R;
import com.in66.inchat.chat.bean.BeanFaceTemplate;
import com.in66.inchat.delegate.constant.ConstantsDelegate;
import com.in66.inchat.delegate.constant.GalleryConstants;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.facade.GalleryLauncherConfig;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.lib.base.adapter.RecyclerViewAdapterWithHeaderFooter;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 换脸照片模板适配器
 */
public class ChangeFacePhotoAdapter extends RecyclerViewAdapterWithHeaderFooter {
    List<BeanFaceTemplate> mDataList = new ArrayList<>();

    public ChangeFacePhotoAdapter(Activity context) {
        super(context);
    }


    public void addItems(List<BeanFaceTemplate> datas, boolean clear){
        if(clear){
            mDataList.clear();
        }
        mDataList.addAll(datas);
        notifyDataSetChanged();
    }

    public void addItem(BeanFaceTemplate template){
        mDataList.add(template);
        notifyDataSetChanged();
    }

    /**
     * Selecting at index 0 fires onTemplateChanged for the inserted template before control
     * returns to the caller.
     */
    public void addItemToFirst(BeanFaceTemplate template){
        mDataList.add(0, template);
        changeSelected(0);
        notifyDataSetChanged();
    }

    private onChangeListener mListener;

    public  void setOnChangeListener(onChangeListener listener){
        this.mListener = listener;
    }

    /**
     * The header is the upload tile, so it sits before every template.
     */
    @Override
    public boolean useHeader() {
        return true;
    }

    @Override
    public boolean useFooter() {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_change_face_photo_head, parent, false);
        return new HeadViewHolder(view);
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder viewHolder, int Position) {
        // The click records the upload event with both BuryPoint trackers, then opens the gallery
        // with the change-face source id and the photo pick request code.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                BuryPoint.TD.onEvent(mActivity, R.string.um_changeface_upload);
                BuryPoint.In.post(mActivity, R.string.um_changeface_upload);
                GalleryLauncherConfig config = new GalleryLauncherConfig();
                config.galleryFromId = GalleryConstants.FROM_CHANGE_FACE_PICK;
                config.requestCode = ConstantsDelegate.Value.REQUEST_PHOTO_PICK;
                LauncherFacade.Topic.launcherGallery(mActivity, config);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder viewHolder, int Position) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_change_face_photo_base, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder viewHolder, final int position) {
        // position is used directly as an index into mDataList, and the same value is captured for
        // the click handler.
        final BeanFaceTemplate item = mDataList.get(position);
        viewHolder.itemView.setSelected(item.selected);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(!item.selected){
                    changeSelected(position);
                }
            }
        });
        // centerCrop fills the tile with the thumbnail, and the cast requires the layout root to
        // be an ImageView.
        GlideApp.with(mActivity).load(item.thumb).centerCrop().into(((ImageView) viewHolder.itemView));
    }

    public class HeadViewHolder extends RecyclerView.ViewHolder {

        public HeadViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Throws if position is outside mDataList. The item is matched by id, so duplicates of that id
     * are all selected, and the listener sees the state after the change.
     */
    public void changeSelected(int position){
        BeanFaceTemplate item = mDataList.get(position);
        for (BeanFaceTemplate template : this.mDataList) {
            template.selected = template.id == item.id;
        }
        if (this.mListener != null) {
            this.mListener.onTemplateChanged(position, item);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getBasicItemCount() {
        return mDataList.size();
    }

    @Override
    public int getBasicItemType(int position) {
        return 0;
    }

    public interface onChangeListener{
        void onTemplateChanged(int position, BeanFaceTemplate item);
    }
}
