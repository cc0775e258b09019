/*
 * Backs a RecyclerView feed of posts: a header row for publishing, with GPS prompts and a roaming
 * hint card, then one row per entry in mLists, and a footer that appears only after
 * showError(true). Rows show text, an image or a voice clip, the vote state and the comment count.
 * Their clicks log analytics events chosen by the `from` tab label, then open detail, chat, photo
 * or report screens, or send HTTP requests to vote or delete. Request results and EventBus events
 * posted elsewhere change mLists in place and redraw the whole adapter. Voice playback goes
 * through VoicePlayer.getDefault(), and each play gets an AdapterVoicePlayListenerImpl that writes
 * the status onto the data item and repaints the visible row.
 */
package com.in66.inchat.yikyak.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.bean.BeanChatAnonymity;
import com.in66.inchat.delegate.bean.BeanPhoto;
import com.in66.inchat.delegate.bean.BeanUserProfile;
import com.in66.inchat.delegate.bean.data.DataPeelInfo;
import com.in66.inchat.delegate.common.Launcher;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.dataentity.TopicPeelEntity;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.util.GpsUtil;
import com.in66.inchat.delegate.util.PermissionUtil;
import com.in66.inchat.delegate.util.VoiceUtil;
import com.in66.inchat.delegate.voice.VoicePlayer;
import com.in66.inchat.delegate.voice.data.DataVoiceDisplay;
import com.in66.inchat.delegate.voice.data.DataVoiceStatusInfo;
import com.in66.inchat.delegate.voice.interfaces.VoicePlayerListener;
import com.in66.inchat.lib.base.adapter.RecyclerViewAdapterWithHeaderFooter;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.utils.ShowSthUtil;
import com.in66.inchat.topic.R;
import com.in66.inchat.yikyak.activity.PeelDetailActivity;
import com.in66.inchat.yikyak.activity.PeelPublishActivity;
import com.in66.inchat.yikyak.activity.RoamingLocationActivity;
import com.in66.inchat.yikyak.bean.BeanBaseRoamStatus;
import com.in66.inchat.yikyak.event.CloseRoamingEvent;
import com.in66.inchat.yikyak.event.CommentPushEvent;
import com.in66.inchat.yikyak.event.PeelDeleteEvent;
import com.in66.inchat.yikyak.event.PeelVoteEvent;
import com.in66.inchat.yikyak.widget.GpsTipView;
import com.in66.inchat.yikyak.widget.OptionView;
import com.in66.inchat.yikyak.widget.PeelVoiceDisplayerLayout;
import com.in66.inchat.yikyak.widget.PeelVoteLayout;
import com.bellaza.indialog.DialogManager;
import com.bellaza.indialog.dialog.InCommonDialog;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanGuideData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends a base adapter that splits positions into header, basic items and footer. Basic items
 * are indexed straight into mLists by the position the base class passes to onBindBasicItemView,
 * and there is only one basic item type.
 */
public class PeelListAdapter extends RecyclerViewAdapterWithHeaderFooter {

    /**
     * Compared with is_anonymous: only this value shows the poster's name and allows a direct chat
     * with the user; any other value, null included, is handled as an anonymous post.
     */
    private static final String NO_HIDE = "0";
    /**
     * The two vote codes that zan_status may hold; any other value, null included, binds the vote
     * layout as idle.
     */
    private static final String VOTE_ZAN = "2";
    private static final String VOTE_CAI = "3";

    /**
     * Tab label compared with ZUIXIN and ZUIRE to pick which analytics event a click logs; any
     * other value logs no per-tab event. It is also passed on to the publish screen as the "from"
     * extra.
     */
    private String from = "";
    /**
     * Read by useFooter, so it decides whether the footer row exists at all.
     */
    private boolean showEmpty = false;

    public PeelListAdapter(Activity activity, String from) {
        super(activity);
        this.from = from;
        // The player is fetched once here, and stopVoicePlay and every row's play and stop buttons
        // use this same instance.
        mVoicePlayer = VoicePlayer.getDefault();
    }

    /**
     * Data for the basic rows. List index i is bound at basic position i, and every change made
     * here is followed by notifyDataSetChanged rather than a per-item notify.
     */
    private List<DataPeelInfo> mLists = new ArrayList<>();
    private VoicePlayer mVoicePlayer;

