/*
 * Shows a list of the current user's peel posts in a RecyclerView and keeps that list in step with
 * server actions and app-wide events. onBindViewHolder fills each row and attaches click, vote and
 * long-press listeners. Those listeners open the photo viewer, the detail screen or a
 * copy/report/delete dialog, or send vote and delete requests. Request callbacks and EventBus
 * events find rows in the shared mLists by id, change or remove them and refresh the whole list.
 * Events arrive only between onAttachedToRecyclerView and onDetachedFromRecyclerView, so the
 * adapter must be attached for outside changes to show.
 */
package com.in66.inchat.yikyak.adapter;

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
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.widget.avatar.HeadView;
import com.in66.inchat.topic.R;
import com.in66.inchat.yikyak.activity.PeelDetailActivity;
import com.in66.inchat.yikyak.bean.BeanMyPeel;
import com.in66.inchat.yikyak.event.CommentPushEvent;
import com.in66.inchat.yikyak.event.PeelDeleteEvent;
import com.in66.inchat.yikyak.event.PeelVoteEvent;
import com.in66.inchat.yikyak.widget.OptionView;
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

public class MyPeelAdapter extends RecyclerView.Adapter<MyPeelAdapter.PeelViewHolder> {

    /**
     * Compared with is_anonymous: only this exact value shows the avatar and name; any other
     * value, including null, hides both.
     */
    private static final String NO_HIDE = "0";//不隐藏身份
    /**
     * This value and VOTE_CAI are matched against zan_status to choose the PeelVoteLayout state;
     * any other value, null included, shows the idle state.
     */
    private static final String VOTE_ZAN = "2";//赞
    private static final String VOTE_CAI = "3";//踩

    /**
     * Created once and never reassigned, so it is never null. It is the only backing data: row
     * positions index straight into it, and callbacks and events edit it by matching ids.
     */
    private List<BeanMyPeel.BeanList> mLists;
    private Context mContext;


    /**
     * The stored context is used for inflating rows, loading images, sending requests, showing
     * dialogs and toasts, and starting screens.
     */
    public MyPeelAdapter(Context context) {
        mContext = context;
        mLists = new ArrayList<>();
    }

    /**
     * Appends to the adapter's own list; isClear drops the current rows first. Both clearing and
     * appending request a refresh, so clearing with a null or empty list empties the view too.
     */
    public void addItem(List<BeanMyPeel.BeanList> lists, boolean isClear) {
        if (isClear) {
            mLists.clear();
            notifyDataSetChanged();
        }
        if (lists != null && lists.size() != 0) {
            mLists.addAll(lists);
            notifyDataSetChanged();
        }
    }

