/*
 * Lists users as avatar and name cells, ending with a placeholder cell whose default avatar
 * pulses. resetItems replaces the contents and appends that placeholder, marked by the avatar
 * value "default". Binding shows the animated default image for the placeholder and the loaded
 * avatar for every other entry. One AlphaAnimation is shared by all placeholder cells and is
 * stopped with stopAnimator, and taps on a real avatar are reported by position.
 */
package com.in66.inchat.find.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.listener.OnRecyclerViewItemClickListener;
import com.in66.inchat.find.bean.BeanUserInfo;
import com.in66.inchat.lib.base.adapter.BaseRecyclerViewAdapter;
import com.in66.inchat.lib.widget.avatar.HeadView;
import com.in66.inchat.user.R;
import com.bellaza.infashion.lib.util.DisplayUtil;

import java.util.List;

/**
 * 面对面用户信息展示ListAdapter
 *
 */
public class FaceToFaceUserInfoAdapter extends BaseRecyclerViewAdapter {
	/**
	 * The list passed to the constructor is used directly, so resetItems and addItem change the
	 * caller's list too.
	 */
	private List<BeanUserInfo.BeanDataUserInfo> mDataList;
	private OnRecyclerViewItemClickListener mOnItemClickListener;
	private AlphaAnimation mAnimation;
	Uri uri;

	public FaceToFaceUserInfoAdapter(Context context, List list) {
		super(context);
		mDataList = list;
		// Fades from transparent to opaque over 1000 ms, then back, repeating without end until
		// cancelled.
		mAnimation = new AlphaAnimation(0.0f, 1.0f);
		mAnimation.setDuration(1000);
		mAnimation.setRepeatMode(Animation.REVERSE);
		mAnimation.setRepeatCount(Animation.INFINITE);
	}

	public List<BeanUserInfo.BeanDataUserInfo> getList(){
		return mDataList;
	}

	public void resetItems(List<BeanUserInfo.BeanDataUserInfo> list){
		// Clearing first also drops the old placeholder, so only the newly appended one remains
		// after each reset.
		mDataList.clear();
		mDataList.addAll(list);

		// 末尾追加一个占位项, 显示闪烁的默认头像
		BeanUserInfo.BeanDataUserInfo beanDataUserInfo = new BeanUserInfo.BeanDataUserInfo();
		beanDataUserInfo.avatar = "default";
		beanDataUserInfo.name = "";
		mDataList.add(beanDataUserInfo);
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
		mOnItemClickListener = listener;
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.layout_face_to_face_multi_user_item, parent, false);
		return new AvatarViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		AvatarViewHolder viewHolder = (AvatarViewHolder) holder;
		BeanUserInfo.BeanDataUserInfo data = mDataList.get(position);
		// Null or empty fields are written back into the item as "", so later reads of this entry
		// get a non-null value.
		if(TextUtils.isEmpty(data.avatar)){
			data.avatar = "";
		}

		if("default".equals(data.avatar)) {
			viewHolder.headViewDefault.setVisibility(View.VISIBLE);
			viewHolder.headView.setVisibility(View.INVISIBLE);
			// Clearing before starting restarts the shared animation on this view; the other
			// branch clears it so that a reused placeholder view stops pulsing.
			viewHolder.headViewDefault.clearAnimation();
			viewHolder.headViewDefault.startAnimation(mAnimation);
		}else {
			viewHolder.headViewDefault.setVisibility(View.INVISIBLE);
			viewHolder.headViewDefault.clearAnimation();
			viewHolder.headView.setVisibility(View.VISIBLE);
			viewHolder.headView.setHeadIcon(data.avatar);
		}

		if(TextUtils.isEmpty(data.name)){
			data.name = "";
		}
		viewHolder.userName.setText(data.name);

		// Only the real avatar view takes taps, and the position is fixed when the row is bound.
		viewHolder.headView.setOnClickListener(new View.OnClickListener() {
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

	@Override
	public int getItemCount() {
		return mDataList.size();
	}

	/**
	 * Appends without adding a placeholder, so new entries go after any placeholder that
	 * resetItems left at the end.
	 */
	public void addItem(List<BeanUserInfo.BeanDataUserInfo> newData) {
		mDataList.addAll(newData);
		notifyDataSetChanged();
	}

	public void stopAnimator(){
		mAnimation.cancel();
	}

	private class AvatarViewHolder extends RecyclerView.ViewHolder {
		HeadView headView;
		ImageView headViewDefault;
		TextView userName;
		public AvatarViewHolder(View itemView) {
			super(itemView);
			headView = (HeadView) itemView.findViewById(R.id.iv_user_avatar);
			headViewDefault = (ImageView) itemView.findViewById(R.id.iv_user_avatar_default);
			userName = (TextView) itemView.findViewById(R.id.tv_user_name);

			// The border width is 0.5 dp converted to pixels for the current screen.
			headView.setHeadIconBorderWidth(DisplayUtil.dip2px(mContext,0.5f));
			headView.setHeadIconBorderColor(Color.parseColor("#e5e5e5"));
		}

	}

}
