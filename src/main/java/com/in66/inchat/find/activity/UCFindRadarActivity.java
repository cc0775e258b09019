/*
 * Runs a radar search for nearby users, but only when a location fix exists; otherwise a dialog
 * closes the screen. On the radar container's first pre-draw it places the logged-in user at the
 * centre and calls the shake endpoint, whose polling_times sets how many result polls follow. A
 * weak-reference handler fires each poll one second after the previous one finished; every
 * response adds not-yet-seen users as target views and uses up one poll. When the polls run out,
 * scanning stops, and a toast appears if nobody was found. RadarAddFriend events from the detail
 * screen mark the matching target view as a friend.
 */
package com.in66.inchat.find.activity;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.find.event.RadarAddFriend;
import com.in66.inchat.find.widget.radar.BeanRadarShake;
import com.in66.inchat.find.widget.radar.BeanRadarShakeResult;
import com.in66.inchat.find.widget.radar.RadarContainer;
import com.in66.inchat.find.widget.radar.RadarTargetView;
import com.in66.inchat.lib.base.container.TitleBarContainer;
import com.in66.inchat.lib.base.container.titilbar.TitleBar;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.widget.backswipe.SwipeBackActivity;
import com.in66.inchat.user.R;
import com.bellaza.indialog.DialogManager;
import com.bellaza.indialog.dialog.InAlertDialog;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.comm.framework.location.LocationService;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UCFindRadarActivity extends SwipeBackActivity implements View.OnClickListener {

    private TitleBarContainer mTitleContainer;

    private RadarContainer mRadarContainer;

    /**
     * Pre-draw fires before every frame, so this flag limits the one-time radar setup to the first
     * call.
     */
    private boolean mIsMeasured = false;

    /**
     * Setup waits for pre-draw so the container is measured before initScan and centre placement.
     * Returning true lets each frame draw.
     */
    private ViewTreeObserver.OnPreDrawListener mOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {

        @Override
        public boolean onPreDraw() {
            if (!mIsMeasured) {
                mRadarContainer.initScan();
                showSelfInCenter();
                // Clearing the pool makes the search start from an empty set of found users.
                mResultPool.clear();
                startShake();

                // The title bar gets a back icon and white title text here rather than in
                // onCreate.
                mTitleContainer.setDefault(new TitleBar.DefaultTitleBarListener(UCFindRadarActivity.this) {
                    @Override
                    public Drawable setLeftDrawable() {
                        return ContextCompat.getDrawable(UCFindRadarActivity.this, R.drawable.icon_find_radar_back);
                    }

                    @Override
                    public int setMiddleTextColor() {
                        return getResources().getColor(android.R.color.white);
                    }

                    @Override
                    public String setMiddleText() {
                        return getString(R.string.radar_title);
                    }
                });
                mIsMeasured = true;
            }
            return true;
        }
    };

    private UIHandler mHandler = new UIHandler(this);

    /**
     * Holds the activity weakly so queued delayed messages do not keep a destroyed activity
     * reachable. A message is dropped when the activity is gone.
     */
    private static class UIHandler extends Handler {

        public WeakReference<UCFindRadarActivity> mReference;

        public UIHandler(UCFindRadarActivity activity) {
            super();
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mReference.get() != null) {
                switch (msg.what) {
                    // What 0 is the only message used; it triggers one shakeresult poll.
                    case 0:
                        mReference.get().getShakeResult();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Remaining poll count, set from the shake response and decreased once per finished poll.
     */
    private int count = 0;
    /**
     * Keyed by user id: it removes duplicates across polls, and when empty at the end it signals
     * that nobody was found.
     */
    private Map<String, BeanRadarShakeResult.BeanShakeResult> mResultPool = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.layout_find_act_radar);

        mTitleContainer = (TitleBarContainer) findViewById(R.id.title_bar_container);
        mRadarContainer = (RadarContainer) findViewById(R.id.radar_container);

        // A point at exactly 0,0 is treated as no location. The dialog cannot be dismissed by
        // touching outside it, and its only button finishes the activity, so the radar never
        // starts.
        if (LocationService.sLastLatLongPoint.longitude == 0 && LocationService.sLastLatLongPoint.latitude == 0) {
            InAlertDialog dialog = DialogManager
                    .createInAlertDialog(this)
                    .setMessage(R.string.no_location_permission);
            dialog.setNegativeButton(R.string.find_confirm, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    dialog.dismiss();
                    finish();
                }
            }).setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            ViewTreeObserver vto = mRadarContainer.getViewTreeObserver();
            vto.addOnPreDrawListener(mOnPreDrawListener);
        }
    }

    @Override
    public void onBackFinished() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending poll message so no new request starts after destroy.
        if (mHandler != null) {
            mHandler.removeMessages(0);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        v.getId();
    }

    /**
     * Builds a target view for the logged-in user, using avatar_large when non-empty and falling
     * back to avatar. It is placed as a fixed 100dp square at the radar centre.
     */
    public void showSelfInCenter() {
        LoginPrefs loginPrefs = LoginPrefs.getInstance(getApplicationContext());
        BeanRadarShakeResult.BeanShakeResult info = new BeanRadarShakeResult.BeanShakeResult();
        info.id = loginPrefs.getLoginData().id;
        if (!TextUtils.isEmpty(loginPrefs.getLoginData().avatar_large)) {
            info.avatar = loginPrefs.getLoginData().avatar_large;
        } else {
            info.avatar = loginPrefs.getLoginData().avatar;
        }
        RadarTargetView radarTargetView = new RadarTargetView(UCFindRadarActivity.this);
        radarTargetView.setData(info);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int width = DisplayUtil.dip2px(this, 100);
        int height = DisplayUtil.dip2px(this, 100);
        lp.width = width;
        lp.height = height;
        radarTargetView.getContentView().setLayoutParams(lp);
        mRadarContainer.setCenterView(radarTargetView.getContentView(), lp);
    }

    /**
     * On a success code, scanning starts, and the first poll is scheduled 1000 ms later. If
     * polling_times does not parse, no poll is scheduled and scanning keeps running. A failed
     * request also turns scanning on without scheduling any poll.
     */
    private void startShake() {
        HttpLauncher launcher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/user/shake");
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object result) {
                BeanRadarShake data = (BeanRadarShake) result;
                if (HttpUtil.isSucc(data.code)) {
                    mRadarContainer.setScanning(true);
                    try {
                        count = Integer.parseInt(data.data.polling_times);
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }

            @Override
            public void doFailure(int code, String s) {
                mRadarContainer.setScanning(true);
            }
        });
        launcher.excute(BeanRadarShake.class);
    }

    /**
     * A user whose id is already in the pool is ignored, so repeated polls add each person only
     * once. New users get a 100dp target view and two analytics events, the second carrying
     * user_id.
     */
    private void addResult(BeanRadarShakeResult.BeanShakeResult res) {
        if (mResultPool.get(res.id) != null) {
            return;
        }
        mResultPool.put(res.id, res);
        RadarTargetView radarTargetView = new RadarTargetView(UCFindRadarActivity.this);
        radarTargetView.setData(res);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int width = DisplayUtil.dip2px(this, 100);
        int height = DisplayUtil.dip2px(this, 100);
        lp.width = width;
        lp.height = height;
        radarTargetView.getContentView().setLayoutParams(lp);
        mRadarContainer.addSubView(radarTargetView, lp);
        BuryPoint.TD.onEvent(R.string.um_leida_findfriend);
        ContentValues contentValues = new ContentValues();
        contentValues.put("user_id" , res.id);
        BuryPoint.In.post(this, R.string.um_leida_findfriend, contentValues);
    }

    private void getShakeResult() {
        HttpLauncher launcher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/user/shakeresult");
        launcher.setOnCompleteListener(onCompleteListener);
        launcher.excute(BeanRadarShakeResult.class);
    }

    /**
     * One listener instance is shared by every poll, so all responses feed the same pool and
     * count.
     */
    HttpCore.OnCompleteListener onCompleteListener = new HttpCore.OnCompleteListener() {

        @Override
        public void doSuccess(Object o) {
            BeanRadarShakeResult data = (BeanRadarShakeResult) o;
            if (HttpUtil.isSucc(data.code)) {
                // A success code with null data adds nothing but still uses up a poll.
                if (data.data != null) {
                    int size = data.data.size();
                    for (int i = 0; i < size; i++) {
                        BeanRadarShakeResult.BeanShakeResult res = data.data.get(i);
                        addResult(res);
                    }
                }
            }
            // Runs for success, error codes and failures alike, so every finished request uses one
            // poll.
            spendPoll();
        }

        // Example: polling_times "3" gives a first poll at 1 s, then count goes 3→2 (reschedule),
        // 2→1 (reschedule), 1→0 (stop). That makes three requests, each starting a second after
        // the previous response.
        private void spendPoll() {
            count--;
            if (count > 0) {
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                mRadarContainer.setScanning(false);
                // The toast and the no-friend analytics fire only when the whole search found
                // nobody.
                if (mResultPool.size() <= 0){
                    showToast("未找到附近好友");
                    BuryPoint.TD.onEvent(R.string.um_leida_nofindfriend);
                    BuryPoint.In.post(UCFindRadarActivity.this, R.string.um_leida_nofindfriend);
                }
            }
        }

        @Override
        public void doFailure(int i, String s) {
            spendPoll();
        }
    };

    /**
     * Runs on the main thread because it changes views. Each target whose data id equals the
     * non-empty event id gets its hook mark and is_friend set true. The local count shadows the
     * poll counter field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RadarAddFriend event) {
        try {
            int count = mRadarContainer.mTargetViews.size();
            RadarTargetView view;
            BeanRadarShakeResult.BeanShakeResult result;
            for (int i = 0; i < count; i++) {
                view = mRadarContainer.mTargetViews.get(i);
                result = view.getData();
                if (!TextUtils.isEmpty(event.id) && event.id.equals(result.id)) {
                    view.setHook();
                    view.getData().is_friend = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
