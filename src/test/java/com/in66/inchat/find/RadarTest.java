package com.in66.inchat.find;

import static com.in66.cityparty.chat.CityChatTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.bellaza.lib.comm.framework.location.LocationService;
import com.in66.cityparty.host.Host;
import com.in66.inchat.find.activity.UCFindUserActivity;
import com.in66.inchat.find.widget.radar.RadarContainer;
import com.in66.inchat.find.widget.radar.RadarTargetView;
import com.in66.inchat.user.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.server.Backend;
import standin.server.State;

/** In a class (and so a process) of its own: the location client gives one process only its first GPS fix here. */
@RunWith(RobolectricTestRunner.class)
public class RadarTest {
    FindJobsTest find = new FindJobsTest();

    @After
    public void close() throws Exception {
        find.close();
    }

    /** Radar: a second user shaking nearby shows on my radar; following them from their detail marks their avatar. */
    @Test
    public void radarFindsAndAdds() throws Exception {
        State state = Backend.start().state;
        BeanLoginData other = Host.signIn("13800002251");
        BeanLoginData me = Host.signIn("13800002250");
        UCFindUserActivity screen = find.findScreen(me);
        com.in66.inchat.locationbased.LocationListsTest.deviceFix(31.23, 121.47);
        // the location client hands the fix over on its own clock
        await(() -> {
            FindJobsTest.later(300);
            return LocationService.sLastLatLongPoint.latitude != 0;
        });
        Host.get(FindJobsTest.CHAT + "api/user/shake?_token=" + other.token);
        FindJobsTest.header(screen, R.id.find_header_rader).performClick();
        Activity radar = find.host.follow();
        RadarContainer box = radar.findViewById(R.id.radar_container);
        await(() -> {
            FindJobsTest.later(300); // the screen polls once a second
            return !box.mTargetViews.isEmpty();
        });
        RadarTargetView target = box.mTargetViews.get(0);
        assertEquals(other.id, target.getData().id);
        target.getContentView().performClick();
        Activity detail = find.host.follow();
        detail.findViewById(R.id.tv_radar_detail_follow).performClick();
        View hook = ((android.view.ViewGroup) target.getContentView()).getChildAt(1);
        await(() -> hook.getVisibility() == View.VISIBLE); // the answer reaches the radar through the event bus
        assertTrue(state.set(state.friends, me.id).contains(other.id));
        assertEquals(View.VISIBLE, hook.getVisibility());
    }
}
