package com.bellaza.app.cityparty.main;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import com.in66.cityparty.host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        int[] tabs = {R.id.main_tab_message, R.id.main_tab_topic, R.id.main_tab_peel, R.id.main_tab_mine, R.id.main_tab_nearby};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            for (int n = 0; n < 20; n++) {
                Thread.sleep(50);
                Host.idle();
            }
            assertNotNull("tab " + (i + 1), ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(String.valueOf(i + 1)).getView());
        }
        host.close();
    }
}
