/*
 * Tests the nearby tab's two lists. One is the nearby feed, filled around a device GPS fix; the
 * other is the same-city page, which lists the posts around a chosen roaming place. deviceFix
 * pushes the fix through Robolectric's LocationManager until the app's location service records
 * it. page finds a tab page's fragment and scrolls its list to the end, so later rows get bound.
 * tap sends a down/up touch pair through the window. The test seeds its posts and a comment
 * through the Backend before the UI steps.
 */
package com.in66.inchat.locationbased;

import static com.in66.inchat.topic.TopicJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.bellaza.lib.cityparty.delegate.utils.LocationServiceUtils;
import com.bellaza.lib.comm.framework.location.LocationService;
import com.in66.cityparty.chat.CityChatTest;
import com.in66.cityparty.host.Host;
import com.in66.inchat.locationbased.fragment.PeelBaseFragment;
import com.in66.inchat.locationbased.fragment.PeelNearbyFragment;
import android.support.v7.widget.RecyclerView;
import com.in66.inchat.topic.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import java.time.Duration;
import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class LocationListsTest {
    /**
     * Uses the app's own host constant, so direct requests go to the same address the app calls.
     */
    static final String CHAT = com.in66.inchat.lib.constant.Constants.Link.HOST;

    /**
     * A device's GPS fix (Robolectric's LocationManager), taken by the program's own location service (AMap's
     * client), which stores it as the last fix the radar, face-to-face and peel screens read.
     */
    public static void deviceFix(double lat, double lng) throws Exception {
        // The location permission and an enabled GPS provider both have to be in place before the
        // shadow LocationManager can deliver a fix to the app.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        // Latitude 0 means no fix yet. Clearing it first lets the loop tell a new fix apart from
        // one left behind by an earlier test.
        LocationService.sLastLatLongPoint.latitude = 0;
        // Starts the app's own location request, which the loop below then feeds.
        LocationServiceUtils.requestLocationWithPostEvent(true, null);
        // Up to 100 rounds, each moving the clock 500 ms, which allows 50 seconds of device time
        // before giving up.
        for (int i = 0; i < 100 && LocationService.sLastLatLongPoint.latitude == 0; i++) {
            // AMap's client drops a fix that comes sooner than its interval after the last; the device clock runs on
            ShadowSystemClock.advanceBy(Duration.ofMillis(500));
            // Each fix is stamped with the advanced wall clock and elapsed-realtime clock, so it
            // reads as fresh on both.
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            Shadows.shadowOf(lm).simulateLocation(fix);
            Thread.sleep(50);
            Host.idle();
        }
        // Fails with this message when no round got the fix through to the location service.
        assertTrue("the fix reaches the app", LocationService.sLastLatLongPoint.latitude != 0);
    }

    /** A page of the nearby tab (its same-city or nearby fragment), scrolled to its last row. */
    static View page(Activity main, Class<?> kind) {
        // The tab's container fragment is looked up by tag "5". Until it exists, an empty list is
        // searched and null is returned, which callers wait on.
        Fragment menu = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("5");
        for (Fragment f : menu == null ? new java.util.ArrayList<Fragment>() : menu.getChildFragmentManager().getFragments()) {
            // Only a fragment of the requested class whose view already exists counts; a page that
            // is not yet inflated is skipped.
            if (kind.isInstance(f) && f.getView() != null) {
                RecyclerView rv = f.getView().findViewById(R.id.rv_peel_list);
                // Scrolling to the last item makes the list bind rows past the first screen, so
                // text reads see them.
                rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
                Host.idle();
                return f.getView();
            }
        }
        return null;
    }

    /** A finger's tap on the middle of the view, through its window as a person taps. */
    static void tap(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The tap point is the view's centre in window coordinates. For example, a view at (100,
        // 40) sized 200 by 60 is tapped at (200, 70).
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The touch is sent at the root view so it passes through normal hit testing and touch
        // handling, which performClick skips. The UP event comes 50 ms after the DOWN, a short
        // tap.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.idle();
    }

    static View baseList(Activity main) {
        return page(main, PeelBaseFragment.class);
    }

    /** Nearby tab: the nearby feed; a tap on its 同城 label turns to the same-city page, which asks for a roaming place, and once one is set lists the posts around it. */
    @Test
    public void nearbyFeedThenRoamingSameCity() throws Exception {
        Backend.start();
        String other = Host.signIn("13800002261").token;
        // The first post's id is read from the add response's data.peel_id and is needed for
        // commenting on it.
        String walk = com.alibaba.fastjson.JSON.parseObject(Host.post(CHAT + "api/v200/peel/add", "_token=" + other
                + "&content=river+walk&_gps=121.48,31.24&location=Riverside&is_anonymous=0")).getJSONObject("data").getString("peel_id");
        // The comment gives the post a discussion, which the hot-posts assertion below relies on.
        Host.post(CHAT + "api/v138/peel-comment/add", "_token=" + other + "&peel_id=" + walk + "&content=nice&is_anonymous=0");
        // A second post far to the north, away from both the device and the Riverside place, which
        // the same-city page must leave out.
        Host.post(CHAT + "api/v200/peel/add", "_token=" + other + "&content=far+north&_gps=126.63,45.75&location=Ice+Town&is_anonymous=0");
        String me = Host.signIn("13800002260").token;
        Host host = new Host();
        host.launch();
        Activity main = host.follow();
        // Places the device next to the river walk post's coordinates before the nearby tab is
        // opened.
        deviceFix(31.23, 121.47);
        main.findViewById(R.id.main_tab_nearby).performClick();
        // Waits until the nearby page exists and the seeded post is among its texts.
        await(() -> page(main, PeelNearbyFragment.class) != null
                && CityChatTest.texts(page(main, PeelNearbyFragment.class)).contains("river walk"));
        String nearby = CityChatTest.texts(page(main, PeelNearbyFragment.class));
        // the discussed peel shows among the hot ones and as its own row under the heading 帖子
        assertTrue(nearby, nearby.contains("最近热门|") && nearby.substring(nearby.indexOf("帖子|")).contains("river walk"));
        TextView sameCity = main.findViewById(R.id.tv_peel_list_base);
        assertEquals("同城", sameCity.getText().toString());
        tap(sameCity);
        // The selection must move from the nearby label to the same-city label.
        assertTrue(sameCity.isSelected() && !main.findViewById(R.id.tv_peel_list_nearby).isSelected());
        // With no roaming place set, the same-city page shows a set button, and the test waits for
        // that button.
        await(() -> baseList(main) != null && baseList(main).findViewById(R.id.tv_goto_set) != null);
        baseList(main).findViewById(R.id.tv_goto_set).performClick();
        Activity roam = host.follow();
        android.support.v7.widget.RecyclerView places = roam.findViewById(R.id.rv_location);
        await(() -> CityChatTest.texts(places).contains("Riverside"));
        // Clicks each row whose text includes Riverside, the location given to the first post.
        for (int i = 0; i < places.getChildCount(); i++) {
            if (CityChatTest.texts(places.getChildAt(i)).contains("Riverside")) {
                places.getChildAt(i).performClick();
            }
        }
        roam.findViewById(R.id.tv_save_location).performClick();
        // Saving the place asks for confirmation in a dialog, which is accepted here.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Waits until the roaming screen has closed and the same-city list has reloaded with the
        // river post.
        await(() -> roam.isFinishing() && CityChatTest.texts(baseList(main)).contains("river walk"));
        String base = CityChatTest.texts(baseList(main));
        // The list must hold the post at Riverside and must not hold the one in Ice Town.
        assertTrue(base, base.contains("river walk") && !base.contains("far north"));
        host.close();
    }
}
