/*
 * Drives a RecyclerView detail screen for one peel: one header row renders the peel from the
 * BeanPeelDetail passed to initData, and each following row renders one entry of mListComment.
 * Binding wires every row's controls to analytics posts through BuryPoint, to screen launches
 * through LauncherFacade, to the Listener that starts a reply, and to GET requests that vote on or
 * delete the peel or a comment. Request callbacks write results back into the held beans so later
 * rebinds agree with the widgets. For the peel, they also publish PeelVoteEvent or PeelDeleteEvent
 * on EventBus. The peel_id field is filled when the header binds and is then read by comment rows,
 * so those rows see an empty id until the header has bound once.
 */
package com.in66.inchat.yikyak.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.in66.inchat.delegate.bean.BeanPhoto;
import com.in66.inchat.delegate.bean.BeanUserProfile;
import com.in66.inchat.delegate.bean.data.DataPeelInfo;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.dataentity.TopicPeelEntity;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.util.VoiceUtil;
import com.in66.inchat.delegate.voice.AbsVoiceListenerAdapter;
import com.in66.inchat.delegate.voice.VoicePlayer;
import com.in66.inchat.delegate.voice.data.DataVoiceDisplay;
import com.in66.inchat.delegate.voice.data.DataVoiceStatusInfo;
import com.in66.inchat.delegate.widget.SpannableTouchTextView;
import com.in66.inchat.lib.base.adapter.RecyclerViewAdapterWithHeaderFooter;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.widget.avatar.HeadView;
import com.in66.inchat.topic.R;
import com.in66.inchat.yikyak.bean.BeanPeelDetail;
import com.in66.inchat.yikyak.constants.PeelConstants;
import com.in66.inchat.yikyak.container.VoiceCommentContainer;
import com.in66.inchat.yikyak.event.PeelDeleteEvent;
import com.in66.inchat.yikyak.event.PeelVoteEvent;
import com.in66.inchat.yikyak.util.PeelUtil;
import com.in66.inchat.yikyak.widget.OptionView;
import com.in66.inchat.yikyak.widget.PeelVoiceDisplayerLayout;
import com.in66.inchat.yikyak.widget.PeelVoteLayout;
import com.bellaza.indialog.DialogManager;
import com.bellaza.indialog.dialog.InCommonDialog;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Uses the base adapter's header slot for the peel and its basic-item slots for comments; footers
 * are switched off, so positions passed to the basic-item methods index mListComment directly.
 */
public class PeelDetailAdapter extends RecyclerViewAdapterWithHeaderFooter {

    /**
     * Value of is_anonymous that means the author is shown; any other value takes the hidden
     * branch in the header and comment chat handlers.
     */
    private static final String NO_HIDE = "0";

    /**
     * Passed to PeelListAdapter.anonymiteChat when starting a hidden chat from the header; the
     * comment row passes the literal "2" there instead.
     */
    private static final String HIDE = "1";
    /**
     * Vote states shared by the server's zan_status field and PeelVoteLayout.setState; any
     * zan_status other than VOTE_ZAN or VOTE_CAI, null included, is shown as VOTE_NORMAL.
     */
    private static final String VOTE_NORMAL = "1";
    private static final String VOTE_ZAN = "2";
    private static final String VOTE_CAI = "3";
    /**
     * Maximum characters of a parent commenter's name kept in the quoted reply line; longer names
     * are cut and given "...", so "Alexander" (9 chars) becomes "Alex...".
     */
    private static final int NAME_LENGTH_LIMIT = 4;//名字长度限制

    /**
     * Caches the header layout's views once per inflation so onBindHeaderView does not look them
     * up on every bind.
     */
    public static class PeelViewHolder extends RecyclerView.ViewHolder {
        public HeadView mHvAvatar;
        public TextView mTvName;
        public TextView mTvContent;
        public ImageView mIvPhoto;
        public PeelVoteLayout mPvlVote;
        public TextView mTvTime;
        public TextView mTvLocation;
        public TextView mTvChat;//私聊
        public TextView mTvComment;//评论
        /**
         * Container whose visibility decides whether the chat entry shows; the click listener
         * itself is set on mTvChat.
         */
        public FrameLayout mFlChat;//私聊
        public PeelVoiceDisplayerLayout mPlayer;

        public PeelViewHolder(View view) {
            super(view);
            mHvAvatar = (HeadView) view.findViewById(R.id.hv_peel_detail_avatar);
            mTvName = (TextView) view.findViewById(R.id.tv_peel_detail_name);
            mTvContent = (TextView) view.findViewById(R.id.tv_peel_detail_comment);
            mIvPhoto = (ImageView) view.findViewById(R.id.iv_peel_detail_photo);
            mPvlVote = (PeelVoteLayout) view.findViewById(R.id.pvl_peel_detail_vote);
            mTvTime = (TextView) view.findViewById(R.id.tv_peel_detail_time);
            mTvLocation = (TextView) view.findViewById(R.id.tv_peel_detail_location);
            mTvChat = (TextView) view.findViewById(R.id.tv_peel_detail_chat);
            mTvComment = (TextView) view.findViewById(R.id.tv_peel_detail_com);
            mFlChat = (FrameLayout) view.findViewById(R.id.fl_peel_detail_chat);
            mPlayer = (PeelVoiceDisplayerLayout) view.findViewById(R.id.voice_player);
        }
    }


