/*
 * Binds one photo entry of a user center feed list to a row view: date labels, an optional
 * description, a multi-image grid and a like toggle. setData stores the item in mFeedsItem, which
 * the click handlers, the like flow and refreshZan read later, and setUserId lets the statistics
 * events tell the viewer's own profile from someone else's. A like tap flips the stored like state
 * and count at once, then sends a GET request. On the reply it either rolls that flip back or
 * sends a second POST, and in both cases it posts a PhotoZanEvent with the resulting state. Async
 * callbacks keep the item they started with and touch the views only while that item is still the
 * one bound.
 */
package com.in66.inchat.user.holder;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.statistics.StatisticsUtil;
import com.in66.inchat.user.R;
import com.in66.inchat.user.bean.BeanPhoto;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.LogUtil;
import com.bellaza.lib.cityparty.delegate.bean.BeanUserFeed;
import com.bellaza.lib.cityparty.delegate.bean.UserFeedItem;
import com.bellaza.lib.cityparty.delegate.bean.photo.BeanPhotoGalleryData;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.event.PhotoZanEvent;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;
import com.bellaza.lib.cityparty.delegate.utils.UserCenterUtil;
import com.bellaza.lib.cityparty.delegate.widget.multipleview.BeanItemWithUrl;
import com.bellaza.lib.cityparty.delegate.widget.multipleview.MultipleView;
import com.bellaza.lib.cityparty.delegate.widget.multipleview.ThreeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户中心照片的view holder
 */

public class UserPhotoHolder extends BaseViewHolder implements View.OnClickListener, MultipleView.OnClickItemListener {

    private static final String TAG = "UserPhotoHolder";

    private View mDivideLine;
    private ThreeView mThreeImageView;//多图
    private ImageView ivLikeIcon;
    private TextView tvSharedMessage;
    private TextView tvYear;
    private TextView tvDate;
    private TextView tvMonth;
    private TextView tvLikeCount;
    private View mDivideLineBottom;
    /**
     * Shown only when the entry has exactly one photo.
     */
    private View mPhotoEmptyView;
    /**
     * Profile owner's id from setUserId, compared with the logged-in user's id to choose between
     * the own-profile and other-profile statistics events.
     */
    private String mUserId;
    /**
     * Item from the last setData call; like callbacks compare their captured item to this by
     * reference to know whether the row has since been rebound.
     */
    private UserFeedItem mFeedsItem;

