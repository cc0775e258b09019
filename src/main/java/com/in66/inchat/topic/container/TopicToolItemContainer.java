/*
 * Binds the like and chat controls of one post row from the item held in t, cast to
 * BeanBasePostList.BeanPostItem. initView finds the views and tints the chat icon. setDataToView
 * sets the like icon and count, the online label, chat visibility and the listeners. A tap adds
 * one like locally and sends a request; a long press posts EventBus progress events and, when it
 * ends, adds the last repeat count to the total and sends it as num. Both paths mark the item as
 * liked and remove the tap listener; a click on the tool layout opens chat with a summary of the
 * post.
 */
package com.in66.inchat.topic.container;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.bean.BeanUserProfile;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.dataentity.TopicPeelEntity;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.lib.base.BaseApplication;
import com.in66.inchat.lib.base.container.DefaultListItemContainer;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.view.ColorTextView;
import com.in66.inchat.lib.widget.toast.FlexibleToast;
import com.in66.inchat.topic.R;
import com.in66.inchat.topic.bean.BeanBasePostList;
import com.in66.inchat.topic.event.ZanContinueAddEvent;
import com.in66.inchat.topic.widget.RepeatImageButton;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;

import org.greenrobot.eventbus.EventBus;

public class TopicToolItemContainer extends DefaultListItemContainer {

    private RepeatImageButton mTvLikeBtn;

    private ColorTextView mChatBtn;

    private View mVLayout;

    /**
     *长按赞的时间间隔
     */
    private static final long INTERVAL_TIME_ZAN = 142;

    /**
     * 记录长按赞的次数
     */
    private int mLastRepeatCount;

