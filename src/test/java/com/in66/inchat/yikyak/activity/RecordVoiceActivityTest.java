package com.in66.inchat.yikyak.activity;

import static com.in66.inchat.topic.TopicJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.in66.cityparty.host.Host;
import com.in66.inchat.topic.R;
import java.io.File;
import java.util.Random;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The peel voice clip: record from the publish screen, pitch and MP3 versions, play it back. */
@RunWith(RobolectricTestRunner.class)
public class RecordVoiceActivityTest {
    Host host = new Host();

    @After
    public void close() {
        ShadowAudioRecord.clearSource();
        host.close();
    }

    /** The publish screen's voice button opens the recorder, as the peel list's publish row leads there. */
    Activity recorder() throws Exception {
        Thread.sleep(1100); // a user's pause: Launcher ignores a second start of a screen within 1 s
        Activity publish = host.start(new Intent(RuntimeEnvironment.getApplication(), PeelPublishActivity.class).putExtra("from", "nearby"));
        publish.findViewById(R.id.iv_peel_publish_voice).performClick();
        Activity[] top = new Activity[1];
        await(() -> (top[0] = host.follow()) instanceof RecordVoiceActivity);
        return top[0];
    }

    @Test
    public void silentMicrophoneIsReportedAsNoPermission() throws Exception {
        Activity rec = recorder();
        rec.findViewById(R.id.record_voice_iv_start_record).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(rec.getString(R.string.record_no_permition), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, rec.findViewById(R.id.layout_status_init).getVisibility());
    }

    @Test
    public void recordingGivesNormalAndPitchedMp3() throws Exception {
        Random noise = new Random(1);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int off, int size, boolean blocking) {
                for (int i = off; i < off + size; i++) data[i] = (byte) noise.nextInt();
                try { Thread.sleep(20); } catch (InterruptedException e) { }
                return size;
            }
        });
        Activity rec = recorder();
        rec.findViewById(R.id.record_voice_iv_start_record).performClick();
        Thread.sleep(500); // the microphone thread reads before the main looper runs again
        // Robolectric's clock runs the 60 s cap animation through at once, which stops the recording.
        View next = rec.findViewById(R.id.record_voice_iv_record_next);
        // The loading dialog stays up until both versions are converted.
        await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        next.performClick();
        Intent result = org.robolectric.Shadows.shadowOf(rec).getResultIntent();
        assertEquals(1003, org.robolectric.Shadows.shadowOf(rec).getResultCode());
        File normal = new File(result.getStringExtra("extra_voice_normal_path"));
        File pitched = new File(result.getStringExtra("extra_voice_spacial_path"));
        assertTrue(normal.length() > 5 * 1024 && pitched.length() > 5 * 1024);
        assertEquals(normal.getPath(), result.getStringExtra("extra_voice_path"));
    }

    @Test
    public void recordedClipPlaysBack() throws Exception {
        File clip = File.createTempFile("clip", ".mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        Activity rec = host.start(new Intent(RuntimeEnvironment.getApplication(), RecordVoiceActivity.class)
                .putExtra("extra_voice_path", clip.getPath()).putExtra("extra_voice_duration", 2000));
        rec.findViewById(R.id.record_voice_iv_start_voice).performClick();
        Host.idle();
        assertEquals(View.VISIBLE, rec.findViewById(R.id.record_voice_iv_stop_voice).getVisibility());
        rec.findViewById(R.id.record_voice_iv_stop_voice).performClick();
        assertEquals(View.VISIBLE, rec.findViewById(R.id.record_voice_iv_start_voice).getVisibility());
    }
}
