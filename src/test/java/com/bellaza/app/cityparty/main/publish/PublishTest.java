package com.bellaza.app.cityparty.main.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import com.alibaba.fastjson.JSON;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.in66.cityparty.host.Host;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    /** The device's media store: one photo taken with the camera. */
    public static class Gallery extends ContentProvider {
        public static File photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            String[] cols = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN,
                    MediaStore.Images.ImageColumns.LATITUDE, MediaStore.Images.ImageColumns.LONGITUDE, MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATE_MODIFIED,
                    MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
            MatrixCursor c = new MatrixCursor(cols);
            if (photo != null) {
                c.addRow(new Object[]{photo.getPath(), photo.getName(), 1L, 0.0, 0.0, "image/jpeg", photo.length(), 1L, 1L, 640, 480, "Camera"});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /** Opening the picked picture reads its file, as the media provider does. */
        @Override
        public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return android.os.ParcelFileDescriptor.open(photo, android.os.ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** Waits for the screen the program opens next (routes pass ARouter's interceptors on a worker thread). */
    public static Activity next(Host host, Activity from) throws InterruptedException {
        Activity top = host.follow();
        for (int i = 0; i < 100 && top == from; i++) {
            Thread.sleep(50);
            Host.idle();
            top = host.follow();
        }
        return top;
    }

    public static Activity pickAndPublish(Host host, String desc) throws Exception {
        Activity publish = openPublish(host);
        ((EditText) publish.findViewById(R.id.publish_desc_et)).setText(desc);
        host.screenshot(publish, "publish");
        publish.findViewById(R.id.publish_submit_tv).performClick();
        return host.top();
    }

    /** Home's publish button, the first gallery photo picked: the publish screen. */
    public static Activity openPublish(Host host) throws Exception {
        Gallery.photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_1.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(640, 480, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", Gallery.photo);
        Robolectric.setupContentProvider(Gallery.class, "media");
        host.launch();
        Activity main = host.follow();
        main.findViewById(R.id.home_publish_photo_ll).performClick();
        Activity publish = pickFirst(host, next(host, main));
        assertEquals(PublishActivity.class, publish.getClass());
        return publish;
    }

    /** The gallery's first photo picked, 继续: the screen that opens. */
    static Activity pickFirst(Host host, Activity pick) throws Exception {
        RecyclerView grid = (RecyclerView) pick.findViewById(R.id.gallery_list);
        for (int i = 0; i < 100 && grid.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            Host.idle();
        }
        host.screenshot(pick, "pick");
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(0).findViewById(R.id.item_photo_order_wrapper).performClick();
        pick.findViewById(R.id.tv_goto_next).performClick();
        return next(host, pick);
    }

    @Test
    public void pickedPhotoIsUploadedAndPostedToTheFeed() throws Exception {
        Backend.start();
        String token = Host.signIn("13800001804").token;
        Host host = new Host();
        Activity publish = openPublish(host);
        // the add cell opens the picker again; its pick joins the publish screen that is open
        RecyclerView photos = (RecyclerView) publish.findViewById(R.id.publish_photo_rv);
        photos.getChildAt(1).findViewById(R.id.publish_photo_image).performClick();
        assertSame(publish, pickFirst(host, next(host, publish)));
        assertEquals(3, photos.getAdapter().getItemCount());
        // a photo's delete mark drops it from the open screen; the add cell picks again
        photos.getChildAt(0).findViewById(R.id.item_photo_del).performClick();
        Host.idle();
        assertSame(publish, host.top());
        assertEquals(2, photos.getAdapter().getItemCount());
        photos.measure(0, 0);
        photos.layout(0, 0, 1080, 1920);
        photos.getChildAt(1).findViewById(R.id.publish_photo_image).performClick();
        assertSame(publish, pickFirst(host, next(host, publish)));
        assertEquals(3, photos.getAdapter().getItemCount());
        ((EditText) publish.findViewById(R.id.publish_desc_et)).setText("Sunset at the pier");
        publish.findViewById(R.id.publish_submit_tv).performClick();
        Activity main = host.follow();
        String feed = "";
        for (int i = 0; i < 200 && !feed.contains("Sunset at the pier"); i++) {
            Thread.sleep(50);
            Host.idle();
            if (i % 20 == 19) {
                feed = Host.get(Constants.Link.HOST + "client/feed/rec?_token=" + token);
            }
        }
        host.screenshot(main, "published");
        assertTrue(feed, feed.contains("Sunset at the pier"));
        assertEquals(2, JSON.parseObject(feed).getJSONObject("data").getJSONArray("list").getJSONObject(0).getJSONArray("photos").size());
        host.close();
    }
}
