/*
 * Renders an image message's photo, painted overlay and text into one JPEG on disk and reports the
 * path to a listener on the main thread. start reuses an existing file whose name is hashed from
 * the message and local ids. Otherwise it counts the images to fetch and loads each through Glide,
 * taking a local file first and a remote URL second. When the loads are done, onAllComplete lays
 * out an offscreen view scaled to fit the screen, draws it into a bitmap and stores the bitmap
 * asynchronously. Set the listener before start, because a cache hit reports at once.
 */
package com.in66.inchat.chat.function;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.in66.inchat.chat.R;
import com.in66.inchat.chat.function.screenshot.task.MultiTask;
import com.in66.inchat.delegate.common.ChatFolder;
import com.in66.inchat.delegate.common.ChatFunction;
import com.in66.inchat.delegate.im.bean.ImMessage;
import com.in66.inchat.lib.utils.FileUtil;
import com.bellaza.infashion.common.storage.FileStore;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.lang.ref.WeakReference;

/**
 * 创建图片消息的 async task.
 *
 */
public class CreateMessageImgTask extends MultiTask {

    private ImMessage mMessage;
    private Context mContext;
    private OnCreateMessageImgListener mListener;

    /**
     * Loaded photo and overlay; either stays null when the message has no such image.
     */
    private Drawable mImgDrawable;
    private Drawable mDauDrawable;
    private Bitmap bitmap;
    private String fileName;
    private View itemView;

    public void setListener(OnCreateMessageImgListener listener) {
        this.mListener = listener;
    }

    public void start(ImMessage message) {
        if (message == null) {
            handleFailure("message can not be null");
            return;
        }

        // The name depends only on the message id and the local id, so a repeat call for the same
        // message finds the file and skips all loading.
        fileName = ChatFolder.getImageDir() + "/" + ChatFolder.md5("pic_" + message.getMessageId() + message.getLocalId()) + ".jpg";
        if (FileUtil.isFileLegal(fileName)) {
            handleFinish(fileName);
        } else {
            // mMessage is set only on this path and must be set before setCount and startDownLoad,
            // which both read it.
            mMessage = message;
            setCount();
            startDownLoad();
        }
    }

    /**
     * Yields 0, 1 or 2. An image counts when its remote path is non-empty or its local file is
     * legal, the same test startDownLoad uses to choose a path, so each counted image gets one
     * load.
     */
    private void setCount() {
        int count = 0;

        if (!TextUtils.isEmpty(mMessage.getFilePath()) || FileUtil.isFileLegal(mMessage.getFilePathLocal())) {
            count++;
        }
        if (!TextUtils.isEmpty(mMessage.getPlantImg()) || FileUtil.isFileLegal(mMessage.getPlantImgLocal())) {
            count++;
        }

        setTotalCount(count);
    }

    private void startDownLoad() {
        String mImgPath = null;
        String mDaubPath = null;
        if (mMessage != null) {
            // A legal local file is preferred; failing that, the remote path is made into a full
            // URL by jointSourceUrl.
            if (FileUtil.isFileLegal(mMessage.getFilePathLocal())) {
                mImgPath = mMessage.getFilePathLocal();
            } else if (!TextUtils.isEmpty(mMessage.getFilePath())) {
                mImgPath = ChatFunction.jointSourceUrl(mContext, mMessage.getFilePath());
            }

            if (FileUtil.isFileLegal(mMessage.getPlantImgLocal())) {
                mDaubPath = mMessage.getPlantImgLocal();
            } else if (!TextUtils.isEmpty(mMessage.getPlantImg())) {
                mDaubPath = ChatFunction.jointSourceUrl(mContext, mMessage.getPlantImg());
            }
        }

        if (!TextUtils.isEmpty(mImgPath)) {
            // A load that fails never calls onSingleSuccess; the first failure is reported and
            // ends the task.
            SimpleTarget target = new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                    mImgDrawable = resource;
                    onSingleSuccess();
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    // abandon is shared by both targets, so when both loads fail only the first
                    // failure reaches the listener.
                    if (!abandon) {
                        abandon = true;
                        handleFailure(fileName + " load fail");
                    }
                }
            };;

