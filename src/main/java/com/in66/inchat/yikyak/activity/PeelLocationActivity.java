/*
 * Shows the location passed in the "location" extra and, below it, the places fetched from the
 * place-list endpoint. The location is read before initView because the adapter is built with it.
 * A failed or empty response leaves the list empty.
 */
package com.in66.inchat.yikyak.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.lib.base.activity.BaseActivity;
import com.in66.inchat.lib.base.container.titilbar.TitleBar;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.topic.R;
import com.in66.inchat.yikyak.adapter.PeelLocationAdapter;
import com.in66.inchat.yikyak.bean.BeanPlaceList;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;

public class PeelLocationActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvCur;
    private RecyclerView mRv;
    private PeelLocationAdapter mAdapter;
    String mCurLocation;
    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peel_location);
        Intent intent = getIntent();
        // Without an intent the screen finishes and skips view setup and loading entirely.
        if (intent == null) {
            finish();
        } else {
            // May be null if the extra is missing; it is shown as is and handed to
            // PeelLocationAdapter.
            mCurLocation = intent.getStringExtra("location");
            initView();
            mTvCur.setText(mCurLocation);
            getData();
        }
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setDefault(new TitleBar.DefaultTitleBarListener(this) {
            @Override
            public String setMiddleText() {
                // Returns empty middle text, so the title bar shows no title here.
                return "";
            }

            @Override
            public void onLeftClick(View v) {
                goBack();
            }
        });
        mTvCur = (TextView) findViewById(R.id.tv_peel_location_cur);
        mRv = (RecyclerView) findViewById(R.id.rv_peel_location);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PeelLocationAdapter(this, mCurLocation);
        mRv.setAdapter(mAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // setListener has an empty body, so starting the activity adds no listeners.
        setListener();
    }

    private void setListener() {
    }

    private void getData() {
        // Uses the same place-list endpoint as RoamingLocationActivity, requested without
        // parameters.
        HttpLauncher launcher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/v130/common/place-list");
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object bean) {
                BeanPlaceList beanPlaceList = (BeanPlaceList) bean;
                if (HttpUtil.isSucc(beanPlaceList.code)) {
                    // Items are added only when the call succeeds and the list is non-empty;
                    // doFailure does nothing.
                    if (beanPlaceList.data != null && beanPlaceList.data.size() > 0) {
                        mAdapter.addItems(beanPlaceList.data);
                    }
                }
            }

            @Override
            public void doFailure(int code, String msg) {

            }
        });
        launcher.excute(BeanPlaceList.class);
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        // Only reports the click to VdsAgent; no view action follows.
        VdsAgent.onClick(this, v);
    }

    private void goBack() {
        finish();
    }
}
