/*
 * Drives the login screen through four cases: SMS-code login for a new number, empty and wrong
 * codes, the voice-code fallback, and routes that require login. openLogin launches a fresh Host
 * onto LoginActivity before each test, and close shuts it and wipes stored login data so the next
 * test starts logged out. The package-level helpers are reused by the other login tests. waitFor
 * polls a condition while idling the app. code reads the SMS code the backend recorded for a
 * phone. nextStarted peeks at the next started activity without consuming it.
 */
package com.bellaza.app.cityparty.main.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.EditText;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;
import com.in66.cityparty.host.Host;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.server.Backend;

/** Logging in from the launcher's login screen, with the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Host host;
    private Activity login;

    @Before
    public void openLogin() throws Exception {
        Backend.start();
        host = new Host();
        host.launch();
        login = host.follow();
        // Precondition for every test here: a logged-out launch must land on the login screen.
        assertEquals(LoginActivity.class, login.getClass());
    }

    @After
    public void close() {
        host.close();
        // Login data lives in shared prefs that outlast the activity, so it must be wiped or the
        // next test would launch logged in.
        LoginPrefs.getInstance(RuntimeEnvironment.getApplication()).cleanLoginData();
    }

    /**
     * Up to 200 rounds of a 50 ms sleep then Host.idle, about 10 s. On timeout it returns without
     * failing, so each caller asserts the outcome afterwards.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            Host.idle();
        }
    }

    /**
     * Reads the backend's answer of the form {"data":{"code":...}} for the phone and returns the
     * code as a string.
     */
    static String code(String phone) throws Exception {
        return JSON.parseObject(Host.get(Constants.Link.HOST + "standin/sms?phone=" + phone))
                .getJSONObject("data").getString("code");
    }

    /**
     * The order matters: the phone is typed, the code is requested, and the code is read from the
     * backend only after the request has been answered.
     */
    private void typeCodeAndLogin(String phone) throws Exception {
        ((EditText) login.findViewById(R.id.tv_auth_code_phone_number)).setText(phone);
        login.findViewById(R.id.tv_usercenter_get_auth_code).performClick();
        // The toast marks that the send-code call has returned; reading the code before that could
        // find none recorded.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        ((EditText) login.findViewById(R.id.et_usercenter_input_auth_code)).setText(code(phone));
        login.findViewById(R.id.tv_usercenter_bind_mobile_next_btn).performClick();
    }

    private String nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // Peeking leaves the intent queued, so a later host.follow or getNextStartedActivity still
        // gets it.
        return next == null ? null : next.getComponent().getClassName();
    }

    /** A new number: the code logs nobody in, "create new account" makes one, and the fill-info screen follows. */
    @Test
    public void smsCodeForNewNumberCreatesAccountThenFillsInfo() throws Exception {
        typeCodeAndLogin("13800001701");
        // For a number with no account a dialog appears. Its cancel button is the one that creates
        // the new account, as the test's description says.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.cancel) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        waitFor(() -> nextStarted() != null);
        Activity fill = host.follow();
        assertEquals("com.bellaza.app.cityparty.main.login.fill.UserInfoFillActivity", fill.getClass().getName());
        assertEquals("13800001701", LoginPrefs.getInstance(fill).getLoginData().mobile);

        ((EditText) fill.findViewById(R.id.user_info_fill_name_et)).setText("Ann");
        fill.findViewById(R.id.user_info_fill_save_tv).performClick();
        waitFor(() -> nextStarted() != null);
        assertEquals("com.bellaza.app.cityparty.main.MainActivity", nextStarted());
        // The name typed on the fill screen must reach the backend's users state under the id
        // stored by the login.
        assertEquals("Ann", Backend.start().state.users.get(LoginPrefs.getInstance(fill).getLoginData().id).get("name"));
    }

    /** An empty code is stopped on the phone; a wrong one gets the server's answer. */
    @Test
    public void emptyOrWrongSmsCodeShowsTheError() throws Exception {
        ((EditText) login.findViewById(R.id.tv_auth_code_phone_number)).setText("13800001702");
        // Next is pressed with no code typed; the toast is expected at once, with no wait, because
        // no request is sent.
        login.findViewById(R.id.tv_usercenter_bind_mobile_next_btn).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.tv_usercenter_get_auth_code).performClick();
        // Waits until the toast is no longer the empty-code one, meaning the send-code request has
        // answered.
        waitFor(() -> !"验证码不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // Reset so the wait below only sees the toast from the wrong code.
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.et_usercenter_input_auth_code)).setText("000000".equals(code("13800001702")) ? "111111" : "000000");
        login.findViewById(R.id.tv_usercenter_bind_mobile_next_btn).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A wrong code must keep the login screen open.
        assertTrue(!login.isFinishing());
    }

    /** No SMS within the countdown: the voice-code link appears, its dialog shows the server's text, and a voice code comes. */
    @Test
    public void voiceCodeAfterCountdown() throws Exception {
        ((EditText) login.findViewById(R.id.tv_auth_code_phone_number)).setText("13800001703");
        login.findViewById(R.id.tv_usercenter_get_auth_code).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Advances the main looper's clock 61 seconds without real waiting, so the resend
        // countdown runs out and the voice-code link is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        View voice = login.findViewById(R.id.usercenter_tv_cant_get_voice_code);
        assertEquals(View.VISIBLE, voice.getVisibility());
        voice.performClick();
        TextView hint = ShadowDialog.getLatestDialog().findViewById(R.id.desc_hint);
        // The dialog's text names the phone's last four digits.
        assertTrue(hint.getText().toString().contains("尾号1703"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Polls the backend's SMS record until it holds a "voice" entry. A failing request counts
        // as not yet done rather than ending the wait.
        waitFor(() -> {
            try {
                return Host.get(Constants.Link.HOST + "standin/sms?phone=13800001703").contains("\"voice\"");
            } catch (Exception e) {
                return false;
            }
        });
        // Asserted again because waitFor does not fail on timeout.
        assertTrue(Host.get(Constants.Link.HOST + "standin/sms?phone=13800001703").contains("\"voice\""));
    }

    /** Logged out, a guarded screen sends to login; its extras and a link's query come back after login. */
    @Test
    public void guardedRouteKeepsItsDataForAfterLogin() throws Exception {
        // Clears earlier intents so nextStarted only sees what this route starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Logged out, navigating to the user page is diverted to login. The diverting intent
        // carries jump_protocal_string, the original route with its extras.
        ARouter.getInstance().build(RouteManager.RoutePath.USER_OTHER_PAGE).withString("user_id", "10007")
                .navigation(RuntimeEnvironment.getApplication());
        waitFor(() -> nextStarted() != null);
        String jump = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("jump_protocal_string");
        // A scheme link is diverted too; the expected value keeps its path and query but drops the
        // scheme.
        RouteManager.route(login, "inparty://usercenter/friendlist?user_id=10008");
        waitFor(() -> nextStarted() != null);
        assertEquals("/usercenter/friendlist?user_id=10008",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("jump_protocal_string"));

        // After a direct sign-in, replaying the saved jump must reach the user centre with the
        // user_id extra restored.
        Host.signIn("13800004782");
        RouteManager.route(login, jump);
        waitFor(() -> nextStarted() != null);
        Intent other = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.bellaza.app.cityparty.main.usercenter.activity.UserCenterActivity", other.getComponent().getClassName());
        assertEquals("10007", other.getStringExtra("user_id"));
    }
}
