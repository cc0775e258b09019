/*
 * Binds a burn-after-viewing image message row. bind clears the recycled views, aligns the content
 * block right when isSelf() is true and left otherwise, then shows either the viewed state
 * (handleBurnViewed) or the viewable one (handleImageBurnItem) and ends with handleCommonView. The
 * click listener set by handleImageBurnItem changes the view counts, notifies the other side,
 * stores the message with updateMessage and opens the burn activity; the next bind reads those
 * counts to pick the state.
 */
package com.in66.inchat.chat.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.chat.R;
import com.in66.inchat.chat.activity.ChatActivity;
import com.in66.inchat.chat.adapter.AdapterChatList;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.im.bean.ImMessage;
import com.in66.inchat.delegate.im.constants.ConstantsIM;
import com.in66.inchat.delegate.im.manager.ImClient;
import com.in66.inchat.lib.utils.FileUtil;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

public class BurnHolder extends BaseViewHolder {
	private TextView mTvBurnHintBtnText;
	private TextView mTvHint;
	private ImageView mIvBurnHintImg;
	private ImageView mIvImage;
	public ImageView mIvImageCover;
	private LinearLayout mTvBurnHintBtn;
	private ImageView mIvBurnHintBtnImg;
	private RelativeLayout mRvContent;

	public BurnHolder(View view, AdapterChatList adapter) {
		super(view, adapter);
		mTvBurnHintBtnText = (TextView) view.findViewById(R.id.tv_item_chat_msg_burn_hint_button_text);
		mTvBurnHintBtn = (LinearLayout) view.findViewById(R.id.tv_item_chat_msg_burn_hint_button);
		mIvBurnHintBtnImg = (ImageView) view.findViewById(R.id.tv_item_chat_msg_burn_hint_button_img);
		mTvHint = (TextView) view.findViewById(R.id.tv_item_chat_msg_burn_hint_text);
		mIvBurnHintImg = (ImageView) view.findViewById(R.id.iv_item_chat_msg_burn_hint_img);
		mIvImage = (ImageView) view.findViewById(R.id.iv_item_chat_msg_image);
		mIvImageCover = (ImageView) view.findViewById(R.id.iv_item_chat_msg_image_cover);
		mRvContent = (RelativeLayout) view.findViewById(R.id.item_chat_msg_rv_burn_content);
	}

	@Override
	public void bind(BaseViewHolder holder, int position, final ImMessage message, int type) {
		// Holders are reused, so hints, images and the previous click listener are cleared first;
		// only handleImageBurnItem sets a listener again.
		setVisiable(mTvBurnHintBtn, View.GONE);
		setVisiable(mIvBurnHintImg, View.GONE);
		setVisiable(mTvHint, View.GONE);
		mMosaicTarget = null;
		setIvResource(mIvImage, R.color.burn_image_readed_cover_color);
		setIvResource(mIvImageCover, R.color.burn_image_readed_cover_color);
		setViewOnClick(itemView, null);

		//处理布局
		final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRvContent.getLayoutParams();
		if (isSelf()) {
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
		} else {
			lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}

		
		// A viewCountSelf of 2 or more shows the viewed state for another's message. A count
		// of 0 or 1 falls through to the tappable image.
		if (!isSelf() && message.getViewCountSelf() >= 2) {
			setTvText(mTvHint, R.string.burn_message_had_read);
			handleBurnViewed(message);
		} else if (isSelf() && message.getViewCount() > 0) {
			setTvText(mTvHint, R.string.burn_message_had_read_other);
			handleBurnViewed(message);
		} else {
			// The local copy is used when FileUtil.isFileLegal accepts it, otherwise the remote
			// path.
			String filePath = message.getFilePath();
			if (FileUtil.isFileLegal(message.getFilePathLocal())) {
				filePath = message.getFilePathLocal();
			}
			handleImageBurnItem(filePath, message);
		}
		handleCommonView(holder, message);
	}

	/**
	 * Icon by burn time: 5 gives the 5sec icon, 10 the 10sec icon, and any other value, such as 0
	 * or 3, the 1sec icon. The message id is then passed to delectBurnMsgAndList on every bind
	 * that reaches this state.
	 */
	private void handleBurnViewed(ImMessage message) {
		//已读
		int drawableResource = R.drawable.chat_burning_1sec;
		if (message.getBurnTime() == 5) {
			drawableResource = R.drawable.chat_burning_5sec;
		} else if (message.getBurnTime() == 10) {
			drawableResource = R.drawable.chat_burning_10sec;
		}
		setVisiable(mTvHint, View.VISIBLE);
		setVisiable(mIvBurnHintImg, View.VISIBLE);
		setIvResource(mIvBurnHintImg, drawableResource);
		ImClient.getInstance().chatManager.delectBurnMsgAndList(message.getMessageId());
	}

