/*
 * The app's launch installs an uncaught-exception handler; a worker thread then throws, and the
 * test reads log.txt from external storage for the device header and the error text.
 */
package com.bellaza.lib.comm.util.crash;

import static org.junit.Assert.assertTrue;

import android.os.Environment;
import com.in66.cityparty.host.Host;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An uncaught exception after the start is written by the handler the start installs to log.txt. */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

    @Test
    public void uncaughtExceptionIsWrittenToTheCrashLog() throws Exception {
        Host host = new Host();
        host.launch();
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("boom in a worker");
        });
        crash.start();
        // The uncaught handler runs on the dying thread, so join returns only after the log has
        // been written.
        crash.join();
        String log = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "log.txt").toPath()),
                StandardCharsets.UTF_8);
        // The log is passed as the assert message so a failure shows what was written.
        assertTrue(log, log.contains("AndroidVersion: ") && log.contains("Error: \njava.lang.IllegalStateException: boom in a worker"));
        host.close();
    }
}
