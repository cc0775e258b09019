package com.bellaza.app.cityparty.main.homepage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.bellaza.app.cityparty.main.HomeFeedTest;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.comm.framework.location.LocationService;
import com.in66.cityparty.host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class NearbyFeedTest {

    static void post(String token, String desc, String gps) throws Exception {
        String key = "k" + System.nanoTime();
        Backend.start().state.files.put(key, new byte[]{1});
        Host.post(Constants.Link.HOST + "h5/publish/photo", "_token=" + token + "&desc=" + desc + "&user_gps=" + gps
                + "&param=[{\"key\":\"" + key + "\",\"width\":\"640\",\"height\":\"480\"}]");
    }

    /** The nearby tab lists the posts made near the phone's fix; a post without a place is left out. */
    @Test
    public void nearbyTabShowsPostsNearTheFix() throws Exception {
        Backend.start();
        String other = Host.signIn("13800001831").token;
        post(other, "Bund+walk", "121.49,31.24");
        post(other, "Nowhere+post", "");
        Host.signIn("13800001832");
        LocationService.sLastLatLongPoint.longitude = 121.47;
        LocationService.sLastLatLongPoint.latitude = 31.23;
        Host host = new Host();
        host.launch();
        Activity main = host.follow();
        main.findViewById(R.id.ll_home_feed_nearby_tab).performClick();
        Host.idle();
        View root = main.getWindow().getDecorView();
        FollowedAndActivityTest.waitFor(root, "Bund walk");
        assertTrue(HomeFeedTest.shows(root, "Bund walk"));
        assertTrue(HomeFeedTest.shows(root, "km"));
        assertFalse(HomeFeedTest.shows(root, "Nowhere post"));
        host.close();
    }

    /** Without a location fix nothing counts as near: the tab shows its empty notice. */
    @Test
    public void withoutAFixTheTabSaysNothingIsNear() throws Exception {
        Backend.start();
        post(Host.signIn("13800001845").token, "Bund+walk", "121.49,31.24");
        Host.signIn("13800001846");
        LocationService.sLastLatLongPoint.longitude = 0;
        LocationService.sLastLatLongPoint.latitude = 0;
        Host host = new Host();
        host.launch();
        Activity main = host.follow();
        main.findViewById(R.id.ll_home_feed_nearby_tab).performClick();
        String empty = main.getString(R.string.main_no_nearby_data);
        View root = main.getWindow().getDecorView();
        FollowedAndActivityTest.waitFor(root, empty);
        assertTrue(HomeFeedTest.shows(root, empty));
        assertFalse(HomeFeedTest.shows(root, "Bund walk"));
        host.close();
    }
}
