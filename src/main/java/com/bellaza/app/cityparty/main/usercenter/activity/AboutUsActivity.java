/*
 * Renders the about screen: the base activity takes its layout and title from the two getters.
 * initView fills the version label and adds a hidden long-press on the title that toasts build
 * details.
 */
package com.bellaza.app.cityparty.main.usercenter.activity;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.infashion.lib.util.AppUtil;
import com.bellaza.infashion.lib.util.ChannelUtil;
import com.bellaza.lib.cityparty.component.base.BaseActivity;

/**
 * 关于我们
 */
@Route(path = "/usercenter/aboutus")
public class AboutUsActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_about_us;
    }

    @Override
    protected String getNavigationBarTitle() {
        return getString(R.string.app_settings_about);
    }

    @Override
    protected void initView() {
        // Long-pressing the title toasts the installed version plus the channel info. The version
        // text on screen also comes from the installed package.
        mTvTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String version = "version: " + AppUtil.getVersionName(AboutUsActivity.this);
                String channel = ChannelUtil.getChannelInfo(AboutUsActivity.this);
                String content = version + "\n" + channel;
                toastLong(content);
                // Returning false means this listener does not consume the long press, so the
                // platform treats it as not handled.
                return false;
            }
        });

        TextView tvVersion = (TextView) findViewById(R.id.version);
        // Prefixes the installed version name with V, so a version name of 2.1.0 is shown as
        // V2.1.0.
        tvVersion.setText("V" + AppUtil.getVersionName(this));
    }
}
