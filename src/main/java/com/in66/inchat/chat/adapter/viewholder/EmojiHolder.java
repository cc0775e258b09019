package com.in66.inchat.chat.adapter.viewholder;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.in66.inchat.chat.R;
import com.in66.inchat.chat.adapter.AdapterChatList;
import com.in66.inchat.chat.function.screenshot.task.DownloadEndTask;
import com.in66.inchat.delegate.common.ChatFolder;
import com.in66.inchat.delegate.im.bean.ImMessage;
import com.in66.inchat.lib.store.download.BatchFileDownLoader;
import com.in66.inchat.lib.store.download.BatchFileDownLoader.DownloadItem;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Row for an emoji image. The image is read from a disk path derived from the emoji URL and
 * downloaded when that file is missing.
 */
public class EmojiHolder extends BaseViewHolder {
	public ImageView mGifView, mGifViewCover;
	public ImMessage mImMessage;

	public EmojiHolder(View view, AdapterChatList adapter) {
		super(view, adapter);
		mGifView = (ImageView) view.findViewById(R.id.iv_item_chat_msg_gifview);
		mGifViewCover = (ImageView) view.findViewById(R.id.iv_item_chat_msg_gifview_cover);
		ViewGroup.LayoutParams layoutParams = mGifView.getLayoutParams();
		// The height is 9/16 of the screen width in integer math, e.g. 1080 px gives 9720 / 16 =
		// 607 px. The cover shares this same params object, so both views get the same size.
		layoutParams.height = DisplayUtil.getScreenWidth(mGifView.getContext()) * 9 / 16;
		mGifView.setLayoutParams(layoutParams);
		mGifViewCover.setLayoutParams(layoutParams);
	}

	@Override
	public void bind(BaseViewHolder holder, int position, ImMessage message, int type) {
		// Kept so that startLoadImages, which runs outside bind, can load this message's emoji
		// path.
		mImMessage = message;
		handleCommonView(holder, message);

		File file = new File(ChatFolder.getEmojiFilePath(message.getEmojiUrl()));
		if (file.exists()) {
			holder.setIvSrc(mGifView, ChatFolder.getEmojiFilePath(message.getEmojiUrl()), false);
		} else {

			// The placeholder stays until the download finishes. An empty URL skips the download,
			// so the placeholder remains, and so does a failed download.
			holder.setIvResource(mGifView, R.drawable.default_image_bg);
			if (!TextUtils.isEmpty(message.getEmojiUrl())) {
				BatchFileDownLoader bfd = new BatchFileDownLoader();
				String path = ChatFolder.getEmojiFilePath(message.getEmojiUrl());
				List<DownloadItem> items = new ArrayList<>();
				DownloadItem item = new DownloadItem(message.getEmojiUrl(), message.getEmojiUrl(), path);

				items.add(item);
				bfd.download(holder.itemView.getContext().getApplicationContext(), items);

				bfd.setOnResultListener(new BatchFileDownLoader.OnResultListener() {
					@Override
					public void onProgress(int index) {
						holder.setProgress(index);
					}

					@Override
					public void onFailed(List<DownloadItem> pItems) {

					}

					@Override
					public void onSuccess() {
						// The row is redrawn only when it lies inside the parent, allowing the
						// bottom up to 1 px past the parent's height.
						holder.setVisiable(holder.mProgressView, View.GONE);
						View v = holder.itemView;
						View viewGroup = (View) v.getParent();
						if (viewGroup != null) {
							int height = viewGroup.getHeight();
							// only show the image if the item is still on screen
							if (v.getTop() > 0 && v.getBottom() < height + 2) {
								holder.setIvSrc(mGifView, ChatFolder.getEmojiFilePath(message.getEmojiUrl()), false);
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Success and failure both call onSingleSuccess, so the caller's count advances even when a
	 * load fails.
	 */
	@Override
	public void startLoadImages(final DownloadEndTask callback) {
		final SimpleTarget simpleTarget = new SimpleTarget<Drawable>() {
			@Override
			public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
				mGifView.setImageDrawable(drawable);
				mGifView.invalidate();
				callback.onSingleSuccess();
			}

			@Override
			public void onLoadFailed(@Nullable Drawable errorDrawable) {
				super.onLoadFailed(errorDrawable);
				callback.onSingleSuccess();
			}
		};
		GlideApp.with(itemView.getContext())
				.load(ChatFolder.getEmojiFilePath(mImMessage.getEmojiUrl()))
				.into(simpleTarget);
	}
}
