package com.bellaza.app.cityparty.main.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.in66.cityparty.host.Host;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import standin.server.Backend;

/** A newer release on the server: the main screen prompts for it and the update downloads and installs the APK. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 polls of 50 ms, about 10 s. It returns quietly on timeout and leaves the
        // caller's asserts to fail.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            Host.idle();
        }
    }

    private static Dialog prompt() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.tv_apk_update_sure) != null ? d : null;
    }

    private static Dialog launchWithRelease(String phone, String release) throws Exception {
        Backend.start();
        // The release is posted before launch, so the check the app makes at start already sees
        // it.
        Host.post(Constants.Link.HOST + "standin/release", release);
        Host.signIn(phone);
        Host host = new Host();
        host.launch();
        host.follow();
        await(() -> prompt() != null);
        return prompt();
    }

    @Test
    public void promptThenDownloadAndInstall() throws Exception {
        Dialog dialog = launchWithRelease("13800001761", "version=99.0");
        assertEquals("发现新版本 99.0", ((TextView) dialog.findViewById(R.id.tv_apk_update_title)).getText().toString());
        // Without min_version the update is optional, so the close control stays visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_apk_update_close).getVisibility());
        dialog.findViewById(R.id.tv_apk_update_sure).performClick();
        await(() -> {
            // peek leaves the intent queued, so the later getNextStartedActivity can still take
            // it.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return i != null && Intent.ACTION_VIEW.equals(i.getAction());
        });
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** Below the lowest allowed version the prompt can't be closed or cancelled. */
    @Test
    public void forcedUpdateCannotBeDismissed() throws Exception {
        Dialog dialog = launchWithRelease("13800001762", "version=99.0&min_version=98.0");
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_apk_update_close).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
