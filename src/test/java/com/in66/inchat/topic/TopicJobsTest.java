package com.in66.inchat.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import java.util.ArrayList;
import com.bellaza.app.cityparty.main.MainActivity;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.in66.cityparty.host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicJobsTest {

    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            Host.idle();
        }
    }

    /** The TextView showing a text in an activity's window, or null. */
    static TextView shown(Activity a, String text) {
        ArrayList<View> out = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : out) {
            if (v.isShown() && v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return (TextView) v;
            }
        }
        return null;
    }

    @Test
    public void topicTabShowsTopics() throws Exception {
        Backend.start();
        String token = Host.signIn("13800002101").token;
        Host.post("http://chat.app.example/webview/topic/create", "_token=" + token + "&name=city+walks&notice=hi");
        // the device's fix, which AMap's client can't get under Robolectric
        com.bellaza.lib.comm.framework.location.LocationService.sLastLatLongPoint.latitude = 31.23;
        com.bellaza.lib.comm.framework.location.LocationService.sLastLatLongPoint.longitude = 121.47;
        Host host = new Host();
        Activity main = host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(Constants.Key.MAIN_TAB_SELECTED, MainActivity.TAB_TOPIC));
        await(() -> shown(main, "city walks") != null);
        host.screenshot(main, "topic-tab");
        ((View) shown(main, "city walks").getParent().getParent()).performClick();
        Activity feed = host.follow();
        assertEquals("TopicListActivity", feed.getClass().getSimpleName());
        host.screenshot(feed, "topic-feed");
        host.close();
    }
}
