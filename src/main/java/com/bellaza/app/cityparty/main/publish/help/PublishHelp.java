/*
 * Publishes a set of photos in the background and reports progress and outcome as
 * PublishProcessEvent posts on EventBus. A worker thread decodes each photo, saves a new copy and
 * records its size; then every copy is handed to the upload service at once. When as many uploads
 * have succeeded as there are photos, a POST is sent with the text fields and each photo's key,
 * hash and size. Progress from 0 to 0.5 covers the saving pass and 0.5 to 1 covers uploading. The
 * publishData and publishFinishCount fields are shared by these steps and by the upload callbacks.
 */
package com.bellaza.app.cityparty.main.publish.help;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.infashion.common.storage.log.LogRecorder;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.BitmapUtil;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.cityparty.delegate.bean.photo.GalleryItem;
import com.bellaza.lib.cityparty.delegate.bean.publish.BeanDeliver;
import com.bellaza.lib.cityparty.delegate.bean.publish.BeanPhotoInfo;
import com.bellaza.lib.cityparty.delegate.bean.publish.BeanPhotoUpload;
import com.bellaza.lib.cityparty.delegate.bean.publish.PublishData;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.event.publish.PublishProcessEvent;
import com.bellaza.lib.cityparty.delegate.utils.ContainerCalculateUtil;
import com.bellaza.lib.cityparty.delegate.utils.LocalImageLoader;
import com.bellaza.lib.cityparty.delegate.utils.PhotoIncidental;
import com.bellaza.lib.cityparty.delegate.utils.PhotoSaver;
import com.bellaza.lib.comm.framework.core.impl.ServiceManager;
import com.bellaza.lib.comm.framework.upload.UploadFileToken;
import com.bellaza.lib.comm.framework.upload.UploadService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PublishHelp {
    /**
     * Status values carried by PublishProcessEvent: UPLOADING while work runs, then one of the two
     * finish codes.
     */
    public static final int PUBLISH_UPLOADING = 1;
    public static final int PUBLISH_UPLOADFINISH_SUCCESS = 2;
    public static final int PUBLISH_UPLOADFINISH_FAILED = 3;

    public Context mContext;
    public PublishHelp (Context context) {
        this.mContext = context;
    }

    /**
     * Set by publishInBackground and then read and modified by every later step, including the
     * upload callbacks.
     */
    public PublishData publishData;
    /**
     * Counts successful uploads toward the publish trigger. It starts at zero and only increases
     * here, so each run needs a fresh instance for it to match the photo total.
     */
    public int publishFinishCount;
    public void publishInBackground (PublishData publishData) {
        this.publishData = publishData;
        // With null data nothing runs and no event is posted.
        if (publishData == null) {
            return;
        }

        compressPhoto();
    }

    private void compressPhoto () {
        // Decoding and saving block, so they run on a plain thread. Events are therefore posted
        // from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new PublishProcessEvent(0, PUBLISH_UPLOADING, null));

                LocalImageLoader imageLoader = new LocalImageLoader(mContext, 1);
                int size = publishData.photos.size();
                for(int i = 0; i < size; i ++) {
                    GalleryItem photo = publishData.photos.get(i);

                    Uri uri = Uri.parse("file://" + photo.path);
                    LocalImageLoader.BitmapInfo bitmapInfo = imageLoader.decodeBitmap(uri);
                    Bitmap bitmap = bitmapInfo.bitmap;
                    // One undecodable photo stops the whole run with a failed event carrying null
                    // data, before anything is uploaded.
                    if(!BitmapUtil.checkBitmapValid(bitmap)) {
                        EventBus.getDefault().post(new PublishProcessEvent(1, PUBLISH_UPLOADFINISH_FAILED, null));
                        return;
                    }

                    int bitmapWidth = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();
                    // When checkBorder flags the decoded dimensions, the run fails the same way.
                    boolean gifFlag = ContainerCalculateUtil.checkBorder(bitmapWidth, bitmapHeight);
                    if(gifFlag) {
                        EventBus.getDefault().post(new PublishProcessEvent(1, PUBLISH_UPLOADFINISH_FAILED, null));
                        return;
                    }

                    float scale = 1;
                    PhotoIncidental incidental = prepareIncidental(bitmapHeight,bitmapWidth,scale);
                    incidental.index = i;
                    // From here on, the photo's path points to the saved copy, so the upload and
                    // the later delete act on the copy rather than the source file. Width and
                    // height are later sent as publish parameters.
                    photo.path = PhotoSaver.saveSync(bitmap, incidental);
                    photo.width = bitmapWidth;
                    photo.height = bitmapHeight;
                    BitmapUtil.recycleBitmap(bitmap);


                    // Saving fills the first half of the range. With 4 photos, after i = 1 this
                    // gives (2 / 4) * 0.5 = 0.25, and the last photo gives 0.5.
                    double p = ((i + 1) / (double)size) * 0.5;
                    EventBus.getDefault().post(new PublishProcessEvent(p, PUBLISH_UPLOADING, null));
                }

                // Reached only if every photo passed both checks. It runs on the worker thread.
                uploadPhotos();
            }
        }).start();
    }

    /**
     * Margins are 10 units scaled by screen density. Note that the parameter order is height, then
     * width.
     */
    private PhotoIncidental prepareIncidental(int bitmapHeight , int bitmapWidth , float scale) {
        PhotoIncidental incidental = new PhotoIncidental();

        incidental.bitmapHeight = bitmapHeight;
        incidental.bitmapWidth = bitmapWidth;

        int marginLeft = DisplayUtil.getValueByDensity(mContext, 10);
        int marginBottom = DisplayUtil.getValueByDensity(mContext, 10);

        incidental.marginLeft = marginLeft;
        incidental.marginBottom = marginBottom;
        incidental.scale = scale;
        incidental.withPrinter = false;

        return incidental;
    }

    private void uploadPhotos () {
        List<UploadFileToken> infos = new ArrayList<>();
        for(int i = 0; i < publishData.photos.size(); i ++) {
            final GalleryItem item = publishData.photos.get(i);

            UploadFileToken info = new UploadFileToken();
            info.uploadListener = new UploadService.UploadListener() {
                @Override
                public boolean isCanceled() {
                    return false;
                }

                @Override
                public void onProgress(double progress) {
                    // Example for two photos, one at 0.4 and one at 0 (neither finished): average
                    // = (0.4 + 0) / 2 * 0.5 = 0.1, so the event reports 0.6.
                    item.progress = progress;
                    double averageProgress = caculateAverageProgress(publishData.photos);
                    EventBus.getDefault().post(new PublishProcessEvent(0.5 + averageProgress, PUBLISH_UPLOADING, null));
                }

                @Override
                public void onComplete(UploadFileToken info) {
                    // The first completion that brings a channel sets it, and later ones leave it
                    // unchanged.
                    if (TextUtils.isEmpty(publishData.channel)){
                        publishData.channel = info.channel;
                    }

                    // The stored status lets caculateAverageProgress count finished photos as
                    // complete.
                    item.status = info.code;
                    if(UploadService.CODE_SUCC == info.code) {
                        item.key = info.key;
                        item.hash = info.hash;

                        // The publish request is sent from the callback that brings the count to
                        // the photo total. If any upload fails, the count never reaches it and
                        // nothing is published.
                        publishFinishCount ++;
                        delete(item.path);
                        if(publishFinishCount == publishData.photos.size()) {
                            launchPublish();
                        }
                    } else if (UploadService.CODE_INVALID == info.code){
                        // Only the invalid case writes a log entry. Every failing photo posts its
                        // own failed event carrying publishData.
                        LogRecorder.instance().recordWidthTime("CODE_INVALID" + "\n" + info.info);
                        EventBus.getDefault().post(new PublishProcessEvent(1, PUBLISH_UPLOADFINISH_FAILED, publishData));
                    } else if (UploadService.CODE_GET_TOKEN_FAILED == info.code) {
                        EventBus.getDefault().post(new PublishProcessEvent(1, PUBLISH_UPLOADFINISH_FAILED, publishData));
                    } else {
                        EventBus.getDefault().post(new PublishProcessEvent(1, PUBLISH_UPLOADFINISH_FAILED, publishData));
                    }

                    // A failed upload keeps its compressed copy: the retry compresses from item.path.
                }
            };
            // The token index matches the photo's position in publishData.photos.
            info.idOne = i;
            info.level = 1;
            info.type = "photo";
            info.originPath = item.path;
            infos.add(info);
        }

        UploadService service = ServiceManager.get().findServiceByInterface(UploadService.class.getName());
        service.uploadMediaMulti(infos, false);
    }

    private void launchPublish () {
        // The request is a POST to the photo publish path on the HOST_IN host.
        HttpLauncher launcher = new HttpLauncher(mContext, HttpCore.METHOD_POST, Constants.Link.HOST_IN, "h5/publish/photo");
        launcher.putParam("privacy", "0", false);
        if(validateText(publishData.desc)) {
            launcher.putParam("desc", publishData.desc, false);
        }
        // The "no location" placeholder becomes an empty string so it is not sent. The field
        // itself is overwritten, and a null location would throw here.
        publishData.location = publishData.location.equals(mContext.getResources().getString(R.string.publish_no_location)) ? "" : publishData.location;
        if(validateText(publishData.location)) {
            launcher.putParam("location", publishData.location, false);
        }
        // user_gps is always sent, as an empty string when the value is rejected.
        if(validateText(publishData.gps)) {
            launcher.putParam("user_gps", publishData.gps, false);
        } else {
            launcher.putParam("user_gps", "", false);
        }
        // The channel is sent without validation, so it may be empty.
        launcher.putParam("channel", publishData.channel, false);

        // Photo data goes as one JSON array in photo order, with width and height as strings.
        List<BeanPhotoUpload> photoUploads = new ArrayList<BeanPhotoUpload>();
        for(int i = 0; i < publishData.photos.size(); i ++) {
            GalleryItem item = publishData.photos.get(i);
            BeanPhotoUpload beanPhotoUpload = new BeanPhotoUpload();
            beanPhotoUpload.key = item.key;
            beanPhotoUpload.hash = item.hash;
            beanPhotoUpload.width = String.valueOf(item.width);
            beanPhotoUpload.height = String.valueOf(item.height);
            photoUploads.add(beanPhotoUpload);
        }
        String param = JSON.toJSONString(photoUploads);
        launcher.putParam("param", param, false);

        // deliver_msg carries a fixed dispatcher name and the activity id as JSON.
        BeanDeliver deliver = new BeanDeliver();
        deliver.mq_dispatcher = "in_activity_mq_dispatcher";
        deliver.act_id = publishData.actId;

        String d_param = JSON.toJSONString(deliver);
        launcher.putParam("deliver_msg", d_param, false);

        // Success posts null data, while failure passes publishData back to the subscriber.
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object result) {
                EventBus.getDefault().post(new PublishProcessEvent(1, PUBLISH_UPLOADFINISH_SUCCESS, null));
            }

            @Override
            public void doFailure(int code, String message) {
                EventBus.getDefault().post(new PublishProcessEvent(1, PUBLISH_UPLOADFINISH_FAILED, publishData));
            }
        });
        launcher.excute(BeanPhotoInfo.class);
    }

    /**
     * Each photo counts with its progress, or as 1 when its status marks it finished. The mean is
     * then halved to fit the upload half of the range.
     */
    private double caculateAverageProgress(List<GalleryItem> photos) {
        int publishPhotoCount = photos.size();
        double totalProgress = 0;
        for(int i = 0; i < publishPhotoCount; i ++) {
            GalleryItem beanPublishPhoto = photos.get(i);
            // status 2001 marks a photo whose upload is already finished
            double p = (beanPublishPhoto.status == 2001) ? 1 : beanPublishPhoto.progress;
            totalProgress += p;
        }
        return (totalProgress / publishPhotoCount) * 0.5;
    }

    private static boolean validateText (String text) {
        // Rejects null, empty, the literal text "null" and the literal text "[]".
        return !TextUtils.isEmpty(text) && !"null".equals(text) && !"[]".equals(text);
    }

    /**
     * Empty paths and missing files are skipped, and the result of delete() is ignored.
     */
    private void delete (String absolutePath) {
        if(!TextUtils.isEmpty(absolutePath)) {
            File file = new File(absolutePath);
            if(file.exists()) {
                file.delete();
            }
        }
    }
}
