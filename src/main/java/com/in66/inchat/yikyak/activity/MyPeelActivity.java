/*
 * Shows a paged list from the my-list peel endpoint in a RecyclerView with pull-down refresh and
 * pull-up loading. mCurPage is shared by every path: creation, pull-down, pull-up and a
 * PeelPublishEvent all call getData, and only a successful response advances it. The activity
 * registers with EventBus in onCreate and unregisters in onDestroy. It also stops voice playback
 * when paused.
 */
package com.in66.inchat.yikyak.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.voice.VoicePlayer;
import com.in66.inchat.lib.base.activity.BaseActivity;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;
import com.bellaza.lib.cityparty.component.refresh.SwipeRefreshLayoutIn;
import com.in66.inchat.topic.R;
import com.in66.inchat.yikyak.adapter.MyPeelAdapter2;
import com.in66.inchat.yikyak.bean.BeanMyPeel;
import com.in66.inchat.yikyak.event.PeelPublishEvent;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyPeelActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIvBack;

    private SwipeRefreshLayoutIn mSrl;
    private RecyclerView mRv;
    private MyPeelAdapter2 mAdapter;
    /**
     * Next page to request. It starts at 1 and rises by one after each successful response, so a
     * pull-up after loading page 1 asks for page 2.
     */
    private int mCurPage = 1;
    private LinearLayout mRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_peel);
        initView();
        EventBus.getDefault().register(this);
        getData(mCurPage);
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_my_peel_back);
        mIvBack.setOnClickListener(this);
        mSrl = (SwipeRefreshLayoutIn) findViewById(R.id.srl_my_peel);
        mRv = (RecyclerView) findViewById(R.id.rv_my_peel);
        mRoot = (LinearLayout) findViewById(R.id.ll_my_peel_root);
        mRv.setLayoutManager(new LinearLayoutManager(this)
        );

        mAdapter = new MyPeelAdapter2(this);
        mRv.setAdapter(mAdapter);

        mSrl.setOnRefreshListener(new SwipeRefreshLayoutIn.OnRefreshListener() {
            @Override
            public void onRefresh(int direction) {
                // 1: 下拉刷新, 2: 上拉加载
                if (direction == SwipeRefreshLayoutIn.TOP) {
                    mSrl.setRefreshingDownAble(true);
                    mCurPage = 1;
                    getData(mCurPage);
                } else if (direction == SwipeRefreshLayoutIn.BOTTOM) {
                    getData(mCurPage);
                }
            }
        });
    }

    private void getData(final int page) {
        HttpLauncher launcher = new HttpLauncher(
                this, HttpCore.METHOD_GET,
                Constants.Link.HOST,
                "api/v137/peel/my-list"
        );
        launcher.putParam("page", page + "");
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object bean) {
                BeanMyPeel beanMyPeel = (BeanMyPeel) bean;
                if (HttpUtil.isSucc(beanMyPeel.code)) {
                    // Only page 1 passes true to addItem and decides whether the error view shows;
                    // later pages pass false and leave that view alone.
                    if (page == 1) {
                        // An empty or null first page also fires the no-tag analytics event in
                        // both trackers.
                        if (beanMyPeel.data == null || beanMyPeel.data.size() == 0) {
                            BuryPoint.TD.onEvent(MyPeelActivity.this, R.string.um_myprofile_mytag_notag);
                            BuryPoint.In.post(MyPeelActivity.this, R.string.um_myprofile_mytag_notag);

                            mAdapter.showError(true);
                        } else {
                            mAdapter.showError(false);
                        }
                        mAdapter.addItem(beanMyPeel.data, true);
                    } else {
                        mAdapter.addItem(beanMyPeel.data, false);
                    }
                    //更新上拉加载
                    mCurPage++;
                    //更新刷新
                    if (beanMyPeel.data == null || beanMyPeel.data.size() <= 0) {
                        // An empty page still advances mCurPage but turns setRefreshingDownAble
                        // off; only a pull-down from the top turns it on again.
                        mSrl.setRefreshingDownAble(false);
                    } else {
                        mSrl.setRefreshingDownAble(true);
                    }
                }
                // Both indicators stop on every response, including a non-success code, which
                // leaves the page and the list unchanged.
                mSrl.setRefreshingUp(false);
                mSrl.setRefreshingDown(false);
            }

            @Override
            public void doFailure(int code, String msg) {
                // On failure mCurPage is not advanced, so the next pull-up retries the same page.
                mSrl.setRefreshingDown(false);
                mSrl.setRefreshingUp(false);
            }
        });
        launcher.excute(BeanMyPeel.class);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.iv_my_peel_back) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any clip from the shared voice player when the screen leaves the foreground.
        VoicePlayer.getDefault().stopVoice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate so the destroyed activity no longer receives
        // PeelPublishEvent.
        EventBus.getDefault().unregister(this);
    }

    /**
     * A published peel triggers a reload starting again from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PeelPublishEvent event) {
        mCurPage = 1;
        getData(mCurPage);
    }
}
