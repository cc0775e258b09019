package com.in66.inchat.chat.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.in66.cityparty.chat.CityChatTest;
import com.in66.cityparty.host.Host;
import com.in66.inchat.chat.R;
import com.in66.inchat.chat.adapter.AdapterChatList;
import com.in66.inchat.chat.widget.ChatInputPanelsTest;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.im.bean.ImMessage;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class BurnScreenshotTest {
    @After
    public void processEnds() throws Exception {
        // Ends each test with the same process teardown that CityChatTest's tests use.
        new CityChatTest().processEnds();
    }

    /** A new image in the media store while the viewer shows is a screenshot: the sender is told (200). */
    @Test
    public void screenshotOfTheViewerIsReported() throws Exception {
        Backend.start();
        BeanLoginData other = Host.signIn("13800002226"), me = Host.signIn("13800002225");
        Host host = new Host();
        Activity viewer = BurnAfterReadingTest.openBurnPhoto(host, other, me);
        screenshot(viewer);
        String got = ChatInputPanelsTest.wire(other, "\\\"200\\\"");
        assertTrue(got, got.contains("\\\"type\\\":\\\"200\\\""));
        host.close();
    }

    /** Two photos deleted while the viewer shows, then a screenshot: the gallery is back to its count, yet it is reported. */
    @Test
    public void screenshotAfterDeletingPhotosIsReported() throws Exception {
        Backend.start();
        // tests share one JVM: the last test's long connection ends with its process
        com.bellaza.infashion.lib.api.BellazaAPI.instance().event().stop();
        BeanLoginData other = Host.signIn("13800002228"), me = Host.signIn("13800002227");
        Host host = new Host();
        // Starts from a known gallery: without this clear, rows added by earlier tests would still
        // be listed.
        Gallery.images.clear();
        // Seconds, not milliseconds, and an hour back, so these three rows are older than anything
        // added once the viewer is open.
        long old = System.currentTimeMillis() / 1000 - 3600;
        for (int i = 0; i < 3; i++) {
            Gallery.images.add(new Object[] {old, "/sdcard/DCIM/old" + i + ".jpg"});
        }
        Activity viewer = BurnAfterReadingTest.openBurnPhoto(host, other, me);
        // Registered only after the viewer is open, so the three old rows are already in place
        // when the removals below are notified.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // Two removals with a notice after each take the list from 3 rows to 2 to 1. The
        // screenshot row added below brings it to 2.
        for (int i = 0; i < 2; i++) {
            // Index 0 is the first row added, which query() returns last, so each removal drops
            // the oldest image.
            Gallery.images.remove(0);
            viewer.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        }
        File shot = File.createTempFile("Screenshot", ".png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The current time in seconds makes this row the newest; query() returns it first.
        Gallery.images.add(new Object[] {System.currentTimeMillis() / 1000, shot.getPath()});
        viewer.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        String got = ChatInputPanelsTest.wire(other, "\\\"200\\\"");
        assertTrue(got, got.contains("\\\"type\\\":\\\"200\\\""));
        host.close();
    }

    /** The other user's 5 s burn message in the video viewer, and a screenshot: the sender is told (200), as for a photo. */
    @Test
    public void screenshotOfTheVideoIsReported() throws Exception {
        Backend.start();
        com.bellaza.infashion.lib.api.BellazaAPI.instance().event().stop();
        BeanLoginData other = Host.signIn("13800002230"), me = Host.signIn("13800002229");
        Host host = new Host();
        BurnAfterReadingTest.sendBurn(other, me, "burn.mp4");
        Activity chat = ChatInputPanelsTest.chatWith(host, other);
        RecyclerView rv = chat.findViewById(R.id.rv_chat_activity_list);
        AdapterChatList adapter = (AdapterChatList) rv.getAdapter();
        // The burn message arrives over the long connection, so the test waits until the adapter
        // holds at least one message.
        CityChatTest.await(() -> adapter.getDatas().size() > 0);
        ImMessage burn = null;
        // Keeps the last message in the list with a burn time above zero. If none has one, burn
        // stays null.
        for (ImMessage msg : adapter.getDatas()) {
            burn = msg.getBurnTime() > 0 ? msg : burn;
        }
        // Opens the viewer directly with the found message and the adapter's conversation id,
        // instead of through a row tap.
        LauncherFacade.Chat.launchBurnActivity(chat, burn, adapter.mConverationId, false);
        Activity viewer = CityChatTest.follow(host);
        assertTrue(String.valueOf(viewer), viewer instanceof BurnVideoActivity);
        screenshot(viewer);
        String got = ChatInputPanelsTest.wire(other, "\\\"200\\\"");
        assertTrue(got, got.contains("\\\"type\\\":\\\"200\\\""));
        host.close();
        // this process ends: its long connection too, as the next test is a new process
        com.bellaza.infashion.lib.api.BellazaAPI.instance().event().stop();
    }

    /** A screenshot: a new image in the media store, told to the viewer. */
    static void screenshot(Activity viewer) throws Exception {
        // Writes a real 40x30 PNG so the path in the new row points to an existing file.
        File shot = File.createTempFile("Screenshot", ".png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.images.add(new Object[] {System.currentTimeMillis() / 1000, shot.getPath()});
        // Registers a fresh Gallery each call; all instances read the same static list, so the new
        // row is visible through it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        viewer.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
    }

    /** The device's media store: its images, newest first. */
    public static class Gallery extends ContentProvider {
        /**
         * Each row is a two-element array, a time in seconds and then a file path.
         * MatrixCursor.addRow throws unless the query asked for exactly two columns.
         */
        static final java.util.List<Object[]> images = new java.util.ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Ignores the URI, selection, arguments and sort order: every query returns the whole
            // list, newest first, built by walking it backwards.
            MatrixCursor c = new MatrixCursor(columns);
            for (int i = images.size() - 1; i >= 0; i--) {
                c.addRow(images.get(i));
            }
            return c;
        }

        /**
         * Returning true lets the provider be created and registered.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * The write operations do nothing and report no rows changed; the tests change images
         * directly.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

}
