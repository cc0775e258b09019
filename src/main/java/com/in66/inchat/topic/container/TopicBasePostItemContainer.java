/*
 * Binds one post (the inherited item t, cast to BeanPostItem) onto a list row. The row shows a
 * topic label, author header, location, time and view count, then hands the media area to a
 * subclass through initContentView and attaches a tool or vote sub-container chosen by the post's
 * type. initView must have filled the view fields before setDataToView runs, because setDataToView
 * uses them without null checks, except for the divider. Binding also writes isMine onto the post
 * item, which gotoChat reads later. The more button opens a bottom dialog that offers delete to
 * the author or report to anyone else.
 */
package com.in66.inchat.topic.container;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.bean.BeanUserProfile;
import com.in66.inchat.delegate.common.Launcher;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.dataentity.TopicPeelEntity;
import com.in66.inchat.delegate.event.PostDeleteEvent;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.im.manager.ImClient;
import com.in66.inchat.lib.base.container.DefaultListItemContainer;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.widget.avatar.HeadView;
import com.in66.inchat.topic.R;
import com.in66.inchat.topic.activity.TopicListActivity;
import com.in66.inchat.topic.bean.BeanBasePostList;
import com.bellaza.indialog.DialogManager;
import com.bellaza.indialog.dialog.InBottomDialog;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

public abstract class TopicBasePostItemContainer extends DefaultListItemContainer {
    private TextView mTvPostType;
    private TextView mTvTopicName;
    private LinearLayout mLlTopicNameBg;
    private View mVHeader;
    private HeadView mHvAvatar;
    private TextView mTvUserName;
    private TextView mTvLocation;
    private TextView mTvTime;
    private View mMoreBtn;
    private TextView mTvViewCount;
    protected ImageView mIvPhoto;
    protected TextView mTvDesc;
    private View mVDivider;

    protected ViewGroup mLayoutVideo;

    private View mVToolView;
    private View mVVoteView;

    /**
     * Measured once per container and kept for subclasses, which size their media from the screen
     * width.
     */
    protected int mScreenWidth;

    public TopicBasePostItemContainer(Context mContext) {
        super(mContext);
        mScreenWidth = DisplayUtil.getScreenWidth(mContext);
    }

    /**
     * Only mVDivider is null-checked when binding, so the remaining ids have to exist in the
     * inflated layout or setDataToView will throw.
     */
    @Override
    public void initView() {
        mTvPostType = (TextView) mParentView.findViewById(R.id.tv_post_type);
        mTvTopicName = (TextView) mParentView.findViewById(R.id.tv_post_topic_name);
        mLlTopicNameBg = (LinearLayout) mParentView.findViewById(R.id.ll_post_topic_name_bg);
        mVHeader = mParentView.findViewById(R.id.ll_header);
        mHvAvatar = (HeadView) mParentView.findViewById(R.id.hv_avatar);
        mTvUserName = (TextView) mParentView.findViewById(R.id.tv_user_name);
        mTvLocation = (TextView) mParentView.findViewById(R.id.tv_location);
        mTvTime = (TextView) mParentView.findViewById(R.id.tv_time);
        mTvViewCount = (TextView) mParentView.findViewById(R.id.tv_view_count);
        mMoreBtn = mParentView.findViewById(R.id.iv_more_btn);
        mIvPhoto = (ImageView) mParentView.findViewById(R.id.iv_photo);
        mTvDesc = (TextView) mParentView.findViewById(R.id.tv_photo_desc);

        mLayoutVideo = (ViewGroup) mParentView.findViewById(R.id.topic_video_content_layout);
        mVToolView = mParentView.findViewById(R.id.rl_topic_list_tool_layout);
        mVVoteView = mParentView.findViewById(R.id.topic_post_vote_layout);
        mVDivider = mParentView.findViewById(R.id.v_post_item_divider);
    }

    @Override
    public void setListeners() {

    }

