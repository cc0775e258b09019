/*
 * Exercises the peel tab of the main screen against data posted beforehand: one note with a
 * location, and a roaming place. It checks that the new and hot labels switch the ViewPager pages.
 * It then toggles roaming through the location icon and reads the switch status back from the
 * server after each tap.
 */
package com.in66.inchat.yikyak;

import static com.in66.inchat.topic.TopicJobsTest.await;
import static com.in66.inchat.topic.TopicJobsTest.mainTab;
import static com.in66.inchat.topic.TopicJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.bellaza.app.cityparty.main.MainActivity;
import com.in66.cityparty.host.Host;
import com.in66.inchat.topic.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.server.Backend;

/** The peel home in a JVM of its own: its roaming switch and saved tab stay with the phone. */
@RunWith(RobolectricTestRunner.class)
public class PeelHomeTabsTest {
    /**
     * Base URL of the chat API that the peel data is posted to and read from.
     */
    static final String CHAT = "http://chat.app.example/";
    Host host;

    @After
    public void close() {
        host.close();
    }

    /** The new/hot tabs page the peel home; the location icon turns a set roaming place off and on again. */
    @Test
    public void peelTabsAndRoamingSwitch() throws Exception {
        Backend.start();
        String token = Host.signIn("13800002133").token;
        host = new Host();
        Host.post(CHAT + "api/v200/peel/add", "_token=" + token + "&content=named+note&_gps=121.47,31.23");
        Host.post(CHAT + "api/v135/peel/set-roam-data", "_token=" + token + "&location_name=Old+Town&location_gps=121.48,31.24");
        Activity main = mainTab(host, MainActivity.TAB_PEEL);
        // Waiting for the posted note ensures the list has loaded before the tabs are used.
        await(() -> shown(main, "named note") != null);
        android.support.v4.view.ViewPager pages = main.findViewById(R.id.vp_peel_view);
        main.findViewById(R.id.tv_peel_list_hot).performClick();
        assertEquals(1, pages.getCurrentItem());
        main.findViewById(R.id.tv_peel_list_new).performClick();
        assertEquals(0, pages.getCurrentItem());
        android.view.View roam = main.findViewById(R.id.iv_location_icon);
        // Selected at the start because a roaming place was set above.
        assertTrue(roam.isSelected());
        roam.performClick();
        String status = CHAT + "api/v138/peel/check-roam-status?_token=" + token;
        // Each tap must flip the icon and the server's switch_status: the first to 0, the second
        // back to 1.
        await(() -> Host.get(status).contains("\"switch_status\":\"0\""));
        assertTrue(!roam.isSelected() && Host.get(status).contains("\"switch_status\":\"0\""));
        roam.performClick();
        await(() -> Host.get(status).contains("\"switch_status\":\"1\""));
        assertTrue(roam.isSelected() && Host.get(status).contains("\"switch_status\":\"1\""));
    }

}
