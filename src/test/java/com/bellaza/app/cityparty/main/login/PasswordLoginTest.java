/*
 * Sets a password on a fresh account through the backend's setpassword call, then clears the local
 * login. On the login screen's password tab it checks that a wrong password shows the error toast
 * and the right one stores the login data. The host is created with each test instance; after each
 * test it is closed and the stored login is wiped.
 */
package com.bellaza.app.cityparty.main.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.in66.cityparty.host.Host;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import standin.server.Backend;

/** Logging in with a password (set earlier by the account's security screen) from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {
    private final Host host = new Host();

    @After
    public void close() {
        host.close();
        LoginPrefs.getInstance(RuntimeEnvironment.getApplication()).cleanLoginData();
    }

    @Test
    public void wrongPasswordShowsErrorThenRightOneLogsIn() throws Exception {
        Backend.start();
        String token = Host.signIn("13800001721").token;
        Host.post(Constants.Link.HOST + "client/account/setpassword", "_token=" + token + "&password=secret1");
        // signIn stored a login locally; clearing it makes launch open the login screen instead of
        // home.
        LoginPrefs.getInstance(RuntimeEnvironment.getApplication()).cleanLoginData();
        host.launch();
        Activity login = host.follow();
        login.findViewById(R.id.ll_login_password).performClick();
        // The idle lets the switch to the password tab settle before its fields are typed into.
        Host.idle();
        ((EditText) login.findViewById(R.id.login_et_login_name)).setText("13800001721");
        ((EditText) login.findViewById(R.id.login_et_login_password)).setText("wrong12");
        login.findViewById(R.id.login_tv_login).performClick();
        LoginTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.login_et_login_password)).setText("secret1");
        login.findViewById(R.id.login_tv_login).performClick();
        // Login data appears only after the server accepts the password; its mobile shows which
        // account was logged in.
        LoginTest.waitFor(() -> LoginPrefs.getInstance(login).getLoginData() != null);
        assertEquals("13800001721", LoginPrefs.getInstance(login).getLoginData().mobile);
    }
}
