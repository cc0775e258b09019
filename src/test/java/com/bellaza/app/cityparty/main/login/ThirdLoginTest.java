/*
 * Tests logins that go through other apps, and the server's forced-update and ban answers. install
 * makes Robolectric's package manager report an app so the login screen offers it. The test then
 * plays that app by starting the entry activity its SDK would call, or by calling the handler
 * directly. loggedIn waits for a token and returns the user id. Each test launches a fresh Host
 * onto the login screen. close resets the backend's release settings, shuts the host and wipes
 * stored login, so forced-update settings and logins do not carry over.
 */
package com.bellaza.app.cityparty.main.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.infashion.sdk.constant.InApiConstants;
import com.bellaza.infashion.sdk.plugin.InAuthHookActivity;
import android.widget.EditText;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.in66.cityparty.host.Host;
import com.in66.cityparty.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import standin.server.Backend;

/** Logging in through WeChat, the In app and Alipay: each app answers the login screen as its SDK delivers it. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
    private Host host;
    private Activity login;

    @Before
    public void openLogin() throws Exception {
        Backend.start();
        host = new Host();
        host.launch();
        login = host.follow();
    }

    @After
    public void close() throws Exception {
        // version=0 undoes release settings such as the minimum version set by the forced-update
        // test.
        Host.post(Constants.Link.HOST + "standin/release", "version=0");
        host.close();
        LoginPrefs.getInstance(RuntimeEnvironment.getApplication()).cleanLoginData();
    }

    /**
     * Registers a package with a single signature. When an activity name is given it also
     * registers that component, so an explicit intent to it resolves.
     */
    private static void install(String pkg, String activity) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.signatures = new android.content.pm.Signature[] {new android.content.pm.Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        if (activity != null) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(new ComponentName(pkg, activity));
        }
    }

    /**
     * Waits up to about 10 s for a stored token, then returns the stored id even on timeout, so
     * callers' assertions on the id expose a failed login.
     */
    private String loggedIn() throws InterruptedException {
        LoginTest.waitFor(() -> LoginPrefs.getInstance(login).getLoginData().token != null);
        return LoginPrefs.getInstance(login).getLoginData().id;
    }

    @Test
    public void wechatLoginCreatesUser() throws Exception {
        install("com.tencent.mm", null);
        login.findViewById(R.id.ll_login_wechat).performClick();
        // WeChat answers through the app's wxapi entry with the authorisation code
        WXEntryActivity entry = (WXEntryActivity) host.start(new Intent(login, WXEntryActivity.class));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wxcode17";
        // EventHandler is an inner class, so it is built on the entry instance; onResp with a code
        // continues the login.
        entry.new EventHandler().onResp(resp);
        String id = loggedIn();
        // New WeChat users get a name beginning with the prefix checked here, read from the
        // backend's users state.
        assertTrue(String.valueOf(Backend.start().state.users.get(id).get("name")).startsWith("微信用户"));
    }

    @Test
    public void inLoginCreatesUser() throws Exception {
        install(InApiConstants.LOGIN_AUTH_PACKAGE_NAME, InApiConstants.LOGIN_AUTH_ACTIVITY_NAME);
        login.findViewById(R.id.ll_login_in).performClick();
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The login screen must have started the In app's auth activity explicitly.
        assertEquals(InApiConstants.LOGIN_AUTH_ACTIVITY_NAME, asked.getComponent().getClassName());
        Intent answer = new Intent(login, InAuthHookActivity.class);
        // Status 0 with an authorization code is the success answer, delivered by starting the
        // hook activity with these extras.
        answer.putExtra(InApiConstants.EXTRA_AUTH_RESP_STATUS, 0);
        answer.putExtra(InApiConstants.EXTRA_AUTH_RESP_AUTHORIZATION_CODE, "incode17");
        host.start(answer);
        String id = loggedIn();
        // The backend records where the account came from.
        assertEquals("in", Backend.start().state.users.get(id).get("source"));
    }

    /** A phone unbound from its account: its SMS login offers the old account, and "bind and log in" logs into it. */
    @Test
    public void unboundPhoneBindsBackToItsAccount() throws Exception {
        // The account gets a WeChat binding and then loses its phone, so the phone belongs to no
        // account while the account still exists.
        BeanLoginData old = Host.signIn("13800001776");
        Host.post(Constants.Link.HOST + "client/setting/wechat/bind", "_token=" + old.token + "&type=3&open_id=owx1776");
        Host.post(Constants.Link.HOST + "api/account/unbindmobile", "_token=" + old.token + "&mobile=13800001776");
        // Cleared so the login screen treats the user as logged out.
        LoginPrefs.getInstance(login).cleanLoginData();
        ((EditText) login.findViewById(R.id.tv_auth_code_phone_number)).setText("13800001776");
        login.findViewById(R.id.tv_usercenter_get_auth_code).performClick();
        LoginTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        ((EditText) login.findViewById(R.id.et_usercenter_input_auth_code)).setText(LoginTest.code("13800001776"));
        login.findViewById(R.id.tv_usercenter_bind_mobile_next_btn).performClick();
        LoginTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.confirm) != null);
        // The confirm button is "bind and log in".
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // The login must land on the old account's id, with the phone bound to it again.
        assertEquals(old.id, loggedIn());
        assertEquals("13800001776", LoginPrefs.getInstance(login).getLoginData().mobile);
    }

    /** Below the lowest allowed version the server answers a login with 10006: a dialog that only leads to the update. */
    @Test
    public void oldClientLoginGetsForcedUpdate() throws Exception {
        // The minimum version is set high, so the backend answers this client's login with 10006.
        Host.post(Constants.Link.HOST + "standin/release", "version=99.0&min_version=98.0");
        install("com.tencent.mm", null);
        login.findViewById(R.id.ll_login_wechat).performClick();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wxcode1779";
        ((WXEntryActivity) host.start(new Intent(login, WXEntryActivity.class))).new EventHandler().onResp(resp);
        LoginTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog cannot be dismissed; its only way out is the update.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        LoginTest.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The update button starts an intent typed as an Android package archive.
        assertEquals("application/vnd.android.package-archive", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());
        // No token is stored: the login did not complete.
        assertNull(LoginPrefs.getInstance(login).getLoginData().token);
    }

    /** A banned user's login is answered with 10007: the notice shows, and its button opens the rules page. */
    @Test
    public void bannedUserLoginShowsNotice() throws Exception {
        BeanLoginData banned = Host.signIn("13800001780");
        // The ban carries a reason, shown as the dialog's message, and a link that the notice's
        // button follows.
        Host.post(Constants.Link.HOST + "standin/ban", "user_id=" + banned.id + "&reason=spam&link=inchat%3A%2F%2Fwebview%3Furl%3Dhttp%253A%252F%252Fapp.example%252Frules");
        LoginPrefs.getInstance(login).cleanLoginData();
        ((EditText) login.findViewById(R.id.tv_auth_code_phone_number)).setText("13800001780");
        login.findViewById(R.id.tv_usercenter_get_auth_code).performClick();
        LoginTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        ((EditText) login.findViewById(R.id.et_usercenter_input_auth_code)).setText(LoginTest.code("13800001780"));
        login.findViewById(R.id.tv_usercenter_bind_mobile_next_btn).performClick();
        LoginTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("spam", shadowOf(dialog).getMessage().toString());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        LoginTest.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The notice's button opens the web view screen.
        assertEquals("com.in66.inchat.delegate.webview.WebViewContainerActivity", next.getComponent().getClassName());
        assertNull(LoginPrefs.getInstance(login).getLoginData().token);
    }

    /** Alipay: the app asks the server for the signed auth string; the SDK, with no Alipay app here, answers 4000 and nobody logs in. */
    @Test
    public void alipayLoginWithoutAlipayApp() throws Exception {
        // Sends Robolectric's log to stdout as well, so the SDK's messages show in the test
        // output.
        ShadowLog.stream = System.out;
        login.findViewById(R.id.ll_login_alipay).performClick();
        // The login handler logs the auth result under this tag; its first entry marks that the
        // SDK has answered.
        LoginTest.waitFor(() -> ShadowLog.getLogsForTag("ThirdLoginhandle").size() > 0);
        assertTrue(Backend.start().state.log.toString().contains("alipay auth info"));
        // The SDK's result 4000 with a null memo, as the handler formats it.
        assertEquals("授权失败 4000 null", ShadowLog.getLogsForTag("ThirdLoginhandle").get(0).msg);
        assertNull(LoginPrefs.getInstance(login).getLoginData().token);
    }

    /** The user cancels in WeChat: the entry's answer ends in the cancel toast. */
    @Test
    public void wechatCancelled() throws Exception {
        install("com.tencent.mm", null);
        login.findViewById(R.id.ll_login_wechat).performClick();
        WXEntryActivity entry = (WXEntryActivity) host.start(new Intent(login, WXEntryActivity.class));
        SendAuth.Resp resp = new SendAuth.Resp();
        // Only the error code is set, with no authorization code.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.new EventHandler().onResp(resp);
        // The idle lets the cancel toast be posted before it is read.
        Host.idle();
        assertEquals("登录取消", ShadowToast.getTextOfLatestToast());
        assertNull(LoginPrefs.getInstance(login).getLoginData().token);
    }
}
