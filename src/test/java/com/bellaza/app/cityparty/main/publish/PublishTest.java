/*
 * Tests the publish flow and provides helpers that other tests use to reach it. openPublish writes
 * a 640×480 JPEG into the Gallery folder and registers Gallery as the media provider. It then
 * launches the app, taps home's publish button and picks the first photo through pickFirst. next
 * waits for whichever screen opens. One test adds, deletes and re-adds photos and checks that the
 * posted item keeps two photos. The other uses OrderedGallery to check the order clause
 * PhotoQueryUtil sends.
 */
package com.bellaza.app.cityparty.main.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import com.alibaba.fastjson.JSON;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.lib.cityparty.component.photopick.help.PhotoQueryUtil;
import com.bellaza.lib.cityparty.delegate.bean.photo.GalleryItem;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.in66.cityparty.host.Gallery;
import com.in66.cityparty.host.Host;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {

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

    /**
     * Publishes with the description typed and returns home, where the upload bar shows progress;
     * the photo is the 640×480 one written by openPublish.
     */
    public static Activity pickAndPublish(Host host, String desc) throws Exception {
        Activity publish = openPublish(host);
        ((EditText) publish.findViewById(R.id.publish_desc_et)).setText(desc);
        host.screenshot(publish, "publish");
        publish.findViewById(R.id.publish_submit_tv).performClick();
        return host.top();
    }

    /** Home's publish button, the first gallery photo picked: the publish screen. */
    public static Activity openPublish(Host host) throws Exception {
        // UploadBarTest later expects these dimensions as img_width and img_height in the feed.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(640, 480, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg",
                new File(Gallery.folder(), "IMG_1.jpg"));
        // Registered under the "media" authority so the app's media queries reach Gallery.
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
        // The grid fills asynchronously; this waits up to 100 × 50 ms for any item.
        for (int i = 0; i < 100 && grid.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            Host.idle();
        }
        host.screenshot(pick, "pick");
        // Measure and layout at 1080×1920 create the child views, without which getChildAt(0)
        // would return null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        // Clicking the order wrapper marks the photo picked; tv_goto_next then moves on.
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
        // With one photo picked, position 1 is the add cell.
        photos.getChildAt(1).findViewById(R.id.publish_photo_image).performClick();
        // The repeat pick must return to the same publish instance, not open a new one.
        assertSame(publish, pickFirst(host, next(host, publish)));
        // Three items: two photos plus the add cell.
        assertEquals(3, photos.getAdapter().getItemCount());
        // a photo's delete mark drops it from the open screen; the add cell picks again
        photos.getChildAt(0).findViewById(R.id.item_photo_del).performClick();
        Host.idle();
        assertSame(publish, host.top());
        // Two items after the deletion: one photo plus the add cell.
        assertEquals(2, photos.getAdapter().getItemCount());
        // Laid out again so that child 1 is the add cell after the deletion.
        photos.measure(0, 0);
        photos.layout(0, 0, 1080, 1920);
        photos.getChildAt(1).findViewById(R.id.publish_photo_image).performClick();
        assertSame(publish, pickFirst(host, next(host, publish)));
        assertEquals(3, photos.getAdapter().getItemCount());
        ((EditText) publish.findViewById(R.id.publish_desc_et)).setText("Sunset at the pier");
        publish.findViewById(R.id.publish_submit_tv).performClick();
        Activity main = host.follow();
        String feed = "";
        // Idles every round but fetches the feed only when i % 20 == 19, about once a second, so
        // at most 10 requests in about 10 s.
        for (int i = 0; i < 200 && !feed.contains("Sunset at the pier"); i++) {
            Thread.sleep(50);
            Host.idle();
            if (i % 20 == 19) {
                feed = Host.get(Constants.Link.HOST + "client/feed/rec?_token=" + token);
            }
        }
        host.screenshot(main, "published");
        assertTrue(feed, feed.contains("Sunset at the pier"));
        // The newest post holds the two photos left after the deletion and the re-pick.
        assertEquals(2, JSON.parseObject(feed).getJSONObject("data").getJSONArray("list").getJSONObject(0).getJSONArray("photos").size());
        host.close();
    }

    /** The gallery, keeping the order (and page) the last query asked for. */
    public static class OrderedGallery extends Gallery {
        static String order;

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            order = o;
            return super.query(uri, p, s, a, o);
        }
    }

    @Test
    public void allPhotosAfterAPagedQueryAreNotPaged() throws Exception {
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg",
                new File(Gallery.folder(), "IMG_1.jpg"));
        Robolectric.setupContentProvider(OrderedGallery.class, "media");
        PhotoQueryUtil util = new PhotoQueryUtil(new Handler(Looper.getMainLooper()), RuntimeEnvironment.getApplication());
        List<List<GalleryItem>> pages = new ArrayList<>();
        // Asks for page 1; the callback collects each page delivered.
        util.queryPhotoAsyncPaging(1, pages::add);
        for (int i = 0; i < 100 && pages.isEmpty(); i++) {
            Thread.sleep(50);
            Host.idle();
        }
        // The paged query's order ends in "LIMIT 1000 , 1000", that is, offset 1000 for page 1 at
        // 1000 rows a page.
        assertTrue(OrderedGallery.order, OrderedGallery.order.endsWith("LIMIT 1000 , 1000"));
        // getAllPhotos queries again; its order carries no LIMIT, and it finds the one photo.
        assertEquals(1, util.getAllPhotos().size());
        assertEquals("date_modified desc", OrderedGallery.order);
    }
}
