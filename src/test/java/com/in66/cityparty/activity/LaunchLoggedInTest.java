/*
 * Starts the app with a saved login and follows the screens it asks for. One test expects the
 * login screen to hand over to MainActivity and to store initial data with a station. The other
 * logs the same phone in again directly on the backend. The next start must then come back to the
 * login screen with conflict 2, drop the old token and show the kick dialog. waitForStart drains
 * started intents until one names the wanted class. The @After method ends the activities and
 * clears the saved login so a later test does not start logged in.
 */
package com.in66.cityparty.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.in66.cityparty.host.Host;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import standin.server.Backend;

/** Starting logged in: the login screen runs the start-up requests and hands over to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchLoggedInTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own Host.
     */
    private final Host host = new Host();

    @After
    public void close() {
        host.close();
        // The login is saved to preferences that outlive the test. It is cleared here so the next
        // test starts logged out.
        LoginPrefs.getInstance(RuntimeEnvironment.getApplication()).cleanLoginData();
    }

    /** Waits for the program to ask for an activity of the class named, and returns its intent. */
    private static Intent waitForStart(String cls) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 s, running the main looper between rounds.
        for (int i = 0; i < 200; i++) {
            Intent next;
            // Drains every queued start. Intents for other classes are consumed and dropped, not
            // kept for a later call.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // A suffix match: ".LoginActivity" matches any package's LoginActivity but not a
                // class such as FooLoginActivity.
                if (next.getComponent().getClassName().endsWith(cls)) {
                    return next;
                }
            }
            Thread.sleep(50);
            Host.idle();
        }
        throw new AssertionError("never started " + cls);
    }

    @Test
    public void loggedInStartLeadsToMainWithInitialSettings() throws Exception {
        Backend.start();
        Host.signIn("13800001711").is_first_login_act = false; // the fill-info screen was shown after that login
        LoginPrefs.getInstance(RuntimeEnvironment.getApplication()).saveLoginDataToSP();
        host.launch();
        // The launcher activity asks for LoginActivity. Starting it is what runs the start-up
        // requests that lead to MainActivity.
        host.start(waitForStart(".LoginActivity"));
        Intent main = waitForStart(".MainActivity");
        assertEquals("com.bellaza.app.cityparty.main.MainActivity", main.getComponent().getClassName());
        // Polls about 5 s for the start-up requests to store the initial data's station.
        for (int i = 0; i < 100 && LoginPrefs.getInstance(RuntimeEnvironment.getApplication()).getCityPartyInitialData().station == null; i++) {
            Thread.sleep(50);
            Host.idle();
        }
        assertTrue(LoginPrefs.getInstance(RuntimeEnvironment.getApplication()).getCityPartyInitialData().station.name.length() > 0);
    }

    /** The same phone logged in elsewhere: the next start gets 10003, logs out and says why. */
    @Test
    public void loginElsewhereKicksOutWithDialog() throws Exception {
        Backend.start();
        Host.signIn("13800001712");
        // The first session's token, kept to show that the kick removed it.
        String token = LoginPrefs.getInstance(RuntimeEnvironment.getApplication()).getLoginData().token;
        // A second SMS login of the same phone, done outside the app. The app still holds the
        // first token.
        Host.post(Constants.Link.HOST + "api/sms/getsmscode", "mobile=13800001712");
        String code = com.alibaba.fastjson.JSON.parseObject(Host.get(Constants.Link.HOST + "standin/sms?phone=13800001712"))
                .getJSONObject("data").getString("code");
        Host.post(Constants.Link.HOST + "party/app/mobile/login", "mobile=13800001712&code=" + code);

        host.launch();
        host.start(waitForStart(".LoginActivity"));
        // The first LoginActivity start came from launch. This second one is asked for after the
        // start-up request is refused.
        Intent login = waitForStart(".LoginActivity");
        assertEquals(2, login.getIntExtra("conflict", 0));
        Activity shown = host.start(login);
        Host.idle();
        // The app either cleared its login data or holds a different token.
        assertTrue(LoginPrefs.getInstance(shown).getLoginData() == null
                || !token.equals(LoginPrefs.getInstance(shown).getLoginData().token));
        TextView desc = ShadowDialog.getLatestDialog().findViewById(com.bellaza.app.cityparty.main.R.id.tv_description);
        assertEquals(shown.getString(com.bellaza.app.cityparty.main.R.string.login_kick_dialog_description), desc.getText().toString());
    }
}
