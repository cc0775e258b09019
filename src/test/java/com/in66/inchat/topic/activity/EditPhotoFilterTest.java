/*
 * Drives one photo through a topic post from start to end: the topic screen's add-picture button,
 * the gallery's first cell, a faked camera shot, the editor's filter strip and its finish button.
 * Host starts each screen, and host.follow returns the one the last click opened. Robolectric
 * shadows catch the capture intent and hand the result back. The shot is a 400x300 JPEG written to
 * the path in GlobalObject.sCameraSaveFileName before that result arrives, so the editor reads it
 * as the camera's output. Its left half is red and its right half blue, so each thumbnail and the
 * filtered photo can be checked by pixel.
 */
package com.in66.inchat.topic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.in66.cityparty.host.Host;
import com.in66.inchat.topic.R;
import com.in66.inchat.topic.container.TopicPostInputContainer;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import standin.server.Backend;

/** A topic post's photo: the gallery's camera cell, then the editor filters it, makes thumbnails and saves it. */
@RunWith(RobolectricTestRunner.class)
public class EditPhotoFilterTest {

    @Test
    public void photoFromCameraIsFilteredAndSaved() throws Exception {
        // The platform asks the media store to scan the camera's output file; the host has none.
        Robolectric.setupContentProvider(NoMediaStore.class, MediaStore.AUTHORITY);
        Backend.start();
        Host.signIn("13800002301");
        Host host = new Host();
        Activity list = host.start(new Intent(RuntimeEnvironment.getApplication(), TopicListActivity.class)
                .putExtra("topic_id", "1").putExtra("topic_name", "t").putExtra("color", R.color.rcolor_fccc00));
        // the input bar a text topic (type "0") puts at the bottom of the topic screen
        new TopicPostInputContainer(list, "1", 0).getView().findViewById(R.id.iv_topic_post_add_pic_btn).performClick();
        // The gallery must be the next screen; every later step relies on its list ids.
        Activity gallery = host.follow();
        assertEquals(GalleryActivity.class, gallery.getClass());

        RecyclerView cells = gallery.findViewById(R.id.gallery_list);
        // The list is measured and laid out by hand so that it creates its cell views. Without
        // this, getChildAt(0) has nothing to return.
        cells.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        cells.layout(0, 0, 1080, 1920);
        cells.getChildAt(0).performClick();                       // the camera cell
        // The intent is kept so receiveResult can answer this exact request. A result for any
        // other intent would not reach the gallery's handler.
        Intent capture = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();   // the camera app is the host's
        String out = com.in66.inchat.delegate.common.GlobalObject.sCameraSaveFileName;  // where the camera writes
        // The photo is split at x=200: pixels 0–199 are red and 200–399 are blue. Every later
        // pixel check picks a point well inside one half.
        java.awt.image.BufferedImage shot = new java.awt.image.BufferedImage(400, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = shot.getGraphics();
        g.setColor(java.awt.Color.RED);
        g.fillRect(0, 0, 200, 300);
        g.setColor(java.awt.Color.BLUE);
        g.fillRect(200, 0, 200, 300);
        // JPEG is lossy, so the checks use thresholds such as >200 and <60 instead of exact
        // colours.
        javax.imageio.ImageIO.write(shot, "jpg", new File(out));
        // No data intent is passed, so the flow can only find the picture through the file at out.
        shadowOf(gallery).receiveResult(capture, Activity.RESULT_OK, null);

        Activity edit = host.follow();
        assertEquals(EditPhotoActivity.class, edit.getClass());
        RecyclerView filters = edit.findViewById(R.id.edit_photo_hrv_filter);
        assertEquals(9, filters.getAdapter().getItemCount());   // the original and eight filtered thumbnails
        // Pending work runs here so the filter thumbnails are drawn before the strip is laid out
        // and its pixels are read.
        Host.idle();
        filters.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        filters.layout(0, 0, 1080, 300);
        // a filtered thumbnail holds the whole photo scaled down: red on its left, blue on its right
        Bitmap thumb = ((BitmapDrawable) ((ImageView) filters.getChildAt(1).findViewById(R.id.photo_filter_iv_effect)).getDrawable()).getBitmap();
        // A width under 400 shows the thumbnail was scaled. Pixel (1,1) sits at the photo's red
        // left edge.
        assertTrue(thumb.getWidth() < 400 && Color.red(thumb.getPixel(1, 1)) > 200);
        // Two pixels in from the bottom-right corner falls well inside the blue half.
        assertTrue("the photo's right half", Color.blue(thumb.getPixel(thumb.getWidth() - 2, thumb.getHeight() - 2)) > 200);
        filters.getChildAt(2).performClick();
        ImageView crop = edit.findViewById(R.id.edit_photo_crop_view);
        Bitmap shown = ((BitmapDrawable) crop.getDrawable()).getBitmap();   // the filter's output
        // A width of 400 shows the crop view holds the full-size output, not a thumbnail.
        assertEquals(400, shown.getWidth());
        int c = shown.getPixel(100, 150);
        // (100,150) lies in the red half, so high red and low green mean the filter kept the
        // shot's content.
        assertTrue("filtered photo is the shot", Color.red(c) > 200 && Color.green(c) < 60);
        edit.findViewById(R.id.tv_edit_finish).performClick();

        assertEquals(4098, shadowOf(edit).getResultCode());
        File saved = new File(shadowOf(edit).getResultIntent().getStringExtra("_saved_photo__edit_photo_infopath"));
        // A missing file has length 0, so this proves the returned path points at bytes that were
        // really written.
        assertTrue(saved.length() > 0);
        host.close();
    }

    /**
     * Registered under the media store's authority so the platform's scan request has somewhere to
     * go. Every method does nothing: call returns an empty Bundle, query and insert return null,
     * and delete and update report 0 rows.
     */
    public static class NoMediaStore extends ContentProvider {
        @Override public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
