package com.in66.inchat.chat.activity;

import static com.in66.inchat.topic.TopicJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import com.in66.cityparty.host.Host;
import com.in66.inchat.chat.R;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import standin.server.Backend;

/** Change face: crop a gallery photo, edit it with a bubble, and the face-photo screen's templates. */
@RunWith(RobolectricTestRunner.class)
public class ChangeFaceTest {

    @Test
    public void cropThenEditThenFacePhoto() throws Exception {
        Backend.start();
        // Bubbles are those of templates other users made.
        String other = Host.signIn("13800002332").token;
        for (String b : new String[]{"b1", "b2"}) {
            // For "b1" the decoded attr is
            // {"width":4,"height":3,"bubbleInfo":{"id":"b1","url":"b1.png"}}, URL-encoded because
            // it travels as a form value.
            Host.post("http://chat.app.example/api/v130/comic/create-template", "_token=" + other + "&thumb=t.png&attr="
                    + java.net.URLEncoder.encode("{\"width\":4,\"height\":3,\"bubbleInfo\":{\"id\":\"" + b + "\",\"url\":\"" + b + ".png\"}}", "UTF-8"));
        }
        // Signed in after the templates exist, so the screens below run as this user rather than
        // as the templates' author.
        Host.signIn("13800002331");
        Host host = new Host();
        File photo = File.createTempFile("gallery", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The template list hands the gallery's photo to the crop screen as "_photos".
        Activity crop = host.start(new Intent(RuntimeEnvironment.getApplication(), ChangeFaceCropActivity.class)
                .putExtra("_photos", photo.getPath()));
        // Runs pending work so the crop screen has loaded the photo before Next is tapped.
        Host.idle();
        crop.findViewById(R.id.tv_next).performClick();
        assertEquals(201, Shadows.shadowOf(crop).getResultCode());
        Intent cropped = Shadows.shadowOf(crop).getResultIntent();
        String file = cropped.getStringExtra("extra_file_name");
        assertTrue(new File(file).length() > 0);

        // The face-photo screen opens the editor with its saved picture in the same extras.
        Activity edit = host.start(new Intent(RuntimeEnvironment.getApplication(), ChangeFaceEditActivity.class).putExtras(cropped));
        RecyclerView bubbles = edit.findViewById(R.id.choose_bubble_hrv);
        // More than one item, so both posted bubbles are expected in the list.
        await(() -> bubbles.getAdapter().getItemCount() > 1);

        Activity face = host.start(new Intent(RuntimeEnvironment.getApplication(), ChangeFacePhotoActivity.class));
        RecyclerView templates = face.findViewById(R.id.choose_template_recyclerview);
        await(() -> templates.getAdapter().getItemCount() > 0);
        assertFalse(face.isFinishing());
        host.close();
    }
}
