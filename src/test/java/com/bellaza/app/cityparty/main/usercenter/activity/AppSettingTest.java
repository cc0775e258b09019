/*
 * One flow, driven through real clicks: sign in, launch, open the mine tab, open settings, quit,
 * confirm the alert, then wait for the login screen. waitTop advances the Host between polls so
 * that newly started activities become the top.
 */
package com.bellaza.app.cityparty.main.usercenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.in66.cityparty.host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import standin.server.Backend;

/** The mine tab's settings button opens the settings; logging out there leads back to the login screen and ends the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingTest {

    /**
     * Polls up to 100 times at 50 ms each (about 5 s), idling the looper and following started
     * activities each round; the loop matches a suffix of the full class name, while the assertion
     * needs an exact simple name.
     */
    private static Activity waitTop(Host host, String cls) throws InterruptedException {
        for (int i = 0; i < 100 && !host.top().getClass().getName().endsWith(cls); i++) {
            Thread.sleep(50);
            Host.idle();
            host.follow();
        }
        assertEquals(cls, host.top().getClass().getSimpleName());
        return host.top();
    }

    @Test
    public void logOutGoesBackToLogin() throws Exception {
        Backend.start();
        // Signing in before the Host launches makes the app start in the signed-in state and open
        // on the main screen.
        Host.signIn("13800001731");
        Host host = new Host();
        host.launch();
        Activity main = host.follow();
        main.findViewById(R.id.main_tab_mine).performClick();
        Host.idle();
        main.findViewById(R.id.usercenter_setting).performClick();
        Activity setting = waitTop(host, "AppSettingActivity");
        // Quit only shows a confirmation; the positive button of the latest alert is what logs
        // out.
        setting.findViewById(R.id.quit).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity login = waitTop(host, "LoginActivity");
        // After logout the stored login data is still returned, but its token is null.
        assertNull(LoginPrefs.getInstance(login).getLoginData().token);
        assertTrue("the signed-out user's main screen ends", main.isFinishing());
        host.close();
    }
}
