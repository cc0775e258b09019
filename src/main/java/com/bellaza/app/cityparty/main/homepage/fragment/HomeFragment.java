/*
 * Drives the home screen by hosting a recommend feed and an attention feed in one container and
 * switching between them with show/hide transactions keyed by class name, while keeping the tab
 * headers and curFragmentIndex in step. Header buttons route to city switching, a QR code page,
 * photo picking and QR scanning. A sticky layout's alpha callback fades and disables the header
 * and moves the publish button. EventBus events, received between onCreate and onDestroy, update
 * the city label and drive a publish status row that shows upload progress, offers retry or close
 * on failure, and fades out after success. requestCard fetches a user card and shows a
 * single-button dialog whose OK action depends on the returned protocol string.
 */
package com.bellaza.app.cityparty.main.homepage.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.statistics.ExposureStatistics;
import com.in66.inchat.delegate.statistics.StatisticsUtil;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.homepage.util.CitySelectChangeEvent;
import com.bellaza.app.cityparty.main.publish.help.PublishHelp;
import com.bellaza.app.cityparty.main.usercenter.bean.BeanUserCard;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.cityparty.component.base.BaseFragment;
import com.bellaza.lib.cityparty.component.nestscroll.stickylayout.StickyNavLayout;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.event.publish.PublishProcessEvent;
import com.bellaza.lib.cityparty.delegate.event.publish.UpdateUIEvent;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;
import com.bellaza.lib.cityparty.widget.dialog.BaseDialog;
import com.bellaza.lib.cityparty.widget.dialog.DialogBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for the header and tab views and as the receiver of header alpha
 * updates from the StickyNavLayout.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, StickyNavLayout.OnHeaderAlphaUpdateListener {
    /**
     * Indices into TAB_TITLE_RESOURCES and FRAGMENTS, so both arrays must keep the recommend entry
     * at 0 and the attention entry at 1.
     */
    private static final int INDEX_RECOMMEND_FRAGMENT = 0;
    private static final int INDEX_ATTENTION_FRAGMENT = 1;
    /**
     * Request code passed when starting city switching. Here the chosen city arrives through
     * CitySelectChangeEvent.
     */
    public  static final int REQUEST_CODE_SWITCH_CITY = 0x1;
    /**
     * Distance in dp that the publish button moves down when the header is fully faded.
     */
    public static final int MARGIN_BOTTOM_PUBLISH = 5;

    private TextView mTvCitySwitch;
    private ViewGroup mVgRecTab;
    private ViewGroup mVgAttentionTab;
    private View mTabHeader;
    private View mVScan; /*浮动按钮-扫一扫*/

    private StickyNavLayout mStickyNavLayout;
    private View mLlLogo;
    private View mLlQrcode;
    private View mLlScan;
    private View mLlPublish;
    private FragmentManager mSupportFragmentManager;
    public int[] TAB_TITLE_RESOURCES = {
            R.string.home_recommend_tab,
            R.string.home_attention_tab,
    };
    /**
     * Each class name doubles as its fragment tag, which lets showFragment find an existing
     * instance instead of adding a second one.
     */
    private Class[] FRAGMENTS = {
            HomeRecommendFragment.class, HomeAttentionFragment.class
    };

    /**
     * -1 means no tab has been chosen yet. updateTabStates sets this field, and onHiddenChanged,
     * setUserVisibleHint and onResume index FRAGMENTS with it, so they depend on initView having
     * run first.
     */
    private int curFragmentIndex = -1;

    /*发布功能*/
    private View mPublishStatusView;/*发布状态*/
    private TextView mPublishStatusTv;
    private ProgressBar mPublishStatusPb;
    private TextView mPublishProgressTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so city and publish events keep arriving while the
        // fragment is hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    protected View inflateFragment(ViewGroup container) {
        return mInflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    protected void initView() {
        mPublishStatusView = findViewById(R.id.publish_status_view);
        mPublishStatusTv = (TextView) findViewById(R.id.progress_name);
        mPublishStatusPb = (ProgressBar) findViewById(R.id.pgb_publish_status);
        mPublishProgressTv = (TextView) findViewById(R.id.process_value);

        // The feeds are added through the activity's support fragment manager, so their tags are
        // looked up at activity scope rather than in a child manager.
        mSupportFragmentManager = ((FragmentActivity) getActivitySafely()).getSupportFragmentManager();
        mTvCitySwitch = (TextView) findViewById(R.id.home_city_tv);
        mVgRecTab = (ViewGroup) findViewById(R.id.ll_home_feed_rec_tab);
        mVgAttentionTab = (ViewGroup) findViewById(R.id.ll_home_feed_attention_tab);
        mStickyNavLayout = (StickyNavLayout) findViewById(R.id.id_sticknavlayout_view);
        mTabHeader = findViewById(R.id.tab_header);
        mLlLogo = findViewById(R.id.home_header_logo);
        mLlQrcode = findViewById(R.id.home_qrcode_ll);
        mLlScan = findViewById(R.id.home_scan_ll);
        mLlPublish = findViewById(R.id.home_publish_photo_ll);

        // Shows the recommend feed and marks its tab selected, which also sets curFragmentIndex to
        // 0 and logs the recommend page event.
        showFragment(HomeRecommendFragment.class);
        updateTabStates(INDEX_RECOMMEND_FRAGMENT);
        mVScan = findViewById(R.id.home_scan_ll);
        setListener();
    }

    private void setListener() {
        mTvCitySwitch.setOnClickListener(this);
        mStickyNavLayout.setHeaderAlphaUpdateListener(this);

        mLlQrcode.setOnClickListener(this);
        mLlScan.setOnClickListener(this);
        mLlPublish.setOnClickListener(this);

        mVgRecTab.setOnClickListener(this);
        mVgAttentionTab.setOnClickListener(this);
    }

    private void setTabItem(View tab, boolean select, int strRes) {
        // Using INVISIBLE rather than GONE keeps the flag's space, so the title does not shift
        // when the selection changes.
        tab.findViewById(R.id.home_tab_select_flag).setVisibility(select ? View.VISIBLE : View.INVISIBLE);
        TextView tv = (TextView) tab.findViewById(R.id.home_tab_title);
        tv.setText(getString(strRes));
        tv.setTextColor(select ? getResources().getColor(R.color.global_ff333333) : getResources().getColor(R.color.global_ffb0b0b0));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible, showFragment and updateTabStates run again for the current tab, so
        // the right child is shown and its page event is logged again. On hiding, pending exposure
        // statistics are flushed.
        if (!hidden) {
            showFragment(FRAGMENTS[curFragmentIndex]);
            updateTabStates(curFragmentIndex);
        } else {
            ExposureStatistics.sendAll();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a resumed fragment refreshes its tab on becoming visible. A fragment that is not
        // resumed flushes exposure statistics whatever the new hint is, and onResume then does the
        // refresh once it resumes.
        if (isResumed()) {
            if (isVisibleToUser) {
                showFragment(FRAGMENTS[curFragmentIndex]);
                updateTabStates(curFragmentIndex);
            }
        } else {
            ExposureStatistics.sendAll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only when the fragment is neither hidden nor marked invisible, matching the
        // two visibility callbacks above.
        if (!isHidden() && getUserVisibleHint()) {
            showFragment(FRAGMENTS[curFragmentIndex]);
            updateTabStates(curFragmentIndex);
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        if (id == R.id.home_city_tv) {
            StatisticsUtil.onEventSelf(R.string.um_client_tcpa_index_city_change, null);
            RouteManager.Main.routeSwitchCityActivity(getActivitySafely(), REQUEST_CODE_SWITCH_CITY);

        } else if (id == R.id.home_qrcode_ll) {
            StatisticsUtil.onEventSelf(R.string.um_client_tcpa_index_qrcode_click, null);
            // The QR code page opens for the logged-in user's id, read from login preferences.
            BeanLoginData data = LoginPrefs.getInstance(getActivitySafely()).getLoginData();
            RouteManager.UserCenter.routeActivityCode(getActivitySafely(), data.id);

        } else if (id == R.id.home_publish_photo_ll) {
            StatisticsUtil.onEventSelf(R.string.um_client_tcpa_index_camera_click, null);
            RouteManager.Photo.routePhotoPickActivity(getActivitySafely());

        } else if (id == R.id.home_scan_ll) {
            StatisticsUtil.onEventSelf(R.string.um_client_tcpa_index_scan_click, null);
            RouteManager.QrCode.routeQrScanActivity(getActivitySafely());

        } else if (id == R.id.ll_home_feed_rec_tab) {
            // Tapping the tab that is already selected does nothing, so no extra transaction is
            // made and no duplicate page event is logged.
            if (curFragmentIndex != INDEX_RECOMMEND_FRAGMENT) {
                showFragment(HomeRecommendFragment.class);
                updateTabStates(INDEX_RECOMMEND_FRAGMENT);
            }

        } else if (id == R.id.ll_home_feed_attention_tab) {
            if (curFragmentIndex != INDEX_ATTENTION_FRAGMENT) {
                showFragment(HomeAttentionFragment.class);
                updateTabStates(INDEX_ATTENTION_FRAGMENT);
            }
        }
    }

    /**
     * Adds the requested fragment if no fragment has its tag yet, then in the same transaction
     * shows it and hides every other tab fragment that exists. Example: the first tap on attention
     * adds HomeAttentionFragment and hides the recommend fragment, which was found by its tag.
     */
    private void showFragment(Class clazz) {
        try {
            String clazzName = clazz.getName();
            // Class.forName declares ClassNotFoundException, which the catch below handles. On
            // that path nothing is committed and the tab state is still updated by the caller.
            Class.forName(clazzName);
            Fragment fragment = mSupportFragmentManager.findFragmentByTag(clazzName);
            FragmentTransaction transaction = mSupportFragmentManager.beginTransaction();
            if (fragment == null) {
                // A fragment added here cannot be found by its tag until the transaction commits,
                // so the loop below gets null for it and skips it. Adding it is enough to make it
                // visible.
                fragment = Fragment.instantiate(getActivitySafely(), clazzName);
                transaction.add(R.id.id_stickynavlayout_container, fragment, clazzName);
            }
            for (int i = 0; i < FRAGMENTS.length; i++) {
                Fragment f = mSupportFragmentManager.findFragmentByTag(FRAGMENTS[i].getName());
                if (FRAGMENTS[i].getName().equals(clazzName)) {
                    if (f != null) {
                        transaction.show(f);
                    }
                } else {
                    if (f != null) {
                        transaction.hide(f);
                    }
                }
            }
            // commit schedules the transaction rather than running it at once, so the fragment
            // changes apply after this method returns.
            transaction.commit();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAlphaUpdate(float alpha) {
        // alpha runs from 0 (faded) to 1 (opaque), as reported by the sticky layout while the user
        // scrolls.
        mLlQrcode.setAlpha(alpha);
        mLlScan.setAlpha(alpha);
        mLlLogo.setAlpha(alpha);

        // Header controls accept taps only above half opacity, so a mostly faded header cannot be
        // clicked. At exactly 0.5 the controls are disabled.
        mTvCitySwitch.setEnabled(alpha > 0.5);
        mLlQrcode.setEnabled(alpha > 0.5);
        mLlScan.setEnabled(alpha > 0.5);
        mLlLogo.setEnabled(alpha > 0.5);

        // The offset grows as the header fades. Example: if dip2px returns 10 px for 5 dp, alpha
        // 0.3 gives 10 × 0.7 = 7 px, and alpha 1 gives 0.
        mLlPublish.setTranslationY(DisplayUtil.dip2px(getActivitySafely(), MARGIN_BOTTOM_PUBLISH) * (1 - alpha));
    }

    void updateTabStates(int selIndex) {
        setTabItem(mVgRecTab, selIndex == INDEX_RECOMMEND_FRAGMENT, TAB_TITLE_RESOURCES[INDEX_RECOMMEND_FRAGMENT]);
        setTabItem(mVgAttentionTab, selIndex == INDEX_ATTENTION_FRAGMENT, TAB_TITLE_RESOURCES[INDEX_ATTENTION_FRAGMENT]);
        // Assigned after both tab views are styled. An index other than 0 or 1 leaves both tabs
        // unselected and falls through the switch without logging.
        curFragmentIndex = selIndex;
        switch (selIndex) {
            case INDEX_RECOMMEND_FRAGMENT:
                StatisticsUtil.onEventSelf(R.string.um_client_tcpa_recom_page, null);
                break;

            case INDEX_ATTENTION_FRAGMENT:
                StatisticsUtil.onEventSelf(R.string.um_client_tcpa_watch_page, null);
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 城市选择完成后回调
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CitySelectChangeEvent event) {
        // The MAIN thread mode delivers the event on the main thread, so the label can be set
        // directly.
        mTvCitySwitch.setText(event.item.name);
    }

    /**
     * 上传图片事件回调
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishProcessEvent(final PublishProcessEvent event) {
        // Each progress or failure event rewrites the whole status row through publishTextChange,
        // so the row reflects only the latest event.
        switch (event.publishStatus) {
            case PublishHelp.PUBLISH_UPLOADING:
                if (mPublishStatusView.getVisibility() == View.GONE) {
                    mPublishStatusView.setVisibility(View.VISIBLE);
                }//主要为了刷新点击上传失败后数据
                publishTextChange(false, event);//正在上传数据
                break;
            case PublishHelp.PUBLISH_UPLOADFINISH_SUCCESS:
                // Success changes only the text. The color and any click listeners from the last
                // progress or failure call stay until the row fades.
                mPublishStatusTv.setText(getResources().getString(R.string.publish_upload_success));
                hideUploadAnim();
                // Posted right away while the fade is still delayed, so the feed refresh does not
                // wait for the animation.
                EventBus.getDefault().post(new UpdateUIEvent());/*Home刷新*/
                break;
            case PublishHelp.PUBLISH_UPLOADFINISH_FAILED:
                if (mPublishStatusView.getVisibility() == View.GONE) {
                    mPublishStatusView.setVisibility(View.VISIBLE);
                }
                publishTextChange(true, event);
                break;
            default:
                // Any other status hides the row at once.
                mPublishStatusView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 发布信息UI设置
     *
     * @param isFailured 是否上传失败
     * @param event      数据
     */
    private void publishTextChange(boolean isFailured, final PublishProcessEvent event) {
        // On failure the row gets red retry text, a right arrow, retry on tap, an empty bar and a
        // close icon. On progress it gets green text, no arrow and no listeners.
        mPublishStatusTv.setTextColor(isFailured ? getResources().getColor(R.color.global_ffff5e51)
                : getResources().getColor(R.color.rcolor_37d4b0_100));
        mPublishStatusTv.setText(isFailured ? getResources().getString(R.string.publish_upload_failed_retry)
                : getResources().getString(R.string.publish_uploading));
        mPublishStatusTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                isFailured ? getResources().getDrawable(R.drawable.publish_status_red_arrow) : null, null);
        // The compound drawable is given its intrinsic bounds so it is drawn.
        mPublishStatusTv.setCompoundDrawablePadding(4);
        // Retry publishes again the same publishData that the failed event carried, using a new
        // PublishHelp on each tap.
        mPublishStatusTv.setOnClickListener(isFailured ? new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                PublishHelp publishHelp = new PublishHelp(getActivitySafely());
                publishHelp.publishInBackground(event.publishData);
            }
        } : null);
        // present is a fraction of 1 that is scaled to a percent. The int cast truncates, so 0.427
        // becomes 42 for both the bar and the text "42%".
        mPublishStatusPb.setProgress(isFailured ? 0 : (int) (event.present * 100.0));
        mPublishProgressTv.setText(isFailured ? "" : (int) (event.present * 100.0) + "%");
        mPublishProgressTv.setBackground(isFailured ? getResources().getDrawable(R.drawable.publish_upload_close) : null);
        // Close only hides the row and does not touch the upload itself. The next uploading or
        // failure event makes the row visible again.
        mPublishProgressTv.setOnClickListener(isFailured ? new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mPublishStatusView.setVisibility(View.GONE);
            }
        } : null);
    }

    /**
     * 上传信息隐藏动画
     */
    private void hideUploadAnim() {
        // Fades the status row from 1 to 0 over 1000 ms after a 1000 ms start delay, so the
        // success text stays readable for about a second.
        ValueAnimator mAnimator = ValueAnimator.ofFloat(1f, 0f);
        mAnimator.setDuration(1000);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The null checks guard the callbacks, which run after this method has returned.
                if (mPublishStatusView != null) {
                    float alpha = (float) animation.getAnimatedValue();
                    mPublishStatusView.setAlpha(alpha);
                }
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mPublishStatusView != null) {
                    mPublishStatusView.setVisibility(View.GONE);
                    // Alpha is reset to 1 after hiding, so the row is opaque the next time an
                    // upload shows it.
                    mPublishStatusView.setAlpha(1f);
                }
            }
        });
        mAnimator.setStartDelay(1000);
        mAnimator.start();
    }

    /**
     * The protocol from the card request: "" while a request is pending or when no success has set
     * it, the server value after success, and "-1" after a failure. The OK handler reads it when
     * tapped.
     */
    private String mUserCardProtocol;

    private void requestCard() {
        // Cleared before each request so that a dialog's OK does not act on an earlier response.
        mUserCardProtocol = "";

        HttpLauncher task = new HttpLauncher(getActivitySafely(), HttpCore.METHOD_GET, Constants.Link.HOST, "client/user/card");
        task.setOnCompleteListener(new HttpCore.OnCompleteListener() {

            @Override
            public void doSuccess(Object object) {
                BeanUserCard bean = (BeanUserCard) object;
                // The dialog is shown only when the response reports success with data. Its text
                // depends on has_own.
                if (bean.succ && bean.data != null) {
                    mUserCardProtocol = bean.data.protocol;

                    String desc = bean.data.has_own ? getString(R.string.publish_dialog_coming_soon_has_bought) :
                            getString(R.string.publish_dialog_coming_soon_not_bought);

                    Log.e("TestProtocol", "mUserCardProtocol: " + mUserCardProtocol);
                    Log.e("TestProtocol", "text: " + desc);

                    DialogBuilder dialog = new DialogBuilder(getActivitySafely(), DialogBuilder.TYPE_DIALOG_NO_TITLE_SINGLE_BTN);
                    dialog.setDesc(desc).setDialogActionListener(new BaseDialog.OnDialogActionListener() {
                        @Override
                        public boolean onOK() {
                            // Returns true only when the protocol is empty. For "-1" the handler
                            // does nothing and returns false. For any other value it routes to
                            // that protocol and returns false.
                            boolean needDismiss = true;
                            if (!TextUtils.isEmpty(mUserCardProtocol)) {
                                needDismiss = false;
                                if (!"-1".equals(mUserCardProtocol)) {
                                    RouteManager.route(getActivitySafely(), mUserCardProtocol);
                                }
                            }

                            return needDismiss;
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).setSureText(getString(R.string.login_kick_dialog_sure)).build().show();
                }
            }

            @Override
            public void doFailure(int code, String reponse) {
                // Failure shows no dialog. It only records "-1" so that later OK taps skip
                // routing.
                mUserCardProtocol = "-1";
            }
        });
        // The response is parsed into BeanUserCard, which doSuccess casts the result back to.
        task.excute(BeanUserCard.class);
    }
}
