package com.in66.cityparty.host;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The program starts from the launcher that the manifest names, as a device starts it. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void loggedOutStartLeadsToLogin() {
        Host host = new Host();
        host.launch();
        Activity shown = host.follow();
        assertEquals("com.bellaza.app.cityparty.main.login.LoginActivity", shown.getClass().getName());
        host.close();
    }
}
