/*
 * Binds a row that shows a message's text and post content in a custom content block, after
 * handleCommonView, aligning the block right when the holder's isSelf() is true.
 */
package com.in66.inchat.chat.adapter.viewholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.in66.inchat.chat.R;
import com.in66.inchat.chat.adapter.AdapterChatList;
import com.in66.inchat.delegate.im.bean.ImMessage;

public class CitypartyViewHolder extends BaseViewHolder {
	TextView mTvPostMsg;
	TextView mTvPostName;
	View mVContent;

	public CitypartyViewHolder(View view, AdapterChatList adapter) {
		super(view, adapter);
		mTvPostMsg = (TextView) view.findViewById(R.id.tv_msg);
		mTvPostName = (TextView) view.findViewById(R.id.tv_title);
		mVContent = view.findViewById(R.id.ll_custom_content_parent);
	}

	@Override
	public void bind(BaseViewHolder viewHolder, int position, ImMessage data, int type) {
		handleCommonView(viewHolder, data);

		// The right rule is removed for other rows because reused params keep it; no left rule is
		// added, so those rows take the layout's default placement.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVContent.getLayoutParams();
		if (viewHolder.isSelf()) {
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else {
			lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		mVContent.setLayoutParams(lp);

		mTvPostMsg.setText(data.getMsgText());
		mTvPostName.setText(data.getPostContent());
	}
}
