package com.in66.inchat.locationbased;

import static com.in66.inchat.topic.TopicJobsTest.await;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import com.bellaza.lib.comm.framework.location.LocationService;
import com.in66.cityparty.chat.CityChatTest;
import com.in66.cityparty.host.Host;
import com.in66.inchat.locationbased.fragment.PeelBaseFragment;
import com.in66.inchat.topic.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class LocationListsTest {
    static final String CHAT = com.in66.inchat.lib.constant.Constants.Link.HOST;

    static View baseList(Activity main) {
        Fragment menu = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("5");
        for (Fragment f : menu.getChildFragmentManager().getFragments()) {
            if (f instanceof PeelBaseFragment) {
                return f.getView();
            }
        }
        return null;
    }

    /** Nearby tab: the nearby feed; its same-city page asks for a roaming place, and once one is set lists the posts around it. */
    @Test
    public void nearbyFeedThenRoamingSameCity() throws Exception {
        Backend.start();
        String other = Host.signIn("13800002261").token;
        Host.post(CHAT + "api/v200/peel/add", "_token=" + other + "&content=river+walk&_gps=121.48,31.24&location=Riverside&is_anonymous=0");
        Host.post(CHAT + "api/v200/peel/add", "_token=" + other + "&content=far+north&_gps=126.63,45.75&location=Ice+Town&is_anonymous=0");
        String me = Host.signIn("13800002260").token;
        // the fix AMap's client would store (its network location can't run here)
        LocationService.sLastLatLongPoint.latitude = 31.23;
        LocationService.sLastLatLongPoint.longitude = 121.47;
        Host host = new Host();
        host.launch();
        Activity main = host.follow();
        main.findViewById(R.id.main_tab_nearby).performClick();
        await(() -> main.findViewById(R.id.vp_peel_view) != null
                && CityChatTest.texts(main.findViewById(R.id.vp_peel_view)).contains("river walk"));
        main.findViewById(R.id.fl_peel_list_base).performClick();
        await(() -> baseList(main) != null && baseList(main).findViewById(R.id.tv_goto_set) != null);
        baseList(main).findViewById(R.id.tv_goto_set).performClick();
        Activity roam = host.follow();
        await(() -> com.in66.inchat.topic.TopicJobsTest.shown(roam, "Riverside") != null);
        View place = com.in66.inchat.topic.TopicJobsTest.shown(roam, "Riverside");
        while (!(place.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            place = (View) place.getParent();
        }
        place.performClick();
        roam.findViewById(R.id.tv_save_location).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        await(() -> roam.isFinishing() && CityChatTest.texts(baseList(main)).contains("river walk"));
        String base = CityChatTest.texts(baseList(main));
        assertTrue(base, base.contains("river walk") && !base.contains("far north"));
        host.close();
    }
}