    public TopicToolItemContainer(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        // With t null the view fields stay unset, and setDataToView returns early for the same
        // check.
        if(t != null){
            final BeanBasePostList.BeanPostItem postItem = (BeanBasePostList.BeanPostItem)t;
            mVLayout = mParentView.findViewById(R.id.rl_topic_list_tool_layout);
            mChatBtn = (ColorTextView) mParentView.findViewById(R.id.iv_chat_btn);
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.topic_list_chat_icon);
            // local_color is a colour resource id. A value of 0 skips tinting, so the chat text
            // and icon keep their defaults.
            if (postItem.local_color != 0) {
                int color = mContext.getResources().getColor(postItem.local_color);
                mChatBtn.setColor(color);
                // SRC_IN replaces the icon's colour with the tint and keeps its alpha.
                drawable.setColorFilter(mContext.getResources().getColor(postItem.local_color), PorterDuff.Mode.SRC_IN);
            }
            setBtnDrawable(mChatBtn, drawable);
            mTvLikeBtn = (RepeatImageButton) mParentView.findViewById(R.id.tv_like_btn);
        }
    }

    @Override
    public void setDataToView() {
        if (t != null) {
            final BeanBasePostList.BeanPostItem data = (BeanBasePostList.BeanPostItem) t;

            //根据是否已赞设置“赞”按钮
            Drawable drawableTop;
            // An is_zan of "1" means liked: the selected icon is shown and the tap listener is
            // removed. Any other value, including null or empty, shows the normal icon and sets a
            // tap handler.
            if (!TextUtils.isEmpty(data.is_zan) && "1".equals(data.is_zan)) {
                drawableTop = mContext.getResources().getDrawable(R.mipmap.topic_like_selected_btn);
                mTvLikeBtn.setOnClickListener(null);
            } else {
                drawableTop = mContext.getResources().getDrawable(R.mipmap.topic_like_btn);
                mTvLikeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Local state changes before the request, so the row shows the new icon
                        // and count at once. Example: total_zan "5" becomes "6", and an empty or
                        // unparseable count is taken as 0 and gives "1".
                        setBtnDrawable(mTvLikeBtn, mContext.getResources().getDrawable(R.mipmap.topic_like_selected_btn));
                        data.is_zan = "1";
                        int likeCount = getZanCount(data);
                        data.total_zan = String.valueOf(likeCount + 1);
                        mTvLikeBtn.setText(data.total_zan);
                        gotoLike(data);
                        // Removing the listener keeps a second tap from sending another request.
                        mTvLikeBtn.setOnClickListener(null);
                    }
                });
            }
            setBtnDrawable(mTvLikeBtn, drawableTop);

            // The count is shown only when it parses to a positive number; "0", empty or
            // unparseable text shows nothing.
            if(!TextUtils.isEmpty(data.total_zan) && getZanCount(data) > 0) {
                mTvLikeBtn.setText(data.total_zan);
            } else {
                mTvLikeBtn.setText("");
            }

            // Set on every bind, unlike the tap listener, so a long press still works on a post
            // that is already liked.
            mTvLikeBtn.setRepeatListener(new RepeatImageButton.RepeatListener() {
                @Override
                public void onRepeat(View repeatImageButton, long duration, int repeatCount) {
                    final int[] location = new int[2];
                    mTvLikeBtn.getLocationOnScreen(location);
                    // A repeatCount of -1 marks the end of the press, 0 starts it and positive
                    // values continue it. Each event carries the button's screen location.
                    if (repeatCount != -1) {
                        if (repeatCount == 0) {
                            EventBus.getDefault().post(new ZanContinueAddEvent(0, ZanContinueAddEvent.TYPE_START, location));
                        } else {
                            EventBus.getDefault().post(new ZanContinueAddEvent(repeatCount, ZanContinueAddEvent.TYPE_CONTINUE, location));
                        }
                        // Saved because the end callback carries -1 and needs the count of the
                        // last repeat.
                        mLastRepeatCount = repeatCount;
                    } else {
                        //长按结束，以mLastRepeatCount为准，作为赞的值
                        int likeCount = getZanCount(data);
                        // Example: a total of "5" and a last repeat count of 3 give "8".
                        data.total_zan = String.valueOf(mLastRepeatCount + likeCount);
                        mTvLikeBtn.setText(data.total_zan);
                        Drawable drawableTop = mContext.getResources().getDrawable(R.mipmap.topic_like_selected_btn);
                        setBtnDrawable(mTvLikeBtn, drawableTop);
                        data.is_zan = "1";
                        mTvLikeBtn.setOnClickListener(null);
                        gotoLikeWithNumber(data, mLastRepeatCount);
                        //抛出全局事件
                        EventBus.getDefault().post(new ZanContinueAddEvent(repeatCount, ZanContinueAddEvent.TYPE_END, location));

                        // The long-press analytics event carries the user, topic and post ids of
                        // the item in t.
                        if(t != null){
                            BeanBasePostList.BeanPostItem data = (BeanBasePostList.BeanPostItem)t;

                            BuryPoint.TD.onEvent(R.string.um_tag_zan_long);

                            ContentValues values = new ContentValues();
                            values.put("user_id", data.user_id);
                            values.put("tag_id", data.topic_id);
                            values.put("tgid",data.id);
                            BuryPoint.In.post(mContext, R.string.um_tag_zan_long, values);
                        }
                    }
                }
            }, INTERVAL_TIME_ZAN);

            // Cleared first, so the label appears only when is_online is "1".
            mChatBtn.setText("");
            if (!TextUtils.isEmpty(data.is_online) && "1".equals(data.is_online)) {
                mChatBtn.setText(R.string.topic_online);
            }
            // Own posts hide the chat button, and gotoChat checks isMine as well.
            if (data.isMine) {
                mChatBtn.setVisibility(View.GONE);
            } else {
                mChatBtn.setVisibility(View.VISIBLE);
            }
            // The whole tool layout, not just the chat button, opens chat. gotoChat then does
            // nothing for own posts or when user_info is missing.
            mVLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    gotoChat(data);

                    //视频添加埋点
                    if("4".equals(data.type)){
                        ContentValues values = new ContentValues();
                        values.put("tag_id", data.topic_id);
                        BuryPoint.TD.onEvent(R.string.um_vedio_chat);
                        BuryPoint.In.post(mContext,R.string.um_vedio_chat, values);
                    }
                }
            });
        }
    }

    @Override
    public void setListeners() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    /**
     * Puts the icon above the text with a padding of 3 pixels. A null drawable leaves the button
     * unchanged.
     */
    private void setBtnDrawable(TextView tv, Drawable drawable) {
        if (drawable != null) {
            tv.setCompoundDrawablesWithIntrinsicBounds(null , drawable, null, null);
            tv.setCompoundDrawablePadding(3);
        }
    }

    /**
     * Parses total_zan. Null, empty or non-numeric text gives 0, and the parse error is only
     * printed.
     */
    private int getZanCount(BeanBasePostList.BeanPostItem data) {
        int likeCount = 0;
        if(!TextUtils.isEmpty(data.total_zan)) {
            try {
                likeCount = Integer.valueOf(data.total_zan);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return likeCount;
    }

    /**
     * 跳到聊天页面
     */
    private void gotoChat(BeanBasePostList.BeanPostItem data){
        // user_info is required because the chat target id and the user fields come from it.
        if ((data != null) && !data.isMine && (data.user_info != null)){
            String url = "";
            // The image falls back from img_obj.url to topic_cover_img, and the description falls
            // back from desc to topic_name, when the first value is empty.
            if (data.img_obj != null) {
                url = data.img_obj.url;
            }
            if (TextUtils.isEmpty(url)) {
                url = data.topic_cover_img;
            }
            String desc = data.desc;
            if (TextUtils.isEmpty(desc)) {
                desc = data.topic_name;
            }


            BeanUserProfile.BeanUserInfo user = new BeanUserProfile.BeanUserInfo();
            user.avatar = data.user_info.avatar;
            user.name = data.user_info.name;
            user.id = data.user_info.id;

            TopicPeelEntity topicPeelEntity = new TopicPeelEntity();
            topicPeelEntity.content = desc;
            topicPeelEntity.imgUrl = url;
            topicPeelEntity.feed_type = data.type;
            topicPeelEntity.id = data.id;

            // The simple name of this class is passed along with the chat target and the post
            // summary.
            LauncherFacade.Chat.launchChatActivity(mContext, data.user_info.id,false,topicPeelEntity,user,this.getClass().getSimpleName());

            // Banana feeds log the user and post ids; other posts log the user and topic ids.
            if (data.is_banana_feed) {
                BuryPoint.TD.onEvent(mContext, R.string.um_banana_status_chat);
                ContentValues values = new ContentValues();
                values.put("user_id", data.user_info.id);
                values.put("tgid", data.id);
                BuryPoint.In.post(mContext, R.string.um_banana_status_chat, values);
            } else {
                BuryPoint.TD.onEvent(mContext, R.string.um_topic_in_liao);
                ContentValues values = new ContentValues();
                values.put("user_id", data.user_info.id);
                values.put("tag_id", data.topic_id);
                BuryPoint.In.post(mContext, R.string.um_topic_in_liao, values);
            }
        }
    }

    /**
     * 点赞
     */
    private void gotoLike(BeanBasePostList.BeanPostItem data){

        // A tap shows a hint toast first, then sends the like request without a num parameter.
        FlexibleToast.Builder builder = new FlexibleToast.Builder(
                mContext.getApplicationContext()).setFirstText(mContext.getString(R.string.topic_like_long_click_hint)).setGravity(Gravity.CENTER_HORIZONTAL);
        BaseApplication.getInstance().toastShowByBuilder(builder);

        // The request carries only post_id, and its result is not read here.
        HttpLauncher task = new HttpLauncher(mContext,
                HttpCore.METHOD_GET, Constants.Link.HOST, "api/post/zan");
        task.putParam("post_id", data.id);
        task.excute();

        if (data.is_banana_feed) {
            BuryPoint.TD.onEvent(mContext, R.string.um_banana_status_zan);
            ContentValues values = new ContentValues();
            values.put("tgid", data.id);
            values.put("user_id", data.user_id);
            BuryPoint.In.post(mContext, R.string.um_banana_status_zan, values);
        } else {
            BuryPoint.TD.onEvent(mContext, R.string.um_topic_zan);
            ContentValues values = new ContentValues();
            values.put("tag_id", data.topic_id);
            values.put("user_id", data.user_id);
            BuryPoint.In.post(mContext, R.string.um_topic_zan, values);
        }

    }

    /**
     * 按次数点赞
     */
    private void gotoLikeWithNumber(BeanBasePostList.BeanPostItem data, int number){

        // Only banana feeds get an analytics event here; the long-press caller posts its own event
        // for every post.
        if (data.is_banana_feed) {
            BuryPoint.TD.onEvent(mContext, R.string.um_banana_status_zan);
            ContentValues values = new ContentValues();
            values.put("tgid", data.id);
            values.put("user_id", data.user_id);
            BuryPoint.In.post(mContext, R.string.um_banana_status_zan, values);
        }

        HttpLauncher task = new HttpLauncher(mContext,
                HttpCore.METHOD_GET, Constants.Link.HOST, "api/post/zan");
        task.putParam("post_id", data.id);
        // The long-press total is sent as num, so one request covers all the repeats.
        task.putParam("num", String.valueOf(number));
        task.excute();

    }
}
