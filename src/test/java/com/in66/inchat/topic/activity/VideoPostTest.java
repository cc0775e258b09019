package com.in66.inchat.topic.activity;

import static com.in66.inchat.topic.TopicJobsTest.await;
import static com.in66.inchat.topic.TopicJobsTest.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.bellaza.app.cityparty.main.MainActivity;
import com.in66.cityparty.host.Host;
import com.in66.inchat.topic.R;
import com.in66.inchat.delegate.common.ChatFolder;
import com.in66.inchat.topic.common.VideoCacheServiceHelper;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import standin.server.Backend;

/**
 * A topic's video post: the record screen runs up to its GL thread (no OpenGL drawing or camera frames here),
 * so the upload takes a clip as the record screen hands it over; the feed uploads it and creates the post,
 * and playing it fetches the clip into the video cache that later plays use.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPostTest {

    /** A video topic ("clips") made by the signed-in user, opened from the topic tab: its feed. */
    static Activity openVideoTopic(Host host, String token) throws Exception {
        Host.post("http://chat.app.example/webview/topic/create", "_token=" + token + "&name=clips&type=4");
        com.bellaza.lib.comm.framework.location.LocationService.sLastLatLongPoint.latitude = 31.23;
        com.bellaza.lib.comm.framework.location.LocationService.sLastLatLongPoint.longitude = 121.47;
        host.launch();
        await(() -> host.follow() instanceof MainActivity);
        Activity main = host.top();
        main.findViewById(R.id.main_tab_topic).performClick();
        await(() -> main.findViewById(R.id.rv_topic_main_list) != null);
        RecyclerView topics = main.findViewById(R.id.rv_topic_main_list);
        await(() -> {
            topics.scrollBy(0, 400);
            return shown(main, "clips") != null;
        });
        View row = shown(main, "clips");
        while (row.getId() != R.id.ll_topic_menu_item) {
            row = (View) row.getParent();
        }
        topics.stopScroll();
        Thread.sleep(1100);
        row.performClick();
        return host.follow();
    }

    /** The feed's shoot button opens the record screen; a sticker and a held capture button drive the recorder. */
    @Test
    public void recordScreenFromTheFeed() throws Exception {
        Backend.start();
        String token = Host.signIn("13800002334").token;
        Host host = new Host();
        Activity feed = openVideoTopic(host, token);
        // a device with OpenGL ES 2.0 (the preview's GL thread and camera frames are still not had here)
        android.content.pm.ConfigurationInfo gl = new android.content.pm.ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        org.robolectric.Shadows.shadowOf((android.app.ActivityManager) feed.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gl);
        // the shoot bar is added once the topic's details (its type) come back
        await(() -> feed.findViewById(R.id.topic_video_layout_shoot) != null);
        feed.findViewById(R.id.topic_video_layout_shoot).performClick();
        Activity record = host.follow();
        RecyclerView stickers = record.findViewById(R.id.hr_dynamic_sticker);
        await(() -> stickers.getChildCount() > 1);
        stickers.getChildAt(1).performClick();
        Host.idle();
        assertTrue(stickers.getChildAt(1).isSelected());
        View capture = record.findViewById(R.id.btn_video_capture);
        capture.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(record.findViewById(R.id.lpv_record_progress).isShown());
        Thread.sleep(300);
        Host.idle();
        capture.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 300, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        Host.idle();
        // the encoder starts on the preview's GL thread, which doesn't run here: no clip, so no upload screen
        assertNull(org.robolectric.Shadows.shadowOf(record).getNextStartedActivity());
        // the sticker strip emptied: its rows go too
        ((com.in66.inchat.topic.adapter.DynamicStickerAdapter) stickers.getAdapter()).setItems(null, true);
        Host.idle();
        org.junit.Assert.assertEquals(0, stickers.getChildCount());
        host.close();
    }

    @Test
    public void clipIsUploadedPostedAndPlayedThroughTheCache() throws Exception {
        Backend backend = Backend.start();
        String token = Host.signIn("13800002333").token;
        Host host = new Host();
        Activity feed = openVideoTopic(host, token);

        byte[] bytes = "a recorded clip".getBytes("UTF-8");
        File clip = File.createTempFile("clip", ".mp4");
        Files.write(clip.toPath(), bytes);
        // what a device's media framework reads from the clip: its size, length and a frame
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "96");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "96");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 500000, Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888));
        Activity upload = host.start(new Intent(feed, TopicPublishVideoUploadActivity.class)
                .putExtra("topic_locl_video", clip.getPath()).putExtra("topic_id", feed.getIntent().getStringExtra("topic_id")));
        upload.findViewById(R.id.tv_topic_publish_video).performClick();
        await(() -> backend.state.log.toString().contains("fabusucc"));
        // the feed opened again lists the post from the server, and its video plays from there
        Activity again = host.start(new Intent(feed.getIntent()));
        RecyclerView list = again.findViewById(R.id.rv_topic_list);
        await(() -> list.findViewById(R.id.topic_video_layout_play) != null && list.findViewById(R.id.topic_video_layout_play).isShown());
        // on Wi-Fi a tap plays at once (on mobile data it asks first)
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) again.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        list.findViewById(R.id.topic_video_layout_play).performClick();
        // the clip is fetched into the program's video cache folder, which later plays read
        File cache = new File(ChatFolder.getVideoCacheDir());
        await(() -> cache.listFiles(f -> !f.getName().endsWith(".download")).length > 0);
        assertArrayEquals(bytes, Files.readAllBytes(cache.listFiles(f -> !f.getName().endsWith(".download"))[0].toPath()));
        host.close();
    }
}
