/*
 * Shows recommended friends inside a chat message as a horizontal scrolling strip. bind places the
 * message's friend list in mRecommendList, which the inner adapter and its row click handler both
 * read. bind also records a one-time appearance event, remembered through LoginPrefs, the first
 * time such a strip is bound. Each row shows a name, tag, gender icon and an avatar loaded by
 * Glide into a per-row target with rounded corners, and tapping a row opens that user's profile
 * and posts click analytics.
 */
package com.in66.inchat.chat.adapter.viewholder;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.chat.R;
import com.in66.inchat.chat.adapter.AdapterChatList;
import com.in66.inchat.chat.chatlist.DividerItemDecoration;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.im.bean.ImMessage;
import com.in66.inchat.delegate.im.bean.RecommendFriend;
import com.in66.inchat.lib.drawable.RoundCornerDrawable;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanUserSetData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐好友holder.
 */

public class RecommendFriendHolder extends BaseViewHolder {

    private RecyclerView mRvList;
    /**
     * Shared by bind, the adapter and the row click handler. It starts empty, and bind swaps a
     * null list for an empty one, so getItemCount can always call size on it.
     */
    private List<RecommendFriend> mRecommendList = new ArrayList<>();
    private AdapterRecommendFriend mAdapterRecommendFriend;
    private LinearLayoutManager mLayoutManager;

