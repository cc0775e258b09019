/*
 * Shows a fixed twelve-key number pad and reports taps by position. Each key is a string in
 * mDataList: digits are shown as text, "d" shows the delete icon and "-1" shows nothing. The click
 * listener passes only the position, so the receiver reads which key was pressed through getItem.
 */
package com.in66.inchat.find.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.listener.OnRecyclerViewItemClickListener;
import com.in66.inchat.lib.base.adapter.BaseRecyclerViewAdapter;
import com.in66.inchat.user.R;

/**
 * 面对面数字键盘Adapter
 *
 */
public class FaceToFaceKeyBoardAdapter extends BaseRecyclerViewAdapter {
	// "-1" 为空白键, "d" 为删除键
	private String[] mDataList = new String[]{
			"1",
			"2",
			"3",
			"4",
			"5",
			"6",
			"7",
			"8",
			"9",
			"-1",
			"0",
			"d"
	};
	private OnRecyclerViewItemClickListener mOnItemClickListener;
	Uri uri;

	public FaceToFaceKeyBoardAdapter(Context context) {
		super(context);
	}

	public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.layout_face_to_face_key_board_item, parent, false);
		return new AvatarViewHolder(view);
	}

	/**
	 * Each branch sets the visibility of both views because holders are reused; leaving one out
	 * would keep a digit or icon from an earlier key visible. For "-1" both views are hidden,
	 * leaving a blank cell.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		AvatarViewHolder viewHolder = (AvatarViewHolder) holder;
		String num = mDataList[position];
		if ("d".equals(num)) {
			viewHolder.del.setVisibility(View.VISIBLE);
			viewHolder.num.setVisibility(View.INVISIBLE);
		} else if ("-1".equals(num)) {
			viewHolder.del.setVisibility(View.INVISIBLE);
			viewHolder.num.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.del.setVisibility(View.INVISIBLE);
			viewHolder.num.setVisibility(View.VISIBLE);
			viewHolder.num.setText(mDataList[position]);
		}
	}

	@Override
	public int getItemCount() {
		return mDataList.length;
	}

	/**
	 * The listener receives only a position, and this turns it back into the key string, for
	 * example 11 into "d".
	 */
	public String getItem(int pos) {
		return mDataList[pos];
	}

	private class AvatarViewHolder extends RecyclerView.ViewHolder {
		TextView num;
		ImageView del;

		public AvatarViewHolder(View itemView) {
			super(itemView);
			num = (TextView) itemView.findViewById(R.id.tv_face_to_face_key);
			del = (ImageView) itemView.findViewById(R.id.iv_face_to_face_key);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					// getLayoutPosition returns -1 while the holder has no position in the layout,
					// so the bounds check keeps such taps from reaching the listener.
					int pos = getLayoutPosition();
					if (pos > -1 && pos < mDataList.length && mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(pos);
					}
				}
			});
		}
	}
}
