/*
 * Binds a chat message that shares a peel. The message's peel JSON is parsed into DataPeelInfo,
 * and its author, text, vote count, time, location and optional image fill the card. A tap on the
 * card opens the peel detail page and posts click analytics, and a long press opens the menu. bind
 * stores the message in mImMessage, and startLoadImages later parses that same JSON again to load
 * the peel image into a Glide target and report completion to a DownloadEndTask, so bind has to
 * run before startLoadImages.
 */
package com.in66.inchat.chat.adapter.viewholder;

import android.content.ContentValues;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.chat.R;
import com.in66.inchat.chat.adapter.AdapterChatList;
import com.in66.inchat.chat.function.screenshot.task.DownloadEndTask;
import com.in66.inchat.delegate.bean.data.DataPeelInfo;
import com.in66.inchat.delegate.common.GlobalObject;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.im.bean.ImMessage;
import com.in66.inchat.delegate.im.manager.ImClient;
import com.bellaza.infashion.lib.http.utils.JSONUtil;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.third.imageloader.GlideApp;

public class PeelShareHolder extends BaseViewHolder {
    private RelativeLayout mRvContent;
    private TextView mTvPeelContent;
    private TextView mTvPeelName;
    private TextView mTvPeelTime;
    private TextView mTvPeelLocation;
    private ImageView mIvImage;
    private TextView mTvZanNum;
    /**
     * Set on every bind and read by startLoadImages, which dereferences it without a null check.
     */
    private ImMessage mImMessage;

    public PeelShareHolder(View itemView, AdapterChatList adapterChatList) {
        super(itemView, adapterChatList);
        mRvContent = itemView.findViewById(R.id.item_chat_msg_rv_share_content);
        mTvPeelContent = itemView.findViewById(R.id.item_chat_msg_peel_share_tv_content);
        mTvPeelName = itemView.findViewById(R.id.item_chat_msg_peel_share_tv_name);
        mTvPeelTime = itemView.findViewById(R.id.item_chat_msg_peel_share_tv_time);
        mTvPeelLocation = itemView.findViewById(R.id.item_chat_msg_peel_share_tv_location);
        mIvImage = itemView.findViewById(R.id.item_chat_msg_peel_share_iv_peel);
        mTvZanNum = itemView.findViewById(R.id.tv_peel_vote_num);

        // Registered once here rather than in bind, so it stays on the card across every rebind of
        // this reused holder.
        mRvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenu(v);
                return true;
            }
        });
    }

    @Override
    public void bind(
            BaseViewHolder holder, int position, ImMessage imMessage, int viewType) {
        handleCommonView(holder, imMessage);
        mImMessage = imMessage;

        // Each branch also removes the opposite rule because the holder is reused for both sides
        // of the chat; if a rule from an earlier bind stayed, the card would be pinned to both
        // parent edges.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRvContent.getLayoutParams();
        if (isSelf()) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        // An empty or unparsable peel string leaves peel null; the error is only logged, and then
        // the peel views are cleared and the click listener is removed on this bind.
        DataPeelInfo peel = null;
        if (!TextUtils.isEmpty(imMessage.getTopicPeel())) {
            try {
                peel = (DataPeelInfo) JSONUtil.parseObjectForJsonString(imMessage.getTopicPeel(), DataPeelInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (null != peel) {
            if (null != peel.user_info) {
                setTvText(mTvPeelName, ImClient.getInstance().userManager.getAliasName(peel.user_info.id, peel.user_info.name));
            } else {
                setVisiable(mTvPeelName, View.GONE);
            }
            // Here the image counts only with a non-empty url. When it is shown, the text width
            // drops from 167dp to 112dp, which leaves 55dp less for the text.
            if (null != peel.media_obj && !TextUtils.isEmpty(peel.media_obj.url)) {
                setIvSrc(mIvImage, peel.media_obj.url);
                setWidth(mTvPeelContent, DisplayUtil.dip2px(itemView.getContext(), 112f));//112dp.
            } else {
                setVisiable(mIvImage, View.GONE);
                setWidth(mTvPeelContent, DisplayUtil.dip2px(itemView.getContext(), 167f));//167dp.
            }
            setTvText(mTvPeelContent, peel.content);
            setTvText(mTvZanNum, peel.zan_num);
            setTvText(mTvPeelTime, peel.created_at);
            setTvText(mTvPeelLocation, peel.location);

            // The listener keeps the id from this bind; the next bind installs a new listener that
            // holds its own id.
            final String peelId = peel.id;
            setViewOnClick(mRvContent, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    LauncherFacade.Topic.launchPeelDetail(v.getContext(), peelId);
                    //友盟统计  聊天窗口：分享内容的点击量
                    BuryPoint.TD.onEvent(R.string.um_chatdetail_share_click);
                    //增长统计
                    ContentValues values = new ContentValues();
                    // The click event carries the peel id as tg_id and the current session id as
                    // user_id.
                    values.put("tg_id", peelId);
                    values.put("user_id", GlobalObject.sSessionId);
                    BuryPoint.In.post(v.getContext(), R.string.um_chatdetail_share_click, values);
                }
            });
        } else {
            mTvPeelName.setText("");
            mTvPeelContent.setText("");
            mTvZanNum.setText("");
            mTvPeelTime.setText("");
            mTvPeelLocation.setText("");
            mIvImage.setImageDrawable(null);
            mRvContent.setOnClickListener(null);
        }
    }

    @Override
    public void startLoadImages(DownloadEndTask task) {

        // Both outcomes of the load, failure and success, call onSingleSuccess once, so the task
        // counts the image as finished either way and is not left waiting on a broken url.
        final DownloadEndTask callback = task;
        SimpleTarget<Drawable> drawableSimpleTarget = new SimpleTarget<Drawable>() {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                callback.onSingleSuccess();
            }

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                // The drawable is set and the row invalidated before completion is reported, so
                // whoever waits on the task finds the image already in the view.
                mIvImage.setImageDrawable(resource);
                itemView.invalidate();
                callback.onSingleSuccess();
            }
        };
        // The peel is parsed again from mImMessage and not kept from bind; a parse failure is only
        // logged and is treated as having no image.
        DataPeelInfo peel = null;
        if (!TextUtils.isEmpty(mImMessage.getTopicPeel())) {
            try {
                peel = (DataPeelInfo) JSONUtil.parseObjectForJsonString(mImMessage.getTopicPeel(), DataPeelInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only media_obj is checked here, not its url. With one image expected, the total is set
        // to 1. With none, the task is told at once that this row is done, without a total being
        // set.
        if (null != peel && null != peel.media_obj) {
            callback.setTotalCount(1);
            GlideApp.with(itemView.getContext())
                    .load(peel.media_obj.url)
                    .into(drawableSimpleTarget);
        } else {
            callback.onSingleSuccess();
        }
    }
}
