/*
 * Drives the app's peel screens under Robolectric against the local Backend and checks both what
 * the screens show and what the server then returns. Each test starts the Backend, has a second
 * user post two peels and a comment through the HTTP API, then signs in the acting user and opens
 * a fresh Host, which the After method closes. Tests open a main tab, poll with await until text
 * appears, click through views and pick up each newly started screen with host.follow. The static
 * helpers giveResult and row are also used by the other peel and report tests.
 */
package com.in66.inchat.yikyak;

import static com.in66.inchat.topic.TopicJobsTest.await;
import static com.in66.inchat.topic.TopicJobsTest.mainTab;
import static com.in66.inchat.topic.TopicJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.bellaza.app.cityparty.main.MainActivity;
import com.in66.cityparty.host.Host;
import com.in66.inchat.topic.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class PeelJobsTest {
    /**
     * Base address of the chat API; every request path below is appended to it.
     */
    static final String CHAT = "http://chat.app.example/";
    Host host;
    /**
     * Token of the user acting in the app; the my-list checks use it to see what the app
     * published.
     */
    String token;
    /**
     * Server id of the "quiet street" peel, kept so that peel's comment list can be read back
     * later.
     */
    String quiet;
    /**
     * Token of the second user, who writes the peels the acting user sees.
     */
    String other;

    @Before
    public void signIn() throws Exception {
        Backend.start();
        other = Host.signIn("13800002112").token;
        // The add call's JSON reply carries the new peel's id under data.peel_id, which is needed
        // for the comment below and for the later checks.
        quiet = JSON.parseObject(Host.post(CHAT + "api/v200/peel/add", "_token=" + other
                + "&content=quiet+street&_gps=121.47,31.23&is_anonymous=0")).getJSONObject("data").getString("peel_id");
        Host.post(CHAT + "api/v138/peel-comment/add", "_token=" + other + "&peel_id=" + quiet + "&content=nice+spot&is_anonymous=0");
        // This peel carries the place name Riverside, which gives the place picker and the place
        // search a Riverside entry to find.
        Host.post(CHAT + "api/v200/peel/add", "_token=" + other + "&content=by+the+river&_gps=121.48,31.24&location=Riverside&is_anonymous=0");
        // The acting user signs in after all of the other user's posts, just before the Host is
        // made.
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
        // await polls the condition, so the list has time to load from the server before the
        // assertion runs.
        await(() -> shown(main, "quiet street") != null);
        assertNotNull(shown(main, "quiet street"));
    }

    /** A picked row: its screen sends the result back to the screen that asked for it. */
    public static void giveResult(Activity from, Activity to) {
        // Takes the intent the asking screen started for a result and hands it back with the
        // picked screen's result code and intent, as the system would on finish; Host.idle then
        // runs the asking screen's result callback. Call it only after the picked screen has set
        // its result.
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent,
                shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        Host.idle();
    }

    /**
     * Climbs from the view showing the text up to the item view whose parent is the RecyclerView,
     * so that clicks land on the whole row. The text must be shown inside a RecyclerView row: a
     * null from shown fails with a NullPointerException at the first getParent call.
     */
    static View row(Activity a, String text) {
        View v = shown(a, text);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void publishTextPeelWithPlace() throws Exception {
        Activity main = mainTab(host, MainActivity.TAB_PEEL);
        await(() -> shown(main, "quiet street") != null);
        main.findViewById(R.id.ll_peel_list_publish).performClick();
        Activity publish = host.follow();
        TextView place = publish.findViewById(R.id.tv_peel_publish_location);
        // The place field fills itself after the screen opens, so this waits for any text in it
        // before going on.
        await(() -> place.length() > 0);
        publish.findViewById(R.id.tv_peel_publish_publish).performClick();
        // Publishing with an empty text box is refused with a toast, and the screen stays open.
        assertEquals("请输入文字后发布", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.et_peel_publish_content)).setText("rain soon");
        publish.findViewById(R.id.ll_peel_publish_location).performClick();
        Activity places = host.follow();
        await(() -> shown(places, "Riverside") != null);
        row(places, "Riverside").performClick();
        // The picked place row has set the places screen's result; sending it back must make the
        // publish screen's place field read Riverside.
        giveResult(places, publish);
        assertEquals("Riverside", place.getText().toString());
        publish.findViewById(R.id.tv_peel_publish_publish).performClick();
        // Success needs both the publish screen finishing and the new text showing in the main
        // tab's list.
        await(() -> publish.isFinishing() && shown(main, "rain soon") != null);
        assertNotNull(shown(main, "rain soon"));
        // The server's own list of the acting user's peels must hold the chosen place, not only
        // the screen.
        assertTrue(Host.get(CHAT + "api/v137/peel/my-list?_token=" + token).contains("Riverside"));
    }

    String detail(String id) throws Exception {
        // Reads the peel's detail JSON as the acting user; it is used inside await to poll until a
        // vote is counted.
        return Host.get(CHAT + "api/v138/peel/detail?peel_id=" + id + "&_token=" + token);
    }

    @Test
    public void detailShowsCommentsAndTakesOne() throws Exception {
        Activity main = mainTab(host, MainActivity.TAB_PEEL);
        await(() -> shown(main, "quiet street") != null);
        row(main, "quiet street").performClick();
        Activity detail = host.follow();
        // The comment comes from a separate request, so waiting on it also means the detail has
        // loaded.
        await(() -> shown(detail, "nice spot") != null);
        assertNotNull(shown(detail, "quiet street"));
        EditText box = detail.findViewById(R.id.et_comment_box);
        // Sending with an empty box gets the same toast as publishing an empty peel.
        detail.findViewById(R.id.tv_comment_push).performClick();
        assertEquals("请输入文字后发布", ShadowToast.getTextOfLatestToast());
        box.setText("me too");
        detail.findViewById(R.id.tv_comment_push).performClick();
        await(() -> shown(detail, "me too") != null);
        assertNotNull(shown(detail, "me too"));
        // The new comment is checked on the server's comment list for the quiet peel, read as the
        // acting user.
        assertTrue(Host.get(CHAT + "api/v138/peel-comment/list?peel_id=" + quiet + "&_token=" + token).contains("me too"));
    }

    @Test
    public void voteOnPeelAndDeleteOwn() throws Exception {
        // Written by the other user so the acting user can vote on it; the acting user's own peel
        // below is the one that gets deleted.
        String id = JSON.parseObject(Host.post(CHAT + "api/v200/peel/add", "_token=" + other
                + "&content=vote+me&_gps=121.47,31.23")).getJSONObject("data").getString("peel_id");
        Host.post(CHAT + "api/v200/peel/add", "_token=" + token + "&content=mine+to+go&_gps=121.47,31.23");
        Activity main = mainTab(host, MainActivity.TAB_PEEL);
        await(() -> shown(main, "vote me") != null);
        row(main, "vote me").findViewById(R.id.iv_peel_vote_zan).performClick();
        // The server reports zan_num as the string "1", so the match includes the quotes; one
        // click raises it from none to one.
        await(() -> detail(id).contains("\"zan_num\":\"1\""));
        assertTrue(detail(id).contains("\"zan_num\":\"1\""));
        // A long press on the user's own row opens the options dialog, whose report-or-delete
        // option deletes the peel here.
        row(main, "mine to go").performLongClick();
        Host.idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_option_report_delete).performClick();
        await(() -> shown(main, "mine to go") == null);
        assertNull(shown(main, "mine to go"));
        // The deleted peel must be gone from the server's list too, not only from the screen.
        assertTrue(!Host.get(CHAT + "api/v137/peel/my-list?_token=" + token).contains("mine to go"));
    }

    @Test
    public void searchPlaceOpensItsPeels() throws Exception {
        // The place search starts from the nearby tab rather than the peel tab.
        Activity main = mainTab(host, MainActivity.TAB_NEARBY);
        main.findViewById(R.id.tv_peel_list_search).performClick();
        Activity search = host.follow();
        EditText box = search.findViewById(R.id.transition_common_search_box);
        box.setText("River");
        // The search runs on the keyboard's search action, sent here straight to the box.
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        await(() -> shown(search, "Riverside") != null);
        row(search, "Riverside").performClick();
        Activity list = host.follow();
        // "by the river" is the setup peel tagged Riverside, so opening that place must list it.
        await(() -> shown(list, "by the river") != null);
        assertNotNull(shown(list, "by the river"));
    }

    /** Text typed on while a search is out: the list ends with the places for the text in the box. */
    @Test
    public void searchFollowsTheLastText() throws Exception {
        Activity main = mainTab(host, MainActivity.TAB_NEARBY);
        main.findViewById(R.id.tv_peel_list_search).performClick();
        Activity search = host.follow();
        EditText box = search.findViewById(R.id.transition_common_search_box);
        // Two texts are set back to back without waiting, so a reply for "Rx" can arrive after the
        // search for "River" has gone out; the list must still end on Riverside.
        box.setText("Rx");
        box.setText("River");
        await(() -> shown(search, "Riverside") != null);
        assertNotNull(shown(search, "Riverside"));
    }

    @Test
    public void myPeelsListsOwnPeels() throws Exception {
        Host.post(CHAT + "api/v200/peel/add", "_token=" + token + "&content=my+own+note&_gps=121.47,31.23");
        Activity main = mainTab(host, MainActivity.TAB_PEEL);
        com.in66.inchat.delegate.facade.LauncherFacade.Topic.launchMyPeel(main); // as the own profile's peel row does
        Activity mine = host.follow();
        await(() -> shown(mine, "my own note") != null);
        assertNotNull(shown(mine, "my own note"));
        // The other user's peel must not appear in the acting user's own list.
        assertNull(shown(mine, "quiet street"));
    }

    /** A row deleted from my peels: the row that moves up into its place shows no place of its own, not the deleted one's. */
    @Test
    public void myPeelsRowShowsNoPlaceOfTheDeletedRow() throws Exception {
        Host.post(CHAT + "api/v200/peel/add", "_token=" + token + "&content=no+place&_gps=121.47,31.23");
        // Only this second peel has a place; deleting it moves the first row into its slot.
        Host.post(CHAT + "api/v200/peel/add", "_token=" + token + "&content=with+place&_gps=121.48,31.24&location=Riverside");
        Activity main = mainTab(host, MainActivity.TAB_PEEL);
        com.in66.inchat.delegate.facade.LauncherFacade.Topic.launchMyPeel(main);
        Activity mine = host.follow();
        await(() -> shown(mine, "no place") != null);
        row(mine, "with place").performLongClick();
        Host.idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_option_report_delete).performClick();
        await(() -> shown(mine, "with place") == null);
        // The surviving row's place field must be empty rather than still reading Riverside.
        assertEquals("", ((TextView) row(mine, "no place").findViewById(R.id.tv_my_peel_location)).getText().toString());
    }

    /** A voice peel deleted from my peels while it plays, then the screen left: the player's stop finds no row to update. */
    @Test
    public void myPeelsVoiceDeletedWhilePlaying() throws Exception {
        String alone = Host.signIn("13800002125").token; // a user whose only peel it is
        // peel_type=2 makes a voice peel with a media address and length info; since the new user
        // owns only this peel, it is the only row in the list.
        Host.post(CHAT + "api/v200/peel/add", "_token=" + alone + "&content=hear+me&_gps=121.47,31.23&peel_type=2"
                + "&media=http://img.app.example/hear.mp3&media_ext_info=%7B%22duration%22%3A%225%22%7D");
        // Every media source is reported as 5000 ms long with no preparation delay, so the shadow
        // player can start at once.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0));
        Activity main = mainTab(host, MainActivity.TAB_PEEL);
        com.in66.inchat.delegate.facade.LauncherFacade.Topic.launchMyPeel(main);
        Activity mine = host.follow();
        await(() -> shown(mine, "hear me") != null);
        row(mine, "hear me").findViewById(R.id.peel_voice_iv_start).performClick();
        Host.idle();
        // The stop icon showing means playback has started.
        assertTrue(row(mine, "hear me").findViewById(R.id.peel_voice_iv_stop).isShown());
        row(mine, "hear me").performLongClick();
        Host.idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_option_report_delete).performClick();
        await(() -> shown(mine, "hear me") == null);
        mine.findViewById(R.id.iv_my_peel_back).performClick(); // leaving the screen stops the voice
        // After the back click, the Host's top screen must be the main activity again.
        assertEquals(main, host.follow());
    }
}
