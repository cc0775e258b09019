/*
 * Checks two actions on UserSettingActivity, started by class over the main screen. The message
 * toggle must be confirmed by a toast and stored by the server, and clearing the cache must report
 * success. Each action is followed by a poll for a toast.
 */
package com.in66.inchat.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.in66.cityparty.host.Host;
import com.in66.inchat.user.R;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import standin.server.Backend;

/** The profile's settings screen: turning message notices off reaches the server; clearing the cache. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingTest {

    /**
     * Polls up to 100 times, 50 ms apart with Host.idle() between. On timeout it returns quietly,
     * and the assertion after it reports the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            Host.idle();
        }
    }

    @Test
    public void notifySwitchReachesServerAndCacheClears() throws Exception {
        Backend.start();
        String token = Host.signIn("13800001741").token;
        Host host = new Host();
        host.launch();
        Activity main = host.follow();
        // the profile's settings button (UserProfileFragment.goToSetting) starts this screen by class
        Activity setting = host.start(new Intent(main, UserSettingActivity.class));
        Host.idle();
        com.in66.inchat.delegate.widget.ToggleButton notify = setting.findViewById(R.id.tb_user_setting_message);
        notify.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        String configs = Host.get(Constants.Link.HOST + "im/group/querySessionConfigList?_token=" + token);
        // The default session config must hold notify_switch 1 if the toggle ended on and 2 if
        // off, so the check holds from either start state.
        assertTrue(configs.contains("\"default\"") && configs.contains("\"notify_switch\":\"" + (notify.isOn() ? 1 : 2) + "\""));

        // Without the reset, the wait below would return at once on the first toast.
        ShadowToast.reset();
        setting.findViewById(R.id.rl_user_setting_clear_cache).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        host.close();
    }
}