    public RecommendFriendHolder(View itemView, AdapterChatList adapterChatList) {
        super(itemView, adapterChatList);
        mRvList = itemView.findViewById(R.id.item_chat_msg_recommend_friend);
        mAdapterRecommendFriend = new AdapterRecommendFriend();
        mLayoutManager = new LinearLayoutManager(mRvList.getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRvList.setLayoutManager(mLayoutManager);
        mRvList.addItemDecoration(new DividerItemDecoration(itemView.getContext().getResources().getDrawable(R.drawable.recommend_friend_rv_decoration)));
        mRvList.setAdapter(mAdapterRecommendFriend);
    }

    @Override
    public void bind(
            BaseViewHolder holder, int position, ImMessage imMessage, int viewType) {
        // Compared by reference: the strip is refreshed whenever the message carries a different
        // list object, and a missing list is shown as empty; changes made inside the same list
        // object are not picked up here.
        if(imMessage.getRecommend_friend_list() != mRecommendList){
            // When the message has no list, a fresh empty list is installed; the next bind with a
            // null list then still counts as different and refreshes the adapter again.
            mRecommendList = imMessage.getRecommend_friend_list();
            if (null == mRecommendList) {//推荐好友
                mRecommendList = new ArrayList<>();
            }
            mAdapterRecommendFriend.notifyDataSetChanged();
        }

        //如果是第一次弹出好友推荐，埋点。
        BeanUserSetData userSetData = LoginPrefs.getInstance(itemView.getContext()).getUserSetData();
        // The flag is written back to LoginPrefs before the events are posted, so the appearance
        // event is sent only while the stored settings say it hasn't been sent yet, not on every
        // bind.
        if (!userSetData.isRecommendFriendViewExposured()) {
            userSetData.setRecommendFriendViewExposured(true);
            LoginPrefs.getInstance(itemView.getContext()).setUserSetData(userSetData);
            BuryPoint.TD.onEvent(R.string.um_banana_friend_appear);
            BuryPoint.In.post(itemView.getContext(), R.string.um_banana_friend_appear);
        }
    }

    private class AdapterRecommendFriend extends RecyclerView.Adapter{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_msg_recommendfriend_item, null);
            return new AdapterRecommendFriendHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            AdapterRecommendFriendHolder recommendFriendHolder = (AdapterRecommendFriendHolder) holder;
            // position indexes the list that bind last installed, and bind calls
            // notifyDataSetChanged whenever it replaces that list.
            RecommendFriend recommendFriend = mRecommendList.get(position);
            setTvText(recommendFriendHolder.mTvItemName, recommendFriend.name);
            setTvText(recommendFriendHolder.mTvItemDescribe, recommendFriend.tag);

            // Every callback writes into this row's own ImageView. Failure and success both wrap
            // the result in a RoundCornerDrawable with the same radii array (8dp, 8dp, 0, 0), so
            // the fallback icon and the avatar take the same shape.
            SimpleTarget simpleTarget = new SimpleTarget<Bitmap>(){

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    if(null != recommendFriendHolder && null != recommendFriendHolder.mIvItemHead){
                        RoundCornerDrawable errorBitmapDrawable = new RoundCornerDrawable(recommendFriendHolder.mIvItemHead.getContext().getResources().getDrawable(R.drawable.icon_place_holder));
                        errorBitmapDrawable.setCornerRadii(new float[]{
                                DisplayUtil.dip2px(recommendFriendHolder.itemView.getContext(), 8),
                                DisplayUtil.dip2px(recommendFriendHolder.itemView.getContext(), 8),
                                0,
                                0});
                        recommendFriendHolder.mIvItemHead.setImageDrawable(errorBitmapDrawable);
                    }
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    if(null != recommendFriendHolder && null != recommendFriendHolder.mIvItemHead){
                        // A placeholder is shown while the avatar loads, so the previous friend's
                        // avatar on a reused row is replaced as soon as the request starts.
                        recommendFriendHolder.mIvItemHead.setImageResource(R.drawable.recommend_friend_place_holder);
                    }
                }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if(null != recommendFriendHolder && null != recommendFriendHolder.mIvItemHead){
                        RoundCornerDrawable drawable = new RoundCornerDrawable(resource);
                        drawable.setCornerRadii(new float[]{
                                DisplayUtil.dip2px(recommendFriendHolder.itemView.getContext(), 8),
                                DisplayUtil.dip2px(recommendFriendHolder.itemView.getContext(), 8),
                                0,
                                0});
                        recommendFriendHolder.mIvItemHead.setImageDrawable(drawable);
                    }
                }
            };
            // Clearing the earlier target cancels the load started for whichever friend this row
            // showed before, so a late avatar can't land on the reused row.
            if (null != recommendFriendHolder.mHeadTarget) {
                GlideApp.with(holder.itemView.getContext()).clear(recommendFriendHolder.mHeadTarget);
            }
            recommendFriendHolder.mHeadTarget = simpleTarget;
            GlideApp.with(holder.itemView.getContext())
                    .asBitmap()
                    .load(recommendFriend.avatar_large)
                    .into(simpleTarget);

            // Only an exact match on "男" picks the male icon; any other value, including null,
            // gets the female icon, which is drawn at the end of the name.
            if(null != recommendFriendHolder.mTvItemName){
                int iconResId = R.drawable.chat_msg_item_recommend_female;
                if("男".equals(recommendFriend.gender)){
                    iconResId = R.drawable.chat_msg_item_recommend_male;
                }
                Drawable drawable = recommendFriendHolder.itemView.getContext().getResources().getDrawable(iconResId);
                recommendFriendHolder.mTvItemName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
            }
        }

        @Override
        public int getItemCount() {
            return mRecommendList.size();
        }
    }

    private class AdapterRecommendFriendHolder extends RecyclerView.ViewHolder{

        private TextView mTvItemName;
        private TextView mTvItemDescribe;
        private ImageView mIvItemHead;
        /**
         * The Glide target from this row's last bind, kept so the next bind can clear it before
         * starting a new load.
         */
        private SimpleTarget mHeadTarget;

        public AdapterRecommendFriendHolder(View itemView) {
            super(itemView);
            mTvItemName = itemView.findViewById(R.id.item_chat_msg_recommend_friend_name);
            mTvItemDescribe = itemView.findViewById(R.id.item_chat_msg_recommend_friend_describe);
            mIvItemHead = itemView.findViewById(R.id.item_chat_msg_recommend_friend_head);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // getLayoutPosition returns -1 when the row has no position; the size check
                    // also covers a list that was replaced by a shorter one.
                    int position = getLayoutPosition();
                    if(position > -1 && mRecommendList.size() > position){
                        LauncherFacade.User.launcherUserProfile(itemView.getContext(), mRecommendList.get(position).id);
                        ContentValues values = new ContentValues();
                        values.put("user_id", mRecommendList.get(position).id);
                        BuryPoint.TD.onEvent(R.string.um_banana_friend_click);
                        BuryPoint.In.post(itemView.getContext(), R.string.um_banana_friend_click, values);
                    }
                }
            });
        }
    }
}
