/*
 * Binds an image chat message into a recycled row: it aligns the bubble by sender, sizes the
 * picture from the message's stored dimensions, and loads a main image and an optional cover image
 * with Glide. Local files are preferred over remote paths. Each async load tags a view with the
 * path it asked for, and its listener applies a result only when the tag still matches, so a row
 * rebound to another message ignores stale loads. bind must run before startLoadImages, which
 * reuses the message saved in mImMessage to fetch both images again and reports each finished load
 * to a DownloadEndTask counter.
 */
package com.in66.inchat.chat.adapter.viewholder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.chat.R;
import com.in66.inchat.chat.adapter.AdapterChatList;
import com.in66.inchat.chat.function.screenshot.task.DownloadEndTask;
import com.in66.inchat.delegate.common.ChatFunction;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.im.bean.ImMessage;
import com.in66.inchat.lib.utils.FileUtil;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.third.imageloader.GlideApp;

public class ImageHolder extends BaseViewHolder {

    /**
     * Clickable bubble container. Its layout rules decide left or right alignment, and it carries
     * the long-press menu and the click handler set on each bind.
     */
    private RelativeLayout mRvContent;

    private TextView mTvText;
    private ProgressBar mProgressBar;
    private ImageView mIvImage;
    private ImageView mIvImageCover;
    /**
     * Message from the latest bind. startLoadImages reads its paths from here, so it is null until
     * bind has run.
     */
    private ImMessage mImMessage;