    /**
     * The row, the grid and the like icon all share this holder as click listener; onClick(View)
     * tells the like icon apart by id, and taps on single images arrive through onClick(int).
     */
    public UserPhotoHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        mDivideLine = itemView.findViewById(R.id.feed_divide_line);
        mThreeImageView = (ThreeView) itemView.findViewById(R.id.usercenter_shared_image);
        mThreeImageView.setDrawingCacheEnabled(false);
        mThreeImageView.setOnClickItemListener(this);
        mThreeImageView.setOnClickListener(this);
        ivLikeIcon = (ImageView) itemView.findViewById(R.id.usercenter_like_img);
        ivLikeIcon.setOnClickListener(this);
        tvSharedMessage = (TextView) itemView.findViewById(R.id.usercenter_shared_message);
        tvYear = (TextView) itemView.findViewById(R.id.usercenter_date_year);
        tvDate = (TextView) itemView.findViewById(R.id.usercenter_date_day);
        tvMonth = (TextView) itemView.findViewById(R.id.usercenter_date_month);
        tvLikeCount = (TextView) itemView.findViewById(R.id.usercenter_like_count);
        mDivideLineBottom = itemView.findViewById(R.id.feed_divide_line_bottom);
        mPhotoEmptyView = itemView.findViewById(R.id.usercenter_photo_empty_view);
    }

    /**
     * Hiding uses INVISIBLE, so the line keeps its space in the layout, and visibility is only
     * written when it differs from the current state.
     */
    public void setBottomLineVisible(boolean visible) {
        if (visible) {
            if (mDivideLineBottom.getVisibility() != View.VISIBLE) {
                mDivideLineBottom.setVisibility(View.VISIBLE);
            }
        } else {
            if (mDivideLineBottom.getVisibility() != View.INVISIBLE) {
                mDivideLineBottom.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * setDate also sets this divider, to GONE or VISIBLE, on every setData, so a call made after
     * setData decides the final visibility.
     */
    public void setTopLineVisible(boolean visible) {
        if (visible) {
            if (mDivideLine.getVisibility() != View.VISIBLE) {
                mDivideLine.setVisibility(View.VISIBLE);
            }
        } else {
            if (mDivideLine.getVisibility() != View.INVISIBLE) {
                mDivideLine.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Must run before any click or refreshZan, since they all read mFeedsItem; feedItem and its
     * feedsBean are dereferenced without checks, so both must be non-null.
     */
    public void setData(UserFeedItem feedItem) {
        mFeedsItem = feedItem;
        setDate(feedItem);
        BeanUserFeed.ComplexPhotoDtoBean photoDtoBean = feedItem.feedsBean.complex_photo_dto;
        // The description is shown only when it is present and non-empty; otherwise the view is
        // GONE and takes no space.
        if (photoDtoBean != null && photoDtoBean.photo_dto != null && photoDtoBean.photo_dto.desc != null && photoDtoBean.photo_dto.desc.length() > 0) {
            tvSharedMessage.setText(photoDtoBean.photo_dto.desc);
            tvSharedMessage.setVisibility(View.VISIBLE);
        } else {
            tvSharedMessage.setVisibility(View.GONE);
        }
        // One BeanPhoto per album entry, kept in album order; a missing album list leaves the grid
        // with an empty list.
        List<BeanItemWithUrl> list = new ArrayList<>();
        if (photoDtoBean != null && photoDtoBean.photo_album_dtos != null) {
            for (BeanUserFeed.PhotoAlbumDtosBean photoAlbumDtosBean : photoDtoBean.photo_album_dtos) {
                list.add(new BeanPhoto(photoAlbumDtosBean.photo_id, photoAlbumDtosBean.img_url));
            }
        }
        // For example, one photo makes the empty view visible, while zero or three photos hide it.
        if (list.size() == 1) {
            mPhotoEmptyView.setVisibility(View.VISIBLE);
        } else {
            mPhotoEmptyView.setVisibility(View.GONE);
        }
        mThreeImageView.setDatas(list);
        refreshZan();
    }

    /**
     * Each label is hidden when UserCenterUtil.isTotalEmpty reports its value as empty; year and
     * month get a suffix read from string resources.
     */
    private void setDate(UserFeedItem feedsBean) {
        if (UserCenterUtil.isTotalEmpty(feedsBean.date)) {
            tvDate.setVisibility(View.GONE);
        } else {
            tvDate.setVisibility(View.VISIBLE);
            tvDate.setText(feedsBean.date);
        }
        if (UserCenterUtil.isTotalEmpty(feedsBean.year)) {
            tvYear.setVisibility(View.GONE);
        } else {
            tvYear.setVisibility(View.VISIBLE);
            tvYear.setText(feedsBean.year + tvMonth.getResources().getString(R.string.usercenter_year));
        }
        if (UserCenterUtil.isTotalEmpty(feedsBean.month)) {
            tvMonth.setVisibility(View.GONE);
        } else {
            tvMonth.setVisibility(View.VISIBLE);
            tvMonth.setText(feedsBean.month + tvMonth.getResources().getString(R.string.usercenter_month));
        }
        // Uses plain null checks rather than isTotalEmpty, so the top divider hides only when all
        // three fields are null.
        if (feedsBean.date == null && feedsBean.year == null && feedsBean.month == null) {
            mDivideLine.setVisibility(View.GONE);
        } else {
            mDivideLine.setVisibility(View.VISIBLE);
        }
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before it is handled.
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.usercenter_like_img) {
            like(v.getContext());
        } else {
            // Taps anywhere except the like icon open photo detail, but only when the bound item
            // has a photo id.
            String photoId = getPhotoId();
            if (photoId != null) {
                RouteManager.UserCenter.routePhotoDetail(v.getContext(), photoId);
            }
        }
    }

    /**
     * Builds gallery data from every album image URL and passes the tapped index, so the preview
     * opens at that image; does nothing if any link from mFeedsItem down to the album list is
     * null.
     */
    @Override
    public void onClick(int index) {
        if (mFeedsItem != null && mFeedsItem.feedsBean != null && mFeedsItem.feedsBean.complex_photo_dto != null && mFeedsItem.feedsBean.complex_photo_dto.photo_album_dtos != null) {
            List<BeanPhotoGalleryData> beanPhotoGalleryDatas = new ArrayList<>();
            for (BeanUserFeed.PhotoAlbumDtosBean photoAlbumDtosBean : mFeedsItem.feedsBean.complex_photo_dto.photo_album_dtos) {
                BeanPhotoGalleryData beanPhotoGalleryData = new BeanPhotoGalleryData();
                beanPhotoGalleryData.url = photoAlbumDtosBean.img_url;
                beanPhotoGalleryDatas.add(beanPhotoGalleryData);
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put("photo_id", getPhotoId());
            // Own-profile event when the owner id equals the logged-in id, other-profile event
            // otherwise; both carry the photo id.
            if (TextUtils.equals(mUserId, LoginPrefs.getInstance(mThreeImageView.getContext()).getLoginData().id)) {
                StatisticsUtil.onEventSelf(R.string.um_client_tcpa_owninfo_photo_click, contentValues);
            } else {
                StatisticsUtil.onEventSelf(R.string.um_client_tcpa_otinfo_photo_click, contentValues);
            }

            RouteManager.Photo.routePhotoPreviewActivity(mThreeImageView.getContext(), index, beanPhotoGalleryDatas, getPhotoId(), mUserId);
        }
    }

    /**
     * The direction follows the current photo_is_zan flag. For example, a liked photo with count 5
     * becomes unliked with count 4, action "cancel" and statistics type 1, before any request is
     * sent.
     */
    private void like(Context context) {
        String action;
        ContentValues contentValues = new ContentValues();
        BeanUserFeed.FeedsBean feedsBean = mFeedsItem.feedsBean;
        if (feedsBean != null && feedsBean.complex_photo_dto != null && feedsBean.complex_photo_dto.photo_is_zan) {
            action = "cancel";
            setPhotoZan(mFeedsItem, false);
            tvLikeCount.setText(mFeedsItem.feedsBean.favorite_count + "");
            contentValues.put("type", 1);
        } else {
            action = "zan";
            setPhotoZan(mFeedsItem, true);
            contentValues.put("type", 0);
        }
        if (TextUtils.equals(mUserId, LoginPrefs.getInstance(mThreeImageView.getContext()).getLoginData().id)) {
            StatisticsUtil.onEventSelf(R.string.um_client_tcpa_owninfo_photo_zan_click, contentValues);
        } else {
            StatisticsUtil.onEventSelf(R.string.um_client_tcpa_otinfo_photo_zan_click, contentValues);
        }
        // Item and photo id are captured now, so the reply is applied to the entry that was tapped
        // even if the holder is rebound before it arrives.
        final UserFeedItem item = mFeedsItem;
        final String photoId = getPhotoId();
        BeanLoginData beanLoginData = LoginPrefs.getInstance(context).getLoginData();
        HttpLauncher launcherLike = new HttpLauncher(context, HttpCore.METHOD_GET, Constants.Link.HOST_IN, "h5/photo/zan");
        launcherLike.putParam("uid", beanLoginData.id);
        launcherLike.putParam("pid", getPhotoId());
        launcherLike.putParam("action", action);
        launcherLike.putParam("deliver_msg", "{\"mq_dispatcher\":\"in_activity_mq_dispatcher\"}");
        launcherLike.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object response) {
                // Skips all updates once the hosting activity is finishing or the context is gone.
                if (isDestroy()) {
                    return;
                }
                BaseBean baseBean = (BaseBean) response;
                onLikePhotoResponse(item, photoId, baseBean.succ);
            }

            @Override
            public void doFailure(int statusCode, String error_msg) {
                if (isDestroy()) {
                    return;
                }

                onLikePhotoResponse(item, photoId, false);
            }
        });
        launcherLike.excute(BaseBean.class);
    }

    /**
     * Failure and success are handled differently: a failed request flips the state back through
     * setPhotoZan, while a successful one sends the follow-up POST with the current state. For
     * example, a like that moved 5 to 6 and then failed moves back to 5, unliked. The event is
     * posted whenever the photo DTO exists.
     */
    private void onLikePhotoResponse(UserFeedItem item, String photoId, boolean success) {
        BeanUserFeed.FeedsBean feedsBean = item.feedsBean;
        if (feedsBean != null) {
            if (!success) {
                if (feedsBean.complex_photo_dto != null) {
                    if (feedsBean.complex_photo_dto.photo_is_zan) {
                        setPhotoZan(item, false);
                    } else {
                        setPhotoZan(item, true);
                    }
                }
                // Views are updated only when the captured item is still the bound one; a rebound
                // row must not show another entry's state.
                if (item == mFeedsItem) {
                    ivLikeIcon.setSelected(feedsBean.complex_photo_dto != null && feedsBean.complex_photo_dto.photo_is_zan);
                    tvLikeCount.setSelected(tvLikeCount.isSelected() ? false : true);
                }
            } else if (feedsBean.complex_photo_dto != null) {
                sendMsgBehindLike(photoId, feedsBean.complex_photo_dto.photo_is_zan);
            }

            if (feedsBean.complex_photo_dto != null) {
                //发送点赞状态消息
                EventBus.getDefault().post(new PhotoZanEvent(photoId, feedsBean.complex_photo_dto.photo_is_zan, feedsBean.favorite_count));
            }
        }
    }

    /**
     * Changes favorite_count by exactly one with no lower bound, and sets the flag; when the photo
     * DTO is null, neither the count nor the flag changes. Views are refreshed only when the item
     * is still the bound one.
     */
    private void setPhotoZan(UserFeedItem item, boolean zan) {
        BeanUserFeed.FeedsBean feedsBean = item.feedsBean;
        if (feedsBean != null && feedsBean.complex_photo_dto != null) {
            if (zan) {
                feedsBean.favorite_count++;
            } else {
                feedsBean.favorite_count--;
            }
            feedsBean.complex_photo_dto.photo_is_zan = zan;
            if (item == mFeedsItem) {
                refreshZan();
            }
        }
    }

    /**
     * Requires mFeedsItem to be set. The count is shown only when above zero, and the icon's
     * selected state and the count's text color (one color resource when liked, another when not)
     * follow photo_is_zan.
     */
    public void refreshZan() {
        BeanUserFeed.FeedsBean feedsBean = mFeedsItem.feedsBean;
        if (feedsBean != null && feedsBean.complex_photo_dto != null) {
            if (feedsBean.favorite_count > 0) {
                tvLikeCount.setText(feedsBean.favorite_count + "");
                tvLikeCount.setVisibility(View.VISIBLE);
            } else {
                tvLikeCount.setVisibility(View.GONE);
            }
            ivLikeIcon.setSelected(feedsBean.complex_photo_dto.photo_is_zan);
            if (feedsBean.complex_photo_dto.photo_is_zan) {
                tvLikeCount.setTextColor(UserCenterUtil.getColor(tvLikeCount.getContext(), R.color.global_ffff5e51));
            } else {
                tvLikeCount.setTextColor(UserCenterUtil.getColor(tvLikeCount.getContext(), R.color.global_ffb0b0b0));
            }
        } else {
            LogUtil.e(TAG, "refreshZan error");
        }
    }

    /**
     * Sends a POST to a second endpoint with the photo id and an action matching the final like
     * state; no completion listener is set, so its result is not handled.
     */
    private void sendMsgBehindLike(String photoId, boolean like) {
        HttpLauncher launcherActive = new HttpLauncher(mThreeImageView.getContext(), HttpCore.METHOD_POST, Constants.Link.HOST, "client/actphoto/zan");
        String action;
        if (like) {
            action = "zan";
        } else {
            action = "cancel";
        }
        launcherActive.putParam("photo_id", photoId, false);
        launcherActive.putParam("action", action, false);
        launcherActive.excute(BaseBean.class);
    }

    public void setUserId(String id) {
        mUserId = id;
    }

    /**
     * True when the context is null or is an Activity that is finishing; any other non-null
     * context counts as alive.
     */
    private boolean isDestroy() {
        Context context = mThreeImageView.getContext();
        if (context != null && context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }
        return context == null;
    }

    /**
     * Returns null when any link in the chain is missing; callers then skip routing, while the
     * like request sends the value as it is.
     */
    private String getPhotoId() {
        if (mFeedsItem != null && mFeedsItem.feedsBean != null && mFeedsItem.feedsBean.complex_photo_dto != null && mFeedsItem.feedsBean.complex_photo_dto.photo_dto != null) {
            return mFeedsItem.feedsBean.complex_photo_dto.photo_dto.id;
        } else {
            return null;
        }
    }
}
