/*
 * Runs the set-password flow end to end. After sign-in and launch, the security screen is started
 * by class, and its password row is tapped until another activity is on top. A mismatched pair is
 * refused with a toast, and a matching pair is saved. The new password is then checked against the
 * server's password-login endpoint rather than through the UI.
 */
package com.in66.inchat.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.in66.cityparty.host.Host;
import com.in66.inchat.user.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import standin.server.Backend;

/** The security screen's password row opens the set-password screen; the password set there logs in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordSetTest {

    @Test
    public void setPasswordFromSecurityThenLogInWithIt() throws Exception {
        Backend.start();
        Host.signIn("13800001751");
        Host host = new Host();
        host.launch();
        Activity main = host.follow();
        Activity security = host.start(new Intent(main, UserSecurityActivity2.class));
        // host.follow() runs in the condition on every pass, so the row is tapped again until the
        // top activity is no longer the security screen, at most 100 times with 50 ms sleeps.
        for (int i = 0; i < 100 && host.follow() == security; i++) {
            Thread.sleep(50);
            Host.idle();
            security.findViewById(R.id.ll_user_security_login_pass).performClick();
        }
        Activity set = host.top();
        assertEquals(PasswordSetActivity.class, set.getClass());
        ((EditText) set.findViewById(R.id.et_user_password_up)).setText("abc123");
        ((EditText) set.findViewById(R.id.et_user_password_down)).setText("abc124");
        set.findViewById(R.id.btn_user_password_confirm).performClick();
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());

        ((EditText) set.findViewById(R.id.et_user_password_down)).setText("abc123");
        set.findViewById(R.id.btn_user_password_confirm).performClick();
        // The save goes to the server, so the success toast is polled in the same way; the
        // assertion below fails if it never appears.
        for (int i = 0; i < 100 && !"密码设置成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            Host.idle();
        }
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.post(Constants.Link.HOST + "party/app/pw/login", "un=13800001751&pw=abc123").contains("\"succ\":true"));
        host.close();
    }
}
