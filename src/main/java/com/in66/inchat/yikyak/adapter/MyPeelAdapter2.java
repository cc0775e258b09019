/*
 * Lists the signed-in user's own peels in a RecyclerView, backed by mLists; with no header, each
 * adapter row maps directly to an index in that list. Each row shows an avatar and name unless the
 * post is anonymous, plus text, time, location, vote state and comment count, and either an image
 * or an audio player. Taps open the detail screen, and a long press offers copy, report or delete.
 * Vote and delete requests go to the server over HTTP GET, and the matching items are updated by
 * peel id only after a successful reply. Audio plays through the player from
 * VoicePlayer.getDefault(). Its per-peel listener stores playback status on the item and pushes it
 * to the visible holder, while EventBus handlers registered between attach and detach apply
 * delete, vote and comment changes made elsewhere.
 */
package com.in66.inchat.yikyak.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.bean.BeanPhoto;
import com.in66.inchat.delegate.common.Launcher;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.util.VoiceUtil;
import com.in66.inchat.delegate.voice.VoicePlayer;
import com.in66.inchat.delegate.voice.data.DataVoiceDisplay;
import com.in66.inchat.delegate.voice.data.DataVoiceStatusInfo;
import com.in66.inchat.delegate.voice.interfaces.VoicePlayerListener;
import com.in66.inchat.lib.base.adapter.RecyclerViewAdapterWithHeaderFooter;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.widget.avatar.HeadView;
import com.in66.inchat.topic.R;
import com.in66.inchat.yikyak.activity.PeelDetailActivity;
import com.in66.inchat.yikyak.activity.PeelPublishActivity;
import com.in66.inchat.yikyak.bean.BeanMyPeel;
import com.in66.inchat.yikyak.event.CommentPushEvent;
import com.in66.inchat.yikyak.event.PeelDeleteEvent;
import com.in66.inchat.yikyak.event.PeelVoteEvent;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyPeelAdapter2 extends RecyclerViewAdapterWithHeaderFooter {

    /**
     * Compared with is_anonymous; only this value shows the avatar and name, and any other value,
     * including null, hides them.
     */
    private static final String NO_HIDE = "0";
    /**
     * The same strings are passed to PeelVoteLayout.setState in onBindBasicItemView, next to
     * PeelVoteLayout.STATE_IDLE for every other zan_status.
     */
    private static final String VOTE_ZAN = "2"; // 点赞
    private static final String VOTE_CAI = "3"; // 点踩

    /**
     * Returned by useFooter, so the empty-state footer exists only while this is true; it changes
     * only through showError.
     */
    private boolean showEmpty = false;
    /**
     * Entries are edited in place by vote, playback, delete and event handlers, and each finds its
     * item by peel id rather than by a remembered position.
     */
    private List<BeanMyPeel.BeanList> mLists = new ArrayList<>();
    /**
     * Held only between onAttachedToRecyclerView and onDetachedFromRecyclerView. While it is null,
     * playback updates change only the stored status and no holder is touched.
     */
    private RecyclerView mRecyclerView;

    private VoicePlayer mVoicePlayer;

    public MyPeelAdapter2(Activity activity) {
        super(activity);
        // onStopClick later calls stopVoice on this same player instance; it does not pass a url.
        mVoicePlayer = VoicePlayer.getDefault();
    }

    /**
     * add
     * @param lists
     * @param isRefresh
     */
    public void addItem(List<BeanMyPeel.BeanList> lists, boolean isRefresh) {
        // A refresh drops the old rows before the null/empty check, so a refresh with no data
        // leaves the list empty. For example, with 10 rows, addItem(5 rows, false) gives 15 and
        // addItem(null, true) gives 0.
        if (isRefresh) {
            mLists.clear();
            notifyDataSetChanged();
        }
        if (lists == null || lists.size() == 0) return;
        mLists.addAll(lists);
        notifyDataSetChanged();
    }

    /**
     * 展示失败
     * @param showError
     */
    public void showError(boolean showError) {
        // This toggles only the footer; mLists is not touched, so any rows already loaded stay
        // above the empty view.
        showEmpty = showError;
        notifyDataSetChanged();
    }

    @Override
    public boolean useHeader() {
        // With no header, the header offset used in updateVoicePlayStatus is 0 and basic-item
        // positions equal mLists indices.
        return false;
    }

    @Override
    public boolean useFooter() {
        return showEmpty;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        // The footer is the empty-state layout; its redirect text is wired in onBindFooterView.
        View itemView = LayoutInflater.from(mActivity).inflate(R.layout.layout_item_my_peel_empty, parent, false);
        return new EmptyViewHolder(itemView);
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder viewHolder, int position) {
        EmptyViewHolder holder = (EmptyViewHolder) viewHolder;
        // The listener is set on every bind, so any footer holder created from this layout opens
        // the publish screen.
        holder.mTvReDirect.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // go to peel publish
                Intent intent = new Intent(mActivity, PeelPublishActivity.class);
                Launcher.startActivity(mActivity, intent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mActivity).inflate(R.layout.layout_item_rv_my_peel, parent, false);
        return new PeelViewHolder(itemView);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder viewHolder, final int position) {
        // A null entry skips all binding, so a recycled holder keeps whatever the previous row put
        // in it.
        final BeanMyPeel.BeanList data = mLists.get(position);
        final PeelViewHolder holder = (PeelViewHolder) viewHolder;
        if (data != null) {
            /**
             * 头像
             * 1. 判断是否匿名
             * 2. 获得头像
             */
            if (NO_HIDE.equals(data.is_anonymous)) {
                // Both views are made visible again here because a recycled holder may have been
                // hidden by an anonymous row.
                holder.mHvAvatar.setVisibility(View.VISIBLE);
                holder.mTvName.setVisibility(View.VISIBLE);
                if (data.user_info != null) {
                    if (!TextUtils.isEmpty(data.user_info.avatar)) {
                        holder.mHvAvatar.setHeadIcon(data.user_info.avatar);
                    }
                    // An empty name is set to "" rather than skipped, so a recycled holder does
                    // not keep the previous row's name.
                    if (!TextUtils.isEmpty(data.user_info.name)) {
                        holder.mTvName.setText(data.user_info.name);
                    } else {
                        holder.mTvName.setText("");
                    }
                }
            } else {
                holder.mHvAvatar.setVisibility(View.GONE);
                holder.mTvName.setVisibility(View.GONE);
            }
            /**
             * 内容
             */
            if (!TextUtils.isEmpty(data.content)) {
                holder.mTvContent.setText(data.content);
            } else {
                // Empty content is cleared explicitly for the same recycling reason; time and
                // location below follow the same pattern.
                holder.mTvContent.setText("");
            }
            /**
             * 时间
             */
            if (!TextUtils.isEmpty(data.created_at)) {
                holder.mTvTime.setText(data.created_at);
            } else {
                holder.mTvTime.setText("");
            }
            /**
             * 地理位置
             */
            if (!TextUtils.isEmpty(data.location)) {
                holder.mTvLocation.setText(data.location);
            } else {
                holder.mTvLocation.setText("");
            }
            /**
             * 投票
             * 1. 是否投票过
             * 2. 获得投票数
             */
            if (VOTE_ZAN.equals(data.zan_status)) {
                // Any zan_status other than the two vote values, including null or empty, falls
                // through to the idle state.
                holder.mPvlVote.setState(VOTE_ZAN);
            } else if (VOTE_CAI.equals(data.zan_status)) {
                holder.mPvlVote.setState(VOTE_CAI);
            } else {
                holder.mPvlVote.setState(PeelVoteLayout.STATE_IDLE);
            }

            // An empty zan_num leaves the layout's current count as it was.
            if (!TextUtils.isEmpty(data.zan_num)) {
                holder.mPvlVote.setVoteNum(data.zan_num);
            }

            /**
             * 图片 or 声音
             */
            if(isAudioPeel(data)){
                // Audio peels hide the photo inside bindAudioDisplayer. Other peels hide the voice
                // layout and show the image only when media_obj has a non-empty url.
                bindAudioDisplayer(data, holder, position);
            }else{
                holder.mPeelVoiceDisplayerLayout.setVisibility(View.GONE);
                if((data.media_obj != null) && (data.media_obj.url != null) && !TextUtils.isEmpty(data.media_obj.url)){
                    holder.mIvPhoto.setVisibility(View.VISIBLE);
                    // The image is loaded through Glide scoped to mActivity.
                    GlideApp.with(mActivity).load(data.media_obj.url).into(holder.mIvPhoto);
                }else{
                    holder.mIvPhoto.setVisibility(View.GONE);
                }
            }

            /**
             * 评论
             */
            if (TextUtils.isEmpty(data.comment_num) || "0".equals(data.comment_num)) {
                // Both an empty count and "0" show the bare label; a count such as "12" shows
                // "12评".
                holder.mTvComment.setText("评");
            } else {
                holder.mTvComment.setText(data.comment_num + "评");
            }

            /**
             * 图片点击
             */
            holder.mIvPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // Builds a one-element photo list and opens the viewer at index 0. The
                    // listener is attached on every bind, whether or not the image is visible.
                    BeanPhoto beanPhoto = new BeanPhoto();
                    beanPhoto.url = data.media_obj.url;
                    List<BeanPhoto> beanPhotos = new ArrayList<>();
                    beanPhotos.add(beanPhoto);
                    LauncherFacade.Photo.launcherPhotoView(mActivity, beanPhotos, 0);
                }
            });

            /**
             * item点击 -> 详情页
             */
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // onEvent
                    BuryPoint.TD.onEvent(mActivity, R.string.um_myprofile_mytag_detail);
                    ContentValues cvs = new ContentValues();
                    cvs.put("tg_id", data.id);
                    BuryPoint.In.post(mActivity, R.string.um_myprofile_mytag_detail, cvs);

                    goToPeelDetail(data.id);
                }
            });

            /**
             * 投票点击
             */
            holder.mPvlVote.setOnVoteClickListener(new PeelVoteLayout.OnVoteClickListener() {
                @Override
                public void onStatusChange(String status) {
                    // Taps are disabled until the request finishes. vote re-enables the layout on
                    // server success, on a server error code and on network failure, so taps
                    // cannot overlap requests.
                    holder.mPvlVote.setClickable(false);
                    vote(holder.mPvlVote, data.id, status, position);
                }
            });

            /**
             * 顶踩
             */
            holder.mPvlVote.setOnBuryClickListener(new PeelVoteLayout.OnBuryClickListener() {
                @Override
                public void up() {
                    // 顶
                    BuryPoint.TD.onEvent(mActivity, R.string.um_myprofile_mytag_ding);
                    // The up and down callbacks only record analytics with the peel id; no vote
                    // state or server request changes here.
                    ContentValues cvs = new ContentValues();
                    cvs.put("tg_id", data.id);
                    BuryPoint.In.post(mActivity, R.string.um_myprofile_mytag_ding, cvs);
                }

                @Override
                public void down() {
                    // 踩
                    BuryPoint.TD.onEvent(mActivity, R.string.um_myprofile_mytag_cai);
                    ContentValues cvs = new ContentValues();
                    cvs.put("tg_id", data.id);
                    BuryPoint.In.post(mActivity, R.string.um_myprofile_mytag_cai, cvs);
                }
            });

            /**
             * item长按
             */
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Builds a dialog around an OptionView. The third option reads 删除 when the
                    // logged-in user's id equals the post's user_id, and 举报 otherwise.
                    final InCommonDialog inCommonDialog = DialogManager.createInCommonDialog(mActivity);
                    OptionView optionView = new OptionView(mActivity);
                    String user_id = LoginPrefs.getInstance(mActivity).getLoginData().id;
                    if (user_id.equals(data.user_id)) {
                        // 相同,则是删除
                        optionView.setReportOrDelete("删除");
                    } else {
                        optionView.setReportOrDelete("举报");
                    }
                    optionView.setOnOptionClickListener(new OptionView.OnOptionClickListener() {
                        @Override
                        public void onCopy() {
                            // Copies the text as shown in the row, which is "" when the item had
                            // no content.
                            ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context
                                    .CLIPBOARD_SERVICE);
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
                            // The dialog closes first; the item is removed from the list only in
                            // goToDelete's success callback.
                            goToDelete(data.id);
                        }
                    });
                    inCommonDialog.setContentView(optionView);
                    inCommonDialog.show();
                    // Returning true consumes the long press, so the row click does not fire too.
                    return true;
                }
            });
        }
    }

    /**
     * Without a media url the voice layout is hidden and no listener is set. Otherwise the layout
     * gets a play/stop listener, the converted duration and the item's stored mVoiceStatus, so a
     * rebound row keeps showing the last known playback state.
     */
    private void bindAudioDisplayer(final BeanMyPeel.BeanList itemData, final PeelViewHolder holder, final int position) {

        holder.mIvPhoto.setVisibility(View.GONE);
        if (itemData.media_obj == null
                 || itemData.media_obj.url == null
                || TextUtils.isEmpty(itemData.media_obj.url)) {
            holder.mPeelVoiceDisplayerLayout.setVisibility(View.GONE);
            return;
        }

        final int duration = VoiceUtil.convertDurationFromWeb(itemData.media_obj.duration);

        holder.mPeelVoiceDisplayerLayout.setListener(new PeelVoiceDisplayerLayout.Listener() {
            @Override
            public void onStartClick() {
                // Each start builds a new listener tied to this row's peel id, so playback callbacks
                // update only that item.
                mVoicePlayer.playVoice(itemData.media_obj.url, new
                                                                       AdapterVoicePlayListenerImpl
                                                                               (itemData.id));
            }

            @Override
            public void onStopClick() {
                mVoicePlayer.stopVoice();
            }
        });
        holder.mPeelVoiceDisplayerLayout.setData(new DataVoiceDisplay(duration));
        // mVoiceStatus is null for an item that has never received a playback callback; it is
        // created only in updateVoicePlayStatus.
        holder.mPeelVoiceDisplayerLayout.updateStatus(itemData.mVoiceStatus);
        holder.mPeelVoiceDisplayerLayout.setVisibility(View.VISIBLE);
    }
    /**
     * A player callback bound to one peel id. Every event goes through updateVoicePlayStatus,
     * which finds the item by that id rather than by an adapter position captured at bind time.
     */
    public class AdapterVoicePlayListenerImpl implements VoicePlayerListener {
        private String mPeelId;
        public AdapterVoicePlayListenerImpl(String peelId) {
            mPeelId = peelId;
        }

        @Override
        public void onLoading() {

            updateVoicePlayStatus(DataVoiceStatusInfo.STATUS_LOADING);
        }

        @Override
        public void onStart() {

            // Start reports playing through the one-argument overload, so the stored position is
            // reset to 0 here.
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

            // This is the only callback that passes a real position; the playing status lets
            // updateVoicePlayStatus store it.
            updateVoicePlayStatus(DataVoiceStatusInfo.STATUS_PLAYING, position);
        }

        private void updateVoicePlayStatus(int status) {
            // The default position 0 is stored only when the status is playing, so loading, paused
            // and stopped keep the last recorded position.
            updateVoicePlayStatus(status, 0);
        }
        private void updateVoicePlayStatus(int status,int postion) {
            // The item is looked up by peel id, as rows may have been deleted or reloaded since play
            // started; a peel no longer listed is left alone. The status is stored on the item
            // itself so a row that is rebound later shows the same playback state.
            int itemPostion = -1;
            for (int i = 0; i < mLists.size(); i++) {
                if (mPeelId.equals(mLists.get(i).id)) {
                    itemPostion = i;
                    break;
                }
            }
            if (itemPostion == -1) return;
            BeanMyPeel.BeanList v = mLists.get(itemPostion);
            // The status object is created lazily, on the first callback that reaches this item.
            if(v.mVoiceStatus == null) {
                v.mVoiceStatus = new DataVoiceStatusInfo();
            }
            v.mVoiceStatus.status = status;
            // 2 = playing, keep track of the play position
            if(status == DataVoiceStatusInfo.STATUS_PLAYING) {
                v.mVoiceStatus.curruntPosition = postion;
            }

            if (mRecyclerView  != null) {
                // Adds 1 only when a header is used, to turn the list index into an adapter
                // position. If the row is off screen this returns null, and the row picks up the
                // stored status on its next bind.
                RecyclerView.ViewHolder holder =  mRecyclerView.findViewHolderForAdapterPosition(itemPostion + (useHeader()?1:0));
                // The type check keeps a footer holder from being cast.
                if (holder != null && holder instanceof PeelViewHolder) {
                    PeelViewHolder h = (PeelViewHolder) holder;
                    updateAudioStatus(v, h);
                }
            }

        }

    }
    /**
     * Pushes the stored status into an existing holder without rebinding the whole row. Items
     * without a media url are skipped because their voice layout is hidden.
     */
    private void updateAudioStatus(BeanMyPeel.BeanList itemData, final PeelViewHolder holder) {
        if (itemData.media_obj == null
                || itemData.media_obj.url == null
                || TextUtils.isEmpty(itemData.media_obj.url)) {
            return;
        }
        holder.mPeelVoiceDisplayerLayout.updateStatus(itemData.mVoiceStatus);
    }

    private boolean isAudioPeel(BeanMyPeel.BeanList beanList) {
        // Any other peel_type, including null, is bound as a text or image peel.
        return "2".equals(beanList.peel_type);
    }

    // 去删除
    private void goToDelete(final String peel_id) {
        // Sends peel_id as a GET parameter to api/v130/peel/delete on Constants.Link.HOST, and the
        // reply is parsed as a BaseBean.
        HttpLauncher launcher = new HttpLauncher(mActivity, HttpCore.METHOD_GET, Constants.Link.HOST, "api/v130/peel/delete");
        launcher.putParam("peel_id", peel_id);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object o) {
                final BaseBean baseBean = (BaseBean) o;
                if (HttpUtil.isSucc(baseBean.code)) {
                    ToastUtil.showTextShort(mActivity, "删除成功");
                    // The item is looked up by id because the list may have changed while the
                    // request was in flight. If the item is already gone, for example removed by a
                    // PeelDeleteEvent, nothing is removed but the list is still refreshed.
                    int j = -1;
                    for (int i = 0; i < mLists.size(); i++) {
                        final BeanMyPeel.BeanList listBean = mLists.get(i);
                        if (peel_id.equals(listBean.id)) {
                            // 找到这个值
                            j = i;
                            break;
                        }
                    }
                    if (j != -1) {
                        // 有可以删除的对象
                        mLists.remove(j);
                    }
                    notifyDataSetChanged();
                } else {
                    // A server error code shows the server's msg, while doFailure shows the error
                    // string it receives.
                    ToastUtil.showTextShort(mActivity, "操作失败 : " + baseBean.msg);
                }
            }

            @Override
            public void doFailure(int i, String s) {
                ToastUtil.showTextShort(mActivity, "操作失败: " + s);
            }
        });
        launcher.excute(BaseBean.class);
    }

    /**
     * 点赞
     */
    private void vote(final PeelVoteLayout layout, final String peel_id, final String status, final int position) {
        // The type parameter carries the status string that PeelVoteLayout passed to
        // onStatusChange.
        HttpLauncher launcher = new HttpLauncher(mActivity, HttpCore.METHOD_GET, Constants.Link.HOST, "api/v130/peel/zan");
        launcher.putParam("peel_id", peel_id);
        launcher.putParam("type", status);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object o) {
                final BaseBean baseBean = (BaseBean) o;
                if (HttpUtil.isSucc(baseBean.code)) {
                    // The layout applies the vote only after the server confirms it. Its new count
                    // and state are then copied into the matching item, so a later rebind shows
                    // the new vote instead of the old bean values.
                    layout.vote(status);
                    for (BeanMyPeel.BeanList info : mLists) {
                        if (peel_id.equals(info.id)) {
                            info.zan_num = layout.getCurNum() + "";
                            info.zan_status = layout.getCurState();
                            break;
                        }
                    }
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
     * go to peel detail
     */
    private void goToPeelDetail(String peel_id) {
        // The detail screen receives the id under the extra key "peel_id".
        Intent intent = new Intent(mActivity, PeelDetailActivity.class);
        intent.putExtra("peel_id", peel_id);
        Launcher.startActivity(mActivity, intent);
    }

    @Override
    public int getBasicItemCount() {
        // Counts only list rows; the footer is governed separately by useFooter.
        return mLists.size();
    }

    @Override
    public int getBasicItemType(int position) {
        // Every list row uses the same type and is bound as a PeelViewHolder.
        return 0;
    }

    /**
     * Holder for the empty-state footer; it caches the redirect text view that onBindFooterView
     * wires up.
     */
    static public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public TextView mTvReDirect;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            mTvReDirect = (TextView) itemView.findViewById(R.id.tv_my_peel_redirect);
        }
    }

    /**
     * Caches view lookups for one peel row so binding and playback updates avoid repeated
     * findViewById calls.
     */
    static public class PeelViewHolder extends RecyclerView.ViewHolder {

        public HeadView mHvAvatar; // 头像
        public TextView mTvName; // 昵称
        public TextView mTvContent; // 内容
        public PeelVoiceDisplayerLayout mPeelVoiceDisplayerLayout;
        public ImageView mIvPhoto; // 图片
        public PeelVoteLayout mPvlVote; // 顶踩
        public TextView mTvTime; // 时间
        public TextView mTvLocation; // 位置信息
        public TextView mTvComment; // 评论数

        public PeelViewHolder(View itemView) {
            super(itemView);

            mHvAvatar = (HeadView) itemView.findViewById(R.id.hv_my_peel_avatar);
            mTvName = (TextView) itemView.findViewById(R.id.tv_my_peel_name);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_my_peel_content);
            mIvPhoto = (ImageView) itemView.findViewById(R.id.iv_my_peel_photo);
            mPvlVote = (PeelVoteLayout) itemView.findViewById(R.id.pvl_my_peel_vote);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_my_peel_time);
            mTvLocation = (TextView) itemView.findViewById(R.id.tv_my_peel_location);
            mTvComment = (TextView) itemView.findViewById(R.id.tv_my_peel_comment);
            mPeelVoiceDisplayerLayout = (PeelVoiceDisplayerLayout)itemView.findViewById(R.id.layout_peel_voice_displayer);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        // The EventBus subscription lives exactly as long as the adapter is attached;
        // onDetachedFromRecyclerView unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Removes the matching item by id. notifyDataSetChanged runs even when nothing matched or the
     * event was null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PeelDeleteEvent event) {
        int j = -1;
        if (event != null && !TextUtils.isEmpty(event.id)) {
            for (int i = 0; i < mLists.size(); i++) {
                BeanMyPeel.BeanList listBean = mLists.get(i);
                if (event.id.equals(listBean.id)) {
                    // 找到这个值
                    j = i;
                    break;
                }
            }
        }
        if (j != -1) {
            // 有可以删除的对象
            mLists.remove(j);
        }
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PeelVoteEvent event) {
        // Copies the event's count and status onto the matching item; a refresh happens only when
        // an item matches.
        if (event != null && !TextUtils.isEmpty(event.id)) {
            for (int i = 0; i < mLists.size(); i++) {
                BeanMyPeel.BeanList lists = mLists.get(i);
                if (event.id.equals(lists.id)) {
                    mLists.get(i).zan_num = event.num;
                    mLists.get(i).zan_status = event.status;
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Adds one to the matching item's comment count, so "4" becomes "5".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentPushEvent event) {
        // If Integer.parseInt cannot read comment_num, for example when it is null or empty, the
        // exception is caught and printed, and the item is left unchanged without a refresh.
        try {
            if (event != null && !TextUtils.isEmpty(event.id)) {
                for (int i = 0; i < mLists.size(); i++) {
                    BeanMyPeel.BeanList lists = mLists.get(i);
                    if (event.id.equals(lists.id)) {
                        int comment = Integer.parseInt(lists.comment_num);
                        comment++;
                        lists.comment_num = comment + "";
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
