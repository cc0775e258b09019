/*
 * Lists online chat templates after a header row whose tap opens the gallery to pick a photo. Each
 * template row shows a resized thumbnail and a status icon taken from the template's attr.status.
 * Tapping an idle or failed row starts a download through ChatTemplateManager. Its callbacks copy
 * the returned attr onto the row's own item and refresh that row, so the next bind shows the new
 * status and progress. A finished download is also posted as a LocalTemplateEvent on the default
 * EventBus.
 */
package com.in66.inchat.chat.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.chat.R;
import com.in66.inchat.chat.event.LocalTemplateEvent;
import com.in66.inchat.delegate.chattemplate.ChatTemplateManager;
import com.in66.inchat.delegate.chattemplate.bean.BeanChatTemplate;
import com.in66.inchat.delegate.common.ChatFunction;
import com.in66.inchat.delegate.constant.ConstantsDelegate;
import com.in66.inchat.delegate.constant.GalleryConstants;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.facade.GalleryLauncherConfig;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.im.db.DBManager;
import com.in66.inchat.delegate.widget.RoundProgressBar;
import com.in66.inchat.lib.base.adapter.RecyclerViewAdapterWithHeaderFooter;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TemplateOnlineAdapter extends RecyclerViewAdapterWithHeaderFooter {

    /**
     * Backing list for the template rows only, without the header. The download callbacks change
     * its items in place.
     */
    List<BeanChatTemplate> mDataList = new ArrayList<>();

    public TemplateOnlineAdapter(Activity activity) {
        super(activity);
    }

    /**
     * The header is on and the footer is off, so the footer holder and binder below stay empty.
     */
    @Override
    public boolean useHeader() {
        return true;
    }

    @Override
    public boolean useFooter() {
        return false;
    }

    /**
     * With reset true the list is replaced, otherwise the items are appended. Either way all rows
     * are redrawn.
     */
    public void addItems(List<BeanChatTemplate> lists, boolean reset) {
        if (reset)
            mDataList.clear();

        mDataList.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View root = mInflater.inflate(R.layout.item_template_online_header, parent, false);
        return new HeadViewHolder(root);
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, final int position) {
        // A header tap logs the upload event to both trackers, then launches the gallery with the
        // change-face pick source and the photo-pick request code.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                BuryPoint.TD.onEvent(mActivity, R.string.um_mobanbase_upload);
                BuryPoint.In.post(mActivity, R.string.um_mobanbase_upload);
                GalleryLauncherConfig galleryLauncherConfig = new GalleryLauncherConfig();
                galleryLauncherConfig.galleryFromId = GalleryConstants.FROM_CHANGE_FACE_PICK;
                galleryLauncherConfig.requestCode = ConstantsDelegate.Value.REQUEST_PHOTO_PICK;
                LauncherFacade.Topic.launcherGallery(mActivity, galleryLauncherConfig);
            }
        });
    }

    @Override
    @Deprecated
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    @Deprecated
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View root = mInflater.inflate(R.layout.item_template_online_base, parent, false);
        return new BaseViewHolder(root);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder viewHolder, final int position) {

        BaseViewHolder holder = (BaseViewHolder) viewHolder;

        final BeanChatTemplate item = mDataList.get(position);

        // Visibility is set from the status first. The progress value is written only while
        // downloading, so rows in other states leave the progress bar's value untouched.
        int status = item.attr.status;
        updateUIByStatus(holder, status);
        if (status == DBManager.CHAT_TEMPLATE_STATUS_DOWNLOADING) {
            holder.pbDownloading.setProgress(item.attr.progress);
        }

        // Resolves the stored thumb path to a full URL, then asks for a thumbnail half the screen
        // wide at quality 80. For example, a 1080-pixel-wide screen requests width 540.
        String thumbRealUrl = ChatFunction.jointSourceUrl(mActivity, item.thumb);
        thumbRealUrl = getQiniuSmallUrl(thumbRealUrl, DisplayUtil.getScreenWidth(mActivity) / 2, 80);

        GlideApp.with(mActivity).load(thumbRealUrl).into(holder.ivBgImage);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // only start a download when not downloaded yet (0) or after a failure (4)
                if(item.attr.status == DBManager.CHAT_TEMPLATE_STATUS_IDLE || item.attr.status == DBManager.CHAT_TEMPLATE_STATUS_DOWNLOAD_FAIL) {
                    BuryPoint.TD.onEvent(mActivity, R.string.um_mobanbase_loading);
                    // The template id goes with the second tracker event as the mb_id value.
                    ContentValues cv = new ContentValues();
                    cv.put("mb_id", item.id);
                    BuryPoint.In.post(mActivity, R.string.um_mobanbase_loading, cv);

                    ChatTemplateManager.getInstance().download(item, true, new ChatTemplateManager.Downloadlistener() {
                        @Override
                        public void onStart(BeanChatTemplate template) {
                            // Passes position + 1 because the header row comes before the template
                            // rows. Unlike the other callbacks, this one copies no attr.
                            notifyItemChanged(position + 1);
                        }

                        @Override
                        public void onProgress(BeanChatTemplate template, int progress) {
                            // Copying attr onto the bound item is what makes the rebind show the
                            // new progress, because onBindBasicItemView reads item.attr.
                            item.attr = template.attr;
                            notifyItemChanged(position + 1);
                        }

                        @Override
                        public void onSuccess(BeanChatTemplate template) {
                            item.attr = template.attr;
                            notifyItemChanged(position + 1);
                            // Subscribers learn from this event that the template finished
                            // downloading.
                            EventBus.getDefault().post(new LocalTemplateEvent(template, false));
                        }

                        @Override
                        public void onFail(BeanChatTemplate template, int errorCode) {
                            // After the attr is copied, a failed status shows the start-download
                            // icon again, and a new tap can retry.
                            item.attr = template.attr;
                            notifyItemChanged(position + 1);
                        }
                    });
                }
            }
        });
    }

    /**
     * Adds Qiniu imageMogr2 resize parameters only to URLs that start with http and have no '?'.
     * Null and other URLs are returned unchanged. For example, a URL ending in a.png with width
     * 540 and quality 80 ends in a.png?imageMogr2/format/jpg/thumbnail/540>/quality/80.
     */
    private String getQiniuSmallUrl(String thumbRealUrl, int width, int quality) {
        if ((thumbRealUrl != null) && (thumbRealUrl.startsWith("http"))) {
            if (thumbRealUrl.indexOf('?') == -1) {
                thumbRealUrl = String.format("%s?imageMogr2/format/jpg/thumbnail/%d>/quality/%d", thumbRealUrl, width, quality);
            }
        }
        return thumbRealUrl;
    }

    @Override
    public int getBasicItemCount() {
        return mDataList.size();
    }

    @Override
    public int getBasicItemType(int position) {
        // Every template row uses one layout, so every position reports type 0.
        return 0;
    }

    public static class HeadViewHolder extends RecyclerView.ViewHolder {
        public HeadViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivBgImage;
        public ImageView ivDownloaded;
        public ImageView ivStartDownload;
        public RoundProgressBar pbDownloading;
        public ViewGroup layoutStatus;

        public BaseViewHolder(View itemView) {
            super(itemView);
            ivBgImage = (ImageView) itemView.findViewById(R.id.ivBgImage);
            ivDownloaded = (ImageView) itemView.findViewById(R.id.ivDonwloaded);
            ivStartDownload = (ImageView) itemView.findViewById(R.id.ivStartDownload);
            pbDownloading = (RoundProgressBar) itemView.findViewById(R.id.pbDownloading);
            layoutStatus = (ViewGroup) itemView.findViewById(R.id.downloadStatusUILayout);
        }
    }

    /**
     * Idle and failed rows look the same, showing only the start icon. Downloading shows only the
     * progress ring, and downloaded shows only the done icon. Any other status value changes no
     * visibility, so the views keep what the recycled holder last showed.
     */
    private void updateUIByStatus(BaseViewHolder holder, int status) {
        if (status == DBManager.CHAT_TEMPLATE_STATUS_IDLE) {
            holder.ivStartDownload.setVisibility(View.VISIBLE);
            holder.ivDownloaded.setVisibility(View.GONE);
            holder.pbDownloading.setVisibility(View.GONE);
        } else if (status == DBManager.CHAT_TEMPLATE_STATUS_DOWNLOAD_FAIL) {
            holder.ivStartDownload.setVisibility(View.VISIBLE);
            holder.ivDownloaded.setVisibility(View.GONE);
            holder.pbDownloading.setVisibility(View.GONE);
        } else if (status == DBManager.CHAT_TEMPLATE_STATUS_DOWNLOADING) {
            holder.ivStartDownload.setVisibility(View.GONE);
            holder.ivDownloaded.setVisibility(View.GONE);
            holder.pbDownloading.setVisibility(View.VISIBLE);
        } else if (status == DBManager.CHAT_TEMPLATE_STATUS_DOWNLOADED) {
            holder.ivStartDownload.setVisibility(View.GONE);
            holder.ivDownloaded.setVisibility(View.VISIBLE);
            holder.pbDownloading.setVisibility(View.GONE);
        }
    }

}
