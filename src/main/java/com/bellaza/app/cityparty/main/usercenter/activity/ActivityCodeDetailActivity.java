/*
 * Shows the check-in screen for an activity order. After ARouter injects the order number,
 * activity id and a flag from the route, the screen fetches the sign view once. It then fills the
 * image, title, date and verification code, and picks a layout from the sign status. While the
 * status is not yet verified, one background thread polls the sign-poll endpoint every two
 * seconds. A positive check result switches the screen to verified, animates in the followed-user
 * list and shuts the poller down. Follow events reach the list through EventBus only after a
 * non-empty list was shown, and onDestroy stops the poller and unregisters.
 */
package com.bellaza.app.cityparty.main.usercenter.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.bean.BeanUserProfile;
import com.in66.inchat.delegate.event.UserWatchEvent;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.statistics.StatisticsUtil;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.usercenter.adapter.UserCenterQrFriendListAdapter;
import com.bellaza.app.cityparty.main.usercenter.bean.BeanSignCheck;
import com.bellaza.app.cityparty.main.usercenter.bean.BeanSignView;
import com.bellaza.app.cityparty.main.usercenter.bean.BeanWatchedUser;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.infashion.lib.util.LogUtil;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.component.base.BaseActivity;
import com.bellaza.lib.cityparty.component.baseadapter.LoadMoreAdapter;
import com.bellaza.lib.cityparty.component.dialog.ShowSthUtil;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;
import com.bellaza.lib.cityparty.delegate.utils.LoginOutUtil;
import com.bellaza.lib.cityparty.delegate.utils.UserCenterUtil;
import com.bellaza.lib.cityparty.widget.dialog.BaseDialog;
import com.bellaza.lib.cityparty.widget.dialog.DialogBuilder;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 活动二维码
 */
