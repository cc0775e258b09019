/*
 * Binds one photo post in the home feed. It shows the author, a horizontal strip of photos, a
 * description that can be expanded or collapsed, an optional source-activity link, a
 * time/location/distance line, a like count, and watch, join, comment and more controls.
 * updateDatas stores the item in mData, works out isOwn, fills every view and only then attaches
 * the click listeners, so handlers run against the last bound item. onClick picks a handler by
 * view id; most handlers send an HttpLauncher request and post EventBus events so other screens
 * can sync. Like and watch change the UI first, disable their control while the request runs, and
 * flip back if it fails.
 */
package com.bellaza.app.cityparty.main.homepage.holder;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.bean.BeanUserProfile;
import com.in66.inchat.delegate.dataentity.TopicPeelEntity;
import com.in66.inchat.delegate.event.UserWatchEvent;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.statistics.StatisticsUtil;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.homepage.adapter.FeedPhotoAdapter;
import com.bellaza.app.cityparty.main.homepage.adapter.HomeFeedAdapter;
import com.bellaza.app.cityparty.main.homepage.bean.BeanHomeFeed;
import com.bellaza.app.cityparty.main.homepage.bean.BeanJoinTogether;
import com.bellaza.app.cityparty.main.homepage.util.NumberDispUtil;
import com.bellaza.app.cityparty.main.homepage.util.UserInfoFillUtil;
import com.bellaza.app.cityparty.main.homepage.view.JoinTogetherDialog;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.infashion.lib.widget.noscrollrecycler.DividerItemDecoration;
import com.bellaza.lib.cityparty.component.baseadapter.RecyclerViewAdapterWithHeaderFooter;
import com.bellaza.lib.cityparty.component.dialog.BottomDialog;
import com.bellaza.lib.cityparty.delegate.bean.photo.BeanPhotoGalleryData;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.event.PhotoZanEvent;
import com.bellaza.lib.cityparty.delegate.event.status.PhotoDeleteEvent;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;
import com.bellaza.lib.cityparty.widget.dialog.BaseDialog;
import com.bellaza.lib.cityparty.widget.dialog.DialogBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FeedPhotoViewHolder extends RecyclerView.ViewHolder implements HomeFeedAdapter.IUpdateDatas, View.OnClickListener {

    private Context mContext;
    private TextView mTvWatch; //关注
    private TextView mTvJoinTogether;   //有你
    private TextView mTvDesc;  //描述
    private TextView mTvDescFold;

    private RecyclerView mRvPhoto;
    private FeedPhotoAdapter mAdapter;

    private View mLlFromAct;
    private TextView mTvFromActName;  //来源活动名称
    private TextView mTvActiveTimeAndDistance;  //日期和距离

    private ImageView mIvLike;  //喜欢
    private TextView mTvLikeCount;  //喜欢数量
    private View mLlLike;

    private ImageView mIvComment;
    private View mLlComment;  //评论

    private ImageView mIvMore;  //更多

    private HomeFeedAdapter.OnPhotoDeleteListener onPhotoDeleteListener;  //删除照片的监听

    /**
     * Number of description lines shown while collapsed; the expand/collapse toggle also uses it
     * as its threshold.
     */
    public static final int MAX_LINES = 3;

    /**
     * Item bound by the last updateDatas call; a rebind replaces it. The watch callbacks compare
     * their captured item with it to see whether the holder still shows that item.
     */
    public BeanHomeFeed.BeanHomeFeedItem mData;
    /**
     * True when the post's author id equals the logged-in user's id; it hides the join, watch and
     * comment controls and turns the More action into delete instead of report.
     */
    private boolean isOwn;  //是否是自己

    /**
     * No delete listener is given, so a successful delete only posts a PhotoDeleteEvent.
     */
    public FeedPhotoViewHolder(View itemView) {
        this(itemView, null);
    }

    /**
     * Looks up every view once, for reuse across binds; the watch button starts hidden until
     * updateDatas decides whether to show it.
     */
    public FeedPhotoViewHolder(View itemView, HomeFeedAdapter.OnPhotoDeleteListener l) {
        super(itemView);
        onPhotoDeleteListener = l;
        mContext = itemView.getContext();
        mTvWatch = (TextView) itemView.findViewById(R.id.feed_item_watch_tv);
        mTvWatch.setVisibility(View.GONE);
        mTvJoinTogether = (TextView) itemView.findViewById(R.id.feed_item_join_together_tv);
        mTvDesc = (TextView) itemView.findViewById(R.id.feed_item_desc_tv);
        mTvDescFold = (TextView) itemView.findViewById(R.id.feed_item_desc_fold_tv);

        mRvPhoto = (RecyclerView) itemView.findViewById(R.id.feed_item_photo_rv);
        mRvPhoto.setTag(R.id.dontintercept, mContext.getString(R.string.key_scroll));
        mRvPhoto.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRvPhoto.addItemDecoration(
                new DividerItemDecoration(itemView.getResources().getDrawable(R.drawable.home_feed_item_photo_deco), false, false));

        // The item view's context is cast to Activity, so this holder must be inflated with an
        // Activity context or construction throws ClassCastException.
        mAdapter = new FeedPhotoAdapter((Activity) mContext);
        // Field initializers run after super() and before the rest of this constructor, so
        // onItemClickListener is already non-null here.
        mAdapter.setOnItemClickListener(onItemClickListener);
        mRvPhoto.setAdapter(mAdapter);

        mTvFromActName = (TextView) itemView.findViewById(R.id.feed_item_from_act_name_tv);
        mLlFromAct = itemView.findViewById(R.id.fedd_item_from_act_ll);
        mTvActiveTimeAndDistance = (TextView) itemView.findViewById(R.id.feed_item_time_and_distance_tv);

        mTvLikeCount = ((TextView) itemView.findViewById(R.id.feed_item_like_count_tv));
        mLlLike = itemView.findViewById(R.id.feed_item_like_ll);
        mIvLike = (ImageView) itemView.findViewById(R.id.feed_item_like_iv);

        mLlComment = (itemView.findViewById(R.id.feed_item_comment_ll));

        mIvMore = (ImageView) itemView.findViewById(R.id.feed_item_more_iv);
    }

    /**
     * Refreshes only the watch and like state, without rebinding photos or text. It relies on
     * isOwn and the join text left by the last updateDatas.
     */
    @Override
    public void updateStatus(BeanHomeFeed.BeanHomeFeedItem bean) {
        //更新关注状态
        mTvWatch.setSelected(bean.is_watched);
        mTvWatch.setVisibility(bean.is_watched ? View.GONE : View.VISIBLE);
        mTvWatch.setText(bean.is_watched ? "已关注" : "关注");
        // The final watch visibility is decided here: shown only for someone else's post that is
        // not yet watched and has no join text.
        if(!bean.is_watched && !isOwn && TextUtils.isEmpty(mTvJoinTogether.getText())){
            mTvWatch.setVisibility(View.VISIBLE);
        } else {
            mTvWatch.setVisibility(View.GONE);
        }
        //更新点赞状态
        mIvLike.setSelected(bean.is_zan);
        mTvLikeCount.setSelected(bean.is_zan);
        mTvLikeCount.setText(NumberDispUtil.formatNumberStr(bean.zan_count));
    }

    @Override
    public void updateDatas(BeanHomeFeed.BeanHomeFeedItem bean) {
        // Stored first because the deferred description check, the photo clicks and every handler
        // read mData.
        mData = bean;

        UserInfoFillUtil.fillUserInfo(itemView.findViewById(R.id.userinfo_ll), bean.user);

        BeanLoginData loginData = LoginPrefs.getInstance(mContext).getLoginData();
        // Requires bean.user, its id and the stored login data to be non-null, or this throws
        // NullPointerException.
        isOwn = bean.user.id.equals(loginData.id);

        mTvJoinTogether.setText(bean.join_together);
        // Checks the TextView text rather than the field, so a null join_together counts as empty.
        // The join button appears only on other users' posts that have join text.
        mTvJoinTogether.setVisibility((isOwn || TextUtils.isEmpty(mTvJoinTogether.getText())) ? View.GONE : View.VISIBLE);

        mAdapter.resetDatas(bean.photos);

        if (bean.is_watched) {
            mTvWatch.setText("已关注");
            mTvWatch.setSelected(true);
        } else {
            mTvWatch.setText("关注");
            mTvWatch.setSelected(false);
        }
        // Join needs non-empty text to show and watch needs empty text, so after a bind the two
        // are never visible together.
        if(!bean.is_watched && !isOwn && TextUtils.isEmpty(mTvJoinTogether.getText())){
            mTvWatch.setVisibility(View.VISIBLE);
        }else{
            mTvWatch.setVisibility(View.GONE);
        }

        // The activity URL is also stored as a tag, but the click handler routes through
        // mData.from_act_url.
        if (bean.has_act) {
            mLlFromAct.setVisibility(View.VISIBLE);
            mTvFromActName.setText(bean.from_act_name);
            mTvFromActName.setTag(bean.from_act_url);
        } else {
            mLlFromAct.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(bean.desc)) {
            mTvDesc.setVisibility(View.GONE);
            mTvDescFold.setVisibility(View.GONE);
        } else {
            // Reset on every bind so a recycled holder that was expanded for an earlier item
            // starts collapsed again.
            mTvDesc.setMaxLines(MAX_LINES);

            mTvDesc.setVisibility(View.VISIBLE);
            // Deferred with post so the check runs after layout, when getLayout() reflects the
            // text set just below and the three-line limit. A positive ellipsis count on the last
            // laid-out line means the text was cut, so the expand label is shown. If the layout is
            // still null, the fold view keeps whatever state it had.
            mTvDesc.post(new Runnable() {
                @Override
                public void run() {
                    //描述被省略时显示展开按钮
                    if (mTvDesc.getLayout() != null) {
                        int lines = mTvDesc.getLayout().getEllipsisCount(mTvDesc.getLineCount() - 1);
                        if (lines > 0) {
                            mTvDescFold.setText("展开全部");
                            mTvDescFold.setVisibility(View.VISIBLE);
                            mTvDescFold.requestLayout();
                        } else {
                            mTvDescFold.setText("收起全部");
                            mTvDescFold.setVisibility(View.GONE);
                            mTvDescFold.requestLayout();
                        }
                    }
                }
            });
            mTvDesc.setText(bean.desc);
        }

        // Builds "time · location · distance" and skips the separator for any empty part. A
        // location longer than six characters keeps its first six plus "...", so a nine-character
        // place name becomes six characters followed by "...".
        StringBuilder sb = new StringBuilder();
        sb.append(bean.format_time);
        if (!TextUtils.isEmpty(bean.location)) {
            sb.append(" · ");
            String locTrim = bean.location;
            if (bean.location.length() > 6) {
                locTrim = bean.location.substring(0, 6) + "...";
            }
            sb.append(locTrim);
        }
        if (!TextUtils.isEmpty(bean.distance)) {
            sb.append(" · ");
            sb.append(bean.distance);
        }
        mTvActiveTimeAndDistance.setText(sb.toString());

        if (bean.is_zan) {
            mIvLike.setSelected(true);
            mTvLikeCount.setSelected(true);
        } else {
            mIvLike.setSelected(false);
            mTvLikeCount.setSelected(false);
        }
        mTvLikeCount.setText(NumberDispUtil.formatNumberStr(bean.zan_count));

        //判断是不是自己的顺便设置评论按钮是不是隐藏
        mLlComment.setVisibility(isOwn ? View.GONE : View.VISIBLE);

        // Listeners are attached only here, so no control responds before the first bind.
        setListener();
    }

    /**
     * 点击单张图片
     */
    public RecyclerViewAdapterWithHeaderFooter.OnItemClickListener onItemClickListener = new RecyclerViewAdapterWithHeaderFooter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            List<BeanPhotoGalleryData> beanPhotoGalleryDatas = new ArrayList<>();
            if (mData != null && mData.photos != null && mData.photos.size() > position) {
                for (BeanHomeFeed.BeanFeedPhoto bean : mData.photos) {
                    BeanPhotoGalleryData beanPhotoGalleryData = new BeanPhotoGalleryData();
                    beanPhotoGalleryData.url = bean.url;
                    beanPhotoGalleryDatas.add(beanPhotoGalleryData);
                }

                ContentValues cv = new ContentValues();
                cv.put("photo_id", mData.photo_id);
                StatisticsUtil.onEventSelf(R.string.um_client_tcpa_index_photo_click,cv);
                RouteManager.Photo.routePhotoPreviewActivity(mContext, position, beanPhotoGalleryDatas, mData.photo_id, mData.user.id);
            }
        }
    };

    /**
     * Every control routes to this holder's onClick, which tells them apart by view id.
     */
    private void setListener() {
        mLlLike.setOnClickListener(this);
        mLlComment.setOnClickListener(this);
        mIvMore.setOnClickListener(this);
        mTvJoinTogether.setOnClickListener(this);
        mLlFromAct.setOnClickListener(this);
        mTvDescFold.setOnClickListener(this);
        mTvWatch.setOnClickListener(this);
        mLlFromAct.setOnClickListener(this);
    }

    /**
     * Dispatches by the id of the clicked view; the comment branch also logs an event with the
     * author and photo ids after opening the chat.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.fedd_item_from_act_ll) { //来自活动
            RouteManager.route(mContext, mData.from_act_url);
        } else if (id == R.id.feed_item_watch_tv) { //关注
            doWatch();
        } else if (id == R.id.feed_item_like_ll) {  //喜欢
            doLike();
        } else if (id == R.id.feed_item_comment_ll) { //评论
            gotoChat();

            ContentValues cv = new ContentValues();
            cv.put("user_id", mData.user.id);
            cv.put("photo_id", mData.photo_id);
            StatisticsUtil.onEventSelf(R.string.um_client_tcpa_index_photo_chat_click,cv);
        } else if (id == R.id.feed_item_join_together_tv) { //有你
            showJoinTogetherDialog();
        } else if (id == R.id.feed_item_more_iv) {  //更多
            doDeleteOrReport();
        } else if (id == R.id.fedd_item_from_act_ll) {  //来自活动
            RouteManager.route(mContext, mData.from_act_url);
        } else if (id == R.id.feed_item_desc_fold_tv) { //展开或收起
            // With a three-line limit, the laid-out line count is at most three, so a collapsed
            // description expands to unlimited lines. Once expanded, a longer text reports more
            // lines and collapses. For example, a five-line description collapsed reports 3 and
            // expands, then reports 5 and collapses.
            if (mTvDesc.getLineCount() <= MAX_LINES) {
                mTvDesc.setMaxLines(Integer.MAX_VALUE);
                mTvDescFold.setText("收起全部");
            } else {
                mTvDesc.setMaxLines(MAX_LINES);
                mTvDescFold.setText("展开全部");
            }
        }
    }

    /**
     * Opens a chat with the post's author and hands over a card made of the description, the first
     * photo's URL and an app deep link to the photo detail page. It returns early without photos
     * because the card needs the first photo.
     */
    private void gotoChat() {
        if (mData == null || mData.photos == null || mData.photos.size() == 0) {
            return;
        }
        BeanUserProfile.BeanUserInfo userInfo = new BeanUserProfile.BeanUserInfo();
        userInfo.avatar = mData.user.avatar;
        userInfo.name = mData.user.name;
        TopicPeelEntity entity = new TopicPeelEntity();
        entity.content = mData.desc;
        entity.feed_type = "11";
        entity.imgUrl = mData.photos.get(0).url;
        entity.protocol = RouteManager.APP_URL_PROTOCAL_HEAD + "/photo/photodetail?photo_id=" + mData.photo_id;
        LauncherFacade.Chat.launchChatActivity(mContext,
                mData.user.id, false, entity, userInfo, "PeelListAdapter");
    }

    /**
     * Flips the watch state in the view and in mData at once, then sends watch or unwatch, logging
     * type 0 or 1 respectively. The button stays disabled until a response arrives.
     */
    private void doWatch() {
        mTvWatch.setSelected(!mTvWatch.isSelected());
        mData.is_watched = mTvWatch.isSelected();
        mTvWatch.setText(mTvWatch.isSelected() ? "已关注" : "关注");

        ContentValues cv = new ContentValues();
        cv.put("user_id", mData.user == null ? "" : mData.user.id);
        String api;
        if (mTvWatch.isSelected()) {
            api = "client/ta/watch";
            cv.put("type", 0);
        } else {
            api = "client/ta/unwatch";
            cv.put("type", 1);
        }
        mTvWatch.setEnabled(false);
        StatisticsUtil.onEventSelf(R.string.um_client_tcpa_index_photo_watch_click, cv);


        HttpLauncher launcher = new HttpLauncher(mContext, HttpCore.METHOD_POST, Constants.Link.HOST, api);
        // Captured so a failed request reverts the item it started from even if the holder has
        // since been rebound; the view is only reverted while it still shows that item.
        final BeanHomeFeed.BeanHomeFeedItem item = mData;
        launcher.putParam("userId", mData.user.id, false);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object object) {
                mTvWatch.setEnabled(true);
                BaseBean bean = (BaseBean) object;
                if (bean != null && bean.succ) {
                    // Only a successful server response broadcasts the new watch state, keyed by
                    // the author's id.
                    EventBus.getDefault().post(new UserWatchEvent(mData.user.id, mTvWatch.isSelected()));
                } else {
                    item.is_watched = !item.is_watched;
                    if (item == mData) {
                        mTvWatch.setSelected(item.is_watched);
                        mTvWatch.setText(item.is_watched ? "已关注" : "关注");
                    }
                }
            }

            @Override
            public void doFailure(int code, String response) {
                mTvWatch.setEnabled(true);
                item.is_watched = !item.is_watched;
                if (item == mData) {
                    mTvWatch.setSelected(item.is_watched);
                    mTvWatch.setText(item.is_watched ? "已关注" : "关注");
                }
            }
        });
        launcher.excute(BaseBean.class);
    }

    /**
     * 删除或举报
     */
    private void doDeleteOrReport() {

        ContentValues cv = new ContentValues();
        cv.put("user_id", mData.user == null ? "" : mData.user.id);
        cv.put("photo_id", mData.photo_id);
        StatisticsUtil.onEventSelf(R.string.um_client_tcpa_index_photo_more_click,cv);

        final Dialog dialog = new BottomDialog(mContext, R.layout.home_feed_more_dialog);
        TextView item = (TextView) dialog.findViewById(R.id.more_dialog_item_tv);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.more_dialog_cancel_tv);
        item.setText(isOwn ? "删除" : "举报");
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
                if (isOwn) {
                    doDelete();
                } else {
                    doReport();
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        // dialog is declared as a non-null Dialog, so the instanceof test holds and the sheet is
        // shown through VdsAgent.showDialog.
        if (!(dialog instanceof Dialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }
    }

    /**
     * 执行举报操作
     */
    private void doReport() {
        HttpLauncher launcher = new HttpLauncher(mContext, HttpCore.METHOD_POST, Constants.Link.HOST, "client/feed/report");
        launcher.putParam("item_id", mData.photo_id, false);
        launcher.putParam("item_user_id", mData.user == null ? "" : mData.user.id, false);
        launcher.putParam("item_type", "photo", false);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object object) {
                if (mContext == null) {
                    return;
                }
                BaseBean bean = (BaseBean) object;
                if (bean != null && bean.succ) {
                    ToastUtil.showTextShort(mContext, "举报成功");
                } else {
                    ToastUtil.showTextShort(mContext, "举报失败");
                }
            }

            @Override
            public void doFailure(int code, String response) {
                if (mContext == null) {
                    return;
                }
                ToastUtil.showTextShort(mContext, "举报失败");
            }
        });
        launcher.excute(BaseBean.class);
    }

    /**
     * 执行删除操作
     */
    private void doDelete() {
        new DialogBuilder(mContext, DialogBuilder.TYPE_DIALOG_STANDARD)
                .setCancelText("取消")
                .setSureText("删除")
                .setTitle("是否删除")
                .setDialogActionListener(new BaseDialog.OnDialogActionListener() {
                    @Override
                    public boolean onOK() {
                        final HttpLauncher task = new HttpLauncher(mContext, HttpCore.METHOD_POST, Constants.Link.HOST_IN, "h5/photo/del");
                        task.putParam("pid", mData.photo_id, false);
                        task.putParam("deliver_msg", "{\"mq_dispatcher\":\"in_activity_mq_dispatcher\"}", false);
                        task.setOnCompleteListener(new HttpCore.OnCompleteListener() {
                            @Override
                            public void doSuccess(Object object) {
                                // Any server message is shown even when the delete failed. On
                                // success, a PhotoDeleteEvent goes out and the optional listener
                                // receives the bound item so it can drop the row.
                                if (object != null) {
                                    BaseBean find = (BaseBean) object;
                                    if (!TextUtils.isEmpty(find.msg)) {
                                        if (mContext != null) {
                                            ToastUtil.showTextShort(mContext, find.msg);
                                        }
                                    }
                                    if (find.succ) {
                                        EventBus.getDefault().post(new PhotoDeleteEvent(mData.photo_id));

                                        if (onPhotoDeleteListener != null) {
                                            onPhotoDeleteListener.onPhotoDelete(mData);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void doFailure(int code, String reponse) {
                                if (mContext != null) {
                                    ToastUtil.showTextShort(mContext, "删除失败,请重试");
                                }
                            }
                        });
                        task.excute(BaseBean.class);
                        return false;
                    }

                    @Override
                    public void onCancel() {

                    }
                }).build().show();
    }

    /**
     * Shows the dialog in its loading state before the request starts. The response then fills it
     * with the shared data, or switches it to the failure view when the body or its data is
     * missing.
     */
    private void showJoinTogetherDialog() {
        final JoinTogetherDialog joinTogetherDialog = new JoinTogetherDialog(mContext, R.layout.home_feed_join_together_dialog);
        HttpLauncher launcher = new HttpLauncher(mContext, HttpCore.METHOD_GET, Constants.Link.HOST, "client/ta/join/common");
        launcher.putParam("userId", mData.user == null ? "" : mData.user.id);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object object) {
                joinTogetherDialog.hideLoadingView();
                BeanJoinTogether bean = (BeanJoinTogether) object;
                if (bean != null && bean.data != null) {
                    joinTogetherDialog.setData(bean.data);
                } else {
                    joinTogetherDialog.showFail();
                }
            }

            @Override
            public void doFailure(int code, String response) {
                joinTogetherDialog.hideLoadingView();
                joinTogetherDialog.showFail();
            }
        });
        joinTogetherDialog.show();
        launcher.excute(BeanJoinTogether.class);
    }

    /**
     * 点赞
     */
    private void doLike() {

        setLikeStatus();

        ContentValues cv = new ContentValues();

        cv.put("user_id", mData.user == null ? "" : mData.user.id);
        cv.put("photo_id", mData.photo_id);
        String action;
        if (mTvLikeCount.isSelected()) {
            action = "zan";
            cv.put("type", 0);
        } else {
            action = "cancel";
            cv.put("type", 1);
        }

        // Disabled until the response arrives, so taps cannot stack before a rollback.
        mLlLike.setEnabled(false);
        StatisticsUtil.onEventSelf(R.string.um_client_tcpa_index_photo_zan_click,cv);

        BeanLoginData loginData = LoginPrefs.getInstance(mContext).getLoginData();
        final HttpLauncher task = new HttpLauncher(mContext, HttpCore.METHOD_GET, Constants.Link.HOST_IN, "h5/photo/zan");
        task.putParam("uid", loginData.id);
        task.putParam("pid", mData.photo_id);
        task.putParam("action", action);
        task.putParam("deliver_msg", "{\"mq_dispatcher\":\"in_activity_mq_dispatcher\"}");
        task.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object object) {
                BaseBean find = (BaseBean) object;
                mLlLike.setEnabled(true);
                if (find != null && find.succ) {
                    // zan_count already holds the updated value from setLikeStatus. If it cannot
                    // be parsed, the event carries 0.
                    int likeCount = 0;
                    try {
                        likeCount = Integer.parseInt(mData.zan_count);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    EventBus.getDefault().post(new PhotoZanEvent(mData.photo_id, mIvLike.isSelected(), likeCount));
                    //点赞行为结束之后要发送点赞行为
                    sendMsgBehindLike(mTvLikeCount.isSelected());
                } else {
                    setLikeStatus();
                }
            }

            @Override
            public void doFailure(int code, String reponse) {
                mLlLike.setEnabled(true);
                setLikeStatus();
            }
        });
        task.excute(BaseBean.class);
    }

    /**
     * 点赞行为之后，告诉服务器发消息
     */
    private void sendMsgBehindLike(boolean isLike) {
        if (mContext == null) {
            return;
        }
        final HttpLauncher task1 = new HttpLauncher(mContext, HttpCore.METHOD_POST, Constants.Link.HOST, "client/actphoto/zan");
        task1.putParam("photo_id", mData.photo_id, false);
        task1.putParam("action", isLike ? "zan" : "cancel", false);
        task1.excute(BaseBean.class);
    }

    /**
     * 设置喜欢的状态
     */
    private void setLikeStatus() {
        // The icon takes the opposite of the count view's current state before the count view
        // flips, so both views end up with the same state.
        mIvLike.setSelected(!mTvLikeCount.isSelected());
        mTvLikeCount.setSelected(!mTvLikeCount.isSelected());

        // The count and the item's is_zan change only when zan_count parses as an integer.
        // Otherwise the views still flip, but the number and mData stay as they were.
        try {
            int likeCount = Integer.parseInt(mData.zan_count);
            // Adds one when the new state is liked and subtracts one when it is not; the result is
            // written back to mData so later toggles and events use it.
            likeCount += mTvLikeCount.isSelected() ? 1 : -1;
            mTvLikeCount.setText(NumberDispUtil.formatNumberStr(likeCount + ""));
            mData.zan_count = likeCount + "";
            mData.is_zan = mTvLikeCount.isSelected();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
