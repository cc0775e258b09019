/*
 * Replies to a comment with a voice clip as an anonymous user and checks the saved comment on the
 * server. A shadow of MediaMetadataRetriever gives recorded clips a fixed 1.5 s length, the noisy
 * microphone from PeelMoreJobsTest supplies sound, and the hold on the voice button is made of
 * real touch events spaced by a real sleep. Setup follows PeelMoreJobsTest's, but with a fixed
 * author.
 */
package com.in66.inchat.yikyak;

import static com.in66.inchat.topic.TopicJobsTest.await;
import static com.in66.inchat.topic.TopicJobsTest.mainTab;
import static com.in66.inchat.topic.TopicJobsTest.shown;
import static com.in66.inchat.yikyak.PeelJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

/** In a JVM of its own: the voice clip's conversion runs on threads the earlier peel tests leave busy. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = PeelVoiceReplyTest.Mp3Length.class)
public class PeelVoiceReplyTest {
    /** Robolectric's MediaMetadataRetriever knows no MP3 length: a recorded clip is as long as it was held (1.5 s). */
    @org.robolectric.annotation.Implements(android.media.MediaMetadataRetriever.class)
    public static class Mp3Length extends org.robolectric.shadows.ShadowMediaMetadataRetriever {
        @org.robolectric.annotation.Implementation
        @Override
        protected String extractMetadata(int key) {
            // Only the duration key is answered, with 1500 ms; every other key falls through to
            // Robolectric's own shadow.
            return key == android.media.MediaMetadataRetriever.METADATA_KEY_DURATION ? "1500" : super.extractMetadata(key);
        }
    }

    /**
     * Same base address as the other peel tests.
     */
    static final String CHAT = PeelMoreJobsTest.CHAT;
    Host host;
    String token;
    String other;

    @Before
    public void signIn() throws Exception {
        Backend.start();
        other = Host.signIn("13800002160").token;
        Host.post(CHAT + "api/v200/peel/add", "_token=" + other + "&content=named+note&_gps=121.47,31.23&is_anonymous=0");
        Host.post(CHAT + "api/v200/peel/add", "_token=" + other + "&content=hidden+note&_gps=121.47,31.23&is_anonymous=1");
        token = Host.signIn("13800002131").token;
        host = new Host();
    }

    @After
    public void close() {
        host.close();
    }

    /** Taps a comment to reply, turns anonymity on and holds the voice button for 1.5 s. */
    @Test
    public void replyToCommentInVoiceAnonymously() throws Exception {
        // Index 1 of the author's list is taken as the "named note" peel, which the test opens
        // below; the comment to reply to is posted on it.
        String id = com.alibaba.fastjson.JSON.parseObject(Host.get(CHAT + "api/v137/peel/my-list?_token=" + other))
                .getJSONArray("data").getJSONObject(1).getString("id");
        Host.post(CHAT + "api/v138/peel-comment/add", "_token=" + other + "&peel_id=" + id + "&content=look+up&is_anonymous=0");
        PeelMoreJobsTest.noisyMicrophone();
        // Mounted external storage gives the recorder somewhere to write.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // a phone's storage
        Activity main = mainTab(host, MainActivity.TAB_PEEL);
        await(() -> shown(main, "named note") != null);
        row(main, "named note").performClick();
        Activity detail = host.follow();
        await(() -> shown(detail, "look up") != null);
        // Tapping the comment row makes the next comment a reply to it.
        row(detail, "look up").performClick();
        com.in66.inchat.delegate.widget.ToggleButton anonymous = detail.findViewById(R.id.tb_peel_detail_hide);
        // Clicks only when the toggle is off, so it ends on whatever state it started in.
        if (!anonymous.isOn()) anonymous.performClick();
        detail.findViewById(R.id.iv_voice).performClick();
        Host.idle();
        android.view.View button = ShadowDialog.getLatestDialog().findViewById(R.id.iv_voice_btn);
        long t = android.os.SystemClock.uptimeMillis();
        // Press and release are sent as touch events 1500 ms apart in event time, with a real 1.5
        // s sleep between them, matching the length the shadow reports.
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(1500);
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1500, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        String list = CHAT + "api/v138/peel-comment/list?peel_id=" + id + "&_token=" + token;
        // The upload and conversion run in the background, so this polls the list until a voice
        // comment appears.
        await(() -> Host.get(list).contains("\"comment_type\":\"2\""));
        com.alibaba.fastjson.JSONObject reply = com.alibaba.fastjson.JSON.parseObject(Host.get(list)).getJSONArray("data").getJSONObject(0);
        assertEquals("2", reply.getString("comment_type"));
        assertEquals("1", reply.getString("is_anonymous"));
        // A non-empty parent comment id shows that the voice comment was saved as a reply.
        assertTrue(!reply.getString("parent_comment_id").isEmpty());
    }

}
