/*
 * More peel screen tests under Robolectric: picking a roaming place, copying text, chatting with a
 * named or anonymous author, publishing a photo peel and then a recorded voice peel, sharing to
 * contacts, and the anonymous reward dialog. Before each test a different author posts one named
 * and one anonymous peel through the API; then the acting user signs in and a fresh Host opens,
 * which After closes. Tests drive views, wait with await, pick up new screens with host.follow and
 * read the server's JSON back to check what was saved. noisyMicrophone is shared with the voice
 * reply test.
 */
package com.in66.inchat.yikyak;

import static com.in66.inchat.topic.TopicJobsTest.await;
import static com.in66.inchat.topic.TopicJobsTest.mainTab;
import static com.in66.inchat.topic.TopicJobsTest.shown;
import static com.in66.inchat.yikyak.PeelJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import com.bellaza.app.cityparty.main.MainActivity;
import com.in66.cityparty.host.Host;
import com.in66.inchat.topic.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class PeelMoreJobsTest {
    static final String CHAT = "http://chat.app.example/";
    Host host;
    String token;
    String other;
    /**
     * Static, so it counts across every test run in this JVM, and each setup signs in a different
     * author.
     */
    static int authors;

    @Before
    public void signIn() throws Exception {
        Backend.start();
        // The suffix is 40 for the first test, 41 for the second and so on, because the counter is
        // read first and raised afterwards.
        other = Host.signIn("138000021" + (40 + authors++)).token; // a new author each test: three anonymous peels a day
        Host.post(CHAT + "api/v200/peel/add", "_token=" + other + "&content=named+note&_gps=121.47,31.23&is_anonymous=0");
        // is_anonymous=1 makes this the anonymous peel, which the chat test opens second.
        Host.post(CHAT + "api/v200/peel/add", "_token=" + other + "&content=hidden+note&_gps=121.47,31.23&is_anonymous=1");
        token = Host.signIn("13800002131").token;
        host = new Host();
    }

    @After
    public void close() {
        host.close();
    }

    @Test
    public void setRoamingPlaceFromTheLocationIcon() throws Exception {
        // The acting user's own peel at Old Town, at 121.48,31.24, makes Old Town a roaming place
        // to pick.
        Host.post(CHAT + "api/v200/peel/add", "_token=" + token + "&content=by+the+bank&_gps=121.48,31.24&location=Old+Town");
        Activity main = mainTab(host, MainActivity.TAB_PEEL);
        await(() -> shown(main, "named note") != null);
        main.findViewById(R.id.iv_location_icon).performClick();
        // The set button appears only after the location icon is clicked, so the wait checks both
        // that it exists and that it is shown.
        await(() -> main.findViewById(R.id.tv_goto_set) != null && main.findViewById(R.id.tv_goto_set).isShown());
        main.findViewById(R.id.tv_goto_set).performClick();
        Activity roam = host.follow();
        android.support.v7.widget.RecyclerView rv = roam.findViewById(R.id.rv_location);
        // Waits for more than one place, because the test picks the second one.
        await(() -> rv.getAdapter().getItemCount() > 1);
        // Measuring the list and laying it out at 1080 by 1920 makes the RecyclerView bind its
        // rows into views, which row needs in order to find Old Town.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        row(roam, "Old Town").performClick(); // the second place, near the phone
        roam.findViewById(R.id.tv_save_location).performClick();
        Host.idle();
        // Saving asks for confirmation in a dialog before the roaming place is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        await(() -> roam.isFinishing());
        // The server stores the roaming point with six decimals, so the Old Town peel's
        // 121.48,31.24 reads back as 121.480000,31.240000.
        assertTrue(Host.get(CHAT + "api/v138/peel/check-roam-status?_token=" + token).contains("\"roam_gps\":\"121.480000,31.240000\""));
    }

    /** The peel list's roaming banner: its 去设置 opens the roaming places. */
    @Test
    public void roamingBannerOpensPlaces() throws Exception {
        Activity main = mainTab(host, MainActivity.TAB_PEEL);
        // The banner's button is found by its shown text rather than by id.
        await(() -> shown(main, "去设置") != null);
        shown(main, "去设置").performClick();
        assertEquals("RoamingLocationActivity", host.follow().getClass().getSimpleName());
    }

    @Test
    public void copyPeelText() throws Exception {
        Activity main = mainTab(host, MainActivity.TAB_PEEL);
        await(() -> shown(main, "named note") != null);
        row(main, "named note").performLongClick();
        Host.idle();
        // The copy option in the long-press dialog puts the peel's text on the clipboard.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_option_copy).performClick();
        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("named note", cm.getText().toString());
    }

    @Test
    public void chatWithNamedAndAnonymousAuthor() throws Exception {
        Activity main = mainTab(host, MainActivity.TAB_PEEL);
        // Waiting for the anonymous peel's row means both rows have loaded.
        await(() -> shown(main, "hidden note") != null);
        row(main, "named note").findViewById(R.id.tv_peel_list_chat).performClick();
        // follow returns the top screen; the wait ends once a screen other than main is on top.
        await(() -> host.follow() != main);
        assertEquals("ChatActivity", host.top().getClass().getSimpleName());
        // Finishes the first chat so that the next one is opened from the list again.
        host.top().finish();
        // Waits over a second before the next launch, the same wait the report test uses because a
        // second start of a screen within one second is dropped.
        Thread.sleep(1100);
        // Kept so that the second chat can be told apart from the screen that was on top before
        // it.
        Activity named = host.top();
        row(main, "hidden note").findViewById(R.id.tv_peel_list_chat).performClick();
        await(() -> host.follow() != named);
        assertEquals("ChatActivity", host.top().getClass().getSimpleName());
        // The anonymous author's chat must be a new screen, not the named author's one.
        assertTrue(host.top() != named);
    }

    String mine() throws Exception {
        // The acting user's own peels, as the server's JSON.
        return Host.get(CHAT + "api/v137/peel/my-list?_token=" + token);
    }

    /** The peel list's publish row, a photo from the media store and a place; then a recorded voice clip. */
    @Test
    public void publishPhotoPeelWithPlaceThenVoicePeel() throws Exception {
        // Puts a photo in the media store so the photo picker has one to choose.
        com.in66.inchat.topic.TopicMoreJobsTest.mediaStorePhoto();
        // Gives the place list an Old Town entry to pick.
        Host.post(CHAT + "api/v200/peel/add", "_token=" + token + "&content=bench&_gps=121.48,31.24&location=Old+Town");
        Activity main = mainTab(host, MainActivity.TAB_PEEL);
        await(() -> shown(main, "named note") != null);
        main.findViewById(R.id.ll_peel_list_publish).performClick();
        Activity publish = host.follow();
        ((android.widget.EditText) publish.findViewById(R.id.et_peel_publish_content)).setText("red roofs");
        publish.findViewById(R.id.iv_peel_publish_photo).performClick();
        // Picks that photo and returns it to the publish screen.
        com.in66.inchat.topic.TopicMoreJobsTest.pickPhoto(host, publish);
        publish.findViewById(R.id.ll_peel_publish_location).performClick();
        Activity places = host.follow();
        await(() -> shown(places, "Old Town") != null);
        row(places, "Old Town").performClick();
        PeelJobsTest.giveResult(places, publish);
        publish.findViewById(R.id.tv_peel_publish_publish).performClick();
        await(() -> publish.isFinishing() && shown(main, "red roofs") != null);
        // Entry 0 of the acting user's list is read as the peel just published; it must carry Old
        // Town and an uploaded media address.
        com.alibaba.fastjson.JSONObject peel = com.alibaba.fastjson.JSON.parseObject(mine()).getJSONArray("data").getJSONObject(0);
        assertEquals("Old Town", peel.getString("location"));
        assertTrue(peel.getJSONObject("media_obj").getString("url").startsWith("http"));
        // From here on the recorder reads from this noise source.
        noisyMicrophone();
        Thread.sleep(1100);
        main.findViewById(R.id.ll_peel_list_publish).performClick();
        Activity voice = host.follow();
        ((android.widget.EditText) voice.findViewById(R.id.et_peel_publish_content)).setText("hear the rain");
        // The voice button appears later than the screen itself, so the test waits until it is
        // shown.
        await(() -> voice.findViewById(R.id.iv_peel_publish_voice).isShown());
        voice.findViewById(R.id.iv_peel_publish_voice).performClick();
        Activity[] rec = new Activity[1];
        // The one-element array lets the lambda store the screen it saw; the wait ends when the
        // top screen is the recorder.
        await(() -> (rec[0] = host.follow()) instanceof com.in66.inchat.yikyak.activity.RecordVoiceActivity);
        rec[0].findViewById(R.id.record_voice_iv_start_record).performClick();
        Thread.sleep(500); // the microphone thread reads; Robolectric's clock runs the 60 s cap through
        com.in66.inchat.yikyak.activity.RecordVoiceActivity recorder = (com.in66.inchat.yikyak.activity.RecordVoiceActivity) rec[0];
        await(() -> recorder.createResultIntent().getStringExtra("extra_voice_path") != null); // both MP3s made
        recorder.findViewById(R.id.record_voice_iv_record_next).performClick();
        // Hands the recording back to the publish screen.
        PeelJobsTest.giveResult(rec[0], voice);
        voice.findViewById(R.id.tv_peel_publish_publish).performClick();
        await(() -> voice.isFinishing() && shown(main, "hear the rain") != null);
        peel = com.alibaba.fastjson.JSON.parseObject(mine()).getJSONArray("data").getJSONObject(0);
        // peel_type "2" marks a voice peel, the same value the first peel test posts directly for
        // its voice peel.
        assertEquals("2", peel.getString("peel_type"));
        // Robolectric's MediaMetadataRetriever reads no MP3 length, so the clip's duration stays 0 here
        assertTrue(peel.getJSONObject("media_obj").getString("url").startsWith("http"));
    }

    /** A microphone that hears noise, read in 20 ms slices. */
    static void noisyMicrophone() {
        // Seeded with 1, so every run feeds the recorder the same byte sequence.
        java.util.Random noise = new java.util.Random(1);
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int off, int size, boolean blocking) {
                for (int i = off; i < off + size; i++) data[i] = (byte) noise.nextInt();
                try { Thread.sleep(20); } catch (InterruptedException e) { }
                return size;
            }
        });
    }

    /** The detail's "更多" opens the share sheet; WeChat and QQ are not installed, the in-app contacts target is offered. */
    @Test
    public void sharePeelToContacts() throws Exception {
        Activity main = mainTab(host, MainActivity.TAB_PEEL);
        await(() -> shown(main, "named note") != null);
        row(main, "named note").performClick();
        Activity detail = host.follow();
        // The settings text shows only once the detail has loaded.
        await(() -> detail.findViewById(R.id.tv_peel_detail_setting).isShown());
        detail.findViewById(R.id.tv_peel_detail_setting).performClick();
        Host.idle();
        java.util.ArrayList<android.view.View> out = new java.util.ArrayList<>();
        // Collects the views in the sheet whose text matches the share-to-contacts label.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(out,
                detail.getString(R.string.bussiness_friend_share_banana), android.view.View.FIND_VIEWS_WITH_TEXT);
        java.util.ArrayList<android.view.View> wechat = new java.util.ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(wechat, detail.getString(R.string.bussiness_friend_share_wechat), android.view.View.FIND_VIEWS_WITH_TEXT);
        // No view carries the WeChat label, so that target is not offered.
        assertTrue(wechat.isEmpty());
        android.view.View item = out.get(0);
        while (!item.hasOnClickListeners()) item = (android.view.View) item.getParent();
        item.performClick();
        Host.idle(); // the sheet posts the item's action
        Activity contacts = host.follow();
        assertEquals("UCContactsListActivity", contacts.getClass().getSimpleName());
        // The contacts screen is started with the peel under peel_info, and its content must be
        // the shared peel's text.
        assertEquals("named note", ((com.in66.inchat.delegate.bean.data.DataPeelInfo) contacts.getIntent().getSerializableExtra("peel_info")).content);
    }

    /** An operator sets a reward; the start-up data carries its picture and the peel tab shows the reward once. */
    @Test
    public void rewardShownOnPeelTab() throws Exception {
        // Sets the reward picture on the server for this test.
        Host.get(CHAT + "standin/peel_reward?img_url=http://chat.app.example/media/reward.png");
        // Sets the last known location to 31.23, 121.47, the point the setup peels were posted at.
        com.bellaza.lib.comm.framework.location.LocationService.sLastLatLongPoint.latitude = 31.23;
        com.bellaza.lib.comm.framework.location.LocationService.sLastLatLongPoint.longitude = 121.47;
        // Launches the app from the start so that the start-up data carrying the reward is
        // fetched.
        host.launch();
        Activity[] main = new Activity[1];
        // The one-element array holds the screen seen last; the wait ends when it is MainActivity.
        await(() -> (main[0] = host.follow()) instanceof MainActivity);
        // Waits until the stored start-up data holds a reward picture or a dialog has already
        // shown.
        await(() -> !com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs.getInstance(main[0]).getInitialData()
                .getAnonymous_reward_img_url().isEmpty() || ShadowDialog.getLatestDialog() != null);
        main[0].findViewById(com.bellaza.app.cityparty.main.R.id.main_tab_peel).performClick();
        // The reward dialog appears after the peel tab is opened, and its ll_reward view
        // identifies it.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ll_reward) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Once the dialog has shown, the stored reward picture is emptied, which keeps it from
        // showing again.
        assertEquals("", com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs.getInstance(main[0]).getInitialData().getAnonymous_reward_img_url());
        assertTrue(Host.get(CHAT + "api/v130/peel/get-anonymous-reward?_token=" + token).contains("20009")); // given once
        // Sets the server's reward picture back to empty after the checks.
        Host.get(CHAT + "standin/peel_reward?img_url=");
    }
}
