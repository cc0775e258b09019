/*
 * Tests that a post carries the place and activity picked on the publish screen, and that the
 * activity picker's "none" row removes the attached activity. Each picker is its own screen.
 * rowShowing waits for a list row with the wanted text. deliver checks that the picker finished
 * and follows the host back to the publish screen. The first test then opens a new Host to check
 * the feed card and the link to the activity's detail page.
 */
package com.bellaza.app.cityparty.main.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.bellaza.app.cityparty.main.HomeFeedTest;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.homepage.CardActionsTest;
import com.bellaza.app.cityparty.main.homepage.UploadBarTest;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.comm.framework.location.LocationService;
import com.in66.cityparty.host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class PublishPlaceTest {

    /** The row of a picker's list that shows the text, once loaded. */
    static View rowShowing(Activity screen, int list, String text) throws InterruptedException {
        RecyclerView rv = (RecyclerView) screen.findViewById(list);
        for (int i = 0; i < 200; i++) {
            Host.idle();
            for (int p = 0; p < rv.getChildCount(); p++) {
                if (HomeFeedTest.shows(rv.getChildAt(p), text)) {
                    return rv.getChildAt(p);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The picker closes; the host hands its answer back to the screen that asked for it. */
    static void deliver(Host host, Activity picker) {
        // A pick must finish the picker; host.follow then moves to the publish screen beneath,
        // which receives the result.
        assertTrue(picker.isFinishing());
        host.follow();
    }

    @Test
    public void postCarriesTheChosenPlaceAndActivity() throws Exception {
        Backend.start();
        String organiser = Host.signIn("13800001840").token;
        // An organiser creates an activity with a place and gps, and a second user signs in to
        // post.
        Host.post(Constants.Link.HOST + "standin/activity/create", "_token=" + organiser + "&name=Night+market&location=Pier+9&gps=121.48,31.23");
        Host.signIn("13800001841");
        // The last known location is set on LocationService's static point, 0.01 degrees of
        // longitude from the activity's gps, so the place picker has a location to work from.
        LocationService.sLastLatLongPoint.longitude = 121.47;
        LocationService.sLastLatLongPoint.latitude = 31.23;
        Host host = new Host();
        Activity publish = PublishTest.openPublish(host);

        publish.findViewById(R.id.publish_location_tv).performClick();
        Activity places = PublishTest.next(host, publish);
        rowShowing(places, R.id.location_list, "Pier 9").findViewById(R.id.tv_publish_location).performClick();
        deliver(host, places);
        assertEquals("Pier 9", ((TextView) publish.findViewById(R.id.publish_location_tv)).getText().toString());

        publish.findViewById(R.id.publish_activity_tv).performClick();
        Activity acts = PublishTest.next(host, publish);
        rowShowing(acts, R.id.publish_add_act_rv, "Night market").findViewById(R.id.activite_layout).performClick();
        deliver(host, acts);
        assertEquals("Night market", ((TextView) publish.findViewById(R.id.publish_activity_tv)).getText().toString());

        ((EditText) publish.findViewById(R.id.publish_desc_et)).setText("Lantern stalls");
        publish.findViewById(R.id.publish_submit_tv).performClick();
        // After submit the top screen is home, whose upload bar reports when the post is done.
        Activity main = host.top();
        UploadBarTest.waitText((TextView) main.findViewById(R.id.progress_name), main.getString(R.string.publish_upload_success));
        host.close();

        // A new Host loads home again, so the card is built from what the backend stored.
        Host again = new Host();
        View card = CardActionsTest.row(CardActionsTest.main(again), R.id.feed_item_like_ll);
        assertTrue(HomeFeedTest.shows(card, "Lantern stalls"));
        assertTrue(HomeFeedTest.shows(card, "Pier 9"));
        assertEquals("Night market", ((TextView) card.findViewById(R.id.feed_item_from_act_name_tv)).getText().toString());
        Activity home = again.top();
        card.findViewById(R.id.fedd_item_from_act_ll).performClick();
        // The activity link on the card opens a web view on the activity's detail page.
        assertTrue(PublishTest.next(again, home).getIntent().getStringExtra("webview_url").contains("h5/activity/detail"));
        again.close();
    }

    /** The picker's first row, "none", takes the attached activity off again. */
    @Test
    public void noneTakesTheActivityOff() throws Exception {
        Backend.start();
        String organiser = Host.signIn("13800001847").token;
        Host.post(Constants.Link.HOST + "standin/activity/create", "_token=" + organiser + "&name=Book+swap&location=Library");
        Host.signIn("13800001848");
        Host host = new Host();
        Activity publish = PublishTest.openPublish(host);
        TextView label = (TextView) publish.findViewById(R.id.publish_activity_tv);
        // Pairs each pick's text with the view clicked in its row: the first round attaches the
        // activity, the second picks "none".
        String[] picks = {"Book swap", "不关联活动"};
        int[] rows = {R.id.activite_layout, R.id.activite_none_tv};
        for (int i = 0; i < 2; i++) {
            label.performClick();
            Activity acts = PublishTest.next(host, publish);
            rowShowing(acts, R.id.publish_add_act_rv, picks[i]).findViewById(rows[i]).performClick();
            deliver(host, acts);
        }
        // After "none" the label is back to its hint text.
        assertEquals(publish.getString(R.string.publish_activity_hint), label.getText().toString());
        host.close();
    }
}
