package com.in66.cityparty.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bellaza.lib.cityparty.delegate.route.RouteManager;
import com.bellaza.lib.comm.robust.HotFixManager;

/**
 * The launcher. It opens the login screen, which decides: logged out it shows the login views,
 * logged in it runs the start-up requests and goes on to the main screen. It passes on
 * "jump_protocal_string" (a push's target, or the inparty:// link that opened the app), then closes.
 * Each launch also asks for a hot-fix patch for this build.
 */
public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HotFixManager.getInstance(this).startFixFromHttp();
        Intent intent = getIntent();
        String protocol = intent.getStringExtra("jump_protocal_string");
        Uri data = intent.getData();
        if (protocol == null && data != null) {
            protocol = data.toString();
        }
        RouteManager.Login.routeLoginActivity(this, protocol);
        finish();
    }
}
