package com.in66.cityparty.activity;

import com.in66.cityparty.host.Host;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class LaunchLoggedInTest {

    @Test
    public void loggedInStartLeadsToMain() throws Exception {
        Backend.start();
        Host.signIn("13800000001");
        Host host = new Host();
        host.launch();
        Activity shown = host.follow();
        assertEquals("com.bellaza.app.cityparty.main.MainActivity", shown.getClass().getName());
        host.screenshot(shown, "main");
        host.close();
    }
}
