/*
 * Push tests on a signed-in launch. The first two wait until the main screen is up and the backend
 * logged the push token, feed a Getui message into the intent service, find the resulting
 * notification by its title and send its content intent. One test expects a route to a user page
 * plus a feedback stat, the other a main-screen start on a given tab. The Huawei test only calls
 * the receiver and passes if nothing throws.
 */
package com.bellaza.lib.cityparty.delegate.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.bellaza.app.cityparty.main.MainActivity;
import com.bellaza.lib.comm.getuipush.GetuiPushIntentService;
import com.bellaza.lib.comm.huaweipush.HuaweiPushReceiver;
import com.huawei.hms.support.api.push.PushReceiver;
import com.in66.cityparty.host.Host;
import com.in66.inchat.lib.config.InConfig;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.server.Backend;

/** The start registers for Getui pushes and uploads the client id; a push shows a notification whose tap routes. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    @Test
    public void registerReceiveShowAndTap() throws Exception {
        Backend backend = Backend.start();
        Host.signIn("13800002231");
        Host host = new Host();
        host.launch();
        // Up to 100 rounds of 50 ms, until both the main screen is on top and the backend has
        // logged the uploaded push token.
        for (int i = 0; i < 100 && !(host.follow() instanceof MainActivity && backend.state.log.toString().contains("push token")); i++) {
            Thread.sleep(50);
            Host.idle();
        }
        assertTrue(backend.state.log.toString().contains("push token"));

        // The outer JSON gives the notification's title and text; its inner payload is the route
        // that a tap follows.
        String payload = "{\"push_id\":\"p1\",\"title\":\"Hi\",\"description\":\"a friend wrote\","
                + "\"payload\":\"inparty://usercenter/otherpage?user_id=7\"}";
        // The intent carries the extras the service reads: an action code, a task id and the
        // payload as UTF-8 bytes.
        Robolectric.buildService(GetuiPushIntentService.class, new Intent().putExtra("action", 10001)
                .putExtra("taskid", "t1").putExtra("payload", payload.getBytes("UTF-8"))).create().startCommand(0, 1);
        Context app = RuntimeEnvironment.getApplication();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        Notification push = null;
        // The last notification titled "Hi" wins; if none matches, push stays null and the next
        // line throws NullPointerException.
        for (Notification n : shown) {
            push = "Hi".equals(n.extras.getString(Notification.EXTRA_TITLE)) ? n : push;
        }
        assertEquals("a friend wrote", push.extras.getString(Notification.EXTRA_TEXT));

        // the app is in front (the main screen reported itself shown): the tap routes at once
        push.contentIntent.send();
        Activity top = null;
        // top keeps the last followed activity, so after the loop it is the user page, or whatever
        // was on top when 100 tries ran out.
        for (int i = 0; i < 100 && (top = host.follow()).getClass() != InConfig.InActivity.USER.getActivityClass(); i++) {
            Thread.sleep(50);
            Host.idle();
        }
        // "7" comes from user_id=7 in the payload's route.
        assertEquals("7", top.getIntent().getStringExtra("uid"));
        assertTrue(backend.state.log.toString().contains("stat onepiece/push_feedback.html"));
        host.close();
    }

    /** A tapped push that names a main-screen tab opens the main screen on that tab. */
    @Test
    public void tapOpensMainTab() throws Exception {
        Backend backend = Backend.start();
        Host.signIn("13800002232");
        Host host = new Host();
        host.launch();
        // This is the same registration wait as the first test, without the assert.
        for (int i = 0; i < 100 && !(host.follow() instanceof MainActivity && backend.state.log.toString().contains("push token")); i++) {
            Thread.sleep(50);
            Host.idle();
        }
        String payload = "{\"push_id\":\"p2\",\"title\":\"Tab\",\"description\":\"see nearby\","
                + "\"payload\":\"inparty://main/tab?index=1\"}";
        Robolectric.buildService(GetuiPushIntentService.class, new Intent().putExtra("action", 10001)
                .putExtra("taskid", "t2").putExtra("payload", payload.getBytes("UTF-8"))).create().startCommand(0, 1);
        Context app = RuntimeEnvironment.getApplication();
        Notification push = null;
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            push = "Tab".equals(n.extras.getString(Notification.EXTRA_TITLE)) ? n : push;
        }
        push.contentIntent.send();
        Intent next = null;
        // getNextStartedActivity removes the intent it returns, so the loop keeps the first
        // non-null intent.
        for (int i = 0; i < 100 && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null; i++) {
            Thread.sleep(50);
            Host.idle();
        }
        assertTrue(next != null);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The -1 default would show that the extra is missing; index=1 in the route becomes tab 1.
        assertEquals(1, next.getIntExtra("main_tab_selected", -1));
        host.close();
    }

    /** A Huawei pass-through message whose extras list is empty is dropped; the app goes on. */
    @Test
    public void huaweiMessageWithEmptyExtrasDoesNotCrash() throws Exception {
        // extras is a JSON string holding an empty array, not a nested array.
        String msg = "{\"notification_title\":\"Hi\",\"notification_content\":\"a friend wrote\",\"extras\":\"[]\"}";
        new HuaweiPushReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(PushReceiver.ACTION_RECEIVE).putExtra("msg_data", msg.getBytes("UTF-8")));
        // Idling runs any posted work; the test has no assertion and fails only on an exception.
        Host.idle();
    }
}