    /**
     * Caches one comment row's views; the same holder may be rebound to a different comment, which
     * is why the bind code resets visibilities before showing anything.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        public HeadView mHvAvatar;
        public TextView mTvName;
        public TextView mTvContent;
        public TextView mTvParentContent;
        public PeelVoteLayout mPvlVote;
        public TextView mTvTime;
        public TextView mTvChat;//私聊
        public TextView mTvReplyComment;//回复评论
        public TextView mTvLocation;//地点
        public ViewGroup mLayoutHead;//用户头像姓名布局

        /**
         * Plays the comment's own voice clip; mFlParentVoice below plays the voice clip of the
         * comment being replied to.
         */
        public VoiceCommentContainer mFlVoice;
        public VoiceCommentContainer mFlParentVoice;

        public CommentViewHolder(View view) {
            super(view);
            mHvAvatar = (HeadView) view.findViewById(R.id.hv_peel_detail_comment_avatar);
            mTvName = (TextView) view.findViewById(R.id.tv_peel_detail_comment_name);
            mTvContent = (TextView) view.findViewById(R.id.tv_peel_detail_comment_content);
            mTvParentContent = (TextView) view.findViewById(R.id.tv_peel_detail_parent_comment_content);
            mPvlVote = (PeelVoteLayout) view.findViewById(R.id.pvl_peel_detail_comment_vote);
            mTvTime = (TextView) view.findViewById(R.id.tv_peel_detail_comment_time);
            mTvChat = (TextView) view.findViewById(R.id.tv_peel_detail_comment_chat);
            mTvReplyComment = (TextView) view.findViewById(R.id.tv_peel_detail_comment_reply);
            mTvLocation = (TextView) view.findViewById(R.id.tv_peel_detail_comment_location);
            mLayoutHead = (ViewGroup) view.findViewById(R.id.peel_detail_layout_comment_head);

            mFlVoice = (VoiceCommentContainer) view.findViewById(R.id.fl_voice);
            mFlParentVoice = (VoiceCommentContainer) view.findViewById(R.id.fl_parent_voice);
        }
    }

    public PeelDetailAdapter(Activity activity) {
        super(activity);

    }

    /**
     * Whole response for the page; the header reads data.peel_info from it and the vote callback
     * writes the new count and state back into it. Null until initData runs, in which case the
     * header bind returns early.
     */
    private BeanPeelDetail mInit;

    /**
     * Comments shown below the header, in display order; row position N binds element N, and the
     * vote and delete callbacks locate entries here by comment id.
     */
    private List<BeanPeelDetail.BeanCommentInfo> mListComment = new ArrayList<>();

    /**
     * Receives reply requests from both the header and comment rows; may be null, in which case
     * only the analytics are sent.
     */
    private Listener mListener;
    /**
     * Peel id recorded by onBindHeaderView and reused by comment rows for analytics and voice
     * containers; empty string until the header binds.
     */
    private String peel_id = "";

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Replaces all content. The first notify runs even when the early return below is taken, so
     * the header rebinds to the new bean, and a bean without comments still leaves an empty list
     * rather than the previous one.
     */
    public void initData(BeanPeelDetail bean) {
        mListComment.clear();
        mInit = bean;
        notifyDataSetChanged();

        // Any missing level (bean, data, comment_info) or an empty list ends here with no comment
        // rows.
        if (mInit == null || mInit.data == null || mInit.data.comment_info == null || mInit.data.comment_info.size() <= 0) {
            return;
        }
        mListComment.addAll(mInit.data.comment_info);
        notifyDataSetChanged();
    }

    /**
     * Appends a further page of comments to the end; null or empty input leaves the list and the
     * view untouched.
     */
    public void addComment(List<BeanPeelDetail.BeanCommentInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        mListComment.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Puts a new comment at index 0 so it appears directly below the header; a null comment is
     * ignored.
     */
    public void addCommentFirst(BeanPeelDetail.BeanCommentInfo beanCommentInfo) {
        if (beanCommentInfo == null) {
            return;
        }
        mListComment.add(0, beanCommentInfo);
        notifyDataSetChanged();
    }

    /**
     * Always true, so the peel header row exists even before initData supplies data; its bind then
     * returns early and leaves the layout's defaults.
     */
    @Override
    public boolean useHeader() {
        return true;
    }

    /**
     * No footer row is used, so onCreateFooterViewHolder and onBindFooterView below have nothing
     * to produce.
     */
    @Override
    public boolean useFooter() {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_rv_peel_detail_header, parent, false);
        return new PeelViewHolder(view);
    }

    /**
     * Fills the header from mInit.data.peel_info and attaches every header click handler. The
     * handlers capture this bind's data object, so they act on the peel as it was when the row was
     * last bound.
     */
    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder viewHolder, int position) {
        final PeelViewHolder holder = (PeelViewHolder) viewHolder;
        // Without peel_info nothing is bound, peel_id keeps its previous value and no click
        // listeners are attached.
        if (mInit == null || mInit.data == null || mInit.data.peel_info == null) {
            return;
        }

        // Stored before anything else so that comment rows bound after this call can use the peel
        // id.
        peel_id = mInit.data.peel_info.id;
        final DataPeelInfo data = mInit.data.peel_info;
        // Id of the logged-in user, compared with the peel's author below to decide whether a chat
        // entry is offered.
        String id = LoginPrefs.getInstance(mActivity).getLoginData().id;
        // Named peel: avatar and name are shown, and chat is offered only when the viewer is not
        // the author. Hidden peel: avatar and name are removed and chat depends on allow_chat
        // instead.
        if (NO_HIDE.equals(data.is_anonymous)) {
            holder.mHvAvatar.setVisibility(View.VISIBLE);
            holder.mTvName.setVisibility(View.VISIBLE);
            if (!id.equals(data.user_id)) {
                holder.mFlChat.setVisibility(View.VISIBLE);
            } else {
                holder.mFlChat.setVisibility(View.GONE);
            }
            if (data.user_info != null) {
                if (!TextUtils.isEmpty(data.user_info.avatar)) {
                    holder.mHvAvatar.setHeadIcon(data.user_info.avatar);
                }
                if (!TextUtils.isEmpty(data.user_info.name)) {
                    holder.mTvName.setText(data.user_info.name);
                }
            }
        } else {
            holder.mHvAvatar.setVisibility(View.GONE);
            holder.mTvName.setVisibility(View.GONE);

            // allow_chat arrives as a string; only "1" or "true" enable chat, so null, "0" or
            // "false" hide it.
            if ("1".equals(data.allow_chat) || "true".equals(data.allow_chat)) {
                holder.mFlChat.setVisibility(View.VISIBLE);
            } else {
                holder.mFlChat.setVisibility(View.GONE);
            }
        }

        // Both media views start hidden on every bind; at most one is turned back on, and neither
        // is when media_obj is null or its url is empty.
        holder.mIvPhoto.setVisibility(View.GONE);
        holder.mPlayer.setVisibility(View.GONE);
        // A peel whose type is audio gets the voice player; any other peel type with a media url
        // is treated as an image and loaded with Glide.
        if (data.media_obj != null && !TextUtils.isEmpty(data.media_obj.url)) {
            if (isAudioPeel(data)) {
                bindHeaderAudioPlayer(data, holder);
            } else {
                GlideApp.with(mActivity).load(data.media_obj.url).into(holder.mIvPhoto);
                holder.mIvPhoto.setVisibility(View.VISIBLE);
            }
        }

        // Remote peels get their content formatted by PeelUtil.setRemoteContent; others show the
        // raw text. Empty content leaves whatever text the view already held.
        if (!TextUtils.isEmpty(data.content)) {
            if (PeelUtil.isRemote(data.is_remote)) {
                PeelUtil.setRemoteContent(mActivity, holder.mTvContent, data.content);
            } else {
                holder.mTvContent.setText(data.content);
            }
        }
        if (!TextUtils.isEmpty(data.created_at)) {
            holder.mTvTime.setText(data.created_at);
        }
        if (!TextUtils.isEmpty(data.location)) {
            holder.mTvLocation.setText(data.location);
        }
        // Maps zan_status to the widget state, for example "3" gives VOTE_CAI, while null or "1"
        // give VOTE_NORMAL.
        if (VOTE_ZAN.equals(data.zan_status)) {
            holder.mPvlVote.setState(VOTE_ZAN);
        } else if (VOTE_CAI.equals(data.zan_status)) {
            holder.mPvlVote.setState(VOTE_CAI);
        } else {
            holder.mPvlVote.setState(VOTE_NORMAL);
        }
        if (!TextUtils.isEmpty(data.zan_num)) {
            holder.mPvlVote.setVoteNum(data.zan_num);
        }

        // A missing or "0" count shows the bare label in one color; any other value is prefixed to
        // the label in a second color, so "12" becomes the text "12" followed by the label.
        if (TextUtils.isEmpty(data.comment_num) || "0".equals(data.comment_num)) {
            holder.mTvComment.setTextColor(Color.parseColor("#B2928979"));
            holder.mTvComment.setText("评");
        } else {
            holder.mTvComment.setTextColor(Color.parseColor("#1ecfff"));
            holder.mTvComment.setText(data.comment_num + "评");
        }
        // Records the tap in both analytics channels with the peel id, then asks the Listener to
        // start a reply to the peel itself, passing empty id and name because no comment is
        // targeted.
        holder.mTvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BuryPoint.TD.onEvent(mActivity, R.string.um_tag_detail_comment);

                ContentValues cv = new ContentValues();
                cv.put("tg_id", data.id);
                BuryPoint.In.post(mActivity, R.string.um_tag_detail_comment, cv);

                if (mListener == null) {
                    return;
                }
                mListener.onPeelCommentAction(PeelConstants.VALUE.TYPE_REPLY_PEEL, PeelUtil.isAnonymous(data.is_anonymous), "", "");
            }
        });

        // The layout is made unclickable before the request so a second tap cannot send another
        // vote while one is in flight; vote re-enables it on success, server error and network
        // failure alike.
        holder.mPvlVote.setOnVoteClickListener(new PeelVoteLayout.OnVoteClickListener() {
            @Override
            public void onStatusChange(String type) {
                holder.mPvlVote.setClickable(false);
                vote(holder.mPvlVote, data.id, type);
            }
        });

        // Only reports up and down taps to analytics; the vote itself is handled by the
        // status-change listener above.
        holder.mPvlVote.setOnBuryClickListener(new PeelVoteLayout.OnBuryClickListener() {
            @Override
            public void up() {
                BuryPoint.TD.onEvent(mActivity, R.string.um_tag_detail_tag_ding);

                ContentValues cv = new ContentValues();
                cv.put("tg_id", data.id);
                BuryPoint.In.post(mActivity, R.string.um_tag_detail_tag_ding, cv);
            }

            @Override
            public void down() {
                BuryPoint.TD.onEvent(mActivity, R.string.um_tag_detail_tag_cai);

                ContentValues cv = new ContentValues();
                cv.put("tg_id", data.id);
                BuryPoint.In.post(mActivity, R.string.um_tag_detail_tag_cai, cv);
            }
        });

        // Opens the photo viewer on a one-element list at index 0 holding the peel's media url.
        // The view is visible only when media_obj and its url were present at bind time.
        holder.mIvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BeanPhoto beanPhoto = new BeanPhoto();
                beanPhoto.url = data.media_obj.url;
                List<BeanPhoto> list = new ArrayList<>();
                list.add(beanPhoto);

                LauncherFacade.Photo.launcherPhotoView(mActivity, list, 0);
            }
        });

        // Shows an options dialog: copy the displayed content, plus delete for the viewer's own
        // peel or report for anyone else's. Returning false leaves the long press not consumed.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                final InCommonDialog inCommonDialog = DialogManager.createInCommonDialog(mActivity);
                OptionView v = new OptionView(mActivity);
                if (data.is_myself) {
                    v.setReportOrDelete("删除");
                } else {
                    v.setReportOrDelete("举报");
                }
                v.setOnOptionClickListener(new OptionView.OnOptionClickListener() {
                    @Override
                    public void onCopy() {
                        // Copies the text currently in the content view, which for remote peels is
                        // the text formatted by PeelUtil, not necessarily data.content.
                        ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(holder.mTvContent.getText());
                        inCommonDialog.dismiss();
                        ToastUtil.showTextShort(mActivity, "已复制");
                    }

                    @Override
                    public void onReport() {
                        inCommonDialog.dismiss();
                        LauncherFacade.Report.launcherReportPeel(mActivity, data.id);
                    }

                    @Override
                    public void onDelete() {
                        inCommonDialog.dismiss();
                        // Success of this request finishes the Activity, so nothing further on
                        // this screen runs after a delete.
                        goToDeletePeel(data.id);
                    }
                });
                inCommonDialog.setContentView(v);
                inCommonDialog.show();
                return false;
            }
        });

        // Records the chat tap, packs the peel into a TopicPeelEntity to attach to the
        // conversation, then opens either a named chat with the author or an anonymous one.
        holder.mTvChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BuryPoint.TD.onEvent(mActivity, R.string.um_tag_detail_chat);


                ContentValues cv = new ContentValues();
                cv.put("tg_id", data.id);
                cv.put("is_private", data.is_anonymous);
                BuryPoint.In.post(mActivity, R.string.um_tag_detail_chat, cv);


                TopicPeelEntity entity = new TopicPeelEntity();
                entity.id = data.id;
                entity.feed_type = data.peel_type;
                entity.content = data.content;
                // Media fields stay unset for text-only peels, since media_obj is null for them.
                if (data.media_obj != null) {
                    entity.imgUrl = data.media_obj.url;
                    entity.feed_voice_duration = data.media_obj.duration;
                }

                // Named author: a user object is built for the chat screen. Hidden author: the
                // entity is flagged hidden and the anonymous route is used with the peel id and
                // HIDE.
                if (NO_HIDE.equals(data.is_anonymous)) {
                    BeanUserProfile.BeanUserInfo userInfo = new BeanUserProfile.BeanUserInfo();
                    // Falls back to user_id when user_info is absent; when present, user_info.id
                    // replaces it.
                    userInfo.id = data.user_id;
                    if (data.user_info != null) {
                        userInfo.avatar = data.user_info.avatar;
                        userInfo.name = data.user_info.name;
                        userInfo.id = data.user_info.id;
                    }
                    LauncherFacade.Chat.launchChatActivity(mActivity, userInfo.id, false, entity, userInfo, "PeelDetailAdapter");
                } else {
                    entity.isHide = true;
                    PeelListAdapter.anonymiteChat(mActivity, mInit.data.peel_info.id, HIDE,entity);
                }
            }
        });

        // Name and avatar both open the author's profile by user_id; the avatar tap additionally
        // records analytics with peel and user ids.
        holder.mTvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LauncherFacade.User.launcherUserProfile(mActivity, data.user_id);
            }
        });

        holder.mHvAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BuryPoint.TD.onEvent(mActivity, R.string.um_tag_detail_othertouxiang);

                ContentValues cv = new ContentValues();
                cv.put("tg_id", data.id);
                cv.put("user_id", data.user_id);
                BuryPoint.In.post(mActivity, R.string.um_tag_detail_othertouxiang, cv);

                LauncherFacade.User.launcherUserProfile(mActivity, data.user_id);
            }
        });
    }

    /**
     * Sets up the header's voice player for an audio peel. Starting playback routes each
     * VoicePlayer callback through updateStatus, which stores the state on the peel bean and
     * pushes it to the player view.
     */
    private void bindHeaderAudioPlayer(final DataPeelInfo data, final PeelViewHolder holder) {
        // The server's duration string is converted by VoiceUtil into the int the display widget
        // takes.
        int duration = VoiceUtil.convertDurationFromWeb(data.media_obj.duration);
        holder.mPlayer.setListener(new PeelVoiceDisplayerLayout.Listener() {
            @Override
            public void onStartClick() {
                // The listener passed here outlives this bind; its updateStatus writes into the
                // data object and holder captured at this bind.
                VoicePlayer.getDefault().playVoice(data.media_obj.url, new AbsVoiceListenerAdapter() {
                    @Override
                    public void onLoading() {
                        updateStatus(DataVoiceStatusInfo.STATUS_LOADING, 0);
                    }

                    @Override
                    public void onStart() {
                        updateStatus(DataVoiceStatusInfo.STATUS_PLAYING, 0);
                    }

                    @Override
                    public void onPause() {
                        updateStatus(DataVoiceStatusInfo.STATUS_PAUSED, 0);
                    }

                    @Override
                    public void onStop() {
                        updateStatus(DataVoiceStatusInfo.STATUS_STOPED, 0);
                    }

                    @Override
                    public void onPlayPostion(int position) {
                        updateStatus(DataVoiceStatusInfo.STATUS_PLAYING, position);
                    }

                    // Lazily creates mVoiceStatus on the bean and overwrites status and position
                    // on each callback. Lifecycle callbacks pass position 0; only onPlayPostion
                    // carries a real position.
                    public void updateStatus(int status, int position) {
                        if (data.mVoiceStatus == null) {
                            data.mVoiceStatus = new DataVoiceStatusInfo();
                        }
                        data.mVoiceStatus.status = status;
                        data.mVoiceStatus.curruntPosition = position;
                        holder.mPlayer.updateStatus(data.mVoiceStatus);
                    }
                });
            }

            @Override
            public void onStopClick() {
                VoicePlayer.getDefault().stopVoice();
            }
        });
        // mVoiceStatus is stored on the bean rather than the view, so when the header rebinds, the
        // player restores the last known state; it is null before any playback.
        holder.mPlayer.setData(new DataVoiceDisplay(duration));
        holder.mPlayer.updateStatus(data.mVoiceStatus);
        holder.mPlayer.setVisibility(View.VISIBLE);
    }

    /**
     * A peel_type of "2" selects the audio player in the header; every other type, null included,
     * is not audio.
     */
    private boolean isAudioPeel(DataPeelInfo data) {
        return "2".equals(data.peel_type);
    }

    /**
     * Sends the delete request for the peel; the parameter shadows the peel_id field, so the id
     * given by the caller is the one sent and posted.
     */
    private void goToDeletePeel(final String peel_id) {
        HttpLauncher launcher = new HttpLauncher(mActivity, HttpCore.METHOD_GET, Constants.Link.HOST, "api/v130/peel/delete");
        launcher.putParam("peel_id", peel_id);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object object) {
                BaseBean baseBean = (BaseBean) object;
                // Success needs both a completed request and a code that HttpUtil accepts;
                // otherwise, and on network failure, only a toast is shown and the screen stays
                // open.
                if (HttpUtil.isSucc(baseBean.code)) {
                    ToastUtil.showTextShort(mActivity, "删除成功");
                    // Other screens subscribed on EventBus learn the id of the deleted peel before
                    // this one closes.
                    EventBus.getDefault().post(new PeelDeleteEvent(peel_id));
                    mActivity.finish();
                } else {
                    ToastUtil.showTextShort(mActivity, "操作失败");
                }
            }

            @Override
            public void doFailure(int stateCode, String stateINFO) {
                ToastUtil.showTextShort(mActivity, "操作失败");
            }
        });
        launcher.excute(BaseBean.class);
    }

    /**
     * Sends a vote of the given type for the peel and, on a successful code, lets PeelVoteLayout
     * apply the change and then copies its resulting count and state into mInit.
     */
    private void vote(final PeelVoteLayout layout, final String peel_id, final String status) {
        HttpLauncher launcher = new HttpLauncher(mActivity, HttpCore.METHOD_GET, Constants.Link.HOST, "api/v130/peel/zan");
        launcher.putParam("peel_id", peel_id);
        launcher.putParam("type", status);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object object) {
                BaseBean baseBean = (BaseBean) object;
                if (HttpUtil.isSucc(baseBean.code)) {
                    // The widget computes the new count and state itself; the following lines read
                    // them back from getCurNum and getCurState rather than from the response.
                    layout.vote(status);
                    // Written into the held bean so a later header rebind shows the same numbers
                    // as the widget; the count is stored as a string, for example 5 becomes "5".
                    mInit.data.peel_info.zan_num = layout.getCurNum() + "";
                    mInit.data.peel_info.zan_status = layout.getCurState();
                    layout.setClickable(true);

                    // Publishes the peel id with the updated state and count so other screens can
                    // update their copy of this peel.
                    EventBus.getDefault().post(new PeelVoteEvent(peel_id, mInit.data.peel_info.zan_status, mInit.data.peel_info.zan_num));
                } else {
                    layout.setClickable(true);
                    ToastUtil.showTextShort(mActivity, "操作失败");
                }
            }

            @Override
            public void doFailure(int stateCode, String stateINFO) {
                layout.setClickable(true);
                ToastUtil.showTextShort(mActivity, "操作失败");
            }
        });
        launcher.excute(BaseBean.class);
    }

    /**
     * Returns null; with useFooter returning false this adapter builds no footer.
     */
    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Every comment row uses the same comment layout, matching getBasicItemType returning 0 for
     * all positions.
     */
    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_rv_peel_detail_comment, parent, false);
        return new CommentViewHolder(view);
    }

    /**
     * Binds one comment: author area or anonymous mode, its voice clip, text, location, the quoted
     * parent comment, votes, and the row's click handlers. Every visibility that some comments
     * turn on is set explicitly, because the holder may carry another comment's state.
     */
    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder viewHolder, final int position) {
        final CommentViewHolder holder = (CommentViewHolder) viewHolder;
        // position is the index into mListComment; the handlers below capture both this position
        // and the comment object.
        final BeanPeelDetail.BeanCommentInfo beanCommentInfo = mListComment.get(position);

        // Anonymous comments hide the whole avatar and name block and offer chat only when
        // allow_chat is "1" or "true"; named comments show the block and offer chat unless the
        // comment is the viewer's own.
        if (PeelUtil.isAnonymous(beanCommentInfo.is_anonymous)) {
            holder.mLayoutHead.setVisibility(View.GONE);
            if ("1".equals(beanCommentInfo.allow_chat) || "true".equals(beanCommentInfo.allow_chat)) {
                holder.mTvChat.setVisibility(View.VISIBLE);
            } else {
                holder.mTvChat.setVisibility(View.GONE);
            }
        } else {
            holder.mLayoutHead.setVisibility(View.VISIBLE);
            if (beanCommentInfo.is_myself) {
                holder.mTvChat.setVisibility(View.GONE);
            } else {
                holder.mTvChat.setVisibility(View.VISIBLE);
            }
            if (beanCommentInfo.user_info != null) {
                if (!TextUtils.isEmpty(beanCommentInfo.user_info.avatar)) {
                    holder.mHvAvatar.setHeadIcon(beanCommentInfo.user_info.avatar);
                }
                if (!TextUtils.isEmpty(beanCommentInfo.user_info.name)) {
                    holder.mTvName.setText(beanCommentInfo.user_info.name);
                }
            }
        }

        // Own voice clip shows only when media_obj exists and its url is non-empty; background and
        // voice type are stamped on the bean before resetData hands it to the container.
        holder.mFlVoice.setVisibility(View.GONE);
        if (beanCommentInfo.media_obj != null) {
            String voiceUrl = beanCommentInfo.media_obj.url;
            String duration = beanCommentInfo.media_obj.duration;
            if (!TextUtils.isEmpty(voiceUrl)) {
                beanCommentInfo.media_obj.background = R.drawable.shape_bg_fcf907_round_6dp;
                beanCommentInfo.media_obj.voice_type = VoiceCommentContainer.VOICE_1;
                holder.mFlVoice.setVisibility(View.VISIBLE);
                holder.mFlVoice.resetData(beanCommentInfo.media_obj, peel_id, beanCommentInfo.id);
            }
        }

        // Content, parent text and parent voice are hidden first; each is reshown below only when
        // this comment has it.
        holder.mTvContent.setVisibility(View.GONE);
        holder.mTvParentContent.setVisibility(View.GONE);
        holder.mFlParentVoice.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(beanCommentInfo.content)) {
            holder.mTvContent.setVisibility(View.VISIBLE);
            holder.mTvContent.setText(beanCommentInfo.content);
        }
        // Location appears only for remote comments that carry one; otherwise it is hidden.
        if (PeelUtil.isRemote(beanCommentInfo.is_remote) && !TextUtils.isEmpty(beanCommentInfo.location)) {
            holder.mTvLocation.setVisibility(View.VISIBLE);
            holder.mTvLocation.setText(beanCommentInfo.location);
        } else {
            holder.mTvLocation.setVisibility(View.GONE);
        }

        // Builder for the quoted parent line; it is passed both to the touch listener and to
        // setText so taps on its clickable span can be detected.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        final BeanPeelDetail.ParentCommentInfo parentCommentInfo = beanCommentInfo.parent_comment_info;
        if (parentCommentInfo != null) {//parent_comment_info ：不一定有的字段

            String preContent;
            // The prefix comes from a format resource filled with either the anonymous label or
            // the parent author's name, truncated to NAME_LENGTH_LIMIT characters, plus a colon.
            if (PeelUtil.isAnonymous(parentCommentInfo.is_anonymous)) {
                preContent = mActivity.getString(R.string.peel_detail_pre_parent_comment_format, "匿名评论:");
            } else {
                String user_name = parentCommentInfo.user_name;
                if (user_name != null && user_name.length() > NAME_LENGTH_LIMIT) {
                    user_name = user_name.substring(0, NAME_LENGTH_LIMIT) + "...";
                }
                preContent = mActivity.getString(R.string.peel_detail_pre_parent_comment_format, user_name + ":");
            }

            // The parent's text is appended after the prefix; a parent with no text shows the
            // prefix alone.
            String content = preContent;
            if (!TextUtils.isEmpty(parentCommentInfo.content)) {
                content += parentCommentInfo.content;
            }


            // Parent voice shows whenever the parent has a media_obj, with its own background and
            // VOICE_2, keyed by the parent comment id.
            if (parentCommentInfo.media_obj != null) {
                holder.mFlParentVoice.setVisibility(View.VISIBLE);
                parentCommentInfo.media_obj.background = R.drawable.shape_bg_f5f5f3_round_6dp;
                parentCommentInfo.media_obj.voice_type = VoiceCommentContainer.VOICE_2;

                holder.mFlParentVoice.resetData(parentCommentInfo.media_obj, peel_id, beanCommentInfo.parent_comment_id);
            }

            // The click span opens the parent author's profile; updateDrawState is overridden with
            // an empty body, so the span applies no styling of its own.
            SpannableString spanComment = new SpannableString(content);
            ClickableSpan click = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    LauncherFacade.User.launcherUserProfile(mActivity, parentCommentInfo.user_id);
                }

                @Override
                public void updateDrawState(TextPaint ds) {

                }
            };
            // Only a named parent gets spans: the click span covers the whole prefix, and the
            // color span runs from offset 2 (the length of "//") to the end of the prefix.
            if (PeelUtil.isNotAnonymous(parentCommentInfo.is_anonymous)) {
                spanComment.setSpan(click, 0, preContent.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                ForegroundColorSpan colorName = new ForegroundColorSpan(Color.parseColor("#1ECFFF"));
                spanComment.setSpan(colorName, "//".length(), preContent.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            builder.append(spanComment);
            // The touch listener is built from the same builder that becomes the text, so span
            // offsets it checks match what is displayed.
            holder.mTvParentContent.setOnTouchListener(new SpannableTouchTextView(builder));
            holder.mTvParentContent.setText(builder);
            holder.mTvParentContent.setVisibility(View.VISIBLE);

        } else {
            holder.mTvParentContent.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(beanCommentInfo.created_at)) {
            holder.mTvTime.setText(beanCommentInfo.created_at);
        }
        if (VOTE_ZAN.equals(beanCommentInfo.zan_status)) {
            holder.mPvlVote.setState(VOTE_ZAN);
        } else if (VOTE_CAI.equals(beanCommentInfo.zan_status)) {
            holder.mPvlVote.setState(VOTE_CAI);
        } else {
            holder.mPvlVote.setState(VOTE_NORMAL);
        }
        if (!TextUtils.isEmpty(beanCommentInfo.zan_num)) {
            holder.mPvlVote.setVoteNum(beanCommentInfo.zan_num);
        }

        // Same in-flight guard as the header: clicks are blocked until voteComment re-enables the
        // layout in any of its three outcomes.
        holder.mPvlVote.setOnVoteClickListener(new PeelVoteLayout.OnVoteClickListener() {
            @Override
            public void onStatusChange(String type) {
                holder.mPvlVote.setClickable(false);
                voteComment(holder.mPvlVote, beanCommentInfo.id, type, position);
            }
        });

        // Only sends analytics for up and down taps, tagged with the peel id and this comment's
        // id.
        holder.mPvlVote.setOnBuryClickListener(new PeelVoteLayout.OnBuryClickListener() {
            @Override
            public void up() {
                BuryPoint.TD.onEvent(mActivity, R.string.um_tag_detail_comment_ding);

                ContentValues cv = new ContentValues();
                cv.put("tg_id", peel_id);
                cv.put("comment_id", beanCommentInfo.id);
                BuryPoint.In.post(mActivity, R.string.um_tag_detail_comment_ding, cv);
            }

            @Override
            public void down() {
                BuryPoint.TD.onEvent(mActivity, R.string.um_tag_detail_comment_cai);

                ContentValues cv = new ContentValues();
                cv.put("tg_id", peel_id);
                cv.put("comment_id", beanCommentInfo.id);
                BuryPoint.In.post(mActivity, R.string.um_tag_detail_comment_cai, cv);
            }
        });

        // Same options dialog as the header, but for comments; delete removes the row in place
        // instead of closing the screen.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                final InCommonDialog inCommonDialog = DialogManager.createInCommonDialog(mActivity);
                OptionView v = new OptionView(mActivity);
                if (beanCommentInfo.is_myself) {
                    v.setReportOrDelete("删除");
                } else {
                    v.setReportOrDelete("举报");
                }
                v.setOnOptionClickListener(new OptionView.OnOptionClickListener() {
                    @Override
                    public void onCopy() {
                        ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the content view's text; for a comment without text that view is
                        // hidden and its text may belong to an earlier bind of this holder.
                        cm.setText(holder.mTvContent.getText());
                        inCommonDialog.dismiss();
                        ToastUtil.showTextShort(mActivity, "已复制");
                    }

                    @Override
                    public void onReport() {
                        inCommonDialog.dismiss();
                        LauncherFacade.Report.launcherReportComment(mActivity, beanCommentInfo.id);
                    }

                    @Override
                    public void onDelete() {
                        inCommonDialog.dismiss();
                        goToDeleteCommment(beanCommentInfo.id);
                    }
                });
                inCommonDialog.setContentView(v);
                inCommonDialog.show();
                return true;//return true 消费长按，不再触发行点击
            }
        });


        // The reply button and a plain tap on the row both start a reply to this comment; they
        // differ only in the analytics string passed.
        holder.mTvReplyComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onReplyComment(beanCommentInfo, R.string.um_tagdetail_reply_table);


            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onReplyComment(beanCommentInfo, R.string.um_tagdetail_comment_click);

            }
        });

        // Records the chat tap, builds an entity describing this comment under the current peel,
        // then opens a named chat with the commenter or an anonymous one.
        holder.mTvChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BuryPoint.TD.onEvent(mActivity, R.string.um_tag_detail_comment_chat);


                ContentValues cv = new ContentValues();
                cv.put("user_id", beanCommentInfo.user_id);
                cv.put("tg_id", peel_id);
                cv.put("comment_id", beanCommentInfo.id);
                cv.put("is_private", beanCommentInfo.is_anonymous);
                BuryPoint.In.post(mActivity, R.string.um_tag_detail_comment_chat, cv);


                TopicPeelEntity entity = new TopicPeelEntity();
                entity.comment_id = beanCommentInfo.id;
                // comment_type is used as the feed type, except that a comment with no media_obj
                // gets "0".
                entity.feed_type = beanCommentInfo.comment_type;
                entity.id = mInit.data.peel_info.id;
                entity.content = beanCommentInfo.content;

                if (beanCommentInfo.media_obj!=null) {
                    entity.imgUrl = beanCommentInfo.media_obj.url;
                    entity.feed_voice_duration = beanCommentInfo.media_obj.duration;
                }else{
                    entity.feed_type = "0";
                }


                // A named commenter opens chat by user_id with whatever avatar and name are known;
                // a hidden one goes through the anonymous route with the comment id and "2".
                if (NO_HIDE.equals(beanCommentInfo.is_anonymous)) {
                    BeanUserProfile.BeanUserInfo userInfo = new BeanUserProfile.BeanUserInfo();
                    if (beanCommentInfo.user_info != null) {
                        userInfo.avatar = beanCommentInfo.user_info.avatar;
                        userInfo.name = beanCommentInfo.user_info.name;
                    }
                    LauncherFacade.Chat.launchChatActivity(mActivity, beanCommentInfo.user_id, false, entity, userInfo, "PeelDetailAdapter");
                } else {
                    entity.isHide = true;
                    PeelListAdapter.anonymiteChat(mActivity, beanCommentInfo.id, "2", entity);
                }
            }
        });


        holder.mTvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LauncherFacade.User.launcherUserProfile(mActivity, beanCommentInfo.user_id);
            }
        });

        holder.mHvAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LauncherFacade.User.launcherUserProfile(mActivity, beanCommentInfo.user_id);
            }
        });

    }

    /**
     * Sends the tap to both analytics channels under the given string id, then asks the Listener
     * to open a reply to this comment. The name passed is the anonymous label for anonymous
     * comments, the author's name when user_info exists, and "" otherwise. A null comment does
     * nothing.
     */
    public void onReplyComment(BeanPeelDetail.BeanCommentInfo beanCommentInfo, int strId) {
        if (beanCommentInfo != null) {
            BuryPoint.TD.onEvent(mActivity, strId);

            ContentValues cv = new ContentValues();
            cv.put("tg_id", peel_id);
            cv.put("comment_id", beanCommentInfo.id);
            BuryPoint.In.post(mActivity, strId, cv);

            if (mListener != null) {
                boolean anonymous = PeelUtil.isAnonymous(beanCommentInfo.is_anonymous);
                String username = "";
                if (anonymous) {
                    username = mActivity.getString(R.string.peel_anonymous_comment);
                } else if (beanCommentInfo.user_info != null) {
                    username = beanCommentInfo.user_info.name;
                }
                mListener.onPeelCommentAction(PeelConstants.VALUE.TYPE_REPLY_COMMENT, anonymous, beanCommentInfo.id, username);
            }
        }
    }

    /**
     * Deletes one comment by id and, on a successful code, removes the first entry with that id
     * from mListComment.
     */
    private void goToDeleteCommment(final String comment_id) {
        HttpLauncher launcher = new HttpLauncher(mActivity, HttpCore.METHOD_GET, Constants.Link.HOST, "api/v130/peel-comment/delete");
        launcher.putParam("comment_id", comment_id);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object object) {
                BaseBean baseBean = (BaseBean) object;
                if (HttpUtil.isSucc(baseBean.code)) {
                    ToastUtil.showTextShort(mActivity, "删除成功");
                    // Linear search for the first matching id, for example with ids [a, b, c] and
                    // "b" the position is 1; -1 remains when no entry matches.
                    int position = -1;
                    for (int i = 0; i < mListComment.size(); i++) {
                        BeanPeelDetail.BeanCommentInfo beanCommentInfo = mListComment.get(i);
                        if (comment_id.equals(beanCommentInfo.id)) {
                            position = i;
                            break;
                        }
                    }
                    if (position != -1) {
                        mListComment.remove(position);
                    }
                    // Runs even when no entry matched, which only rebinds the existing rows.
                    notifyDataSetChanged();
                } else {
                    ToastUtil.showTextShort(mActivity, "操作失败");
                }
            }

            @Override
            public void doFailure(int stateCode, String stateINFO) {
                ToastUtil.showTextShort(mActivity, "操作失败");
            }
        });
        launcher.excute(BaseBean.class);
    }

    /**
     * Sends a vote for one comment and, on a successful code, lets the widget apply it. Unlike the
     * peel vote, no EventBus event is posted.
     */
    private void voteComment(final PeelVoteLayout layout, final String comment_id, final String status, final int position) {
        HttpLauncher launcher = new HttpLauncher(mActivity, HttpCore.METHOD_GET, Constants.Link.HOST, "api/v130/peel-comment/zan");
        launcher.putParam("comment_id", comment_id);
        launcher.putParam("type", status);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object object) {
                BaseBean baseBean = (BaseBean) object;
                if (HttpUtil.isSucc(baseBean.code)) {
                    layout.vote(status);
                    // The result is written back into the entry with this comment id, so a later
                    // rebind shows the new count and state.
                    for (BeanPeelDetail.BeanCommentInfo info : mListComment) {
                        if (comment_id.equals(info.id)) {
                            info.zan_num = layout.getCurNum() + "";
                            info.zan_status = layout.getCurState();
                            break;
                        }
                    }
                    // Re-enabled only after the bean has been updated, so the next tap starts from
                    // the stored state.
                    layout.setClickable(true);
                } else {
                    layout.setClickable(true);
                    ToastUtil.showTextShort(mActivity, "操作失败");
                }
            }

            @Override
            public void doFailure(int stateCode, String stateINFO) {
                layout.setClickable(true);
                ToastUtil.showTextShort(mActivity, "操作失败");
            }
        });
        launcher.excute(BaseBean.class);
    }

    /**
     * Number of comment rows; the header is added by the base class on top of this count.
     */
    @Override
    public int getBasicItemCount() {
        return mListComment.size();
    }

    /**
     * All comment rows share view type 0, so any comment holder can be recycled for any comment.
     */
    @Override
    public int getBasicItemType(int position) {
        return 0;
    }

    /**
     * Callback for starting a reply. type is PeelConstants.VALUE.TYPE_REPLY_PEEL or
     * TYPE_REPLY_COMMENT, anonymous is the target's anonymity, and id and name are the target
     * comment's id and display name, both empty for the peel.
     */
    public interface Listener {
        void onPeelCommentAction(int type, boolean anonymous, String id, String name);
    }
}