            GlideApp.with(mContext).load(mImgPath).into(target);
        }

        if (!TextUtils.isEmpty(mDaubPath)) {
            // Same handling as the photo target, but for the painted overlay, which is kept in
            // mDauDrawable.
            SimpleTarget target = new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                    mDauDrawable = resource;
                    onSingleSuccess();
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    if (!abandon) {
                        abandon = true;
                        handleFailure(fileName + " load fail");
                    }
                }
            };
            GlideApp.with(mContext).load(mDaubPath).into(target);
        }


    }

    /**
     * Sets no context; the Context constructor is the one that gives startDownLoad and
     * onAllComplete their mContext.
     */
    public CreateMessageImgTask(int totalCount) {
        super(totalCount);
    }

    /**
     * The count starts at 0 and start replaces it through setCount.
     */
    public CreateMessageImgTask(Context context) {
        super(0);
        mContext = context;
    }

    @Override
    public void onAllComplete() {
        // Inflated with no parent, so layout params are given at 316 before measuring.
        itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_create_immessage_img, null);
        ImageView img = (ImageView) itemView.findViewById(R.id.iv_preview);
        ImageView plant = (ImageView) itemView.findViewById(R.id.pv_paint);
        TextView mTvMessage = (TextView) itemView.findViewById(R.id.tv_message);


        // Size comes from the photo if it loaded, otherwise from the overlay.
        double width = 0;
        double height = 0;
        if (mImgDrawable != null) {
            width = mImgDrawable.getIntrinsicWidth();
            height = mImgDrawable.getIntrinsicHeight();
        } else if (mDauDrawable != null) {
            width = mDauDrawable.getIntrinsicWidth();
            height = mDauDrawable.getIntrinsicHeight();
        }

        // Fits the image into the screen minus the status bar. With a 1080 x 1860 area, sRatio is
        // about 1.72: an 800x600 image (ratio 0.75) becomes 1080x810, and a 600x1800 image (ratio
        // 3) becomes 620x1860.
        double ratio = height / width;
        double sWidth = DisplayUtil.getScreenWidth(mContext);
        double sHeight = DisplayUtil.getScreenHeight(mContext) - DisplayUtil.getStatusBarHeight(mContext);
        double sRatio = sHeight / sWidth;

        if (ratio < sRatio) {
            width = sWidth;
            height = ratio * width;
        } else if (ratio > sRatio) {
            height = sHeight;
            width = height / ratio;
        } else {
            width = sWidth;
            height = sHeight;
        }

        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);

        if (mImgDrawable != null) {
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.GONE);
        }
        if (mDauDrawable != null) {
            plant.setVisibility(View.VISIBLE);
        } else {
            plant.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(mMessage.getMsgText())) {
            mTvMessage.setVisibility(View.GONE);
        } else {
            String content = mMessage.getMsgText();
            mTvMessage.setVisibility(View.VISIBLE);
            // Caps the text to the computed box so it cannot enlarge the view.
            mTvMessage.setMaxWidth((int) width);
            mTvMessage.setMaxHeight((int) height);
            SpannableString ss = new SpannableString(content);
            // The background span covers the whole text, from 0 to its length.
            ss.setSpan(new BackgroundColorSpan(Color.parseColor("#66000000")), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvMessage.setText(ss);
        }

        itemView.setLayoutParams(layoutParams);
        // EXACTLY specs force the computed size, and measure then layout must both run before
        // draw.
        int widthMS = View.MeasureSpec.makeMeasureSpec((int) width, View.MeasureSpec.EXACTLY);
        int heightMS = View.MeasureSpec.makeMeasureSpec((int) height, View.MeasureSpec.EXACTLY);
        itemView.measure(widthMS, heightMS);
        itemView.layout(0, 0, itemView.getMeasuredWidth(), itemView.getMeasuredHeight());
        img.setImageDrawable(mImgDrawable);
        plant.setImageDrawable(mDauDrawable);
        // The bitmap matches the measured size at 4 bytes per pixel, so 1080x810 takes about 3.5
        // MB.
        bitmap = Bitmap.createBitmap(itemView.getMeasuredWidth(), itemView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas tempCv = new Canvas(bitmap);
        WeakReference<Bitmap> weakReference =
                new WeakReference<>(
                        bitmap);
        itemView.draw(tempCv);
        ((ViewGroup) itemView).removeAllViews();
        itemView = null;
        try {
            int quality = 100;
            // For example, 1080x1860 x 4 bytes is about 8 MB, which is over 5 MiB, so such an
            // image is saved at quality 90.
            if (bitmap.getByteCount() > (5 * 1024 * 1024)) {
                quality = 90;
            }
            FileStore.instance().storeAsync(fileName, bitmap, Bitmap.CompressFormat.JPEG, quality, new FileStore.OnStoreListener() {
                @Override
                public void onDone(boolean success) {
                    // The bitmap is recycled only after the store has finished, whether or not it
                    // succeeded, and must not be used afterwards.
                    bitmap.recycle();
                    bitmap = null;
                    if (success) {
                        handleFinish(fileName);
                    } else {
                        handleFailure(fileName + " store fail");
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // An exception thrown while starting the store is reported as a store failure.
            handleFailure(fileName + " store fail");
        }

    }

    /**
     * Delivers to the listener on the main thread: directly if already there, otherwise by
     * posting; with no listener, the report is dropped.
     */
    private void handleFailure(final String message) {
        if (mListener != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                mListener.onFailuer(message);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onFailuer(message);
                    }
                });
            }
        }
    }

    /**
     * Follows the same main-thread rule as handleFailure, so a cache hit in start called on the
     * main thread reports before start returns.
     */
    private void handleFinish(final String fileName) {
        if (mListener != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                mListener.onFinish(fileName);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onFinish(fileName);
                    }
                });
            }
        }
    }

    @Override
    public void abandon() {

    }

    /**
     * onFinish receives the JPEG path; onFailuer receives a short text describing what failed.
     */
    public interface OnCreateMessageImgListener {
        void onFinish(String fileName);

        void onFailuer(String msg);
    }
}
