package com.in66.inchat.topic.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import com.in66.cityparty.host.Host;
import com.in66.inchat.topic.R;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.server.Backend;

/**
 * A topic's video post from the upload screen on, with a clip as the record screen hands it over.
 * The record screen itself needs OpenGL ES 2.0 (InGPUImage), which Robolectric doesn't report.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPostTest {

    @Test
    public void uploadScreenTakesTheRecordedClip() throws Exception {
        Backend.start();
        Host.signIn("13800002333");
        Host host = new Host();
        File clip = File.createTempFile("clip", ".mp4");
        Activity upload = host.start(new Intent(RuntimeEnvironment.getApplication(), TopicPublishVideoUploadActivity.class)
                .putExtra("topic_locl_video", clip.getPath()).putExtra("topic_id", "1"));
        Host.idle();
        assertFalse(upload.isFinishing());
        host.close();
    }
}