    /**
     * Returns with the views untouched when there is no item. Otherwise each optional view gets an
     * explicit VISIBLE or GONE in both branches, so what shows depends only on the current post.
     */
    @Override
    public void setDataToView(final int pos) {
        if (null == t) {
            return;
        }
        final BeanBasePostList.BeanPostItem data = (BeanBasePostList.BeanPostItem) t;
        String postType = data.feed_type;
        // A non-empty feed_type shows the type label and the topic label and hides the divider. An
        // empty one hides both labels and shows the divider in their place.
        if (!TextUtils.isEmpty(postType)) {
            mTvPostType.setText(postType);
            mTvPostType.setVisibility(View.VISIBLE);
            if(mVDivider != null){
                mVDivider.setVisibility(View.GONE);
            }

            String topicName = data.topic_name;
            if (!TextUtils.isEmpty(topicName)) {
                mTvTopicName.setText(topicName);
                mLlTopicNameBg.setVisibility(View.VISIBLE);
                // local_color is passed to getColor, so it holds a color resource id, not an ARGB
                // value.
                mLlTopicNameBg.setBackgroundColor(mContext.getResources().getColor(data.local_color));
                mLlTopicNameBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        // Opens the topic list only when topic_status parses to 0; any other
                        // status shows the deleted-topic toast instead.
                        if(isTopicVaild(data)){
                            gotoTopicList(data);
                        } else {
                            ToastUtil.showTextShort(mContext, mContext.getString(R.string.topic_has_deleted));
                        }

                    }

                });
            } else {
                mLlTopicNameBg.setVisibility(View.GONE);
            }
        } else {
            mTvPostType.setVisibility(View.GONE);
            mLlTopicNameBg.setVisibility(View.GONE);
            if(mVDivider != null){
                mVDivider.setVisibility(View.VISIBLE);
            }
        }


        // These defaults mean a post with no user_info also clears the name and avatar left from
        // an earlier bind.
        String avatarUrl = "";
        String userName = "";
        if (data.user_info != null) {
            final BeanBasePostList.UserInfoData user = data.user_info;
            avatarUrl = user.avatar;
            // The display name comes from the IM user manager's alias lookup, which is given both
            // the user id and the server-side name.
            userName = ImClient.getInstance().userManager.getAliasName(user.id, user.name);
            mHvAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    LauncherFacade.User.launcherUserProfile(mContext, data.user_info.id);
                    // Banana feed posts log the banana avatar event with tgid set to the post id.
                    // Other posts log the topic avatar event with tag_id set to topic_id. Both
                    // send user_id as well.
                    if (data.is_banana_feed) {
                        BuryPoint.TD.onEvent(R.string.um_banana_status_touxiang);
                        ContentValues cv = new ContentValues();
                        cv.put("user_id", user.id);
                        cv.put("tgid", data.id);
                        BuryPoint.In.post(mContext, R.string.um_banana_status_touxiang, cv);
                    } else {
                        BuryPoint.TD.onEvent(mContext, R.string.um_topic_other_touxiang);
                        ContentValues cv = new ContentValues();
                        cv.put("user_id", user.id);
                        cv.put("tag_id", data.topic_id);
                        BuryPoint.In.post(mContext, R.string.um_topic_other_touxiang, cv);
                    }
                }
            });
            mVHeader.setVisibility(View.VISIBLE);

            // isMine is only recomputed when both ids are non-empty. If either is empty, the value
            // from the data object is left as it was.
            String currentUserId = LoginPrefs.getInstance(mContext).getLoginData().id;
            if (!TextUtils.isEmpty(user.id) && !TextUtils.isEmpty(currentUserId)) {
                if (user.id.equals(currentUserId)) {
                    data.isMine = true;
                } else {
                    data.isMine = false;
                }

            }

            Drawable drawable = null;
            String gender = user.gender;
            if (!TextUtils.isEmpty(user.gender)) {
                // The female and male literals select icon_female and icon_male. Any other or
                // empty gender leaves drawable null, which removes the end icon.
                if ("女".equals(gender)) {
                    drawable = mContext.getResources().getDrawable(R.drawable.icon_female);
                } else if ("男".equals(gender)) {
                    drawable = mContext.getResources().getDrawable(R.drawable.icon_male);
                }
            }
            if (drawable != null) {
                // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds
                // are set from its intrinsic minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            mTvUserName.setCompoundDrawables(null, null, drawable, null);
        } else {
            mTvUserName.setCompoundDrawables(null, null, null, null);
            mVHeader.setVisibility(View.GONE);
        }

        mTvUserName.setText(userName);
        mHvAvatar.setHeadIcon(avatarUrl);

        String location = data.nearby_stat;
        if (!TextUtils.isEmpty(location)) {
            mTvLocation.setText(location);
            mTvLocation.setVisibility(View.VISIBLE);
        } else {
            mTvLocation.setVisibility(View.GONE);
        }

        String time = data.created_at;
        if (!TextUtils.isEmpty(time)) {
            mTvTime.setText(time);
            mTvTime.setVisibility(View.VISIBLE);
        } else {
            mTvTime.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind, so it captures the current post and position.
        mMoreBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                gotoMore(data, pos);
            }

        });

        String viewCount = data.view_num;
        if (!TextUtils.isEmpty(viewCount)) {
            mTvViewCount.setText(viewCount);
            mTvViewCount.setVisibility(View.VISIBLE);
        } else {
            mTvViewCount.setVisibility(View.GONE);
        }

        // The subclass fills the media area after the header is bound and before the tool or vote
        // section is chosen.
        initContentView(data);

        // Both sections are hidden first, so an empty type leaves neither shown. A type of "1"
        // shows the vote view; "0" or any other value shows the tool view. A fresh sub-container
        // is created on each bind and fills the existing view.
        mVToolView.setVisibility(View.GONE);
        mVVoteView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(data.type)) {
            if ("0".equals(data.type)) {
                mVToolView.setVisibility(View.VISIBLE);
                TopicToolItemContainer  topicToolItemContainer = new TopicToolItemContainer(mContext);
                topicToolItemContainer.resetData(mVToolView, data);
            } else if ("1".equals(data.type)) {
                mVVoteView.setVisibility(View.VISIBLE);
                TopicVoteItemContainer topicVoteItemContainer = new TopicVoteItemContainer(mContext);
                topicVoteItemContainer.resetData(mVVoteView, data);
            } else {
                mVToolView.setVisibility(View.VISIBLE);
                TopicToolItemContainer  topicToolItemContainer = new TopicToolItemContainer(mContext);
                topicToolItemContainer.resetData(mVToolView, data);
            }
        }

    }

    /**
     * 判断话题是否被删除了
     */
    private boolean isTopicVaild(BeanBasePostList.BeanPostItem data){
        // status starts at -1 and stays there when topic_status is null or not numeric, because
        // Integer.valueOf throws NumberFormatException in both cases. Examples: "0" gives true,
        // while "1" and "abc" give false.
        int status = -1;
        try{
            status = Integer.valueOf(data.topic_status);
        }catch (NumberFormatException e){

        }

        if(status == 0){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Implemented by subclasses to fill the media part of the row (mIvPhoto, mTvDesc or
     * mLayoutVideo) from the same post.
     */
    protected abstract void initContentView(final BeanBasePostList.BeanPostItem data);

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void gotoChat(final BeanBasePostList.BeanPostItem data) {
        // Requires a post that is not the viewer's own and that has both user_info and img_obj.
        // The preview image falls back to topic_cover_img when img_obj.url is empty, and the
        // preview text falls back to topic_name when desc is empty. The container's simple class
        // name is passed as the source of the chat launch.
        if (data != null && !data.isMine && data.user_info != null && data.img_obj != null) {

            String imgUrl = data.img_obj.url;
            if (TextUtils.isEmpty(imgUrl)) {
                imgUrl = data.topic_cover_img;
            }
            String content = data.desc;
            if (TextUtils.isEmpty(content)) {
                content = data.topic_name;
            }

            BeanUserProfile.BeanUserInfo userInfo = new BeanUserProfile.BeanUserInfo();
            userInfo.avatar = data.user_info.avatar;
            userInfo.name = data.user_info.name;
            userInfo.id = data.user_info.id;

            TopicPeelEntity topicPeel = new TopicPeelEntity();
            topicPeel.content = content;
            topicPeel.imgUrl = imgUrl;
            topicPeel.feed_type = data.type;
            topicPeel.id = data.id;

            LauncherFacade.Chat.launchChatActivity(mContext, data.user_info.id, false,  topicPeel, userInfo, this.getClass().getSimpleName());
        }
    }

    private void gotoMore(final BeanBasePostList.BeanPostItem data, final int pos) {
        // The dialog is only shown when both the logged-in id and the author id are non-empty;
        // otherwise the tap does nothing. Matching ids get a delete item and different ids get a
        // report item.
        if (data != null && data.user_info != null) {
            final String currentUserId = LoginPrefs.getInstance(mContext).getLoginData().id;
            String uid = data.user_info.id;
            final InBottomDialog dialog = DialogManager.createInBottomDialog(mContext);
            dialog.setBottomButton(mContext.getString(R.string.topic_post_vote_cancel), new DialogInterface.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    dialog.dismiss();
                }

            });
            if (!TextUtils.isEmpty(currentUserId) && !TextUtils.isEmpty(uid)) {
                if (currentUserId.equals(uid)) {
                    dialog.addItemButton(mContext.getString(R.string.topic_post_delete), new InBottomDialog.OnItemClickListener() {

                        @Override
                        public void onItemClick(DialogInterface dialogInterface, int which) {
                            // The dialog is closed before the delete starts, so it is not left
                            // over the row that is about to be removed.
                            dialog.dismiss();
                            gotoDelete(data, pos);
                        }

                    });
                } else {
                    dialog.addItemButton(mContext.getString(R.string.topic_post_report), new InBottomDialog.OnItemClickListener() {

                        @Override
                        public void onItemClick(DialogInterface dialogInterface, int which) {
                            LauncherFacade.Report.launcherReportPost(mContext, data.id);
                        }

                    });
                }

                dialog.show();
            }
        }
    }

    private void gotoDelete(BeanBasePostList.BeanPostItem data, final int pos) {
        // The event is posted and the callback removes position pos before the request is sent, so
        // the list updates without waiting for the server. The result of the GET to
        // api/post/delete is not checked here.
        if (data != null) {
            EventBus.getDefault().post(new PostDeleteEvent(data.id));
            if(mICallback != null){
                mICallback.onDelete(pos);
            }
            HttpLauncher task = new HttpLauncher(mContext, HttpCore.METHOD_GET, Constants.Link.HOST, "api/post/delete");
            task.putParam("post_id", data.id);
            task.excute();
        }
    }

    /**
     * 点击跳转到话题列表
     */
    private void gotoTopicList(BeanBasePostList.BeanPostItem data) {
        // data must be non-null on entry, since is_banana_feed is read before the null check
        // below.
        if (data.is_banana_feed) {
            BuryPoint.TD.onEvent(R.string.um_banana_status_topic);
            ContentValues cv = new ContentValues();
            cv.put("user_id", data.user_id);
            cv.put("tgid", data.id);
            cv.put("tag_id", data.topic_id);
            BuryPoint.In.post(mContext, R.string.um_banana_status_topic, cv);
        }
        // Launching depends on the post id being non-empty, yet the extras sent are the topic's
        // id, the post author as topic_owner, and local_color as color. sort_rules is attached
        // only when non-empty, and the cast is needed for putExtra.
        if (data != null && !TextUtils.isEmpty(data.id)) {
            Intent intent = new Intent(mContext, TopicListActivity.class);
            intent.putExtra("topic_id", data.topic_id);
            intent.putExtra("topic_owner", data.user_id);
            intent.putExtra("color", data.local_color);
            intent.putExtra("type", data.type);
            intent.putExtra("topic_name", data.topic_name);

            if (data.sort_rules != null && !data.sort_rules.isEmpty()) {
                intent.putExtra("post_sort", (Serializable) data.sort_rules);
            }
            Launcher.startActivity(mContext, intent);
        }
    }

}
