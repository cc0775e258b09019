package com.in66.inchat.user.activity;

import static com.bellaza.app.cityparty.main.usercenter.MyPageTest.await;
import static com.bellaza.app.cityparty.main.usercenter.MyPageTest.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;
import com.in66.cityparty.host.Host;
import com.in66.inchat.chat.activity.ChatActivity;
import com.in66.inchat.delegate.bean.BeanUserProfile;
import com.in66.inchat.delegate.store.BlackUserListStore;
import com.in66.inchat.delegate.widget.ToggleButton;
import com.in66.inchat.user.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import standin.server.Backend;
import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class ChatProfileTest {

    /** A user link handed to the main screen, as a push or a shared link is (on the "mine" tab): that user's profile. */
    public static Activity profile(Host host, BeanLoginData other) throws Exception {
        // The user link travels as an extra on the main activity's route, not as a direct start of
        // the profile screen. Only the main screen turns it into the profile.
        ARouter.getInstance().build(RouteManager.RoutePath.MAIN_ACTIVITY).withInt(Constants.Key.MAIN_TAB_SELECTED, 4)
                .withString("jump_protocal_string", RouteManager.Intercept.KEY_USER + "?user_id=" + other.id)
                .navigation(RuntimeEnvironment.getApplication());
        // Two follows: the MyPageTest helper first, then host.follow, which returns the screen the
        // link opened.
        follow(host);
        return host.follow();
    }

    /** A user link opens the in-chat profile with its follow and activity counts: save the contact, remove it, then blacklist from "more". */
    @Test
    public void contactAndBlacklist() throws Exception {
        // The test keeps the backend's state so it can read server-side sets directly instead of
        // asking through the API.
        State state = Backend.start().state;
        BeanLoginData other = Host.signIn("13800001922");   // no picture of their own: "more" opens with the default one
        BeanLoginData me = Host.signIn("13800001921");
        // me follows other, so the profile shows "关注 1". No activities exist, hence "活动 0".
        state.set(state.follows, other.id).add(me.id);
        Host host = new Host();
        Activity profile = profile(host, other);
        TextView contact = profile.findViewById(R.id.tv_user_profile_contact);
        // The label reads "保存联系人" only once the profile has loaded and other is not yet a contact,
        // so the first click adds the contact.
        await(() -> "保存联系人".contentEquals(contact.getText()));
        assertEquals("关注 1", ((TextView) profile.findViewById(R.id.tv_user_profile_follow)).getText().toString());
        assertEquals("活动 0", ((TextView) profile.findViewById(R.id.tv_user_profile_activity)).getText().toString());
        contact.performClick();
        await(() -> state.set(state.friends, me.id).contains(other.id));
        assertTrue(state.set(state.friends, me.id).contains(other.id));
        // The label flipping to "删除联系人" shows the screen took in the add. The second click then
        // removes the contact, checked in the same friends set.
        await(() -> "删除联系人".contentEquals(contact.getText()));
        contact.performClick();
        await(() -> !state.set(state.friends, me.id).contains(other.id));
        assertFalse(state.set(state.friends, me.id).contains(other.id));

        profile.findViewById(R.id.tv_user_profile_more).performClick();
        Activity more = host.follow();
        more.findViewById(R.id.tb_user_other_add_black).performClick();
        // Toggling the switch on the "more" screen must land other in me's blacklist on the
        // server.
        await(() -> state.set(state.blacklists, me.id).contains(other.id));
        assertTrue(state.set(state.blacklists, me.id).contains(other.id));
        host.close();
    }

    /** "More" of a user the server no longer knows (id 99999), blacklisted here or not: a toggle there, which the server refuses. */
    static boolean toggleRefused(boolean blacklistedHere) throws Exception {
        Backend.start();
        Host.signIn("13800001925");
        // This is the client's own blacklist, separate from the server's blacklists set.
        BlackUserListStore store = BlackUserListStore.getInstance(RuntimeEnvironment.getApplication());
        if (blacklistedHere) {
            store.addUserToBlackList("99999");
        } else {
            store.removeUserFromBlackList("99999");
        }
        BeanUserProfile.BeanUserInfo gone = new BeanUserProfile.BeanUserInfo();
        gone.id = "99999";
        gone.name = "Gone";
        Host host = new Host();
        // The screen is started directly with a user bean made only on the client, so the server
        // has never seen id 99999.
        Activity more = host.start(new Intent(RuntimeEnvironment.getApplication(), UserOtherMoreActivity.class).putExtra("user", gone));
        ToggleButton black = more.findViewById(R.id.tb_user_other_add_black);
        // The switch's starting state comes from the local list alone.
        assertEquals(blacklistedHere, black.isOn());
        // Clearing earlier toasts means the next check can only match a toast from this click.
        ShadowToast.reset();
        black.performClick();
        await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        host.close();
        // Checked after close: the refused request must not have touched the local list.
        assertEquals(blacklistedHere, store.isUserInBlackList("99999"));
        return black.isOn();
    }

    /** The refused blacklisting turns the switch back off and leaves the user off the local list. */
    @Test
    public void blacklistRefusedByServer() throws Exception {
        assertFalse(toggleRefused(false));
    }

    /** The refused removal turns the switch back on and keeps the user on the local list. */
    @Test
    public void unblockRefusedByServer() throws Exception {
        assertTrue(toggleRefused(true));
    }

    /** A friend's "more": set an alias on the alias screen, then report the user with the first reason. */
    @Test
    public void aliasAndReport() throws Exception {
        State state = Backend.start().state;
        String host0 = com.in66.inchat.lib.constant.Constants.Link.HOST;
        BeanLoginData other = Host.signIn("13800001924");
        BeanLoginData me = Host.signIn("13800001923");
        // Making them friends on the server first is why the profile opens with "删除联系人" and the
        // alias row has a friend to rename.
        Host.post(host0 + "api/v200/user/add-friend", "_token=" + me.token + "&uid=" + other.id);
        Host host = new Host();
        Activity profile = profile(host, other);
        await(() -> "删除联系人".contentEquals(((TextView) profile.findViewById(R.id.tv_user_profile_contact)).getText()));
        profile.findViewById(R.id.tv_user_profile_more).performClick();
        Activity more = host.follow();
        more.findViewById(R.id.ll_user_other_alias).performClick();
        Activity alias = host.follow();
        ((EditText) alias.findViewById(com.in66.inchat.chat.R.id.et_group_chat_name)).setText("Bud");
        // The navigation bar's right button submits the alias. The screen finishing marks the save
        // as done.
        alias.findViewById(com.in66.inchat.chat.R.id.transition_common_navigation_bar_right).performClick();
        await(alias::isFinishing);
        // The server's profile of other, as me sees it, must carry the alias, and the "more"
        // screen must show it without reloading.
        assertTrue(Host.post(host0 + "api/v200/user/profile", "_token=" + me.token + "&uid=" + other.id).contains("\"alias\":\"Bud\""));
        assertEquals("Bud", ((TextView) more.findViewById(R.id.tv_user_other_alias)).getText().toString());

        more.findViewById(R.id.ll_user_other_complaint).performClick();
        Activity report = host.follow();
        RecyclerView reasons = report.findViewById(R.id.rv_report_reason);
        // Running pending work lets the reason list bind its rows. findViewById then returns the
        // first row, which is the first reason.
        Host.idle();
        reasons.findViewById(R.id.rl_report_reason).performClick();
        // The log line is matched only up to reporter_id, so any fields after it are free.
        String rec = "report {type=user, target_id=" + other.id + ", reporter_id=" + me.id;
        await(report::isFinishing);
        assertTrue(state.log.stream().anyMatch(l -> l.startsWith(rec)));
        host.close();
    }

    /** My own profile lists my topic post under its day and month. */
    @Test
    public void ownPostUnderItsMonth() throws Exception {
        Backend.start();
        BeanLoginData me = Host.signIn("13800001929");
        String chat = com.in66.inchat.lib.constant.Constants.Link.HOST;
        String page = Host.post(chat + "webview/topic/create", "_token=" + me.token + "&name=dunes");
        // Takes the digits right after "topicId=" (8 characters). For example, "...topicId=42&x"
        // becomes "42&x", and splitting on non-digits gives "42".
        String topic = page.substring(page.indexOf("topicId=") + 8).split("\\D")[0];
        Host.post(chat + "api/post/createpost", "_token=" + me.token + "&topic_id=" + topic + "&desc=sand");
        Host host = new Host();
        RecyclerView list = profile(host, me).findViewById(R.id.rv_user_profile);
        TextView[] month = new TextView[1];
        // A one-slot array lets the lambda keep the view it found. The wait ends once the month
        // row is bound.
        await(() -> (month[0] = list.findViewById(R.id.tv_user_profile_post_month)) != null);
        // Calendar.MONTH counts from 0, so March gives 2 + 1 = "3月". The post was just created, so
        // it falls in the current month.
        assertEquals((java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1) + "月", month[0].getText().toString());
        host.close();
    }

    /** Another user's profile shows their In photos (api/user/infeed) with the count. */
    @Test
    public void inPhotosShown() throws Exception {
        Backend.start();
        BeanLoginData other = Host.signIn("13800001928");
        com.bellaza.app.cityparty.main.homepage.FollowedAndActivityTest.post(other.token, "Harbour");
        Host.signIn("13800001927");
        Host host = new Host();
        RecyclerView list = profile(host, other).findViewById(R.id.rv_user_profile);
        android.widget.GridView[] grid = new android.widget.GridView[1];
        await(() -> {
            // Each try scrolls to the last item, because the photo grid sits near the end and only
            // exists once its row is bound.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            grid[0] = list.findViewById(R.id.gv_user_profile_in_photo);
            return grid[0] != null && grid[0].getAdapter() != null;
        });
        // The single post by other gives exactly one grid cell and a count of "1".
        assertEquals(1, grid[0].getAdapter().getCount());
        assertEquals("1", ((TextView) list.findViewById(R.id.tv_user_profile_photo_num)).getText().toString());
        host.close();
    }

    /** The organiser's profile lists the activity they created, with its name. */
    @Test
    public void createdActivityShown() throws Exception {
        Backend.start();
        BeanLoginData other = Host.signIn("13800007281");
        Host.post(Constants.Link.HOST + "standin/activity/create", "_token=" + other.token + "&name=Roof+party&location=Pier+3");
        Host.signIn("13800007282");
        Host host = new Host();
        RecyclerView list = profile(host, other).findViewById(R.id.rv_user_profile);
        TextView[] title = new TextView[1];
        // The title view can exist before its text is set, so the wait also needs a non-empty
        // title.
        await(() -> (title[0] = list.findViewById(R.id.usercenter_activity_title)) != null && title[0].length() > 0);
        assertEquals("Roof party", title[0].getText().toString());
        host.close();
    }

    /** Another user's profile: "in" needs the "in" app (a notice without it), then opens its diary of this user; chat opens the chat. */
    @Test
    public void openInAppAndChat() throws Exception {
        Backend.start();
        BeanLoginData other = Host.signIn("13800001926");
        Host.signIn("13800001925");
        Host host = new Host();
        Activity profile = profile(host, other);
        await(() -> "保存联系人".contentEquals(((TextView) profile.findViewById(R.id.tv_user_profile_contact)).getText()));
        // With no "in" package installed, the tap only shows the notice and starts nothing.
        profile.findViewById(R.id.ll_user_profile_to_in).performClick();
        assertEquals("未安装in或者in版本过低", ShadowToast.getTextOfLatestToast());
        PackageInfo in = new PackageInfo();
        in.packageName = "com.bellaza.infashion";
        // Once the package is known to the package manager, the same tap starts "in"'s main
        // activity with the diary link for other's id.
        shadowOf(profile.getPackageManager()).installPackage(in);
        profile.findViewById(R.id.ll_user_profile_to_in).performClick();
        Intent diary = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.bellaza.infashion.login.MainActivity", diary.getComponent().getClassName());
        assertEquals("in://diary/other?userid=" + other.id, diary.getStringExtra("jump_protocal_string"));

        // Chat opens with other's id as the session.
        profile.findViewById(R.id.tv_user_profile_chat).performClick();
        Activity chat = host.follow();
        assertEquals(ChatActivity.class, chat.getClass());
        assertEquals(other.id, chat.getIntent().getStringExtra("sessionId"));
        host.close();
    }
}
