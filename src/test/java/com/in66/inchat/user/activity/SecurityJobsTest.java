/*
 * Tests the settings and security screens reached from my own profile. openSettings goes from the
 * profile's gear to UserSettingActivity. unbindFromSecurity goes on to the security screen and
 * uses clickText to tap the unbind entry in its menu dialog. Server state is prepared by direct
 * posts, and results are read back from the Backend's user map, through HTTP gets, or from toasts
 * and view visibility.
 */
package com.in66.inchat.user.activity;

import static com.bellaza.app.cityparty.main.usercenter.MyPageTest.await;
import static com.bellaza.app.cityparty.main.usercenter.MyPageTest.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.in66.cityparty.host.Host;
import com.in66.inchat.user.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.server.Backend;

/** The own profile's gear opens the settings: feedback, about, and the security screen's phone unbind and bind. */
@RunWith(RobolectricTestRunner.class)
public class SecurityJobsTest {

    /**
     * Runs before each test, so every test has Backend.start() called before it signs in.
     */
    @org.junit.Before
    public void start() throws Exception {
        Backend.start();
    }

    /** Own user link, as a chat avatar or push hands it to the main screen, then the profile's gear. */
    private static Activity openSettings(Host host, BeanLoginData me) throws Exception {
        // The gear is awaited until VISIBLE before the click, the state in which a user could tap
        // it.
        Activity profile = ChatProfileTest.profile(host, me);
        View gear = profile.findViewById(R.id.iv_user_profile_setting);
        await(() -> gear.getVisibility() == View.VISIBLE);
        gear.performClick();
        Activity setting = host.follow();
        assertEquals(UserSettingActivity.class, setting.getClass());
        return setting;
    }

    /**
     * Depth-first search of the view tree for a TextView, EditText and buttons included, whose
     * text equals text exactly. It returns true once a match's performClick returns true. A match
     * whose click returns false, because no listener handled it, does not end the search.
     */
    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void feedbackChatAndAbout() throws Exception {
        BeanLoginData me = Host.signIn("13800001771");
        Host host = new Host();
        Activity setting = openSettings(host, me);
        // The expected session id is read, with my token, from the settings initial endpoint under
        // data.feedback_user_id.
        String feedbackId = JSON.parseObject(Host.get(Constants.Link.HOST + "client/setting/initial?_token=" + me.token))
                .getJSONObject("data").getString("feedback_user_id");
        setting.findViewById(R.id.rl_user_setting_feedback).performClick();
        // The chat intent is taken from the application's shadow, where started activities are
        // recorded; it is not followed into.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(feedbackId, chat.getStringExtra("sessionId"));

        setting.findViewById(R.id.rl_user_setting_about_banana).performClick();
        Activity about = follow(host);
        assertEquals("AboutUsActivity", about.getClass().getSimpleName());
        // This id is from the main module's R class, not from this module's.
        TextView version = about.findViewById(com.bellaza.app.cityparty.main.R.id.version);
        assertEquals("V2.1.0", version.getText().toString());
        host.close();
    }

    private static Activity unbindFromSecurity(Host host, BeanLoginData me) throws Exception {
        openSettings(host, me).findViewById(R.id.rl_user_setting_security).performClick();
        Activity security = host.follow();
        security.findViewById(R.id.transition_common_navigation_bar_right).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // Clears older toasts, so a caller awaiting a non-null toast sees only the answer to this
        // unbind.
        ShadowToast.reset();
        // Fails here if no view in the menu carries this module's unbind text.
        assertTrue(clickText(menu.getWindow().getDecorView(), security.getString(R.string.user_bind_mobile_release_bind)));
        return security;
    }

    /** The phone is the account's only login: the server refuses the unbind and the screen says why. */
    @Test
    public void onlyLoginPhoneIsNotUnbound() throws Exception {
        BeanLoginData me = Host.signIn("13800001774");
        Host host = new Host();
        Activity security = unbindFromSecurity(host, me);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("这是唯一的登录方式，请先绑定微信或支付宝", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, security.findViewById(R.id.tv_user_security_bind).getVisibility());
        host.close();
    }

