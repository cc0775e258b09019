package com.bellaza.lib.cityparty.delegate.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.bellaza.lib.comm.getuipush.GetuiPushIntentService;
import com.in66.cityparty.host.Host;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import standin.server.Backend;

/** The start registers for Getui pushes and uploads the client id; a push shows a notification whose tap routes. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    @Test
    public void registerReceiveShowAndTap() throws Exception {
        Backend backend = Backend.start();
        Host host = new Host();
        host.launch();
        host.follow();
        for (int i = 0; i < 100 && !backend.state.log.toString().contains("push token"); i++) {
            Thread.sleep(50);
            Host.idle();
        }
        assertTrue(backend.state.log.toString().contains("push token"));

        String payload = "{\"push_id\":\"p1\",\"title\":\"Hi\",\"description\":\"a friend wrote\","
                + "\"payload\":\"inparty://usercenter/otherpage?user_id=7\"}";
        Robolectric.buildService(GetuiPushIntentService.class, new Intent().putExtra("action", 10001)
                .putExtra("taskid", "t1").putExtra("payload", payload.getBytes("UTF-8"))).create().startCommand(0, 1);
        Context app = RuntimeEnvironment.getApplication();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        Notification push = null;
        for (Notification n : shown) {
            push = "Hi".equals(n.extras.getString(Notification.EXTRA_TITLE)) ? n : push;
        }
        assertEquals("a friend wrote", push.extras.getString(Notification.EXTRA_TEXT));

        ShadowApplication sa = shadowOf(RuntimeEnvironment.getApplication());
        while (sa.getNextStartedActivity() != null) { }
        push.contentIntent.send();
        Host.idle();
        // no screen reports itself to AppRunStateTracer, so the tap goes through the launcher with the protocol
        Intent tap = sa.getNextStartedActivity();
        assertEquals("com.in66.cityparty.activity.LaunchActivity", tap.getComponent().getClassName());
        assertEquals("inparty://usercenter/otherpage?user_id=7", tap.getStringExtra("jump_protocal_string"));
        host.close();
    }
}
