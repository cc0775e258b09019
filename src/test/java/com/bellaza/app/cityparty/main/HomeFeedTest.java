/*
 * Checks that the app, launched by a second user, lands on the main screen. The home feed must
 * show an activity created by another user, and the banner pager must be visible. Feed loading is
 * asynchronous, so the test polls with short sleeps and idles.
 */
package com.bellaza.app.cityparty.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.in66.cityparty.host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @Test
    public void loggedInStartShowsRecommendedFeedWithBanner() throws Exception {
        Backend.start();
        String organiser = Host.signIn("13800001801").token;
        Host.post(Constants.Link.HOST + "standin/activity/create", "_token=" + organiser + "&name=Roof+party&location=Pier+3");
        Host.signIn("13800001802");
        Host host = new Host();
        host.launch();
        Activity main = host.follow();
        assertEquals(MainActivity.class, main.getClass());
        RecyclerView feed = (RecyclerView) main.findViewById(R.id.feed_rv);
        // Up to 200 rounds of 50 ms, about 10 s, before giving up; the assert below then reports
        // the failure.
        for (int i = 0; i < 200 && !shows(main.getWindow().getDecorView(), "Roof party"); i++) {
            Thread.sleep(50);
            Host.idle();
        }
        host.screenshot(main, "home");
        assertTrue(shows(main.getWindow().getDecorView(), "Roof party"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.loop_view_pager_container).getVisibility());
        host.close();
    }

    /**
     * Depth-first search for a TextView whose text contains the given text. isShown requires the
     * view and all its ancestors to be visible, so hidden matches don't count.
     */
    public static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.isShown()) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
