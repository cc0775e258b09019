/*
 * Binds one location-based post row in a list: it fills name, text, photo or voice, location,
 * comment count and vote state from a DataPeelInfo, then attaches click handlers for comment,
 * vote, photo, chat, whole-row and long-press actions. The owning PeelListAdapter does the work
 * that outlives a row: audio display, voting, opening detail, deleting. mFrom and mActivity come
 * from PeelBaseHolder, and mFrom picks which analytics events each tap logs. Each tap first logs a
 * BuryPoint.TD event, then posts the same key with a ContentValues body through BuryPoint.In, then
 * performs the action. bind must run on every rebind, because each listener captures that call's
 * data and position.
 */
package com.in66.inchat.locationbased.adapter.peelholder;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.bean.BeanPhoto;
import com.in66.inchat.delegate.bean.BeanUserProfile;
import com.in66.inchat.delegate.bean.data.DataPeelInfo;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.dataentity.TopicPeelEntity;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.statistics.StatisticsUtil;
import com.in66.inchat.delegate.util.GpsUtil;
import com.in66.inchat.locationbased.adapter.PeelListAdapter;
import com.in66.inchat.topic.R;
import com.in66.inchat.yikyak.util.PeelUtil;
import com.in66.inchat.yikyak.widget.OptionView;
import com.in66.inchat.yikyak.widget.PeelVoiceDisplayerLayout;
import com.in66.inchat.yikyak.widget.PeelVoteLayout;
import com.bellaza.indialog.DialogManager;
import com.bellaza.indialog.dialog.InCommonDialog;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class PeelListDetailHolder extends PeelBaseHolder {

    public TextView mTvName;
    public TextView mTvContent;
    public TextView mTvComment;
    public TextView mTvChat;
    public TextView mTvLocation;
    public ImageView mIvPhoto;
    public PeelVoteLayout mVote;
    /**
     * Overlay laid over the whole row. It is shown only on the "nearby" list when GpsUtil.hasGps()
     * is false, and a tap on it calls showDialog("1") instead of reaching the row below.
     */
    public View mView;
    public PeelVoiceDisplayerLayout mPeelVoiceDisplayerLayout;
    /**
     * Owning adapter, kept for the shared work that every bound row hands back to it.
     */
    private PeelListAdapter mAdapter;

    /**
     * Looks up every child view once per holder, so bind can reuse the public fields on each
     * recycle without calling findViewById again.
     */
    public PeelListDetailHolder(Activity activity, View itemView, PeelListAdapter adapter) {
        super(activity, itemView);
        mTvName = (TextView) itemView.findViewById(R.id.tv_peel_list_name);
        mTvContent = (TextView) itemView.findViewById(R.id.tv_peel_list_content);
        mTvComment = (TextView) itemView.findViewById(R.id.tv_peel_list_comment);
        mTvChat = (TextView) itemView.findViewById(R.id.tv_peel_list_chat);
        mTvLocation = (TextView) itemView.findViewById(R.id.tv_peel_list_location);
        mIvPhoto = (ImageView) itemView.findViewById(R.id.iv_peel_list_photo);
        mVote = (PeelVoteLayout) itemView.findViewById(R.id.pvl_peel_list_vote);
        mView = itemView.findViewById(R.id.view_top);
        mPeelVoiceDisplayerLayout = (PeelVoiceDisplayerLayout) itemView.findViewById(R.id.layout_peel_voice_displayer);
        mAdapter = adapter;
    }

    /**
     * Steps run in order, top overlay first, then content, then listeners. Every visibility is set
     * in both branches because a recycled holder keeps whatever state the previous row left on it.
     */
    @Override
    public void bind(Object viewHolder, final int position, Object dataObject, int viewType) {

        // Views are read from this cast holder, while mFrom, mActivity and mAdapter come from this
        // instance. Both objects must come from the same list for the analytics and actions to
        // match the row.
        final PeelListDetailHolder holder = (PeelListDetailHolder) viewHolder;
        //bind top view
        if (!GpsUtil.hasGps() && "nearby".equals(mFrom)) {
            // The row's size is not known until layout, so sizing waits for the first pre-draw
            // pass after bind.
            holder.itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed before doing anything else so it runs once. It would otherwise fire
                    // on every frame and reset the overlay's layout params each time.
                    holder.itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                    // A new RelativeLayout.LayoutParams copies the row's measured width and
                    // height, so the overlay covers exactly the row. For example, a 1080×360 row
                    // gives a 1080×360 overlay.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.width = holder.itemView.getMeasuredWidth();
                    lp.height = holder.itemView.getMeasuredHeight();
                    holder.mView.setLayoutParams(lp);
                    holder.mView.setVisibility(View.VISIBLE);
                    holder.mView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            showDialog("1");
                        }
                    });
                    // Returning true lets this frame draw normally after the overlay is set up.
                    return true;
                }
            });
        } else {
            // Clears an overlay left by an earlier binding, for example after GPS comes back or on
            // a list with another mFrom.
            holder.mView.setVisibility(View.GONE);
        }
        final DataPeelInfo data = (DataPeelInfo) dataObject;

        //bind name and chat entry
        if ("0".equals(data.is_anonymous)) {
            // is_anonymous "0" means the author is shown. Any other value, including null, takes
            // the anonymous branch. A missing user_info or empty name leaves the visible name
            // blank.
            holder.mTvName.setVisibility(View.VISIBLE);
            if (data.user_info != null && !TextUtils.isEmpty(data.user_info.name)) {
                holder.mTvName.setText(data.user_info.name);
            } else {
                holder.mTvName.setText("");
            }
            // A named author gets the chat entry unless the post is the viewer's own.
            if (!data.is_myself) {
                holder.mTvChat.setVisibility(View.VISIBLE);
            } else {
                holder.mTvChat.setVisibility(View.GONE);
            }
        } else {
            // For anonymous posts, chat depends on allow_chat, which accepts either "1" or "true".
            // Anything else hides it.
            if ("1".equals(data.allow_chat) || "true".equals(data.allow_chat)) {
                holder.mTvChat.setVisibility(View.VISIBLE);
            } else {
                holder.mTvChat.setVisibility(View.GONE);
            }
            holder.mTvName.setVisibility(View.GONE);
        }

        //bind content
        if (!TextUtils.isEmpty(data.content)) {
            // Remote content is rendered by PeelUtil.setRemoteContent. Other content is set as
            // plain text.
            if (PeelUtil.isRemote(data.is_remote)) {
                PeelUtil.setRemoteContent(mActivity, holder.mTvContent, data.content);
            } else {
                holder.mTvContent.setText(data.content);
            }
        } else {
            holder.mTvContent.setText("");
        }

        //bind photo or voice
        if (mAdapter.isAudioPeel(data)) {
            // Audio posts are drawn entirely by the adapter, so this holder does not touch
            // mIvPhoto in that branch.
            mAdapter.bindAudioDisplayer(data, holder, position);
        } else {
            // Hides the voice view left by a recycled audio row before the photo is checked.
            holder.mPeelVoiceDisplayerLayout.setVisibility(View.GONE);
            // The photo shows only when media_obj has a non-empty url. Glide loads it into
            // mIvPhoto using the activity as its lifecycle.
            if (data.media_obj != null && data.media_obj.url != null && !TextUtils.isEmpty(data.media_obj.url)) {
                holder.mIvPhoto.setVisibility(View.VISIBLE);
                GlideApp.with(mActivity)
                        .load(data.media_obj.url)
                        .into(holder.mIvPhoto);
            } else {
                holder.mIvPhoto.setVisibility(View.GONE);
            }
        }

        //bind location
        if (!TextUtils.isEmpty(data.location)) {
            holder.mTvLocation.setVisibility(View.VISIBLE);
            holder.mTvLocation.setText(data.location);
        } else {
            holder.mTvLocation.setVisibility(View.GONE);
        }
        //bind comment
        if (!TextUtils.isEmpty(data.comment_num) && !"0".equals(data.comment_num)) {
            // A count other than empty or "0" is drawn in #1ecfff with the number prefixed.
            // comment_num "12" shows "12评".
            holder.mTvComment.setTextColor(Color.parseColor("#1ecfff"));
            holder.mTvComment.setText(data.comment_num + "评");
        } else {
            // #B2928979 is in AARRGGBB form, so alpha 0xB2, which is 178/255 or about 70% opacity,
            // dims the grey label shown with no count.
            holder.mTvComment.setTextColor(Color.parseColor("#B2928979"));
            holder.mTvComment.setText("评");
        }
        //bind vote
        if ("2".equals(data.zan_status)) {
            // zan_status "2" and "3" pass through to the vote layout. Every other value, including
            // null and "4", shows as state "1".
            holder.mVote.setState("2");
        } else if ("3".equals(data.zan_status)) {
            holder.mVote.setState("3");
        } else {
            holder.mVote.setState("1");
        }
        // The count is only set when zan_num is non-empty.
        if (!TextUtils.isEmpty(data.zan_num)) {
            holder.mVote.setVoteNum(data.zan_num);
        }

        // The comment tap logs an event keyed by mFrom, then opens detail with the second argument
        // true. The whole-row tap passes false.
        holder.mTvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // "list_distance" is the only source that adds name, filled from data.location.
                // Each equals call is made on the literal, so a null mFrom falls through to the
                // final branch.
                if ("list_distance".equals(mFrom)) {
                    BuryPoint.TD.onEvent(mActivity, R.string.um_taglist_ping);
                    ContentValues cv = new ContentValues();
                    cv.put("tg_id", data.id);
                    cv.put("user_id", data.user_id);
                    cv.put("name", data.location);
                    BuryPoint.In.post(mActivity, R.string.um_taglist_ping, cv);
                } else if ("base".equals(mFrom)) {
                    BuryPoint.TD.onEvent(mActivity, R.string.um_base_ping);
                    ContentValues cv = new ContentValues();
                    cv.put("tg_id", data.id);
                    cv.put("user_id", data.user_id);
                    BuryPoint.In.post(mActivity, R.string.um_base_ping, cv);
                } else if ("nearby".equals(mFrom)) {
                    BuryPoint.TD.onEvent(mActivity, R.string.um_near_ping);
                    ContentValues cv = new ContentValues();
                    cv.put("tg_id", data.id);
                    cv.put("user_id", data.user_id);
                    BuryPoint.In.post(mActivity, R.string.um_near_ping, cv);
                } else {
                    // The final branch covers every other mFrom value. name is "根据地" for
                    // "recently_base", "附近" for "recently_nearby", and absent otherwise, for
                    // example when mFrom is null.
                    BuryPoint.TD.onEvent(mActivity, R.string.um_near_recenthot_ping);
                    ContentValues cv = new ContentValues();
                    cv.put("tg_id", data.id);
                    cv.put("user_id", data.user_id);
                    if ("recently_base".equals(mFrom)) {
                        cv.put("name", "根据地");
                    } else if ("recently_nearby".equals(mFrom)) {
                        cv.put("name", "附近");
                    }
                    BuryPoint.In.post(mActivity, R.string.um_near_recenthot_ping, cv);
                }
                mAdapter.goToPeelDetail(data.id, true);
            }
        });
        // Receives the new state from PeelVoteLayout. It logs an event chosen by both the state
        // and mFrom, then hands the vote to the adapter.
        holder.mVote.setOnVoteClickListener(new PeelVoteLayout.OnVoteClickListener() {
            @Override
            public void onStatusChange(String state) {
                // States "2" and "3" go to the else branch and log the "cai" events.
                if (!"2".equals(state) && !"3".equals(state)) {
                    // Only "1" and "4" log the "ding" events. Any other state logs nothing here,
                    // yet still disables the layout and reaches mAdapter.vote below.
                    if ("1".equals(state) || "4".equals(state)) {
                        if ("list_distance".equals(mFrom)) {
                            BuryPoint.TD.onEvent(mActivity, R.string.um_taglist_ding);
                            ContentValues cv = new ContentValues();
                            cv.put("tg_id", data.id);
                            cv.put("user_id", data.user_id);
                            cv.put("name", data.location);
                            BuryPoint.In.post(mActivity, R.string.um_taglist_ding, cv);
                        } else if ("base".equals(mFrom)) {
                            BuryPoint.TD.onEvent(mActivity, R.string.um_base_ding);
                            ContentValues cv = new ContentValues();
                            cv.put("tg_id", data.id);
                            cv.put("user_id", data.user_id);
                            BuryPoint.In.post(mActivity, R.string.um_base_ding, cv);
                        } else if ("nearby".equals(mFrom)) {
                            BuryPoint.TD.onEvent(mActivity, R.string.um_near_ding);
                            ContentValues cv = new ContentValues();
                            cv.put("tg_id", data.id);
                            cv.put("user_id", data.user_id);
                            BuryPoint.In.post(mActivity, R.string.um_near_ding, cv);
                        } else {
                            BuryPoint.TD.onEvent(mActivity, R.string.um_near_recenthot_ding);
                            ContentValues cv = new ContentValues();
                            cv.put("tg_id", data.id);
                            cv.put("user_id", data.user_id);
                            if ("recently_base".equals(mFrom)) {
                                cv.put("name", "根据地");
                            } else if ("recently_nearby".equals(mFrom)) {
                                cv.put("name", "附近");
                            }
                            BuryPoint.In.post(mActivity, R.string.um_near_recenthot_ding, cv);
                        }
                    }
                } else {
                    // Same mFrom routing as the ding branch, using the "cai" event keys.
                    if ("list_distance".equals(mFrom)) {
                        BuryPoint.TD.onEvent(mActivity, R.string.um_taglist_cai);
                        ContentValues cv = new ContentValues();
                        cv.put("tg_id", data.id);
                        cv.put("user_id", data.user_id);
                        cv.put("name", data.location);
                        BuryPoint.In.post(mActivity, R.string.um_taglist_cai, cv);
                    } else if ("base".equals(mFrom)) {
                        BuryPoint.TD.onEvent(mActivity, R.string.um_base_cai);
                        ContentValues cv = new ContentValues();
                        cv.put("tg_id", data.id);
                        cv.put("user_id", data.user_id);
                        BuryPoint.In.post(mActivity, R.string.um_base_cai, cv);
                    } else if ("nearby".equals(mFrom)) {
                        BuryPoint.TD.onEvent(mActivity, R.string.um_near_cai);
                        ContentValues cv = new ContentValues();
                        cv.put("tg_id", data.id);
                        cv.put("user_id", data.user_id);
                        BuryPoint.In.post(mActivity, R.string.um_near_cai, cv);
                    } else {
                        BuryPoint.TD.onEvent(mActivity, R.string.um_near_recenthot_cai);
                        ContentValues cv = new ContentValues();
                        cv.put("tg_id", data.id);
                        cv.put("user_id", data.user_id);
                        if ("recently_base".equals(mFrom)) {
                            cv.put("name", "根据地");
                        } else if ("recently_nearby".equals(mFrom)) {
                            cv.put("name", "附近");
                        }
                        BuryPoint.In.post(mActivity, R.string.um_near_recenthot_cai, cv);
                    }
                }
                // Disabled before the request is handed off, so another tap on this row cannot
                // start a second vote. Nothing in bind turns clicking back on.
                holder.mVote.setClickable(false);
                // position is the one captured at bind time, so the adapter updates the row this
                // holder showed when the listener was attached.
                mAdapter.vote(holder.mVote, data.id, state, position);
            }
        });

        // Separate self-statistics hooks for up and down presses, each logged with no parameters,
        // apart from the state-change analytics above.
        holder.mVote.setOnBuryClickListener(new PeelVoteLayout.OnBuryClickListener() {
            @Override
            public void up() {
                StatisticsUtil.onEventSelf(R.string.um_client_tcpa_pickseat_zan, null);
            }

            @Override
            public void down() {
                StatisticsUtil.onEventSelf(R.string.um_client_tcpa_pickseat_cai, null);
            }
        });
        // Opens the photo viewer with a one-item list starting at index 0. The listener reads
        // data.media_obj.url, which is only set when the photo branch above showed mIvPhoto.
        holder.mIvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                BeanPhoto beanPhoto = new BeanPhoto();
                beanPhoto.url = data.media_obj.url;
                List<BeanPhoto> list = new ArrayList<>();
                list.add(beanPhoto);
                LauncherFacade.Photo.launcherPhotoView(mActivity, list, 0);
            }
        });
        // The chat tap records a self-statistics event, then logs by mFrom, then starts a named or
        // anonymous chat depending on is_anonymous.
        holder.mTvChat.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                StatisticsUtil.onEventSelf(R.string.um_client_tcpa_pickseat_comment, null);

                if ("list_distance".equals(mFrom)) {
                    BuryPoint.TD.onEvent(mActivity, R.string.um_taglist_liao);
                    ContentValues cv = new ContentValues();
                    cv.put("tg_id", data.id);
                    cv.put("user_id", data.user_id);
                    cv.put("name", data.location);
                    BuryPoint.In.post(mActivity, R.string.um_taglist_liao, cv);
                } else if ("base".equals(mFrom)) {
                    BuryPoint.TD.onEvent(mActivity, R.string.um_base_liao);
                    ContentValues cv = new ContentValues();
                    cv.put("tg_id", data.id);
                    cv.put("user_id", data.user_id);
                    BuryPoint.In.post(mActivity, R.string.um_base_liao, cv);
                } else if ("nearby".equals(mFrom)) {
                    BuryPoint.TD.onEvent(mActivity, R.string.um_near_liao);
                    ContentValues cv = new ContentValues();
                    cv.put("tg_id", data.id);
                    cv.put("user_id", data.user_id);
                    BuryPoint.In.post(mActivity, R.string.um_near_liao, cv);
                } else {
                    BuryPoint.TD.onEvent(mActivity, R.string.um_near_recenthot_liao);
                    ContentValues cv = new ContentValues();
                    cv.put("tg_id", data.id);
                    cv.put("user_id", data.user_id);
                    if ("recently_base".equals(mFrom)) {
                        cv.put("name", "根据地");
                    } else if ("recently_nearby".equals(mFrom)) {
                        cv.put("name", "附近");
                    }
                    BuryPoint.In.post(mActivity, R.string.um_near_recenthot_liao, cv);
                }

                // Uses the same "0" test as the name binding, so a visible name pairs with a
                // direct chat to data.user_id.
                if ("0".equals(data.is_anonymous)) {
                    // userInfo stays empty when user_info is null, and the chat screen is still
                    // launched with it.
                    BeanUserProfile.BeanUserInfo userInfo = new BeanUserProfile.BeanUserInfo();
                    if (data.user_info != null) {
                        userInfo.avatar = data.user_info.avatar;
                        userInfo.name = data.user_info.name;
                    }
                    TopicPeelEntity entity = new TopicPeelEntity();
                    entity.content = data.content;
                    entity.feed_type = data.peel_type;
                    entity.id = data.id;
                    if (data.media_obj != null) {
                        entity.imgUrl = data.media_obj.url;
                        entity.feed_voice_duration = data.media_obj.duration;
                    }
                    // The last argument is a fixed source tag, passed whatever mFrom is.
                    LauncherFacade.Chat.launchChatActivity(mActivity, data.user_id, false, entity, userInfo, "PeelListAdapter");
                } else {
                    // The anonymous entity sets isHide and carries no author info, and the chat is
                    // started through the adapter's static anonymiteChat keyed by the post id.
                    TopicPeelEntity entity = new TopicPeelEntity();
                    entity.feed_type = data.peel_type;
                    entity.isHide = true;
                    entity.id = data.id;
                    entity.content = data.content;
                    if (data.media_obj != null) {
                        entity.imgUrl = data.media_obj.url;
                        entity.feed_voice_duration = data.media_obj.duration;
                    }
                    PeelListAdapter.anonymiteChat(mActivity, data.id, "1", entity);
                }
            }
        });
        // A whole-row tap logs the clicktag_tagdetails event for mFrom, then opens detail with
        // false. When the overlay is visible it takes the tap instead.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if ("list_distance".equals(mFrom)) {
                    BuryPoint.TD.onEvent(mActivity, R.string.um_taglist_clicktag_tagdetails);
                    ContentValues cv = new ContentValues();
                    cv.put("tg_id", data.id);
                    cv.put("user_id", data.user_id);
                    cv.put("name", data.location);
                    BuryPoint.In.post(mActivity, R.string.um_taglist_clicktag_tagdetails, cv);
                } else if ("base".equals(mFrom)) {
                    BuryPoint.TD.onEvent(mActivity, R.string.um_base_clicktag_tagdetails);
                    ContentValues cv = new ContentValues();
                    cv.put("tg_id", data.id);
                    cv.put("user_id", data.user_id);
                    BuryPoint.In.post(mActivity, R.string.um_base_clicktag_tagdetails, cv);
                } else if ("nearby".equals(mFrom)) {
                    BuryPoint.TD.onEvent(mActivity, R.string.um_near_clicktag_tagdetails);
                    ContentValues cv = new ContentValues();
                    cv.put("tg_id", data.id);
                    cv.put("user_id", data.user_id);
                    BuryPoint.In.post(mActivity, R.string.um_near_clicktag_tagdetails, cv);
                } else {
                    BuryPoint.TD.onEvent(mActivity, R.string.um_near_recenthot_clicktag_tagdetails);
                    ContentValues cv = new ContentValues();
                    cv.put("tg_id", data.id);
                    cv.put("user_id", data.user_id);
                    if ("recently_base".equals(mFrom)) {
                        cv.put("name", "根据地");
                    } else if ("recently_nearby".equals(mFrom)) {
                        cv.put("name", "附近");
                    }
                    BuryPoint.In.post(mActivity, R.string.um_near_recenthot_clicktag_tagdetails, cv);
                }
                mAdapter.goToPeelDetail(data.id, false);
            }
        });

        // A long press builds a fresh dialog each time, holding an OptionView with copy plus
        // either delete or report.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                final InCommonDialog inCommonDialog = DialogManager.createInCommonDialog(mActivity);
                OptionView view1 = new OptionView(mActivity);
                // The action label depends on is_myself. The chosen callback still comes from
                // OptionView.
                if (data.is_myself) {
                    view1.setReportOrDelete("删除");
                } else {
                    view1.setReportOrDelete("举报");
                }

                view1.setOnOptionClickListener(new OptionView.OnOptionClickListener() {
                    @Override
                    public void onCopy() {
                        // Copies the text currently shown in mTvContent, which for remote content
                        // is whatever setRemoteContent rendered, not the raw data.content.
                        ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(holder.mTvContent.getText());
                        inCommonDialog.dismiss();
                        ToastUtil.showTextShort(mActivity, "已复制");
                    }

                    @Override
                    public void onReport() {
                        // The dialog is dismissed before each action, so it is gone whether the
                        // report screen opens or the adapter deletes.
                        inCommonDialog.dismiss();
                        LauncherFacade.Report.launcherReportPeel(mActivity, data.id);
                    }

                    @Override
                    public void onDelete() {
                        // Deletion is keyed only by data.id, and the adapter decides how the row
                        // leaves the list.
                        inCommonDialog.dismiss();
                        mAdapter.goToDelete(data.id);
                    }
                });
                inCommonDialog.setContentView(view1);
                inCommonDialog.show();
                // Returning true tells the view the long press was consumed.
                return true;
            }
        });
    }
}
