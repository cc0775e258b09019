package com.bellaza.app.cityparty.main.update;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.in66.cityparty.host.Host;
import com.in66.inchat.delegate.store.MsgDisturbManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.server.Backend;

/** At start the chat settings and the do-not-disturb list come from the server and are kept. */
@RunWith(RobolectricTestRunner.class)
public class StartSettingsTest {

    @Test
    public void chatAndDoNotDisturbSettingsLoadAtStart() throws Exception {
        Backend.start();
        BeanLoginData me = Host.signIn("13800001781");
        Host.post(Constants.Link.HOST + "im/config/updateConfig", "_token=" + me.token + "&key=default&value={\"notify_switch\":\"2\"}");
        // A per-user entry for user.42 only. user.43 gets no entry of its own, and that is what
        // separates the two lookups asserted below.
        Host.post(Constants.Link.HOST + "im/config/updateConfig", "_token=" + me.token + "&key=user.42&value={\"notify_switch\":\"2\"}");
        Host host = new Host();
        host.launch();
        host.follow();
        LoginPrefs prefs = LoginPrefs.getInstance(RuntimeEnvironment.getApplication());
        // The loop waits for both loads to have landed, not just the first one to arrive, before
        // any assert runs.
        for (int i = 0; i < 200 && (MsgDisturbManager.getInstance().isEmpty() || prefs.getInitialData() == null
                || !prefs.getInitialData().getChat_config().contains("\"2\"")); i++) {
            Thread.sleep(50);
            Host.idle();
        }
        assertFalse(MsgDisturbManager.getInstance().getMsgDisturb("user.42"));
        assertTrue(MsgDisturbManager.getInstance().getMsgDisturb("user.43"));
        assertTrue(prefs.getInitialData().getChat_config().contains("\"2\""));
        host.close();
    }
}