@Route(path = "/activity/activityqrcode")
public class ActivityCodeDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag for the poll-failure line.
     */
    private static final String TAG = "ActivityQRCode";
    /**
     * Response code compared in the failure branch of onLoadData; only this code opens the
     * re-login dialog.
     */
    private static final String ERROR_CODE_NOT_CURRENT_USER = "4160032400";
    /**
     * Used as both the initial delay and the period of the poll, in seconds: the first poll runs 2
     * s after scheduling, then one runs every 2 s.
     */
    private static final int SCAN_LOOP_DELAY_TIME = 2;

    /**
     * Route extras filled by ARouter in initView; orderNo is sent with the view request and with
     * every poll.
     */
    @Autowired(name = "order_num")
    public String orderNo;
    @Autowired(name = "activity_id")
    public String activityId;
    /**
     * Read only for sign status 0: true shows the not-started text, false shows the purchase text
     * with the check mark.
     */
    @Autowired(name = "key_from_name")
    public boolean isPromNative;

    private LinearLayout mContentLayout;
    private RelativeLayout mActivityDetailLayout;
    private ImageView mIvActivity;
    private ImageView mIvQRCode;
    private RecyclerView mUserCenterRecylerView;
    private TextView mTvActivityTitle;
    private TextView mTvActivityDate;
    private TextView mTvVarifierCode;
    private TextView mTvActivityQRCodeStatus;
    private LinearLayout mActivityImageLayout;
    private View mVFriendListBottomEmpty;
    private ImageView mIvActivityQRCodeChecked;

    private LinearLayout mLayoutQrCodeFriendList;
    private View mActivityFinishedLayout;
    private TextView mTvShowQrCode;
    private View mContactBusiness;
    private TextView mTvContactService;

    /**
     * Created lazily by startScanTask and set back to null after shutdown, so null means no poll
     * is scheduled.
     */
    private ScheduledExecutorService mScheduledExecutorService;
    /**
     * Set by the first positive poll result, so later positive responses that arrive before
     * shutdown takes effect do not repeat the animation and text change.
     */
    private boolean mIsChecked = false;

    private ShowSthUtil mShowSthUtil;
    /**
     * Filled only by a successful load that carries data; onClick ignores taps while this or
     * mPhoneNum is still null.
     */
    private String mActUrl;
    private UserCenterQrFriendListAdapter mAdapter;
    private String mPhoneNum;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_qrcode;
    }

    @Override
    protected void initView() {
        super.initView();
        // Must run before loadData, which reads orderNo.
        ARouter.getInstance().inject(this);

        mActivityDetailLayout = (RelativeLayout) findViewById(R.id.activity_detail_layout);
        mIvActivity = (ImageView) findViewById(R.id.act_code_img);
        mIvQRCode = (ImageView) findViewById(R.id.usercenter_qrcode_img);
        mUserCenterRecylerView = (RecyclerView) findViewById(R.id.usercenter_qrcode_followed_friends);
        mTvActivityTitle = (TextView) findViewById(R.id.usercenter_activity_title);
        mTvActivityDate = (TextView) findViewById(R.id.usercenter_activity_date);
        mTvVarifierCode = (TextView) findViewById(R.id.usercenter_varifier_code_tv);
        mTvActivityQRCodeStatus = (TextView) findViewById(R.id.usercenter_qrcode_status);
        mVFriendListBottomEmpty = findViewById(R.id.activity_qrcode_friend_list_bottom_empty);
        mIvActivityQRCodeChecked = (ImageView) findViewById(R.id.activity_qrcode_checked_img);

        mLayoutQrCodeFriendList = (LinearLayout) findViewById(R.id.activity_qrcode_friend_list_bottom_layout);

        mContactBusiness = findViewById(R.id.usercenter_qrcode_contact_business);
        mActivityFinishedLayout = findViewById(R.id.act_code_layout_activity_finish);
        mTvContactService = (TextView) findViewById(R.id.act_code_tv_contact_service);
        mTvShowQrCode = (TextView) findViewById(R.id.usercenter_show_qrcode_tv);
        mContentLayout = (LinearLayout) findViewById(R.id.act_code_layout_content);
        mActivityImageLayout = (LinearLayout) findViewById(R.id.act_code_layout_activity);
        mShowSthUtil = new ShowSthUtil(this);

        // Stays up until either callback of loadData hides it.
        mShowSthUtil.showLoadingDialog();

        initData();
        initListener();

        loadData();
    }

    private void initData() {
        // Sizes the activity image to the banner ratio of 160 by 275 for the available width.
        ViewGroup.LayoutParams params = mIvActivity.getLayoutParams();
        params.height = getActivityImgHeight();
        mIvActivity.setLayoutParams(params);

        // 活动二维码
        ViewGroup.LayoutParams contentLayoutParam = mContentLayout.getLayoutParams();
        // The content block is made square, as tall as the image is wide.
        contentLayoutParam.height = getActivityQrCodeLayoutHeight();
        mContentLayout.setLayoutParams(contentLayoutParam);

        // recyclerView
        int emptyHeight = getActivityImgHeight() + (DisplayUtil.getScreenHeight(this) - (getActivityImgHeight() + getActivityQrCodeLayoutHeight())) / 2 - DisplayUtil.dip2px(this, 67);
        mUserCenterRecylerView.setLayoutManager(new LinearLayoutManager(this));
        // With the same numbers the rectangle is left 300, top 343, right 930, bottom 343 + 453 =
        // 796, which is roughly where the vertically centred image sits.
        Rect activitRect = new Rect(DisplayUtil.dip2px(this, 50) * 2, (DisplayUtil.getScreenHeight(this) - (getActivityImgHeight() + getActivityQrCodeLayoutHeight())) / 2,
                DisplayUtil.getScreenWidth(this) - DisplayUtil.dip2px(this, 50), (DisplayUtil.getScreenHeight(this) - (getActivityImgHeight() + getActivityQrCodeLayoutHeight())) / 2 + getActivityImgHeight());
        mUserCenterRecylerView.setAdapter(mAdapter = new UserCenterQrFriendListAdapter(this, emptyHeight, activitRect));
        mAdapter.hideFooter();
        mAdapter.setOnItemClickListener(new LoadMoreAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object item) {
                BeanWatchedUser beanWatchedUser = (BeanWatchedUser) item;
                LauncherFacade.User.launcherUserProfile(ActivityCodeDetailActivity.this, beanWatchedUser.id);
            }
        });
        // The list stays hidden until showFriendList runs for status 1 or 2, or after a positive
        // poll.
        mUserCenterRecylerView.setVisibility(View.GONE);

    }


    private void initListener() {
        mContactBusiness.setOnClickListener(this);
        mActivityImageLayout.setOnClickListener(this);
        mIvActivity.setOnClickListener(this);
        findViewById(R.id.usercenter_back).setOnClickListener(this);
    }

    /**
     * Example: width 1080 and 150 px per 50 dp give 780 * 160 / 275 = 453, since integer division
     * drops the fraction.
     */
    private int getActivityImgHeight() {
        int screenWidth = DisplayUtil.getScreenWidth(this);
        int activityImageWidth = screenWidth - DisplayUtil.dip2px(this, 50) * 2;
        return activityImageWidth * 160 / 275 ;
    }

    private int getActivityQrCodeLayoutHeight() {
        int screenWidth = DisplayUtil.getScreenWidth(this);
        return screenWidth - DisplayUtil.dip2px(this, 50) * 2;
    }

    private void loadData() {
        String api = "client/sign/view";
        HttpLauncher launcher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, api);
        launcher.putParam("order_no", orderNo);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object object) {
                // Skips all UI work once the activity is flagged destroyed, because the response
                // can arrive after the page closed.
                if (mDestroyed) {
                    return;
                }
                mShowSthUtil.hideLoadingDialog();
                BeanSignView beanSignView = (BeanSignView) object;
                // The succ flag decides the branch in onLoadData; a failed HTTP call only toasts
                // and leaves the page unfilled.
                onLoadData(beanSignView.succ, beanSignView);
            }

            @Override
            public void doFailure(int code, String response) {
                if (mDestroyed) {
                    return;
                }
                mShowSthUtil.hideLoadingDialog();
                ToastUtil.showTextShort(ActivityCodeDetailActivity.this, R.string.error_network_refresh);
            }
        });
        launcher.excute(BeanSignView.class);
    }

    private void onLoadData(boolean success, BeanSignView beanSignView) {
        if (success) {
            // A successful response without data leaves the screen unfilled and sends no
            // statistics.
            if (beanSignView.data != null) {
                BeanSignView.DataBean bean = beanSignView.data;
                mPhoneNum = bean.act_biz_contact;
                GlideApp.with(this)
                        .load(bean.act_img_url)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                                // Returning false lets Glide handle the failure in its usual way.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                if (drawable != null) {
                                    Bitmap bitmap = UserCenterUtil.drawableToBitmap(drawable);
                                    // Samples the centre pixel to tint the header background; the
                                    // read must come before recycle, since a recycled bitmap
                                    // cannot be read.
                                    int color = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                                    bitmap.recycle();
                                    mActivityDetailLayout.setBackgroundColor(color);
                                }
                                // Returning false lets Glide still set the drawable into
                                // mIvActivity.
                                return false;
                            }
                        })
                        .into(mIvActivity);
                mTvActivityTitle.setText(bean.act_name);
                mTvActivityDate.setText(bean.act_start_time);
                mTvVarifierCode.setText(getString(R.string.usercenter_qrcode_varifier, bean.join_verif_code));
                mActUrl = bean.act_url ;
                // Gives the list adapter the same activity link that a tap on the image opens.
                mAdapter.setActivityUrl(mActUrl);

                // Status 0 means the code has not been verified yet, so only this branch shows the
                // QR image and starts polling. Status 1 and 2 show the followed-user list straight
                // away.
                switch (bean.act_sign_status) {
                    case "0":
                        if (isPromNative) {
                            mTvActivityQRCodeStatus.setText(R.string.activity_qrcode_status_not_start);
                        } else {
                            mTvActivityQRCodeStatus.setText(R.string.activity_qrcode_status_buy_success);
                            mIvActivityQRCodeChecked.setVisibility(View.VISIBLE);
                        }
                        GlideApp.with(this).load(bean.join_qrcode_url).into(mIvQRCode);
                        // Polling runs only while the code awaits verification, and stops in
                        // onScanResponse or onDestroy.
                        startScanTask();
                        UserCenterUtil.addStatistics(R.string.um_client_tcpa_owninfo_activepage_qrcode_expo, new String[][]{
                                {"active_id", activityId}
                        });
                        break;
                    case "1":
                        mTvActivityQRCodeStatus.setText(R.string.activity_qrcode_status_varifier_success);
                        mIvActivityQRCodeChecked.setVisibility(View.VISIBLE);
                        showFriendList(bean.watched_users);
                        break;
                    case "2":
                        mTvActivityQRCodeStatus.setText(R.string.activity_qrcode_status_finished);
                        showFriendList(bean.watched_users);
                        break;
                    // Status 3 and any unrecognised value fall through to the out-of-date layout.
                    case "3":
                    default:
                        mTvActivityQRCodeStatus.setText(R.string.activity_qrcode_status_out_date);
                        showOutOfDate();
                        break;
                }
                // Reports the page view for every loaded status, with the raw status value as the
                // type.
                ContentValues contentValues = new ContentValues();
                contentValues.put("active_id", activityId);
                contentValues.put("type", bean.act_sign_status);
                StatisticsUtil.onEventSelf(R.string.um_client_tcpa_owninfo_activepage_qrcode_page, contentValues);
            }
        } else {
            // Other unsuccessful codes get no reaction, so the page stays blank apart from the
            // title bar.
            if (ERROR_CODE_NOT_CURRENT_USER.equals(beanSignView.code)) {
                BaseDialog dialog = new DialogBuilder(this, DialogBuilder.TYPE_DIALOG_STANDARD)
                        .setCancelText(getString(R.string.global_cancel))
                        .setSureText(getString(R.string.re_login_in))
                        .setDesc(getString(R.string.activity_qrcode_wrong_account))
                        .setDialogActionListener(new BaseDialog.OnDialogActionListener() {
                            @Override
                            public boolean onOK() {
                                LoginOutUtil.out(ActivityCodeDetailActivity.this, "", LoginOutUtil.LOGIN_OUT_NORMAL);
                                return false;
                            }

                            @Override
                            public void onCancel() {
                                finish();
                            }
                        })
                        .build();
                // Back and outside touches cannot dismiss the dialog, so the user must choose: OK
                // logs out, and cancel closes this page.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        }
    }

    private void showOutOfDate() {
        // Replaces the QR image with an error picture and hides the verification code. A
        // contact-service link is shown, and its listener is attached only here.
        mIvQRCode.setImageResource(R.drawable.error_empty_cry);
        mTvVarifierCode.setVisibility(View.GONE);
        mActivityFinishedLayout.setVisibility(View.VISIBLE);
        mTvShowQrCode.setVisibility(View.GONE);
        mTvContactService.setOnClickListener(this);
    }

    private void startScanTask() {
        // Created once and reused: one worker thread named ScanTask runs the ticks one after
        // another.
        if (mScheduledExecutorService == null) {
            mScheduledExecutorService = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
                @Override
                public Thread newThread(@NonNull Runnable r) {
                    return new Thread(r, "ScanTask");
                }
            });
        }
        // 轮询
        mScheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                String api = "client/sign/poll";
                HttpLauncher launcher = new HttpLauncher(ActivityCodeDetailActivity.this, HttpCore.METHOD_GET, Constants.Link.HOST, api);
                launcher.putParam("order_no", orderNo);
                launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
                    @Override
                    public void doSuccess(Object object) {
                        if (mDestroyed) {
                            return;
                        }
                        BeanSignCheck beanSignCheck = (BeanSignCheck) object;
                        onScanResponse(beanSignCheck.succ, beanSignCheck.data);
                    }

                    @Override
                    public void doFailure(int code, String response) {
                        if (mDestroyed) {
                            return;
                        }
                        LogUtil.e(TAG, "startScanTask doFailure");
                        onScanResponse(false, null);
                    }
                });
                launcher.excute(BeanSignCheck.class);
            }
        }, SCAN_LOOP_DELAY_TIME, SCAN_LOOP_DELAY_TIME, TimeUnit.SECONDS);
    }

    /**
     * Only a successful response with data and check_result true changes anything; every other
     * case leaves polling running.
     */
    private void onScanResponse(boolean isSuccess, BeanSignCheck.DataBean beanSignCheck) {
        if (isSuccess) {
            if (beanSignCheck != null) {
                if (beanSignCheck.check_result) {
                    if (!mIsChecked) {
                        mIsChecked = true;
                        // 更改文字
                        showFriendListWithAnim(beanSignCheck.watched_users);
                        mTvActivityQRCodeStatus.setText(R.string.activity_qrcode_status_varifier_success);
                        mIvActivityQRCodeChecked.setVisibility(View.VISIBLE);
                        if (mScheduledExecutorService != null) {
                            // Shutting down stops the periodic task, since
                            // ScheduledThreadPoolExecutor by default does not rerun periodic tasks
                            // after shutdown.
                            mScheduledExecutorService.shutdown();
                            mScheduledExecutorService = null;
                        }
                    }
                }
            }
        }
    }

    // 展示关注列表
    private void showFriendList(List<BeanWatchedUser> users) {
        mUserCenterRecylerView.setVisibility(View.VISIBLE);
        mVFriendListBottomEmpty.setVisibility(View.VISIBLE);
        mLayoutQrCodeFriendList.setVisibility(View.VISIBLE);

        mAdapter.setData(users);
        mAdapter.notifyDataSetChanged();

        // Registers only when there is at least one user whose follow state can change. The
        // isRegistered check avoids EventBus rejecting a second registration of the same
        // subscriber.
        if (users != null && users.size() > 0 && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void showFriendListWithAnim(List<BeanWatchedUser> users) {
        showFriendList(users);

        // The slide-up animation starts after showFriendList has made the layout visible.
        mLayoutQrCodeFriendList.startAnimation(AnimationUtils.loadAnimation(this, R.anim.qrcode_friend_list_up_show));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling if the page closes before verification.
        if (mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdown();
            mScheduledExecutorService = null;
        }

        // Registration happened only for a non-empty list, so this check is needed before
        // unregistering.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Dispatches on view id; the contact-service id is wired only when the out-of-date layout
        // was shown.
        if (view.getId() == R.id.usercenter_qrcode_contact_business) {
            if (mPhoneNum != null) {
                call(mPhoneNum);
            }
        } else if (view.getId() == R.id.usercenter_back) {
            finish();
        } else if (view.getId() == R.id.act_code_tv_contact_service) {
            gotoChat();
        } else if (view.getId() == R.id.act_code_layout_activity
                || view.getId() == R.id.act_code_img) {
            if (mActUrl != null) {
                RouteManager.WebView.routeWebViewActivity(this, mActUrl);
            }
        }
    }

    private void gotoChat() {
        // Opens a chat with the feedback account id from the stored initial data. The profile
        // passed along is built locally and holds only the id, a fixed display name and an empty
        // avatar.
        String adminId = LoginPrefs.getInstance(this).getCityPartyInitialData().feedback_user_id;
        BeanUserProfile.BeanUserInfo info = new BeanUserProfile.BeanUserInfo();
        info.id = adminId;
        info.name = "客服助手";
        info.avatar = "";
        LauncherFacade.Chat.launchChatActivity(this, adminId, 0, info, "");
    }

    private void call(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in, and the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Runs on the main thread and passes each follow change to the adapter, which updates the
     * shown users.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserWatchEvent userWatchEvent) {
        mAdapter.setFollowEvent(userWatchEvent);
    }
}
