package com.in66.cityparty.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bellaza.app.cityparty.main.login.util.LoginUtil;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;

/**
 * The launcher. Logged out it opens the login screen, logged in the main screen (the test
 * LoginActivity makes), passing on "jump_protocal_string" (a push's target, or the inparty:// link
 * that opened the app), then closes.
 */
public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String protocol = intent.getStringExtra("jump_protocal_string");
        Uri data = intent.getData();
        if (protocol == null && data != null) {
            protocol = data.toString();
        }
        if (LoginUtil.isLogin(this)) {
            RouteManager.Main.routeMainActivity(this, protocol == null ? "" : protocol);
        } else {
            RouteManager.Login.routeLoginActivity(this, protocol);
        }
        finish();
    }
}
