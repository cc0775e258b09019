/*
 * Checks that when storage refuses the first upload, the home screen's upload bar offers a retry,
 * and that clicking it posts the picked photo. The test runs under Robolectric against Backend.
 * waitText is the polling helper that other tests reuse to wait for the bar's text.
 */
package com.bellaza.app.cityparty.main.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.publish.PublishTest;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.in66.cityparty.host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class UploadBarTest {

    /**
     * Polls up to 300 rounds, each a 50 ms sleep then Host.idle, so about 15 s in all, until the
     * view shows the text. The final assertEquals reports the text actually shown if it never
     * arrives. contentEquals compares against the CharSequence without converting it first.
     */
    public static void waitText(TextView tv, String text) throws InterruptedException {
        for (int i = 0; i < 300 && !text.contentEquals(tv.getText()); i++) {
            Thread.sleep(50);
            Host.idle();
        }
        assertEquals(text, tv.getText().toString());
    }

    /** The storage refuses the first upload: the home bar offers a retry, and the retry posts the photo. */
    @Test
    public void failedUploadIsRetriedFromTheHomeBar() throws Exception {
        Backend.start();
        String token = Host.signIn("13800001833").token;
        // With count=1 the backend refuses only the next upload, so the first attempt fails and
        // the retry can succeed.
        Host.post(Constants.Link.HOST + "standin/upload/refuse", "count=1");
        Host host = new Host();
        Activity main = PublishTest.pickAndPublish(host, "Second try");
        TextView status = (TextView) main.findViewById(R.id.progress_name);
        waitText(status, main.getString(R.string.publish_upload_failed_retry));
        assertEquals(View.VISIBLE, main.findViewById(R.id.publish_status_view).getVisibility());
        // While the upload stands failed, the percentage view is expected to be empty.
        assertEquals("", ((TextView) main.findViewById(R.id.process_value)).getText().toString());
        // The status text itself is the retry button.
        status.performClick();
        waitText(status, main.getString(R.string.publish_upload_success));
        assertEquals("100%", ((TextView) main.findViewById(R.id.process_value)).getText().toString());
        String feed = PhotoCardTest.feed(token);
        assertTrue(feed.contains("Second try"));
        // the retry posts the picked photo itself (a device decodes no picture from a deleted copy)
        assertTrue(feed, feed.contains("\"img_width\":\"640\",\"img_height\":\"480\""));
        host.close();
    }
}