	public void handleImageBurnItem(String filePath, final ImMessage message) {
		setIvSrcMosaic(mIvImage, filePath);

		setIvResource(mIvImageCover, R.color.burn_image_cover_color);

		if (isSelf()) {
			if (mTvHint != null) {
				int drawableResource = R.drawable.chat_burning_send_1sec;
				if (message.getBurnTime() == 5) {
					drawableResource = R.drawable.chat_burning_send_5sec;
				} else if (message.getBurnTime() == 10) {
					drawableResource = R.drawable.chat_burning_send_10sec;
				}
				setVisiable(mTvHint, View.VISIBLE);
				setVisiable(mIvBurnHintImg, View.VISIBLE);
				setIvResource(mIvBurnHintImg, drawableResource);
				setTvText(mTvHint, R.string.chat_msg_image_burn_has_send_and_wait_look);

			}
		} else {
			if (mTvBurnHintBtn != null) {//如果为别人的消息
				int drawableResource = R.drawable.chat_burning_receive_1sec;
				if (message.getBurnTime() == 5) {
					drawableResource = R.drawable.chat_burning_receive_5sec;
				} else if (message.getBurnTime() == 10) {
					drawableResource = R.drawable.chat_burning_receive_10sec;
				}
				setVisiable(mTvBurnHintBtn, View.VISIBLE);
				setIvResource(mIvBurnHintBtnImg, drawableResource);
				// Count 0 asks for a first look and 1 offers another; 2 and above never get here
				// because bind routes them to the viewed state.
				if (message.getViewCountSelf() == 0) {
					mTvBurnHintBtnText.setText(R.string.chat_msg_burn_click_and_see);
				} else {
					mTvBurnHintBtnText.setText(R.string.chat_msg_burn_see_again);
				}
			}
		}

		setViewOnClick(itemView, new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// The sender may preview once: the first tap sets viewCountSelf to 1, and a later
				// tap at 1 shows a toast and returns before anything is stored or opened.
				if (message.getDirect() == ConstantsIM.Value.MESSAGE_DIRECT_SEND) {
					if (message.getViewCountSelf() == 1) {
						ToastUtil.showTextLong(itemView.getContext(), R.string.burn_message_can_only_view_once);
						return;
					}

					message.setViewCountSelf(1);
				} else {
					//更新View执行次数到本地数据库
					message.setViewCountSelf(message.getViewCountSelf() + 1);

					// Notices are sent only when the context is a ChatActivity, whose
					// getMessageEntity supplies the outgoing message; otherwise only the count
					// changes locally.
					if (itemView.getContext() instanceof ChatActivity) {
						ChatActivity chatActivity = (ChatActivity) itemView.getContext();
						ImMessage im = chatActivity.getMessageEntity();
						im.setType(ConstantsIM.Value.MESSAGE_TYPE_BURN_CHANGE);
						im.setTargetMessageID(message.getMessageId());
						im.setViewCount(message.getViewCountSelf());
						ImClient.getInstance().chatManager.sendMessage(im, null);

						// 自己阅后即焚图片第一次再次查看
						mTvBurnHintBtnText.setText(R.string.chat_msg_burn_see_again);
						// From the second view on (count 0 to 1 to 2), a common text message with
						// the viewer's login name plus a fixed string is also sent; HintHolder
						// deletes messages whose text contains that string.
						if (message.getViewCountSelf() > 1) {
							im = chatActivity.getMessageEntity();
							im.setType(ConstantsIM.Value.MESSAGE_TYPE_COMMON);
							im.setAssociatedBurnMessageID(message.getMessageId());
							im.setViewCount(message.getViewCountSelf());
							//发消息给对方
							im.setMsgText(LoginPrefs.getInstance(chatActivity).getLoginData().name + chatActivity.getString(R.string.burn_message_cant_hold_re_read_the_message));
							ImClient.getInstance().chatManager.sendMessage(im, null);
						}
						// Redrawing rebinds rows from their counts, so a count of 2 can now select
						// the viewed state; the deletion request follows the notices.
						adapter.notifyDataSetChanged();
						ImClient.getInstance().chatManager.delectBurnMsgAndList(message.getMessageId());
					}
				}
				//更新数据
				ImClient.getInstance().chatManager.updateMessage(message);
				LauncherFacade.Chat.launchBurnActivity(itemView.getContext(), message, adapter.mConverationId, true);
			}
		});
	}
}