    public ImageHolder(View itemView, final AdapterChatList adapter) {
        super(itemView, adapter);

        mProgressBar = (ProgressBar) itemView.findViewById(R.id.item_chat_msg_loading);
        mTvText = (TextView) itemView.findViewById(R.id.tv_item_chat_msg_image_text);
        mIvImageCover = (ImageView) itemView.findViewById(R.id.iv_item_chat_msg_image_cover);
        mIvImage = (ImageView) itemView.findViewById(R.id.iv_item_chat_msg_image);
        mRvContent = (RelativeLayout) itemView.findViewById(R.id.item_chat_msg_rv_burn_content);

        // Set once in the constructor because the menu does not depend on the bound message.
        // Returning true consumes the long press, so no click fires after it.
        mRvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenu(v);
                return true;
            }
        });
    }

    @Override
    public void bind(final BaseViewHolder holder, int position, final ImMessage message, int viewType) {
        mImMessage = message;

        handleCommonView(holder, message);

        // Clears any cover left from the row's previous message before the new cover load starts.
        // The caption is hidden first, so an empty text leaves it hidden.
        setIvResource(mIvImageCover, R.color.transparent);
        setVisiable(mTvText, View.GONE);

        // Both rules are set on every bind because rows are recycled between own and received
        // messages. Own messages align to the right edge and others to the left.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRvContent.getLayoutParams();
        if (isSelf()) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        // A local copy is used when FileUtil accepts it. Otherwise the stored remote path is kept,
        // and the loader methods below turn it into a full URL.
        String filePath = message.getFilePath();
        if (FileUtil.isFileLegal(message.getFilePathLocal())) {
            filePath = message.getFilePathLocal();
        }
        // The cover path is chosen the same way. An empty result hides the cover view in
        // setMessageImageCover.
        String plantPath = message.getPlantImg();
        if (FileUtil.isFileLegal(message.getPlantImgLocal())) {
            plantPath = message.getPlantImgLocal();
        }

        lp = (RelativeLayout.LayoutParams) mIvImage.getLayoutParams();
        // The picture height is fixed at 97 dp and only the width follows the photo's aspect
        // ratio. 97 dp is also the square fallback when either stored dimension is zero.
        int height = DisplayUtil.dip2px(itemView.getContext(), 97);
        int picWidth = DisplayUtil.dip2px(itemView.getContext(), 97);
        int screenWidth = DisplayUtil.getScreenWidth(itemView.getContext());

        // Example with height h = 291 px on a 1080 px screen: a 400x200 photo gives 400 * 291 /
        // 200 = 582, which is over 540 and is capped to half the screen. A 200x400 photo gives 145
        // and is kept. The same params object goes to the image and the cover, so both stay the
        // same size.
        if (message.getPhotoWidth() != 0 && message.getPhotoHeight() != 0) {
            picWidth = (int) (message.getPhotoWidth() * height / (float)message.getPhotoHeight());
            lp.width = picWidth > screenWidth / 2 ? screenWidth / 2 : picWidth;
            mIvImage.setLayoutParams(lp);
            mIvImageCover.setLayoutParams(lp);
        } else {
            lp.width = picWidth;
            mIvImage.setLayoutParams(lp);
            mIvImageCover.setLayoutParams(lp);
        }

        setMessageImage(mIvImage, mProgressBar, filePath);
        setMessageImageCover(mIvImageCover, plantPath);
        // The caption's maximum width matches the final image width, so the text wraps within the
        // picture.
        setMaxWidth(mTvText, lp.width);

        final String text = message.getMsgText();
        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder style1 = new SpannableStringBuilder("" + text);
            // The background color span covers the whole caption, from index 0 to its length.
            style1.setSpan(new BackgroundColorSpan(Color.parseColor("#44000000")), 0, style1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTvText(mTvText, style1);
        }

        // A new listener is installed on every bind so that it captures this message. Messages
        // without a topic id open the burn view for this conversation, and the rest open that
        // topic's list.
        if (TextUtils.isEmpty(message.getTopicId())) {
            mRvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    LauncherFacade.Chat.launchBurnActivity(itemView.getContext(), message, adapter.mConverationId, true);
                }
            });
        } else {
            mRvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    LauncherFacade.Topic.launcherTopicList(itemView.getContext(), message.getTopicId());
                }
            });
        }

    }

    /**
     * Loads the cover image with no placeholder or progress indicator. A null view is ignored, and
     * an empty path hides the view.
     */
    private void setMessageImageCover(final ImageView ivImage, String filePath) {
        if (ivImage == null) {
            return;
        }
        if (!TextUtils.isEmpty(filePath)) {
            ivImage.setVisibility(View.VISIBLE);
            // Paths that FileUtil does not accept as local files are treated as remote and joined
            // into a source URL.
            if (!FileUtil.isFileLegal(filePath)) {
                filePath = ChatFunction.jointSourceUrl(ivImage.getContext(), filePath);
            }
            final String finalFilePath = filePath;
            // The tag records which path this view last requested, so a slower earlier load cannot
            // replace the cover after the row is rebound.
            ivImage.setTag(R.id.message_type_image_placeholder, finalFilePath);

            RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning true marks the failure as handled, so Glide does not pass it on to
                    // the target.
                    return true;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    try {
                        String tag = (String) ivImage.getTag(R.id.message_type_image_placeholder);
                        if (finalFilePath.equals(tag)) {
                            ivImage.setImageDrawable(resource);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning true stops Glide from setting the drawable itself, so the tag
                    // check above decides whether it is shown.
                    return true;
                }
            };

            GlideApp.with(ivImage.getContext()).load(filePath).listener(requestListener).centerCrop().into(ivImage);
        } else {
            ivImage.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the main picture with a placeholder and shows the progress bar while the load runs.
     * The path tag is kept on the progress bar rather than on the image view.
     */
    public void setMessageImage(final ImageView ivImage, final ProgressBar progressView, String filePath){
        if (ivImage != null) {
            if (!TextUtils.isEmpty(filePath)) {
                ivImage.setVisibility(View.VISIBLE);
                if (!FileUtil.isFileLegal(filePath)) {
                    filePath = ChatFunction.jointSourceUrl(ivImage.getContext(), filePath);
                }
                final String finalFilePath = filePath;
                if (progressView != null) {
                    progressView.setVisibility(View.VISIBLE);
                    progressView.setTag(R.id.message_type_image_placeholder, finalFilePath);
                }

                RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        try {
                            if (progressView != null) {
                                String tag = (String) progressView.getTag(R.id.message_type_image_placeholder);
                                // Only the latest request hides the progress bar, so a stale
                                // failure cannot hide the indicator of a newer load.
                                if (finalFilePath.equals(tag)) {
                                    progressView.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception ex) {
                            e.printStackTrace();
                        }
                        if (e != null) e.printStackTrace();
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        try {
                            if (progressView != null) {
                                String tag = (String) progressView.getTag(R.id.message_type_image_placeholder);
                                // The drawable is applied only while the progress bar's tag still
                                // matches this path. Returning true keeps Glide from setting it on
                                // its own.
                                if (finalFilePath.equals(tag)) {
                                    progressView.setVisibility(View.GONE);
                                    ivImage.setImageDrawable(resource);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                };

                GlideApp.with(ivImage.getContext()).load(filePath).listener(requestListener).placeholder(R.drawable.icon_place_holder).centerCrop().into(ivImage);
            } else {
                ivImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches both images again into plain targets and calls onSingleSuccess on the callback for
     * every finished load, whether it succeeded or failed, so a failed image does not hold up the
     * count. It relies on mImMessage from the last bind.
     */
    @Override
    public void startLoadImages(final DownloadEndTask callback) {
        SimpleTarget simpleTarget = new SimpleTarget<Drawable>(){

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                setVisiable(mProgressBar, View.GONE);
                mIvImage.setImageDrawable(resource);
                itemView.invalidate();
                callback.onSingleSuccess();
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                callback.onSingleSuccess();
            }
        };

        SimpleTarget simpleTarget2 = new SimpleTarget<Drawable>(){

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                callback.onSingleSuccess();
            }

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                mIvImageCover.setImageDrawable(resource);
                mIvImageCover.invalidate();
                callback.onSingleSuccess();
            }
        };

        // Unlike bind, the remote path is joined into a URL here, because these targets load the
        // path directly without going through the loader methods.
        String filePath = mImMessage.getFilePath();
        if (FileUtil.isFileLegal(mImMessage.getFilePathLocal())) {
            filePath = mImMessage.getFilePathLocal();
        } else {
            filePath = ChatFunction.jointSourceUrl(itemView.getContext(), filePath);
        }

        String plantPath = mImMessage.getPlantImg();
        if (FileUtil.isFileLegal(mImMessage.getPlantImgLocal())) {
            plantPath = mImMessage.getPlantImgLocal();
        } else {
            plantPath = ChatFunction.jointSourceUrl(itemView.getContext(), plantPath);
        }

        // The emptiness check tests the cover path after it has been joined. With a cover, the
        // callback is set to a total of two, one per target; otherwise only the main image is
        // loaded.
        if(!TextUtils.isEmpty(plantPath)){
            callback.setTotalCount(2);
            GlideApp.with(itemView.getContext()).load(filePath).into(simpleTarget);
            GlideApp.with(itemView.getContext()).load(plantPath).into(simpleTarget2);
        } else {
            GlideApp.with(itemView.getContext()).load(filePath).into(simpleTarget);
        }
    }
}