    @Test
    public void unbindPhoneThenBindAnother() throws Exception {
        // Called again after @Before to get the Backend whose user map the waits below read.
        Backend backend = Backend.start();
        BeanLoginData me = Host.signIn("13800001772");
        // Binding WeChat first gives the account a second login, unlike in
        // onlyLoginPhoneIsNotUnbound, where the unbind is refused.
        Host.post(Constants.Link.HOST + "client/setting/wechat/bind", "_token=" + me.token + "&type=3&open_id=owx1772");
        Host host = new Host();
        Activity security = unbindFromSecurity(host, me);
        // The unbind leaves mobile as an empty string. Host.idle() then lets the screen apply it
        // before the bind button is checked.
        await(() -> "".equals(backend.state.users.get(me.id).get("mobile")));
        Host.idle();
        assertEquals(View.VISIBLE, security.findViewById(R.id.tv_user_security_bind).getVisibility());

        security.findViewById(R.id.tv_user_security_bind).performClick();
        Activity bind = host.follow();
        ((EditText) bind.findViewById(R.id.et_bind_mobile_num)).setText("13800001773");
        // The reset lets the await below stop on the code request's toast, not an older one.
        ShadowToast.reset();
        bind.findViewById(R.id.tv_bind_mobile_get_code).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The verification code is read back from the server's sms endpoint for the new number.
        String code = JSON.parseObject(Host.get(Constants.Link.HOST + "standin/sms?phone=13800001773")).getJSONObject("data").getString("code");
        ((EditText) bind.findViewById(R.id.et_bind_mobile_code)).setText(code);
        bind.findViewById(R.id.tv_bind_mobile_submit).performClick();
        await(() -> "13800001773".equals(backend.state.users.get(me.id).get("mobile")));
        assertEquals("13800001773", backend.state.users.get(me.id).get("mobile"));
        host.close();
    }

    /** Mine tab, settings: bind WeChat through the WeChat app's answer; the row shows the bound name. */
    @Test
    public void bindWechatFromAppSettings() throws Exception {
        BeanLoginData me = Host.signIn("13800001777");
        Host host = new Host();
        host.launch();
        Activity main = host.follow();
        main.findViewById(com.bellaza.app.cityparty.main.R.id.main_tab_mine).performClick();
        Host.idle();
        main.findViewById(com.bellaza.app.cityparty.main.R.id.usercenter_setting).performClick();
        Activity setting = follow(host);
        assertEquals("AppSettingActivity", setting.getClass().getSimpleName());
        // The WeChat package, with a signature, is put in the shadow package manager before the
        // bind row is tapped.
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new android.content.pm.Signature[] {new android.content.pm.Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        setting.findViewById(com.bellaza.app.cityparty.main.R.id.bind_wechat).performClick();
        // The app's WeChat entry screen is started directly, and its EventHandler is handed an
        // auth response carrying a code, as the answer to the bind.
        com.in66.cityparty.wxapi.WXEntryActivity entry =
                (com.in66.cityparty.wxapi.WXEntryActivity) host.start(new Intent(setting, com.in66.cityparty.wxapi.WXEntryActivity.class));
        com.tencent.mm.opensdk.modelmsg.SendAuth.Resp resp = new com.tencent.mm.opensdk.modelmsg.SendAuth.Resp();
        resp.code = "wxbind1777";
        entry.new EventHandler().onResp(resp);
        TextView name = setting.findViewById(com.bellaza.app.cityparty.main.R.id.wechat_name);
        // Once the row shows the bound name, that exact text must equal the real_name in the
        // server's bind info for my token.
        await(() -> name.getText().toString().startsWith("微信"));
        assertTrue(Host.get(Constants.Link.HOST + "client/setting/bind_info?_token=" + me.token).contains("\"real_name\":\"" + name.getText() + "\""));
        host.close();
    }

    /** The second security screen (nothing in the code opens it): change the password, then unbind WeChat. */
    @Test
    public void changePasswordThenUnbindWechat() throws Exception {
        BeanLoginData me = Host.signIn("13800001778");
        // With a password already set, the upper field below takes the current one and the lower
        // the new one; the login at the end must succeed with the new one.
        Host.post(Constants.Link.HOST + "client/account/setpassword", "_token=" + me.token + "&password=abc123");
        Host.post(Constants.Link.HOST + "client/setting/wechat/bind", "_token=" + me.token + "&type=3&open_id=owx1778");
        Host host = new Host();
        host.launch();
        Activity security = host.start(new Intent(host.follow(), UserSecurityActivity2.class));
        // Same retry as in PasswordSetTest: tap the row until another activity is on top.
        for (int i = 0; i < 100 && host.follow() == security; i++) {
            Thread.sleep(50);
            Host.idle();
            security.findViewById(R.id.ll_user_security_login_pass).performClick();
        }
        Activity change = host.top();
        ((EditText) change.findViewById(R.id.et_user_password_up)).setText("abc123");
        ((EditText) change.findViewById(R.id.et_user_password_down)).setText("xyz789");
        change.findViewById(R.id.btn_user_password_confirm).performClick();
        await(change::isFinishing);

        // The wait ends when the WeChat status text equals the unbound string from resources.
        security.findViewById(R.id.ll_user_security_bind_wechat).performClick();
        await(() -> getString(R.string.user_security_status_unBind, security).contentEquals(
                ((TextView) security.findViewById(R.id.tv_user_security_set_wechat)).getText()));
        assertTrue(Host.get(Constants.Link.HOST + "client/setting/bind_info?_token=" + me.token).contains("\"wechat\":{\"is_bind\":false"));
        assertTrue(Host.post(Constants.Link.HOST + "party/app/pw/login", "un=13800001778&pw=xyz789").contains("\"succ\":true"));
        host.close();
    }

    private static String getString(int id, Activity a) {
        return a.getString(id);
    }
}
