/*
 * Drives the topic tab end to end: opening a topic feed and the create page, publishing text
 * posts, single likes and held multi-likes, voting in a post detail, and deleting or reporting
 * posts. Each test signs in the same account through the Backend and gets a fresh Host, which is
 * closed afterwards. Data that a screen needs is created first by direct requests. Results are
 * checked by reading the post detail back from the server, not only from the screen. The static
 * await, shown and mainTab helpers are also used by the other test classes.
 */
package com.in66.inchat.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.bellaza.app.cityparty.main.MainActivity;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.comm.framework.location.LocationService;
import com.in66.cityparty.host.Host;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class TopicJobsTest {
    /**
     * Base address for direct requests, with each path appended right after the slash.
     */
    static final String CHAT = "http://chat.app.example/";
    /**
     * The account every test here signs in as. otherPost switches away from it and back again.
     */
    static final String ME = "13800002101";
    Host host;
    /**
     * ME's token, reassigned by otherPost after it signs ME back in.
     */
    String token;

    /**
     * A condition polled by await. An exception it throws ends the wait and fails the test.
     */
    public interface Check {
        boolean done() throws Exception;
    }

    /**
     * Polls up to 200 times, with a 50 ms sleep and a Host idle between tries, for about ten
     * seconds. On timeout it returns quietly, so callers make their own assertion afterwards.
     */
    public static void await(Check check) throws Exception {
        for (int i = 0; i < 200 && !check.done(); i++) {
            Thread.sleep(50);
            Host.idle();
        }
    }

    /** The shown TextView holding exactly a text in an activity's window, or null. */
    public static TextView shown(Activity a, String text) {
        ArrayList<View> out = new ArrayList<>();
        // findViewsWithText matches case-insensitively on contained text. The loop narrows this to
        // a visible TextView whose whole text equals the given one, and skips EditTexts so typed
        // input is not taken for shown content.
        a.getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : out) {
            if (v.isShown() && v instanceof TextView && !(v instanceof EditText) && text.contentEquals(((TextView) v).getText())) {
                return (TextView) v;
            }
        }
        return null;
    }

    /** MainActivity on a tab, with the device's fix that AMap's client can't get under Robolectric. */
    public static Activity mainTab(Host host, int tab) {
        LocationService.sLastLatLongPoint.latitude = 31.23;
        LocationService.sLastLatLongPoint.longitude = 121.47;
        // The tab is chosen by the intent extra, so the activity opens on it without a tab click.
        return host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(Constants.Key.MAIN_TAB_SELECTED, tab));
    }

    @Before
    public void signIn() throws Exception {
        // The Backend is started before signing in, because sign-in is a request to it.
        Backend.start();
        token = Host.signIn(ME).token;
        host = new Host();
    }

    @After
    public void close() {
        host.close();
    }

    /** A topic made on the create page, and the topic feed opened from its row on the topic tab. */
    Activity openFeed(String name, String type) throws Exception {
        // Creates the topic directly through the create page's form endpoint, passing type through
        // unchanged.
        Host.post(CHAT + "webview/topic/create", "_token=" + token + "&name=" + name + "&type=" + type);
        return openFeed(name);
    }

    Activity openFeed(String name) throws Exception {
        Activity main = mainTab(host, MainActivity.TAB_TOPIC);
        android.support.v7.widget.RecyclerView list = main.findViewById(R.id.rv_topic_main_list);
        await(() -> {
            // Each try scrolls 400 px further before looking again, and await's 200 tries limit
            // how far the list goes.
            list.scrollBy(0, 400); // newest topics are in the second category
            return shown(main, name) != null;
        });
        View row = shown(main, name);
        // Climbs from the name's text view up to the topic row container, which carries the click.
        while (row.getId() != R.id.ll_topic_menu_item) {
            row = (View) row.getParent();
        }
        // Stops the scroll so the row stays in place for the click.
        list.stopScroll();
        Host.idle();
        Thread.sleep(1100); // Launcher drops a second start of the same screen within its slot time
        row.performClick();
        return host.follow();
    }

    /**
     * Signs in a second account and takes the topic's id from the first keyword-search result. It
     * then creates a post with the given form fields, signs ME back in, and returns the new post's
     * id.
     */
    String otherPost(String topicName, String form) throws Exception {
        String other = Host.signIn("13800002102").token;
        String topics = Host.get(CHAT + "api/topic/list?keyword=" + topicName + "&_token=" + other);
        String topicId = JSON.parseObject(topics).getJSONArray("data").getJSONObject(0).getString("id");
        String made = Host.post(CHAT + "api/post/createpost", "_token=" + other + "&topic_id=" + topicId + "&" + form);
        // The token field is reassigned from this second sign-in, so later requests use the
        // current session.
        token = Host.signIn(ME).token;
        return JSON.parseObject(made).getJSONObject("data").getString("post_id");
    }

    /**
     * Post detail as seen with the current token. The tests read like totals, vote state and
     * deletion from it.
     */
    String post(String id) throws Exception {
        return Host.get(CHAT + "api/post/detail?post_id=" + id + "&_token=" + token);
    }

    @Test
    public void topicTabOpensTopicFeed() throws Exception {
        Activity feed = openFeed("walks", "0");
        assertEquals("TopicListActivity", feed.getClass().getSimpleName());
        await(() -> shown(feed, "walks") != null);
        assertNotNull(shown(feed, "walks"));
    }

    /** The topic tab's create button opens the create page that the initial data names. */
    @Test
    public void createButtonOpensCreatePage() throws Exception {
        // Launches the normal way instead of using mainTab, so the topic tab is reached by
        // clicking it.
        host.launch();
        Activity main = host.follow();
        main.findViewById(R.id.main_tab_topic).performClick();
        await(() -> main.findViewById(R.id.iv_create_topic) != null && main.findViewById(R.id.iv_create_topic).isShown());
        main.findViewById(R.id.iv_create_topic).performClick();
        Activity web = host.follow();
        assertEquals("WebViewContainerActivity", web.getClass().getSimpleName());
        String url = web.getIntent().getStringExtra("webview_url");
        // Appends the token with ? or &, depending on whether the URL already has a query. The
        // returned HTML must contain a field named name.
        assertTrue(Host.get(url + (url.contains("?") ? "&" : "?") + "_token=" + token).contains("name=\"name\""));
    }

    @Test
    public void publishTextPostShowsInFeed() throws Exception {
        Activity feed = openFeed("notes", "0");
        await(() -> feed.findViewById(R.id.et_topic_post_input) != null);
        EditText input = feed.findViewById(R.id.et_topic_post_input);
        // Blank input is tried first: text made only of spaces must be refused with the empty-post
        // toast.
        input.setText("   ");
        feed.findViewById(R.id.tv_topic_post_send_btn).performClick();
        assertEquals(feed.getString(R.string.topic_post_empty), ShadowToast.getTextOfLatestToast());
        input.setText("first post here");
        feed.findViewById(R.id.tv_topic_post_send_btn).performClick();
        await(() -> shown(feed, "first post here") != null);
        assertNotNull(shown(feed, "first post here"));
        // A successful send also clears the input.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void likeAndHoldForMultiLike() throws Exception {
        // Unlike openFeed, this create request sends no type.
        Host.post(CHAT + "webview/topic/create", "_token=" + token + "&name=likes");
        String id = otherPost("likes", "type=0&desc=like+me");
        Activity feed = openFeed("likes");
        await(() -> shown(feed, "like me") != null);
        TextView like = feed.findViewById(R.id.tv_like_btn);
        like.performClick();
        // Waits until the server counts one like; the count comes back as a JSON string.
        await(() -> post(id).contains("\"total_zan\":\"1\""));
        assertEquals("1", like.getText().toString());
        // The long press starts the multi-like. Three 600 ms idles advance the main looper 1.8 s
        // in total while the finger is down.
        like.performLongClick();
        for (int i = 0; i < 3; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        long now = SystemClock.uptimeMillis();
        // Only this UP event ends the hold, because performLongClick dispatches no touch events.
        like.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // Whatever count the button shows at release is the total the server must end up holding.
        String total = like.getText().toString();
        await(() -> post(id).contains("\"total_zan\":\"" + total + "\""));
        assertEquals(JSON.parseObject(post(id)).getJSONObject("data").getString("total_zan"), total);
    }

    /** A tap after a hold's multi-like sends no further like: the post is liked already. */
    @Test
    public void tapAfterHoldSendsNoExtraLike() throws Exception {
        Host.post(CHAT + "webview/topic/create", "_token=" + token + "&name=holds");
        String id = otherPost("holds", "type=0&desc=hold+me");
        Activity feed = openFeed("holds");
        await(() -> shown(feed, "hold me") != null);
        TextView like = feed.findViewById(R.id.tv_like_btn);
        like.performLongClick();
        for (int i = 0; i < 3; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        long now = SystemClock.uptimeMillis();
        like.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        String total = like.getText().toString();
        await(() -> post(id).contains("\"total_zan\":\"" + total + "\""));
        // A tap on a post that is already liked must change neither the shown count nor the
        // server's count.
        like.performClick();
        // Half a second plus an idle gives any like request time to reach the server before both
        // counts are compared.
        Thread.sleep(500);
        Host.idle();
        assertEquals(total, like.getText().toString());
        assertEquals(total, JSON.parseObject(post(id)).getJSONObject("data").getString("total_zan"));
    }

    @Test
    public void postDetailShowsVotePostAndVotes() throws Exception {
        Host.post(CHAT + "webview/topic/create", "_token=" + token + "&name=polls&type=1");
        // The options are a URL-encoded JSON array of two strings, tea and coffee.
        String id = otherPost("polls", "type=1&desc=tea+or+coffee&option_list=%5B%22tea%22,%22coffee%22%5D");
        Activity main = mainTab(host, MainActivity.TAB_TOPIC);
        // The detail screen is opened directly with the post id instead of from a feed row.
        com.in66.inchat.delegate.facade.LauncherFacade.Topic.launchPostDetail(main, id, 0);
        Activity detail = host.follow();
        await(() -> shown(detail, "tea or coffee") != null && shown(detail, "tea") != null);
        ((View) shown(detail, "tea").getParent()).performClick();
        await(() -> post(id).contains("\"is_voted\":\"1\""));
        assertTrue(post(id).contains("\"is_voted\":\"1\""));
    }

    @Test
    public void deleteOwnPostAndReportOthers() throws Exception {
        Host.post(CHAT + "webview/topic/create", "_token=" + token + "&name=trash");
        String theirs = otherPost("trash", "type=0&desc=not+mine");
        // My own post goes into the same topic, with its topic_id read from the other account's
        // post detail.
        String mine = JSON.parseObject(Host.post(CHAT + "api/post/createpost", "_token=" + token + "&topic_id="
                + JSON.parseObject(post(theirs)).getJSONObject("data").getString("topic_id") + "&desc=mine"))
                .getJSONObject("data").getString("post_id");
        Activity feed = openFeed("trash");
        await(() -> shown(feed, "mine") != null);
        android.support.v7.widget.RecyclerView list = feed.findViewById(R.id.rv_topic_list);
        // The first row is taken as my newer post. Its more button opens a menu dialog that offers
        // delete.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_more_btn).performClick();
        clickDialogItem(feed.getString(R.string.topic_post_delete));
        await(() -> post(mine).contains("20001"));
        assertNull(shown(feed, "mine"));
        // With my post removed, the first row is the other account's post, whose menu offers
        // report.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_more_btn).performClick();
        clickDialogItem(feed.getString(R.string.topic_post_report));
        Activity report = host.follow();
        assertEquals("ReportReasonActivity", report.getClass().getSimpleName());
        Host.idle();
        report.findViewById(R.id.rl_report_reason).performClick();   // the first reason
        await(report::isFinishing);
        // The report is checked in the Backend's state log by prefix, so any fields after the id
        // do not matter.
        assertTrue(Backend.start().state.log.stream().anyMatch(l -> l.startsWith("report {kind=post, id=" + theirs)));
    }

    /**
     * Idles before reading the latest dialog so that it exists, and after clicking so the click's
     * effects run. It clicks the first view whose text contains the label and throws an index
     * error if none matches.
     */
    static void clickDialogItem(String text) {
        Host.idle();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ArrayList<View> out = new ArrayList<>();
        d.getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        out.get(0).performClick();
        Host.idle();
    }
}