    /**
     * With reset the old rows are dropped first and the change is shown. An empty or null list then
     * adds nothing and returns.
     */
    public void addItems(List<DataPeelInfo> list, boolean reset) {
        if (reset) {
            mLists.clear();
            notifyDataSetChanged();
        }
        if (list == null || list.size() == 0) {
            return;
        }
        // Appends without checking ids, so duplicates are kept. Lookups by id in goToDelete, vote
        // and the event handlers act only on the first match.
        mLists.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Changing the flag adds or removes the footer, so the item count changes and a full redraw
     * follows.
     */
    public void showError(boolean show) {
        showEmpty = show;
        notifyDataSetChanged();
    }

    /**
     * Stops the same player that the play buttons in bindAudioDisplayer start; rows learn of
     * status changes only through the player's listener callbacks.
     */
    public void stopVoicePlay() {
        mVoicePlayer.stopVoice();
    }

    /**
     * Read only when publishing: the publish screen gets the roam-status flag only if this holds
     * non-null data.
     */
    private BeanBaseRoamStatus mRoamStatus;

    public void setRoamStatusData(BeanBaseRoamStatus dataRoamStatus) {

        this.mRoamStatus = dataRoamStatus;
    }

    /**
     * Text for the roaming card. When it is null or empty, the card's TextView keeps the text it
     * already had.
     */
    private String mSetRoamingHint;

    public void setRoamingHint(String setroamhint) {
        this.mSetRoamingHint = setroamhint;
    }

    /**
     * Host-controlled switch; isRoamingShow also needs GPS and the stored guide flag.
     */
    private boolean mIsSetRoamingShow;
    public void setRoamingShow(boolean rshow) {
        this.mIsSetRoamingShow = rshow;
    }

    /**
     * All three must hold: GPS available, setRoamingShow(true) called, and the stored guide flag
     * still set. Once closeSetRoaming clears the stored flag, the card stays hidden while it is
     * false, whatever setRoamingShow says.
     */
    private boolean isRoamingShow() {
        return GpsUtil.hasGps() && mIsSetRoamingShow && LoginPrefs.getInstance(mActivity).getGuideData().isRoamingHintShow;
    }

    /**
     * Redraws and logs an appear or close event for the roaming card. It does not store rshow, so
     * whether the card shows still depends on setRoamingShow.
     */
    public void refreshAndStats(boolean rshow) {
        notifyDataSetChanged();
        if (rshow) {
            BuryPoint.ALL.post(R.string.um_manyou_shezhi_appear);
        } else {
            BuryPoint.ALL.post(R.string.um_manyou_shezhi_close);
        }
    }

    /**
     * Saves the cleared flag back through LoginPrefs so the choice outlasts this adapter, redraws
     * so the header drops the card, then posts CloseRoamingEvent for other listeners. This adapter
     * does not subscribe to that event.
     */
    private void closeSetRoaming() {
        BeanGuideData data = LoginPrefs.getInstance(mActivity).getGuideData();
        data.isRoamingHintShow = false;
        LoginPrefs.getInstance(mActivity).setGuideData(data);
        notifyDataSetChanged();
        EventBus.getDefault().post(new CloseRoamingEvent());
    }

    @Override
    public boolean useHeader() {
        // Always true, and updateVoicePlayStatus relies on it when it adds one to turn a list
        // index into an adapter position.
        return true;
    }

    @Override
    public boolean useFooter() {
        // The footer exists only while showError(true) is in effect.
        return showEmpty;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_peel_list_item_header, parent, false);
        return new PublishViewHolder(view);
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder viewHolder, int position) {
        final PublishViewHolder holder = (PublishViewHolder) viewHolder;

        // With GPS, the GPS prompt is hidden and mView is shown; without GPS it is the other way
        // round.
        if (GpsUtil.hasGps()) {
            holder.mLlGps.setVisibility(View.GONE);
            holder.mView.setVisibility(View.VISIBLE);
        } else {
            holder.mLlGps.setVisibility(View.VISIBLE);
            holder.mView.setVisibility(View.GONE);
        }

        // Listeners are set only while the card is visible. When it is hidden the old listeners
        // stay on the views, but the card cannot be tapped.
        if (isRoamingShow()) {
            holder.mVSetRoaming.setVisibility(View.VISIBLE);
            holder.mVGotoSet.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    gotoSetRoaming();
                }
            });
            holder.mVClose.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    closeSetRoaming();
                }
            });
            if (!TextUtils.isEmpty(mSetRoamingHint)) {
                holder.mTvContent.setText(mSetRoamingHint);
            }
        } else {
            holder.mVSetRoaming.setVisibility(View.GONE);
        }

        holder.mRlPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                // The analytics event is picked by tab label; a label matching neither constant
                // logs nothing but still goes on to publish.
                if (ZUIXIN.equals(from)) {
                    BuryPoint.TD.onEvent(mActivity, R.string.um_zuixin_publish);
                    BuryPoint.In.post(mActivity, R.string.um_zuixin_publish);
                } else if (ZUIRE.equals(from)) {
                    BuryPoint.TD.onEvent(mActivity, R.string.um_zuire_publish);
                    BuryPoint.In.post(mActivity, R.string.um_zuire_publish);
                }

                // Publishing needs GPS; without it the user gets the type-2 GPS dialog instead of
                // the publish screen.
                if (GpsUtil.hasGps()) {
                    if (mActivity != null) {
                        Intent intent = new Intent(mActivity, PeelPublishActivity.class);
                        intent.putExtra("from", from);
                        // Only when the roam status carries data is the publish screen told to
                        // read the saved roam status.
                        if (mRoamStatus != null && mRoamStatus.data != null) {
                            intent.putExtra("extra_roam_status", true);
                        }
                        mActivity.startActivity(intent);
                    }
                } else {

                    if (ZUIXIN.equals(from)) {
                        BuryPoint.TD.onEvent(mActivity, R.string.um_zuixin_publish_tcappear);
                        BuryPoint.In.post(mActivity, R.string.um_zuixin_publish_tcappear);
                    } else if (ZUIRE.equals(from)) {
                        BuryPoint.TD.onEvent(mActivity, R.string.um_zuire_publish_tcappear);
                        BuryPoint.In.post(mActivity, R.string.um_zuire_publish_tcappear);
                    }

                    // The publish button uses GpsTipView.TYPE_2, while the GPS strip and the row
                    // overlay use TYPE_1.
                    showDialog(GpsTipView.TYPE_2);
                }
            }
        });

        // The GPS strip is visible only when GPS is missing, so this listener only fires in that
        // state.
        holder.mLlGps.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                if (ZUIXIN.equals(from)) {
                    BuryPoint.TD.onEvent(mActivity, R.string.um_zuixin_opengps_weizhi);
                    BuryPoint.In.post(mActivity, R.string.um_zuixin_opengps_weizhi);
                } else if (ZUIRE.equals(from)) {
                    BuryPoint.TD.onEvent(mActivity, R.string.um_zuire_opengps_weizhi);
                    BuryPoint.In.post(mActivity, R.string.um_zuire_opengps_weizhi);
                }

                showDialog(GpsTipView.TYPE_1);
            }
        });
    }

    /**
     * Logs the go-to-settings event and opens the roaming location screen through Launcher, unlike
     * the publish button, which calls mActivity.startActivity directly.
     */
    private void gotoSetRoaming() {
        BuryPoint.ALL.post(R.string.um_manyou_shezhi_go);
        Intent intent = new Intent(mActivity, RoamingLocationActivity.class);
        Launcher.startActivity(mActivity, intent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_peel_list_item_bottom, parent, false);
        return new FooterViewHolder(view);
    }

    /**
     * The footer layout is static, so nothing is bound.
     */
    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_peel_list_item_normal, parent, false);
        return new PeelViewHolder(view);
    }

    /**
     * Hides the overlay on recycle so a holder reused after GPS becomes available does not keep an
     * overlay from an earlier bind. Without GPS, the next bind shows it again.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Header and footer holders have no overlay and are left alone.
        if (holder instanceof PeelViewHolder) {
            PeelViewHolder viewHolder = (PeelViewHolder) holder;
            viewHolder.mView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder viewHolder, final int position) {
        final PeelViewHolder holder = (PeelViewHolder) viewHolder;

        // Without GPS, each row is covered by a tap-catching overlay that opens the GPS dialog.
        // Its size is known only after the row is measured, so the work waits for the next
        // pre-draw.
        if (!GpsUtil.hasGps()) {
            holder.itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself first, so each bind adds a one-shot listener;
                    // returning true lets that frame draw.
                    holder.itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                    // The measured size replaces WRAP_CONTENT so the overlay covers the whole row;
                    // for example, a row measured at 1080 by 300 pixels gets a 1080 by 300
                    // overlay.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    lp.width = holder.itemView.getMeasuredWidth();
                    lp.height = holder.itemView.getMeasuredHeight();

                    holder.mView.setLayoutParams(lp);
                    holder.mView.setVisibility(View.VISIBLE);

                    holder.mView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            showDialog(GpsTipView.TYPE_1);
                        }
                    });

                    return true;
                }
            });
        } else {
            // With GPS the overlay is hidden at once, with no pre-draw listener.
            holder.mView.setVisibility(View.GONE);
        }

        // The basic position is used directly as the mLists index.
        final DataPeelInfo beanList = mLists.get(position);

        // Named post: show the name, or an empty string if user_info or its name is missing, and
        // offer chat unless the post is the user's own. Anonymous post: hide the name and offer
        // chat only when allow_chat is "1" or "true".
        if (NO_HIDE.equals(beanList.is_anonymous)) {
            holder.mTvName.setVisibility(View.VISIBLE);
            if (beanList.user_info != null && !TextUtils.isEmpty(beanList.user_info.name)) {
                holder.mTvName.setText(beanList.user_info.name);
            } else {
                holder.mTvName.setText("");
            }

            if (beanList.is_myself) {
                holder.mTvChat.setVisibility(View.GONE);
            } else {
                holder.mTvChat.setVisibility(View.VISIBLE);
            }
        } else {
            if ("1".equals(beanList.allow_chat) || "true".equals(beanList.allow_chat)) {
                holder.mTvChat.setVisibility(View.VISIBLE);
            } else {
                holder.mTvChat.setVisibility(View.GONE);
            }
            holder.mTvName.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(beanList.content)) {
            holder.mTvContent.setText(beanList.content);
        } else {
            holder.mTvContent.setText("");
        }

        // Posts whose peel_type is "2" get the voice player. All others show an image when
        // media_obj has a non-empty url and hide the voice layout.
        if (isAudioPeel(beanList)) {
            bindAudioDisplayer(beanList, holder, position);
        } else {

            holder.mPeelVoiceDisplayerLayout.setVisibility(View.GONE);

            if (beanList.media_obj != null && beanList.media_obj.url != null && !TextUtils.isEmpty(beanList.media_obj.url)) {
                holder.mIvPhoto.setVisibility(View.VISIBLE);
                GlideApp.with(mActivity).load(beanList.media_obj.url).into(holder.mIvPhoto);
            } else {
                holder.mIvPhoto.setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(beanList.created_at)) {
            holder.mTvTime.setText(beanList.created_at);
        } else {
            holder.mTvTime.setText("");
        }
        if (!TextUtils.isEmpty(beanList.location)) {
            holder.mTvLocation.setVisibility(View.VISIBLE);
            holder.mTvLocation.setText(beanList.location);
        } else {
            holder.mTvLocation.setVisibility(View.GONE);
        }

        // A non-empty, non-zero count is drawn in the accent color with the number before the
        // label, so "12" shows as 12 followed by the label; empty or "0" shows only the label in
        // the muted color.
        if (!TextUtils.isEmpty(beanList.comment_num) && !"0".equals(beanList.comment_num)) {
            holder.mTvComment.setTextColor(Color.parseColor("#1ecfff"));
            holder.mTvComment.setText(beanList.comment_num + "评");

        } else {
            holder.mTvComment.setTextColor(Color.parseColor("#B2928979"));
            holder.mTvComment.setText("评");
        }

        // The vote layout takes the two codes as they are; anything else resets it to idle.
        if (VOTE_ZAN.equals(beanList.zan_status)) {
            holder.mVote.setState(VOTE_ZAN);
        } else if (VOTE_CAI.equals(beanList.zan_status)) {
            holder.mVote.setState(VOTE_CAI);
        } else {
            holder.mVote.setState(PeelVoteLayout.STATE_IDLE);
        }

        // When zan_num is empty, setVoteNum is not called and the layout keeps the number it
        // already had.
        if (!TextUtils.isEmpty(beanList.zan_num)) {
            holder.mVote.setVoteNum(beanList.zan_num);
        }

        // The comment button opens the detail screen with the keyboard raised; a tap elsewhere on
        // the row opens it without.
        holder.mTvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (ZUIXIN.equals(from)) {
                    BuryPoint.TD.onEvent(mActivity, R.string.um_zuixin_comment);
                    ContentValues cv = new ContentValues();
                    cv.put("tg_id", beanList.id);
                    BuryPoint.In.post(mActivity, R.string.um_zuixin_comment, cv);
                } else if (ZUIRE.equals(from)) {
                    BuryPoint.TD.onEvent(mActivity, R.string.um_zuire_comment);
                    ContentValues cv = new ContentValues();
                    cv.put("tg_id", beanList.id);
                    BuryPoint.In.post(mActivity, R.string.um_zuire_comment, cv);
                }
                goToPeelDetail(beanList.id, true);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                if (ZUIXIN.equals(from)) {
                    BuryPoint.TD.onEvent(mActivity, R.string.um_zuixin_tag_click);
                    ContentValues cv = new ContentValues();
                    cv.put("tg_id", beanList.id);
                    // Here is_private is logged as a boolean, true only for "1"; the chat click
                    // logs the raw is_anonymous string instead.
                    cv.put("is_private", "1".equals(beanList.is_anonymous));
                    BuryPoint.In.post(mActivity, R.string.um_zuixin_tag_click, cv);
                } else if (ZUIRE.equals(from)) {
                    BuryPoint.TD.onEvent(mActivity, R.string.um_zuire_tag_click);
                    ContentValues cv = new ContentValues();
                    cv.put("tg_id", beanList.id);
                    cv.put("is_private", "1".equals(beanList.is_anonymous));
                    BuryPoint.In.post(mActivity, R.string.um_zuire_tag_click, cv);
                }

                goToPeelDetail(beanList.id, false);
            }
        });

        // Clicks are blocked while the request is out; vote() turns them back on for success,
        // server error and network failure alike.
        holder.mVote.setOnVoteClickListener(new PeelVoteLayout.OnVoteClickListener() {
            @Override
            public void onStatusChange(String status) {
                holder.mVote.setClickable(false);
                // position is passed on but only peel_id is used to find the item again, since the
                // list may change before the reply.
                vote(holder.mVote, beanList.id, status, position);
            }
        });

        // These callbacks only log analytics; the vote itself goes through onStatusChange above.
        holder.mVote.setOnBuryClickListener(new PeelVoteLayout.OnBuryClickListener() {
            @Override
            public void up() {
                if (ZUIXIN.equals(from)) {
                    BuryPoint.TD.onEvent(mActivity, R.string.um_zuixin_ding);
                    ContentValues cv = new ContentValues();
                    cv.put("tg_id", beanList.id);
                    BuryPoint.In.post(mActivity, R.string.um_zuixin_ding, cv);
                } else if (ZUIRE.equals(from)) {
                    BuryPoint.TD.onEvent(mActivity, R.string.um_zuire_ding);
                    ContentValues cv = new ContentValues();
                    cv.put("tg_id", beanList.id);
                    BuryPoint.In.post(mActivity, R.string.um_zuire_ding, cv);
                }
            }

            @Override
            public void down() {
                if (ZUIXIN.equals(from)) {
                    BuryPoint.TD.onEvent(mActivity, R.string.um_zuixin_cai);
                    ContentValues cv = new ContentValues();
                    cv.put("tg_id", beanList.id);
                    BuryPoint.In.post(mActivity, R.string.um_zuixin_cai, cv);
                } else if (ZUIRE.equals(from)) {
                    BuryPoint.TD.onEvent(mActivity, R.string.um_zuire_cai);
                    ContentValues cv = new ContentValues();
                    cv.put("tg_id", beanList.id);
                    BuryPoint.In.post(mActivity, R.string.um_zuire_cai, cv);
                }
            }
        });

        // Opens the photo viewer on a one-item list starting at index 0. The image view is visible
        // only when the url is non-empty.
        holder.mIvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                BeanPhoto beanPhoto = new BeanPhoto();
                beanPhoto.url = beanList.media_obj.url;
                List<BeanPhoto> list = new ArrayList<>();
                list.add(beanPhoto);
                LauncherFacade.Photo.launcherPhotoView(mActivity, list, 0);
            }
        });

        holder.mTvChat.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (ZUIXIN.equals(from)) {
                    BuryPoint.TD.onEvent(mActivity, R.string.um_zuixin_chat);
                    ContentValues cv = new ContentValues();
                    cv.put("tg_id", beanList.id);
                    cv.put("is_private", beanList.is_anonymous);
                    BuryPoint.In.post(mActivity, R.string.um_zuixin_chat, cv);
                } else if (ZUIRE.equals(from)) {
                    BuryPoint.TD.onEvent(mActivity, R.string.um_zuire_chat);
                    ContentValues cv = new ContentValues();
                    cv.put("tg_id", beanList.id);
                    cv.put("is_private", beanList.is_anonymous);
                    BuryPoint.In.post(mActivity, R.string.um_zuire_chat, cv);
                }

                // A named post opens a direct chat with user_id, carrying the post as a
                // TopicPeelEntity. An anonymous post goes through anonymiteChat with target type
                // "1", which asks the server for a chat group first.
                if (NO_HIDE.equals(beanList.is_anonymous)) {
                    BeanUserProfile.BeanUserInfo userInfo = new BeanUserProfile.BeanUserInfo();
                    if (beanList.user_info != null) {
                        userInfo.avatar = beanList.user_info.avatar;
                        userInfo.name = beanList.user_info.name;
                    }
                    TopicPeelEntity entity = new TopicPeelEntity();
                    entity.content = beanList.content;
                    entity.feed_type = beanList.peel_type;
                    entity.id = beanList.id;
                    if (beanList.media_obj != null) {
                        entity.imgUrl = beanList.media_obj.url;
                        entity.feed_voice_duration = beanList.media_obj.duration;
                    }
                    LauncherFacade.Chat.launchChatActivity(mActivity, beanList.user_id, false, entity, userInfo, "PeelListAdapter");
                } else {
                    TopicPeelEntity data = new TopicPeelEntity();
                    data.feed_type = beanList.peel_type;
                    data.isHide = true;
                    data.id = beanList.id;
                    data.content = beanList.content;
                    if (beanList.media_obj != null) {
                        data.imgUrl = beanList.media_obj.url;
                        data.feed_voice_duration = beanList.media_obj.duration;
                    }
                    anonymiteChat(mActivity, beanList.id, "1", data);
                }
            }
        });

        // Long press opens an options dialog. Returning true consumes the press, so the row's
        // click listener does not also fire.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                final InCommonDialog inCommonDialog = DialogManager.createInCommonDialog(mActivity);
                OptionView view = new OptionView(mActivity);

                // Own posts get the first label and others the second; OptionView decides whether
                // its button calls onDelete or onReport.
                if (beanList.is_myself) {
                    view.setReportOrDelete("删除");
                } else {
                    view.setReportOrDelete("举报");
                }

                view.setOnOptionClickListener(new OptionView.OnOptionClickListener() {
                    @Override
                    public void onCopy() {
                        ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the text currently shown, which is an empty string when the post
                        // has no content.
                        cm.setText(holder.mTvContent.getText());
                        inCommonDialog.dismiss();
                        ToastUtil.showTextShort(mActivity, "已复制");
                    }

                    @Override
                    public void onReport() {
                        inCommonDialog.dismiss();
                        LauncherFacade.Report.launcherReportPeel(mActivity, beanList.id);
                    }

                    @Override
                    public void onDelete() {
                        inCommonDialog.dismiss();
                        goToDelete(beanList.id);
                    }
                });
                inCommonDialog.setContentView(view);
                inCommonDialog.show();
                return true;
            }
        });

        // Logged on every bind, so a row scrolled away and back is logged again.
        if (ZUIXIN.equals(from)) {
            BuryPoint.TD.onEvent(mActivity, R.string.um_zuixin_tag_expos);
            ContentValues cv = new ContentValues();
            cv.put("tg_id", beanList.id);
            BuryPoint.In.post(mActivity, R.string.um_zuixin_tag_expos, cv);
        } else if (ZUIRE.equals(from)) {
            BuryPoint.TD.onEvent(mActivity, R.string.um_zuire_tag_expos);
            ContentValues cv = new ContentValues();
            cv.put("tg_id", beanList.id);
            BuryPoint.In.post(mActivity, R.string.um_zuire_tag_expos, cv);
        }
    }

    /**
     * Holds one post row's views. mView is the overlay that catches taps when GPS is missing.
     */
    public static class PeelViewHolder extends RecyclerView.ViewHolder {

        public TextView mTvName;
        public TextView mTvContent;
        public TextView mTvComment;
        public TextView mTvChat;
        public TextView mTvTime;
        public TextView mTvLocation;
        public ImageView mIvPhoto;
        public PeelVoteLayout mVote;
        public View mView;
        public PeelVoiceDisplayerLayout mPeelVoiceDisplayerLayout;

        public PeelViewHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_peel_list_name);
            mTvContent = itemView.findViewById(R.id.tv_peel_list_content);
            mTvComment = itemView.findViewById(R.id.tv_peel_list_comment);
            mTvChat = itemView.findViewById(R.id.tv_peel_list_chat);
            mTvTime = itemView.findViewById(R.id.tv_peel_list_time);
            mTvLocation = itemView.findViewById(R.id.tv_peel_list_location);
            mIvPhoto = itemView.findViewById(R.id.iv_peel_list_photo);
            mVote = itemView.findViewById(R.id.pvl_peel_list_vote);
            // The tap-catching overlay sized and shown in onBindBasicItemView when GPS is missing.
            mView = itemView.findViewById(R.id.view_top);
            mPeelVoiceDisplayerLayout = itemView.findViewById(R.id.layout_peel_voice_displayer);
        }
    }

    /**
     * Holds the header's views: the GPS prompt strip, the publish button, the view shown when GPS
     * is available, and the roaming card with its go-to-settings and close controls.
     */
    public static class PublishViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout mLlGps;
        public RelativeLayout mRlPublish;
        public View mView;
        public View mVSetRoaming;
        public View mVGotoSet;
        public View mVClose;
        public TextView mTvContent;

        public PublishViewHolder(View itemView) {
            super(itemView);
            mLlGps = itemView.findViewById(R.id.ll_peel_list_gps);
            mRlPublish = itemView.findViewById(R.id.ll_peel_list_publish);
            mView = itemView.findViewById(R.id.ll_peel_list_view);
            mVSetRoaming = itemView.findViewById(R.id.ll_roaming_location);
            mVGotoSet = itemView.findViewById(R.id.tv_goto_set);
            mVClose = itemView.findViewById(R.id.iv_close);
            mTvContent = itemView.findViewById(R.id.tv_content);
        }
    }

    /**
     * The footer layout is static, so the holder keeps no view references.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Static, so it can be called without an adapter instance. It shows a loading dialog, asks the
     * server for an anonymous chat group for the target, and opens the group chat only when the
     * reply carries both the user's own info and the target's. A reply with succ false shows its
     * msg if there is one; a successful reply missing either user opens nothing.
     */
    public static void anonymiteChat(final Activity context,
                                     final String peelId, String type, final TopicPeelEntity data) {
        final ShowSthUtil showSthUtil = new ShowSthUtil(context);
        showSthUtil.showLoadingDialog();
        // A GET request with target_id and target_type as parameters; the reply is parsed as
        // BeanChatAnonymity.
        HttpLauncher launcher = new HttpLauncher(context, HttpCore.METHOD_GET,
                Constants.Link.HOST,
                "api/v137/chat/anonymous-chat");
        launcher.putParam("target_id", peelId);
        launcher.putParam("target_type", type);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object o) {
                // If the activity is finishing, the callback does nothing at all, not even hiding
                // the loading dialog.
                if (!context.isFinishing()) {
                    showSthUtil.hideLoadingDialog();
                    BeanChatAnonymity anonymity = (BeanChatAnonymity) o;
                    // Every level is checked for null before the two users are read.
                    if (anonymity.succ && anonymity.data != null && anonymity.data.user_info != null) {
                        BeanChatAnonymity.UserInfo self = anonymity.data.user_info.self;
                        BeanChatAnonymity.UserInfo target = anonymity.data.user_info.target_user;
                        if (self != null && target != null) {
                            LauncherFacade.Chat.launchChatActivity(context, anonymity.data.group_id,
                                    self.name, self.avatar_large, target.name, target.avatar_large, data, PeelListAdapter.class.getSimpleName());
                        }
                    } else {
                        if (!TextUtils.isEmpty(anonymity.msg)) {
                            ToastUtil.showTextShort(context, "" + anonymity.msg);
                        }
                    }
                }
            }

            @Override
            public void doFailure(int i, String s) {
                if (!context.isFinishing()) {
                    // Network failure shows a generic retry message and hides the loading dialog.
                    ToastUtil.showTextShort(context, R.string.net_fail_try_latter);
                    showSthUtil.hideLoadingDialog();
                }
            }
        });
        launcher.excute(BeanChatAnonymity.class);
    }

    /**
     * 删除树洞
     */
    private void goToDelete(final String peel_id) {
        // GET request with peel_id. On success it removes the first row with that id and redraws.
        // If no row matches, for example because a PeelDeleteEvent already removed it, it still
        // redraws and the list is left unchanged.
        HttpLauncher launcher = new HttpLauncher(mActivity, HttpCore.METHOD_GET,
                Constants.Link.HOST,
                "api/v130/peel/delete");
        launcher.putParam("peel_id", peel_id);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object o) {
                BaseBean baseBean = (BaseBean) o;
                // A parsed reply whose code is not a success shows the same failure toast as a
                // network error.
                if (HttpUtil.isSucc(baseBean.code)) {
                    ToastUtil.showTextShort(mActivity, "删除成功");
                    int position = -1;
                    for (int i = 0; i < mLists.size(); i++) {
                        DataPeelInfo beanList = mLists.get(i);
                        if (peel_id.equals(beanList.id)) {
                            position = i;
                            break;
                        }
                    }
                    if (position != -1) {
                        mLists.remove(position);
                    }
                    notifyDataSetChanged();
                } else {
                    ToastUtil.showTextShort(mActivity, "操作失败");
                }
            }

            @Override
            public void doFailure(int i, String s) {
                ToastUtil.showTextShort(mActivity, "操作失败");
            }
        });
        launcher.excute(BaseBean.class);
    }

    /**
     * 投票
     */
    private void vote(final PeelVoteLayout layout, final String peel_id, final String status, final int position) {
        // Sends the chosen vote code as type. On success the layout applies the vote, and its
        // resulting count and state are copied into the matching item so a later rebind or recycle
        // shows the new values.
        HttpLauncher launcher = new HttpLauncher(mActivity, HttpCore.METHOD_GET,
                Constants.Link.HOST,
                "api/v130/peel/zan");
        launcher.putParam("peel_id", peel_id);
        launcher.putParam("type", status);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object o) {
                BaseBean baseBean = (BaseBean) o;
                if (HttpUtil.isSucc(baseBean.code)) {
                    // layout.vote runs before the counts are read back, so getCurNum and
                    // getCurState already hold the result.
                    layout.vote(status);
                    // The row is found by id again because the list may have changed while the
                    // request was out.
                    for (DataPeelInfo info : mLists) {
                        if (peel_id.equals(info.id)) {
                            info.zan_num = "" + layout.getCurNum();
                            info.zan_status = layout.getCurState();
                            break;
                        }
                    }
                    // Re-enables the layout that onStatusChange disabled; both failure paths do
                    // the same.
                    layout.setClickable(true);
                } else {
                    layout.setClickable(true);
                    ToastUtil.showTextShort(mActivity, "操作失败");
                }
            }

            @Override
            public void doFailure(int i, String s) {
                layout.setClickable(true);
                ToastUtil.showTextShort(mActivity, "操作失败");
            }
        });
        launcher.excute(BaseBean.class);
    }

    /**
     * 前往树洞详情
     */
    private void goToPeelDetail(String id, boolean showKeyBoard) {
        // Opens the detail screen for one post id; show_keyboard tells it whether to raise the
        // keyboard.
        Intent intent = new Intent(mActivity, PeelDetailActivity.class);
        intent.putExtra("peel_id", id);
        intent.putExtra("show_keyboard", showKeyBoard);
        mActivity.startActivity(intent);
    }

    @Override
    public int getBasicItemCount() {
        // Counts basic rows only; the base class adds the header, and the footer when present.
        return mLists.size();
    }

    @Override
    public int getBasicItemType(int position) {
        // All basic rows share one type and one PeelViewHolder layout.
        return 0;
    }

    private static final String ZUIRE = "最热";
    private static final String ZUIXIN = "最新";

    /**
     * Shows a GpsTipView of the given type in a common dialog. Its button opens this app's system
     * settings page and dismisses the dialog.
     */
    private void showDialog(final String type) {
        final InCommonDialog inCommonDialog = DialogManager.createInCommonDialog(mActivity);
        GpsTipView view = new GpsTipView(mActivity, type);
        view.setOnClickListener(new GpsTipView.OnClickListener() {
            @Override
            public void onClick() {
                PermissionUtil.gotoAppDetailSetting(mActivity);
                inCommonDialog.dismiss();
            }
        });
        inCommonDialog.setContentView(view);
        inCommonDialog.show();
    }

    /**
     * Set only while attached; AdapterVoicePlayListenerImpl uses it to find a visible row, and it
     * is null after detach, so status updates then reach the data alone.
     */
    private RecyclerView mRecyclerView;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // EventBus registration is tied to attachment, so the three event handlers below run only
        // while the adapter is attached.
        EventBus.getDefault().register(this);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        EventBus.getDefault().unregister(this);
        mRecyclerView = null;
    }

    /**
     * Removes the first row whose id matches the deleted post. A null event, an empty id or no
     * match removes nothing, but the adapter still redraws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PeelDeleteEvent event) {
        int position = -1;
        if (event != null && !TextUtils.isEmpty(event.id)) {
            for (int i = 0; i < mLists.size(); i++) {
                DataPeelInfo beanList = mLists.get(i);
                if (event.id.equals(beanList.id)) {
                    position = i;
                    break;
                }
            }
        }
        if (position != -1) {
            mLists.remove(position);
        }
        notifyDataSetChanged();
    }

    /**
     * Copies the count and status from another screen's vote into the first matching row, so the
     * feed matches the detail screen. A null event, an empty id or no match returns without
     * redrawing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PeelVoteEvent event) {
        if (event == null || TextUtils.isEmpty(event.id)) {
            return;
        }
        for (int i = 0;i<mLists.size();i++) {
            DataPeelInfo beanList = mLists.get(i);
            if (event.id.equals(beanList.id)) {
                mLists.get(i).zan_num = event.num;
                mLists.get(i).zan_status = event.status;
                notifyDataSetChanged();
                return;
            }
        }
        return;
    }

    /**
     * Adds one to the matching row's comment count; for example, "4" becomes "5". A comment_num
     * that is null or not a number makes parseInt throw, the exception is caught and printed, and
     * the count stays as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentPushEvent event) {
        try {
            if (event == null || TextUtils.isEmpty(event.id)) {
                return;
            }
            for (int i = 0;i<mLists.size();i++) {
                DataPeelInfo beanList = mLists.get(i);
                if (event.id.equals(beanList.id)) {
                    int num = Integer.parseInt(beanList.comment_num);
                    beanList.comment_num = "" + ++num;
                    notifyDataSetChanged();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the voice player for an audio post. The photo is always hidden, and without a
     * non-empty url the voice layout is hidden too. Otherwise the web duration is converted by
     * VoiceUtil, play and stop buttons are wired to the player, and the status saved on the item
     * is restored, so a row rebound during playback shows its current state.
     */
    private void bindAudioDisplayer(final DataPeelInfo itemData,
                                    final PeelViewHolder holder, final int position) {

        holder.mIvPhoto.setVisibility(View.GONE);

        if (itemData.media_obj == null || itemData.media_obj.url == null || TextUtils.isEmpty(itemData.media_obj.url)) {
            holder.mPeelVoiceDisplayerLayout.setVisibility(View.GONE);
            return;
        }

        int duration = VoiceUtil.convertDurationFromWeb(itemData.media_obj.duration);

        holder.mPeelVoiceDisplayerLayout
                .setListener(new PeelVoiceDisplayerLayout.Listener() {

                    @Override
                    public void onStartClick() {

                        BuryPoint.TD.onEvent(mActivity, R.string.um_banana_published_play);
                        ContentValues cv = new ContentValues();
                        cv.put("tg_id", itemData.id);
                        BuryPoint.In.post(mActivity, R.string.um_banana_published_play, cv);

                        // Each play gets a new listener tied to this row's position at bind time;
                        // the listener turns that position into the item object once, at
                        // construction.
                        mVoicePlayer.playVoice(itemData.media_obj.url,
                                new AdapterVoicePlayListenerImpl(position));
                    }

                    @Override
                    public void onStopClick() {

                        BuryPoint.TD.onEvent(mActivity, R.string.um_banana_published_pause);
                        ContentValues cv = new ContentValues();
                        cv.put("tg_id", itemData.id);
                        BuryPoint.In.post(mActivity, R.string.um_banana_published_pause, cv);
                        mVoicePlayer.stopVoice();
                    }
                });
        // Duration comes first, then the saved status, then the layout is made visible.
        holder.mPeelVoiceDisplayerLayout.setData(new DataVoiceDisplay(duration));
        holder.mPeelVoiceDisplayerLayout.updateStatus(itemData.mVoiceStatus);
        holder.mPeelVoiceDisplayerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Repaints only the status of a row already bound as audio; items without a url are skipped
     * because their voice layout is hidden.
     */
    private void updateAudioStatus(final DataPeelInfo itemData,
                                   final PeelViewHolder holder) {
        if (itemData.media_obj == null || itemData.media_obj.url == null || TextUtils.isEmpty(itemData.media_obj.url)) {
            return;
        }

        holder.mPeelVoiceDisplayerLayout.updateStatus(itemData.mVoiceStatus);
    }

    /**
     * Audio posts are marked by peel_type "2", both here and in the chat screens' feed_type.
     */
    private boolean isAudioPeel(DataPeelInfo beanList) {
        return "2".equals(beanList.peel_type);
    }


    /**
     * Bridges VoicePlayer callbacks to one row, the item at the given index in mLists when the
     * play starts.
     */
    public class AdapterVoicePlayListenerImpl implements VoicePlayerListener {

        private int mItemPostion;
        /**
         * Captured once, when play starts; updateVoicePlayStatus finds this object again in mLists
         * instead of trusting the old index.
         */
        private DataPeelInfo mItemData;

        public AdapterVoicePlayListenerImpl(int postion) {

            mItemPostion = postion;
            // An out-of-range position gives null, and as long as mLists holds no null entries,
            // indexOf then returns -1 and every callback changes nothing.
            mItemData = postion < mLists.size() ? mLists.get(postion) : null;
        }

        // Status codes: 1 loading, 2 playing, 3 paused, 4 stopped
        @Override
        public void onLoading() {

            updateVoicePlayStatus(DataVoiceStatusInfo.STATUS_LOADING);
        }

        @Override
        public void onStart() {

            updateVoicePlayStatus(DataVoiceStatusInfo.STATUS_PLAYING);
        }

        @Override
        public void onPause() {

            updateVoicePlayStatus(DataVoiceStatusInfo.STATUS_PAUSED);
        }

        @Override
        public void onStop() {

            updateVoicePlayStatus(DataVoiceStatusInfo.STATUS_STOPED);
        }

        @Override
        public void onPlayPostion(int position) {

            updateVoicePlayStatus(DataVoiceStatusInfo.STATUS_PLAYING,
                    position);
        }

        /**
         * Status-only callbacks pass 0, which is stored only for PLAYING: onStart resets the
         * position to 0, while onPlayPostion(1500) stores 1500.
         */
        private void updateVoicePlayStatus(int status) {

            updateVoicePlayStatus(status, 0);
        }

        private void updateVoicePlayStatus(int status, int postion) {

            // Playback state is kept on the data item rather than on the view holder, so a row
            // scrolled off and rebound picks it up again through bindAudioDisplayer.
            // The item is looked up again by identity, so rows inserted or removed since the
            // play started do not redirect the status. If it is no longer listed, nothing changes.
            int index = mLists.indexOf(mItemData);
            if (index < 0) {
                return;
            }
            DataPeelInfo data = mItemData;
            // The status object is created on first use, so items never played keep a null status.
            if (data.mVoiceStatus == null) {
                data.mVoiceStatus = new DataVoiceStatusInfo();
            }
            data.mVoiceStatus.status = status;
            if (status == DataVoiceStatusInfo.STATUS_PLAYING) {
                data.mVoiceStatus.curruntPosition = postion;
            }

            if (mRecyclerView != null) {
                // The item's current list index is used, but RecyclerView counts the header too.
                // useHeader() always returns true, so list item 0 is adapter position 1 and item 5
                // is position 6.
                RecyclerView.ViewHolder viewHolder = mRecyclerView
                        .findViewHolderForAdapterPosition(index
                                + (useHeader() ? 1 : 0));
                // The holder is null when the row is off screen. Then only the data changes, and
                // bindAudioDisplayer shows it when the row is bound again.
                if (viewHolder instanceof PeelViewHolder) {
                    PeelViewHolder holder = (PeelViewHolder) viewHolder;
                    updateAudioStatus(data, holder);
                }
            }
        }
    }
}
