/*
 * Covers the home feed's followed tab and its activity cards. post is a shared helper: it stores a
 * photo in Backend's file store and publishes it through the publish endpoint. The tests seed
 * posts and follows over HTTP, launch the app and poll the window until the expected text shows.
 * The activity test also checks that favouriting updates both the backend feed and the card count,
 * and that paging past the end does not repeat the card.
 */
package com.bellaza.app.cityparty.main.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.bellaza.app.cityparty.main.HomeFeedTest;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.homepage.adapter.HomeFeedAdapter;
import com.bellaza.app.cityparty.main.homepage.bean.BeanHomeFeed;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.in66.cityparty.host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class FollowedAndActivityTest {

    /** A post by the token's user with one already uploaded photo (publishing itself is PublishTest's job). */
    public static String post(String token, String desc) throws Exception {
        // nanoTime gives each call its own key, so repeated posts don't overwrite each other's
        // file.
        String key = "k" + System.nanoTime();
        Backend.start().state.files.put(key, new byte[]{1});
        // The param JSON points the post at the stored key with a 640x480 size. desc must already
        // be form-encoded, e.g. 'Own+pier'.
        return Host.post(Constants.Link.HOST + "h5/publish/photo", "_token=" + token + "&desc=" + desc
                + "&param=[{\"key\":\"" + key + "\",\"width\":\"640\",\"height\":\"480\"}]");
    }

    /**
     * Waits up to about 10 s and returns quietly; callers assert afterwards.
     */
    static void waitFor(View root, String text) throws InterruptedException {
        for (int i = 0; i < 200 && !HomeFeedTest.shows(root, text); i++) {
            Thread.sleep(50);
            Host.idle();
        }
    }

    @Test
    public void followedFeedShowsFollowedUsersAndOwnPosts() throws Exception {
        Backend.start();
        com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData friend = Host.signIn("13800001811");
        post(friend.token, "Followed+lake");
        // A post by a third, unfollowed user, which must not show in the followed tab.
        post(Host.signIn("13800001812").token, "Stranger+hill");
        String me = Host.signIn("13800001813").token;
        // Only friend is followed, so only friend's post and my own are expected.
        Host.post(Constants.Link.HOST + "client/ta/watch", "_token=" + me + "&userId=" + friend.id);
        post(me, "Own+pier");
        Host host = new Host();
        host.launch();
        Activity main = host.follow();
        main.findViewById(R.id.ll_home_feed_attention_tab).performClick();
        Host.idle();
        View root = main.getWindow().getDecorView();
        waitFor(root, "Followed lake");
        assertTrue(HomeFeedTest.shows(root, "Followed lake"));
        assertFalse(HomeFeedTest.shows(root, "Stranger hill"));
        assertTrue(HomeFeedTest.shows(root, "Own pier"));   // my own post too, as the reload after publishing shows it
        host.close();
    }

    @Test
    public void activityCardIsFavourited() throws Exception {
        Backend.start();
        String organiser = Host.signIn("13800001814").token;
        Host.post(Constants.Link.HOST + "standin/activity/create", "_token=" + organiser + "&name=Jazz+night&location=Dock+5");
        String me = Host.signIn("13800001815").token;
        Host host = new Host();
        host.launch();
        Activity main = host.follow();
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.feed_rv);
        // Keeps scrolling until position 1 is bound; the test expects the activity card there.
        for (int i = 0; i < 200 && rv.findViewHolderForAdapterPosition(1) == null; i++) {
            rv.scrollToPosition(1);
            Thread.sleep(50);
            Host.idle();
        }
        View card = rv.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(HomeFeedTest.shows(card, "Jazz night"));
        String time = ((TextView) card.findViewById(R.id.feed_item_time_and_distance_tv)).getText().toString();
        assertTrue(time, time.matches("刚刚|\\d+分钟前"));   // when it was put up, as a post's card tells
        assertNotNull(card.findViewById(R.id.feed_item_show_iv).getBackground());   // a grey block until its picture comes
        card.findViewById(R.id.feed_item_attend_ll).performClick();
        String feed = "";
        // Polls the recommended feed as me until the backend reports the favourite, for up to
        // about 5 s.
        for (int i = 0; i < 100 && !feed.contains("\"is_favorite\":true"); i++) {
            Thread.sleep(50);
            Host.idle();
            feed = Host.get(Constants.Link.HOST + "client/feed/rec?_token=" + me);
        }
        assertTrue(feed, feed.contains("\"is_favorite\":true"));
        assertEquals("1", ((TextView) card.findViewById(R.id.feed_item_attend_count_tv)).getText().toString());
        // scrolled to the end, the feed asks for more and gets no repeat of the card
        HomeFeedAdapter adapter = (HomeFeedAdapter) rv.getAdapter();
        // Item count before paging, used to notice when the next page arrives.
        int shown = adapter.getBasicItemCount();
        // A large scroll reaches the end of the list, so the feed asks for its next page.
        rv.scrollBy(0, 20000);
        // Up to about 3 s; if no page comes, the count below still runs over what is there.
        for (int i = 0; i < 60 && adapter.getBasicItemCount() == shown; i++) {
            Thread.sleep(50);
            Host.idle();
        }
        int cards = 0;
        for (BeanHomeFeed.BeanHomeFeedItem item : adapter.getDatas()) {
            // Counts every entry whose activity has the card's name, across all loaded data.
            cards += item.activity != null && "Jazz night".equals(item.activity.act_name) ? 1 : 0;
        }
        assertEquals(1, cards);
        host.close();
    }
}
