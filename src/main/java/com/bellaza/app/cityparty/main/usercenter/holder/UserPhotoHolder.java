/*
 * Binds one photo entry of a user's feed to a list row and handles its likes. setData stores the
 * UserFeedItem and fills the date header, caption and photo grid, then refreshZan draws the like
 * count and like button from the entry's feedsBean. Tapping the like button changes that bean at
 * once, logs a statistics event and sends a like request; the callbacks either forward the new
 * state in a second request or roll the change back, and then post a PhotoZanEvent. Tapping a grid
 * cell opens the gallery preview, and any other click the holder receives opens the photo detail.
 */
package com.bellaza.app.cityparty.main.usercenter.holder;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.usercenter.bean.BeanPhoto;
import com.bellaza.app.cityparty.main.usercenter.bean.BeanUserFeed;
import com.bellaza.app.cityparty.main.usercenter.event.PhotoZanEvent;
import com.bellaza.app.cityparty.main.usercenter.item.UserFeedItem;
import com.bellaza.lib.cityparty.delegate.utils.UserCenterUtil;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.LogUtil;
import com.bellaza.lib.cityparty.component.multipleview.BeanItemWithUrl;
import com.bellaza.lib.cityparty.component.multipleview.MultipleView;
import com.bellaza.lib.cityparty.component.multipleview.ThreeView;
import com.bellaza.lib.cityparty.delegate.bean.photo.BeanPhotoGalleryData;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;
import com.in66.inchat.delegate.statistics.StatisticsUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserPhotoHolder extends BaseViewHolder implements View.OnClickListener, MultipleView.OnClickItemListener {
    /**
     * Shows the album images; it reports cell taps to onClick(int) and taps on the whole view to
     * onClick(View).
     */
    ThreeView photoGrid;
    /**
     * Entry bound by the latest setData; the like callbacks compare their captured bean with it to
     * know whether this row still shows the clicked entry.
     */
    UserFeedItem feedItem;
    private ImageView likeImage;
    private TextView messageView;
    private TextView yearView;
    private TextView dayView;
    private TextView monthView;
    /**
     * Its text is the like count, and its color follows whether the photo is liked.
     */
    TextView likeCountView;
    private View bottomLine;
    private View topLine;
    /**
     * Owner of the profile being shown; it chooses between own-profile and other-profile
     * statistics events.
     */
    private String userId;
    /**
     * Made visible only when the entry has exactly one photo.
     */
    private View emptyView;

    public UserPhotoHolder(View itemView) {
        super(itemView);
        // The row, the grid and the like button share onClick(View); only the like button is
        // picked out by id, and the rest open the photo detail.
        itemView.setOnClickListener(this);
        topLine = itemView.findViewById(R.id.feed_divide_line);
        photoGrid = (ThreeView) itemView.findViewById(R.id.usercenter_shared_image);
        photoGrid.setDrawingCacheEnabled(false);
        photoGrid.setOnClickItemListener(this);
        photoGrid.setOnClickListener(this);
        likeImage = (ImageView) itemView.findViewById(R.id.usercenter_like_img);
        likeImage.setOnClickListener(this);
        messageView = (TextView) itemView.findViewById(R.id.usercenter_shared_message);
        yearView = (TextView) itemView.findViewById(R.id.usercenter_date_year);
        dayView = (TextView) itemView.findViewById(R.id.usercenter_date_day);
        monthView = (TextView) itemView.findViewById(R.id.usercenter_date_month);
        likeCountView = (TextView) itemView.findViewById(R.id.usercenter_like_count);
        bottomLine = itemView.findViewById(R.id.feed_divide_line_bottom);
        emptyView = itemView.findViewById(R.id.usercenter_photo_empty_view);
    }

    public void setBottomLineVisible(boolean visible) {
        if (visible) {
            if (bottomLine.getVisibility() != View.VISIBLE) {
                bottomLine.setVisibility(View.VISIBLE);
            }
        } else {
            if (bottomLine.getVisibility() != View.INVISIBLE) {
                bottomLine.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setTopLineVisible(boolean visible) {
        if (visible) {
            if (topLine.getVisibility() != View.VISIBLE) {
                topLine.setVisibility(View.VISIBLE);
            }
        } else {
            if (topLine.getVisibility() != View.INVISIBLE) {
                topLine.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * feedItem and its feedsBean must be non-null: feedsBean is read without a check below and
     * again in refreshZan.
     */
    public void setData(UserFeedItem feedItem) {
        //  设置照片
        this.feedItem = feedItem;

        //  设置日期
        if (UserCenterUtil.isTotalEmpty(feedItem.date)) {
            dayView.setVisibility(View.GONE);
        } else {
            dayView.setVisibility(View.VISIBLE);
            dayView.setText(feedItem.date);
        }
        if (UserCenterUtil.isTotalEmpty(feedItem.year)) {
            yearView.setVisibility(View.GONE);
        } else {
            yearView.setVisibility(View.VISIBLE);
            yearView.setText(feedItem.year + monthView.getResources().getString(R.string.usercenter_year));
        }
        if (UserCenterUtil.isTotalEmpty(feedItem.month)) {
            monthView.setVisibility(View.GONE);
        } else {
            monthView.setVisibility(View.VISIBLE);
            monthView.setText(feedItem.month + monthView.getResources().getString(R.string.usercenter_month));
        }
        // Unlike the checks above, this tests only for null, so an empty date string still leaves
        // the top line visible.
        if (feedItem.date == null && feedItem.year == null && feedItem.month == null) {
            topLine.setVisibility(View.GONE);
        } else {
            topLine.setVisibility(View.VISIBLE);
        }

        //  设置照片信息
        BeanUserFeed.ComplexPhotoDtoBean complex_photo_dto = feedItem.feedsBean.complex_photo_dto;
        // The caption is shown only when it is non-null and non-empty; otherwise it is removed
        // from the layout.
        if (complex_photo_dto != null && complex_photo_dto.photo_dto != null && complex_photo_dto.photo_dto.desc != null && complex_photo_dto.photo_dto.desc.length() > 0) {
            messageView.setText(complex_photo_dto.photo_dto.desc);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }

        // Each album entry becomes a BeanPhoto, so the grid reads its image through getUrl; a
        // missing album gives an empty list, which is still passed to the grid.
        List<BeanItemWithUrl> tempList = new ArrayList<BeanItemWithUrl>();
        if (complex_photo_dto != null && complex_photo_dto.photo_album_dtos != null) {
            for (BeanUserFeed.PhotoAlbumDtosBean info : complex_photo_dto.photo_album_dtos) {
                tempList.add(new BeanPhoto(info.photo_id, info.img_url));
            }
        }
        // Exactly one photo shows the empty view; zero photos, or two and more, hide it.
        if (tempList.size() == 1) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        photoGrid.setDatas(tempList);

        //  设置被喜欢数及是否被喜欢
        refreshZan();

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // The like button toggles the like; every other view that routes here falls through to the
        // photo detail branch.
        if (view.getId() == R.id.usercenter_like_img) {
            final Context context = view.getContext();
            ContentValues contentValues = new ContentValues();
            String action;
            BeanUserFeed.FeedsBean feedsBean = feedItem.feedsBean;
            // Captured because the holder may be rebound to another entry before the response
            // arrives; the callbacks act on this bean and this id, not on feedItem.
            final BeanUserFeed.FeedsBean clickedBean = feedsBean;
            final String clickedPhotoId = getPhotoId();
            // A liked photo is unliked and an unliked one is liked. updateZan changes the bean's
            // count and flag before the server answers, e.g. 5 likes, not liked, becomes 6, liked.
            if (feedsBean != null && feedsBean.complex_photo_dto != null && feedsBean.complex_photo_dto.photo_is_zan) {
                // 取消赞
                action = "cancel";
                 this.updateZan(false);
                likeCountView.setText("" + feedItem.feedsBean.favorite_count);
                // Statistics type 1 marks a cancel and 0 marks a like.
                contentValues.put("type", 1);
            } else {
                // 赞
                action = "zan";
                this.updateZan(true);
                contentValues.put("type", 0);
            }
            // Same own-profile or other-profile choice as in the activity holder, based on userId
            // against the login id.
            if (TextUtils.equals(userId, LoginPrefs.getInstance(photoGrid.getContext()).getLoginData().id)) { //  自己
                StatisticsUtil.onEventSelf(R.string.um_client_tcpa_owninfo_photo_zan_click, contentValues);
            } else { //  他人
                StatisticsUtil.onEventSelf(R.string.um_client_tcpa_otinfo_photo_zan_click, contentValues);
            }

            //  请求接口
            BeanLoginData loginData = LoginPrefs.getInstance(context).getLoginData();
            // The action sent is the new state chosen above; deliver_msg is a fixed JSON string
            // sent as it is.
            HttpLauncher mLauncher = new HttpLauncher(context, HttpCore.METHOD_GET, Constants.Link.HOST_IN, "h5/photo/zan");
            mLauncher.putParam("uid", loginData.id);
            mLauncher.putParam("pid", getPhotoId());
            mLauncher.putParam("action", action);
            mLauncher.putParam("deliver_msg", "{\"mq_dispatcher\":\"in_activity_mq_dispatcher\"}");
            mLauncher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
                @Override
                public void doSuccess(Object result) {
                    Context activityRef = photoGrid.getContext();
                    // 宿主已销毁时不再处理
                    boolean gone = activityRef != null && activityRef instanceof Activity ? ((Activity) activityRef).isFinishing() : activityRef == null;
                    if (!gone) {

                            BaseBean baseBean = (BaseBean) result;
                            BeanUserFeed.FeedsBean feedsBean = clickedBean;
                            if (feedsBean != null) {
                                // On success, a second POST sends the bean's current flag, which
                                // is still the state set on click; it is sent without waiting and
                                // its result is not handled.
                                if (baseBean.succ) {
                                    if (feedsBean.complex_photo_dto == null) {
                                        // Returns without posting a PhotoZanEvent.
                                        return;
                                    }
                                    final boolean isZan = feedsBean.complex_photo_dto.photo_is_zan;
                                    HttpLauncher mLauncher = new HttpLauncher(photoGrid.getContext(), HttpCore.METHOD_POST, Constants.Link.HOST, "client/actphoto/zan");
                                    mLauncher.putParam("photo_id", clickedPhotoId, false);
                                    mLauncher.putParam("action", isZan ? "zan" : "cancel", false);
                                    mLauncher.excute(BaseBean.class);
                                } else {
                                    // A response with succ false is handled like a failure:
                                    // inverting the flag undoes the click, e.g. 6 and liked goes
                                    // back to 5 and not liked.
                                    if (feedsBean.complex_photo_dto != null) {
                                        if (feedsBean.complex_photo_dto.photo_is_zan) {
                                            updateZan(feedsBean, false);
                                        } else {
                                            updateZan(feedsBean, true);
                                        }
                                    }
                                    // 设置按钮状态
                                    if (feedItem != null && feedItem.feedsBean == feedsBean) {
                                        likeImage.setSelected(feedsBean.complex_photo_dto != null && feedsBean.complex_photo_dto.photo_is_zan);
                                        likeCountView.setSelected(likeCountView.isSelected() ? false : true);
                                    }
                                }
                                if (feedsBean.complex_photo_dto != null) {
                                    // Posted after both a forwarded success and a rollback,
                                    // carrying the bean's final flag and count, for EventBus
                                    // subscribers.
                                    EventBus.getDefault().post(new PhotoZanEvent(clickedPhotoId, feedsBean.complex_photo_dto.photo_is_zan, feedsBean.favorite_count));
                                }
                            }

                    }
                }

                @Override
                public void doFailure(int i, String s) {
                    // Network or server failure: the same rollback, view update and event as the
                    // succ false case.
                    Context activityRef = photoGrid.getContext();
                    // 宿主已销毁时不再处理
                    boolean gone = activityRef != null && activityRef instanceof Activity ? ((Activity) activityRef).isFinishing() : activityRef == null;
                    if (!gone) {
                        BeanUserFeed.FeedsBean feedsBean = clickedBean;
                        if (feedsBean != null) {
                            if (feedsBean.complex_photo_dto != null) {
                                if (feedsBean.complex_photo_dto.photo_is_zan) {
                                    updateZan(feedsBean, false);
                                } else {
                                    updateZan(feedsBean, true);
                                }
                            }
                            // 设置按钮状态
                            if (feedItem != null && feedItem.feedsBean == feedsBean) {
                                likeImage.setSelected(feedsBean.complex_photo_dto != null && feedsBean.complex_photo_dto.photo_is_zan);
                                likeCountView.setSelected(likeCountView.isSelected() ? false : true);
                            }
                            if (feedsBean.complex_photo_dto != null) {
                                EventBus.getDefault().post(new PhotoZanEvent(clickedPhotoId, feedsBean.complex_photo_dto.photo_is_zan, feedsBean.favorite_count));
                            }
                        }

                    }
                }
            });
            // Sent after the views already show the new state.
            mLauncher.excute(BaseBean.class);
        } else { //  跳转到图片详情
            // A click from the row or the grid opens the photo detail only when the entry has a
            // photo id; a null id does nothing.
            String id = getPhotoId();
            if (id != null) {
                RouteManager.UserCenter.routePhotoDetail(view.getContext(), id);
            }
        }
    }

    @Override
    public void onClick(int index) {
        // Does nothing unless the whole chain down to the album list exists.
        if (feedItem != null && feedItem.feedsBean != null && feedItem.feedsBean.complex_photo_dto != null && feedItem.feedsBean.complex_photo_dto.photo_album_dtos != null) {
            List<BeanPhotoGalleryData> photos = new ArrayList<BeanPhotoGalleryData>();
            // Collects every album image URL, not just the tapped one, so the preview gets the
            // whole album along with the tapped index.
            for (BeanUserFeed.PhotoAlbumDtosBean info : feedItem.feedsBean.complex_photo_dto.photo_album_dtos) {
                BeanPhotoGalleryData photo = new BeanPhotoGalleryData();
                photo.url = info.img_url;
                photos.add(photo);
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put("photo_id", getPhotoId());
            // Records the tap with the photo id under the own-profile or other-profile event
            // before opening the preview.
            if (TextUtils.equals(userId, LoginPrefs.getInstance(photoGrid.getContext()).getLoginData().id)) { //  自己
                StatisticsUtil.onEventSelf(R.string.um_client_tcpa_owninfo_photo_click, contentValues);
            } else { //  他人
                StatisticsUtil.onEventSelf(R.string.um_client_tcpa_otinfo_photo_click, contentValues);
            }

            RouteManager.Photo.routePhotoPreviewActivity(photoGrid.getContext(), index, photos, getPhotoId(), userId);
        }
    }

    /**
     * 处理点赞
     *
     * @param isZan
     */
    private void updateZan(boolean isZan) {
        // Acts on the bound entry; only the like click calls it, after setData has set feedItem.
        updateZan(feedItem.feedsBean, isZan);
    }

    /**
     * Does nothing if the bean or its photo data is null. The count moves by one with no floor,
     * and the views refresh only when the bean still belongs to the bound entry, so a rollback for
     * a recycled row changes just the data.
     */
    private void updateZan(BeanUserFeed.FeedsBean feedsBean, boolean isZan) {
        if (feedsBean != null && feedsBean.complex_photo_dto != null) {
            if (isZan) {
                feedsBean.favorite_count++;
            } else {
                feedsBean.favorite_count--;
            }
            feedsBean.complex_photo_dto.photo_is_zan = isZan;
            if (feedItem != null && feedItem.feedsBean == feedsBean) {
                refreshZan();
            }
        }
    }

    public void refreshZan() {
        BeanUserFeed.FeedsBean feedsBean = feedItem.feedsBean;
        if (feedsBean != null && feedsBean.complex_photo_dto != null) {
            // Zero or less hides the count; e.g. 3 shows "3".
            if (feedsBean.favorite_count > 0) {
                likeCountView.setText("" + feedsBean.favorite_count);
                likeCountView.setVisibility(View.VISIBLE);
            } else {
                likeCountView.setVisibility(View.GONE);
            }
            // The liked state sets the button as selected and switches the count to the red color;
            // otherwise the count turns grey.
            likeImage.setSelected(feedsBean.complex_photo_dto.photo_is_zan);
            if (feedsBean.complex_photo_dto.photo_is_zan) {
                likeCountView.setTextColor(UserCenterUtil.getColor(likeCountView.getContext(), R.color.global_ffff5e51));
            } else {
                likeCountView.setTextColor(UserCenterUtil.getColor(likeCountView.getContext(), R.color.global_ffb0b0b0));
            }
        } else {
            // Reached when the photo data is missing; the like views then keep their previous
            // state.
            LogUtil.e("UserPhotoHolder", "refreshZan error");
        }

    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns null when any link from feedItem down to photo_dto is missing; the detail click
     * checks for that null, but the like request sends it as pid as it is.
     */
    final String getPhotoId() {
        String result = null;
        if (feedItem != null && feedItem.feedsBean != null && feedItem.feedsBean.complex_photo_dto != null && feedItem.feedsBean.complex_photo_dto.photo_dto != null) {
            result = feedItem.feedsBean.complex_photo_dto.photo_dto.id;
        }
        return result;
    }

}
