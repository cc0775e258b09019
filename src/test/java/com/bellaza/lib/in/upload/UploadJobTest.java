/*
 * Sends files through the UploadService that ServiceManager returns and checks what the backend
 * stores. Each test starts a fresh Backend, signs a user in and launches the app. Each file is
 * written to the cache directory and described by an UploadFileToken whose listener fills a slot
 * when the upload ends. The test then polls until the slot is filled, running the main looper each
 * round. The checks are code 200, the Qiniu channel in the helper, and that the backend holds the
 * same bytes under the returned key.
 */
package com.bellaza.lib.in.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.bellaza.lib.comm.framework.core.impl.ServiceManager;
import com.bellaza.lib.comm.framework.upload.UploadFileToken;
import com.bellaza.lib.comm.framework.upload.UploadService;
import com.in66.cityparty.host.Host;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.server.Backend;

/** A signed-in user's photo goes through the upload service the Application registers, with a Qiniu token. */
@RunWith(RobolectricTestRunner.class)
public class UploadJobTest {

    @Test
    public void photoReachesServerAndKeyComesBack() throws Exception {
        // The bytes open with 0xff 0xd8, the JPEG start-of-image marker, so the file reads as a
        // photo.
        upload(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3, 4, 5}, "p.jpg", UploadService.PHOTO);
    }

    /** A file over Qiniu's 4 MB block (a long voice clip, a video) goes up in blocks and chunks, joined into one file. */
    @Test
    public void largeFileGoesUpInBlocks() throws Exception {
        // 5 * 1024 * 1024 + 17 = 5,242,897 bytes. That is one full 4,194,304-byte block plus a
        // second block of 1,048,593 bytes.
        byte[] clip = new byte[5 * 1024 * 1024 + 17];
        // A fixed seed gives the same content on every run.
        new java.util.Random(7).nextBytes(clip);
        upload(clip, "v.mp3", "video");
    }

    /** A photo and a video sent at once both get their token and both go up. */
    @Test
    public void photoAndVideoAtOnceBothComplete() throws Exception {
        Backend backend = Backend.start();
        Host.signIn("13800002203");
        Host host = new Host();
        host.launch();
        UploadService service = ServiceManager.get().findServiceByInterface(UploadService.class.getName());
        // One slot per upload. A slot stays null until that upload's onComplete fills it.
        final UploadFileToken[] done = new UploadFileToken[2];
        String[] types = {UploadService.PHOTO, "video"};
        for (int n = 0; n < 2; n++) {
            // The anonymous listener needs a final copy of the loop index to know which slot to
            // fill.
            final int i = n;
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "both" + i);
            Files.write(file.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) i});
            UploadFileToken token = new UploadFileToken();
            token.originPath = file.getPath();
            token.type = types[i];
            token.level = 1;
            token.uploadListener = new UploadService.UploadListener() {
                public void onComplete(UploadFileToken t) { done[i] = t; }
                public void onProgress(double v) { }
                public boolean isCanceled() { return false; }
            };
            service.uploadMediaSingle(token, false);
        }
        // Waits up to 400 rounds of 50 ms, about 20 s, until both slots are filled.
        for (int i = 0; i < 400 && (done[0] == null || done[1] == null); i++) {
            Thread.sleep(50);
            Host.idle();
        }
        for (int i = 0; i < 2; i++) {
            assertEquals(200, done[i].code);
            assertArrayEquals(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) i}, backend.state.files.get(done[i].key));
        }
        host.close();
    }

    private static void upload(byte[] bytes, String name, String type) throws Exception {
        Backend backend = Backend.start();
        Host.signIn("13800002201");
        Host host = new Host();
        host.launch();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), bytes);

        UploadService service = ServiceManager.get().findServiceByInterface(UploadService.class.getName());
        // The one-element array is the holder the listener writes into. It is null until
        // onComplete runs.
        final UploadFileToken[] done = new UploadFileToken[1];
        UploadFileToken token = new UploadFileToken();
        token.originPath = file.getPath();
        token.type = type;
        token.level = 1;
        token.uploadListener = new UploadService.UploadListener() {
            public void onComplete(UploadFileToken t) { done[0] = t; }
            public void onProgress(double v) { }
            public boolean isCanceled() { return false; }
        };
        service.uploadMediaSingle(token, false);
        for (int i = 0; i < 400 && done[0] == null; i++) {
            Thread.sleep(50);
            Host.idle();
        }
        assertEquals(200, done[0].code);
        assertEquals(UploadService.CHANNEL_QINIU, done[0].channel);
        // The backend's store, looked up by the key the upload returned, must hold exactly the
        // bytes that were written.
        assertArrayEquals(bytes, backend.state.files.get(done[0].key));
        host.close();
    }
}
