/*
 * Drives the main screen's bottom tabs. One test clicks each tab in turn and expects a fragment
 * with a view under tag i + 1. The other recreates the activity and checks that afterwards only
 * one tab fragment is visible at a time.
 */
package com.bellaza.app.cityparty.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import com.in66.cityparty.host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Test
    public void everyTabOpensItsPage() throws Exception {
        Backend.start();
        Host.signIn("13800001803");
        Host host = new Host();
        host.launch();
        Activity main = host.follow();
        // Order matters: the i-th tab is looked up under fragment tag String.valueOf(i + 1), so
        // message is 1 and nearby is 5.
        int[] tabs = {R.id.main_tab_message, R.id.main_tab_topic, R.id.main_tab_peel, R.id.main_tab_mine, R.id.main_tab_nearby};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // About a second of idling, so the fragment transaction and its view creation finish.
            for (int n = 0; n < 20; n++) {
                Thread.sleep(50);
                Host.idle();
            }
            assertNotNull("tab " + (i + 1), ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(String.valueOf(i + 1)).getView());
        }
        host.close();
    }

    @Test
    public void aRecreatedMainScreenShowsOneTabAtATime() throws Exception {
        Backend.start();
        Host.signIn("13800001821");
        // setup takes the activity through create, start and resume, and recreate then rebuilds it
        // as a configuration change would.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Host.idle();
        controller.recreate();
        Host.idle();
        MainActivity main = controller.get();
        main.findViewById(R.id.main_tab_message).performClick();
        Host.idle();
        int shown = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // the tabs are the fragments tagged with their index
            if (f.getTag() != null && f.getTag().matches("[0-5]") && f.isAdded() && !f.isHidden()) {
                shown++;
            }
        }
        // Any tab fragment restored by recreate and left unhidden would raise this count above 1.
        assertEquals(1, shown);
        controller.pause().stop().destroy();
    }
}