    @Override
    public PeelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot is needed because RecyclerView adds the row to its parent
        // itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_item_rv_my_peel, parent, false);
        return new PeelViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PeelViewHolder holder, int position) {
        // Captured as final so each listener set below acts on this row's item. Every listener is
        // replaced on each bind, so a recycled view does not act on the item it showed before.
        final BeanMyPeel.BeanList data = mLists.get(position);
        if (data != null) {
            //是否是匿名而选
            if (NO_HIDE.equals(data.is_anonymous)) {
                holder.mHvAvatar.setVisibility(View.VISIBLE);
                holder.mTvName.setVisibility(View.VISIBLE);

                if (data.user_info != null) {
                    // The avatar is set only when non-empty, so an empty one keeps whatever the
                    // recycled view showed before; an empty name clears the text.
                    if (!TextUtils.isEmpty(data.user_info.avatar)) {
                        holder.mHvAvatar.setHeadIcon(data.user_info.avatar);
                    }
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

            if (!TextUtils.isEmpty(data.content)) {
                holder.mTvContent.setText(data.content);
            } else {
                holder.mTvContent.setText("");
            }

            if (!TextUtils.isEmpty(data.created_at)) {
                holder.mTvTime.setText(data.created_at);
            } else {
                holder.mTvTime.setText("");
            }

            if (!TextUtils.isEmpty(data.location)) {
                holder.mTvLocation.setText(data.location);
            } else {
                holder.mTvLocation.setText("");
            }

            // Maps the stored vote status onto the layout. When a vote succeeds, zan_status is
            // overwritten with the layout's current state, so rebinding shows the new choice.
            if (VOTE_ZAN.equals(data.zan_status)) {
                holder.mPvlVote.setState(PeelVoteLayout.STATE_ZAN);
            } else if (VOTE_CAI.equals(data.zan_status)) {
                holder.mPvlVote.setState(PeelVoteLayout.STATE_CAI);
            } else {
                holder.mPvlVote.setState(PeelVoteLayout.STATE_IDLE);
            }


            // An empty count leaves the layout's number as it was.
            if (!TextUtils.isEmpty(data.zan_num)) {
                holder.mPvlVote.setVoteNum(data.zan_num);
            }
            // The photo is loaded and shown only when there is a non-empty URL; otherwise it is
            // hidden.
            if (data.media_obj != null && !TextUtils.isEmpty(data.media_obj.url)) {
                holder.mIvPhoto.setVisibility(View.VISIBLE);
                GlideApp.with(mContext).load(data.media_obj.url).into(holder.mIvPhoto);
            } else {
                holder.mIvPhoto.setVisibility(View.GONE);
            }

            // The count is prefixed to the label only when it is non-empty and not "0". For
            // example, "3" shows "3评", while "0" or an empty value shows only "评".
            if (!TextUtils.isEmpty(data.comment_num) && !"0".equals(data.comment_num)) {
                holder.mTvComment.setText(data.comment_num + "评");
            } else {
                holder.mTvComment.setText("评");
            }


            // The URL is read when the click happens. This is reached only while the image is
            // visible, which needs media_obj with a non-empty URL. The viewer gets a one-item list
            // that opens at index 0.
            holder.mIvPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    BeanPhoto beanPhoto = new BeanPhoto();
                    beanPhoto.url = data.media_obj.url;
                    List<BeanPhoto> beanPhotos = new ArrayList();
                    beanPhotos.add(beanPhoto);
                    LauncherFacade.Photo.launcherPhotoView(mContext, beanPhotos, 0);
                }
            });

            // A row tap records the detail event with two trackers, the second with the post id as
            // tg_id, and then opens the detail screen.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    BuryPoint.TD.onEvent(mContext, R.string.um_myprofile_mytag_detail);

                    ContentValues cv = new ContentValues();
                    cv.put("tg_id", data.id);
                    BuryPoint.In.post(mContext, R.string.um_myprofile_mytag_detail, cv);

                    goToPeelDetail(data.id);
                }
            });

            // The layout stays unclickable until vote() re-enables it on success, on an error code
            // or on a network failure. This blocks a second request while one is in flight.
            holder.mPvlVote.setOnVoteClickListener(new PeelVoteLayout.OnVoteClickListener() {
                @Override
                public void onStatusChange(String status) {
                    holder.mPvlVote.setClickable(false);
                    vote(holder.mPvlVote, data.id, status, position);
                }
            });

            // These callbacks only record analytics for up and down presses; the vote request
            // itself goes through onStatusChange.
            holder.mPvlVote.setOnBuryClickListener(new PeelVoteLayout.OnBuryClickListener() {
                @Override
                public void up() {
                    BuryPoint.TD.onEvent(mContext, R.string.um_myprofile_mytag_ding);

                    ContentValues cv = new ContentValues();
                    cv.put("tg_id", data.id);
                    BuryPoint.In.post(mContext, R.string.um_myprofile_mytag_ding, cv);
                }

                @Override
                public void down() {
                    BuryPoint.TD.onEvent(mContext, R.string.um_myprofile_mytag_cai);

                    ContentValues cv = new ContentValues();
                    cv.put("tg_id", data.id);
                    BuryPoint.In.post(mContext, R.string.um_myprofile_mytag_cai, cv);
                }
            });

            // Builds a new dialog on each long press. Delete is offered when the logged-in user's
            // id equals the post's user_id, and report is offered otherwise.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final InCommonDialog inCommonDialog = DialogManager.createInCommonDialog(mContext);
                    OptionView view = new OptionView(mContext);

                    String id = LoginPrefs.getInstance(mContext).getLoginData().id;
                    if (id.equals(data.user_id)) {
                        view.setReportOrDelete("删除");
                    } else {
                        view.setReportOrDelete("举报");
                    }
                    view.setOnOptionClickListener(new OptionView.OnOptionClickListener() {
                        @Override
                        public void onCopy() {
                            // Copies the text the row shows: the post content, or an empty string
                            // when the content was empty at bind time.
                            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            // 将文本内容放到系统剪贴板里。
                            cm.setText(holder.mTvContent.getText());
                            inCommonDialog.dismiss();
                            ToastUtil.showTextShort(mContext, "已复制");
                        }


                        @Override
                        public void onReport() {
                            inCommonDialog.dismiss();
                            LauncherFacade.Report.launcherReportPeel(mContext, data.id);
                        }

                        @Override
                        public void onDelete() {
                            inCommonDialog.dismiss();
                            goToDelete(data.id);
                        }
                    });
                    inCommonDialog.setContentView(view);
                    inCommonDialog.show();

                    // Returning true consumes the long press, so the row click does not fire too.
                    return true;
                }
            });
        }
    }


    /**
     * Sends the delete request for one post. On a success code it removes the first row whose id
     * matches and refreshes. It searches by id rather than by position because the list may change
     * while the request runs. With no match it still refreshes. A server error code shows the
     * server message; a network failure shows errorMsg.
     */
    private void goToDelete(final String peel_id) {

        final HttpLauncher launcher = new HttpLauncher(mContext, HttpCore.METHOD_GET, Constants.Link.HOST, "api/v130/peel/delete");
        launcher.putParam("peel_id", peel_id);

        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object data) {
                BaseBean baseBean = (BaseBean) data;
                if (HttpUtil.isSucc(baseBean.code)) {
                    ToastUtil.showTextShort(mContext, "删除成功");
                    int index = -1;
                    for (int i = 0; i < mLists.size(); i++) {
                        BeanMyPeel.BeanList beanList = mLists.get(i);
                        if (peel_id.equals(beanList.id)) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1) {
                        mLists.remove(index);
                    }
                    notifyDataSetChanged();
                } else {
                    ToastUtil.showTextShort(mContext, "操作失败 : " + baseBean.msg);
                }
            }

            @Override
            public void doFailure(int statusCode, String errorMsg) {
                ToastUtil.showTextShort(mContext, "操作失败: " + errorMsg);
            }
        });
        launcher.excute(BaseBean.class);
    }

    /**
     * 赞和踩的接口
     */
    private void vote(final PeelVoteLayout voteText, final String peel_id, final String status, final int position) {


        // Sends the chosen status as "type" with the post id. The passed PeelVoteLayout is the one
        // that was clicked, and it is updated directly when the request succeeds.
        HttpLauncher launcher = new HttpLauncher(mContext, HttpCore.METHOD_GET, Constants.Link.HOST, "api/v130/peel/zan");
        launcher.putParam("peel_id", peel_id);
        launcher.putParam("type", status);

        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object data) {

                BaseBean baseBean = (BaseBean) data;
                if (HttpUtil.isSucc(baseBean.code)) {
                    // The layout is updated first; its resulting count and state are then copied
                    // into the matching item, so mLists and later binds show the same values as
                    // the layout.
                    voteText.vote(status);
                    for (BeanMyPeel.BeanList info : mLists) {
                        if (peel_id.equals(info.id)) {
                            info.zan_num = "" + voteText.getCurNum();
                            info.zan_status = voteText.getCurState();
                            break;
                        }
                    }
                    // Re-enabled on every path, matching the setClickable(false) in the vote
                    // listener.
                    voteText.setClickable(true);

                } else {
                    voteText.setClickable(true);
                    ToastUtil.showTextShort(mContext, "操作失败");
                }
            }

            @Override
            public void doFailure(int statusCode, String errorMsg) {
                voteText.setClickable(true);
                ToastUtil.showTextShort(mContext, "操作失败");
            }
        });
        launcher.excute(BaseBean.class);
    }

    /**
     * Opens the detail screen with the post id under the extra key "peel_id".
     */
    private void goToPeelDetail(String id) {
        Intent intent = new Intent(mContext, PeelDetailActivity.class);
        intent.putExtra("peel_id", id);
        Launcher.startActivity(mContext, intent);
    }


    @Override
    public int getItemCount() {
        return mLists.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Paired with unregister in onDetachedFromRecyclerView. EventBus rejects registering a
        // subscriber that is already registered, so the adapter should be attached to one
        // RecyclerView at a time.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Removes the first row whose id equals the deleted post's id. It refreshes even when the
     * event is null, has no id or matches no row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PeelDeleteEvent event) {
        if (event != null && !TextUtils.isEmpty(event.id)) {
            int index = -1;
            for (int i = 0; i < mLists.size(); i++) {
                BeanMyPeel.BeanList beanList = mLists.get(i);
                if (event.id.equals(beanList.id)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                mLists.remove(index);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Copies the event's count and status into the matching item as given, then refreshes. If no
     * row matches, nothing changes and there is no refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PeelVoteEvent event) {
        if (event != null && !TextUtils.isEmpty(event.id)) {
            for (int i = 0; i < mLists.size(); i++) {
                BeanMyPeel.BeanList beanList = mLists.get(i);
                if (event.id.equals(beanList.id)) {
                    mLists.get(i).zan_num = event.num;
                    mLists.get(i).zan_status = event.status;
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Adds one to the matching row's comment count: "4" becomes "5". A null or non-numeric count
     * makes parseInt throw; the catch logs it and leaves the count and view unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentPushEvent event) {
        try {
            if (event != null && !TextUtils.isEmpty(event.id)) {
                for (int i = 0; i < mLists.size(); i++) {
                    BeanMyPeel.BeanList beanList = mLists.get(i);
                    if (event.id.equals(beanList.id)) {
                        int num = Integer.parseInt(beanList.comment_num);
                        beanList.comment_num = "" + (++num);
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up each child view once per inflated row, so binds reuse the references instead of
     * searching the layout again.
     */
    public static class PeelViewHolder extends RecyclerView.ViewHolder {

        public PeelVoteLayout mPvlVote;
        public HeadView mHvAvatar;
        public TextView mTvName;
        public TextView mTvContent;
        public ImageView mIvPhoto;
        public TextView mTvLocation;
        public TextView mTvTime;
        public TextView mTvComment;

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
        }

    }
}
