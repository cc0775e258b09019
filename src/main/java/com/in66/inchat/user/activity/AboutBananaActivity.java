/*
 * Shows the about screen with three parts: a back button that closes it, a protocol link that
 * opens a web page through LauncherFacade, and a version line filled from the installed package's
 * versionName. onCreate inflates the layout before initView looks up the views. initView then
 * wires the listeners before setVersion writes the version text.
 */
package com.in66.inchat.user.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.lib.widget.backswipe.SwipeBackActivity;
import com.in66.inchat.user.R;

public class AboutBananaActivity extends SwipeBackActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private TextView mTvProtocol;
    private TextView mTvVersion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_about_banana);
        initView();
    }

    private void initView() {
        mIvBack = findViewById(R.id.iv_about_banana_back);
        mIvBack.setOnClickListener(this);
        mTvProtocol = findViewById(R.id.tv_user_protocol);
        mTvProtocol.setOnClickListener(this);
        mTvVersion = findViewById(R.id.tv_version);
        setVersion();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // VdsAgent.onClick runs before the id check, so it receives every click, including clicks
        // on views that neither branch handles.
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.iv_about_banana_back) {
            finish();
        } else if (id == R.id.tv_user_protocol) {
            LauncherFacade.WebView.launcherWebView(this, "http://chat.example/protocol", false);
        }
    }

    private void setVersion() {
        String name = getVersionName();
        // getVersionName returns an empty string when the package lookup throws, and versionName
        // itself can be null. In either case the version view keeps the text from the layout.
        if (!TextUtils.isEmpty(name)) {
            String version = getString(com.in66.inchat.user.R.string.about_version);
            // The about_version string is a format pattern, so it needs a placeholder for the
            // version name.
            version = String.format(version, name);
            mTvVersion.setText(version);
        }
    }

    private String getVersionName() {
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    public void onBackFinished() {

    }
}
