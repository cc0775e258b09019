package com.in66.inchat.yikyak;

import static com.in66.inchat.topic.TopicJobsTest.await;
import static com.in66.inchat.topic.TopicJobsTest.mainTab;
import static com.in66.inchat.topic.TopicJobsTest.shown;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import com.bellaza.app.cityparty.main.MainActivity;
import com.in66.cityparty.host.Host;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class PeelJobsTest {
    static final String CHAT = "http://chat.app.example/";
    Host host;
    String token;

    @Before
    public void signIn() throws Exception {
        Backend.start();
        String other = Host.signIn("13800002112").token;
        Host.post(CHAT + "api/v200/peel/add", "_token=" + other + "&content=quiet+street&_gps=121.47,31.23&is_anonymous=1");
        token = Host.signIn("13800002111").token;
        host = new Host();
    }

    @After
    public void close() {
        host.close();
    }

    @Test
    public void peelTabListsNearbyPeels() throws Exception {
        Activity main = mainTab(host, MainActivity.TAB_PEEL);
        await(() -> shown(main, "quiet street") != null);
        assertNotNull(shown(main, "quiet street"));
    }
}
