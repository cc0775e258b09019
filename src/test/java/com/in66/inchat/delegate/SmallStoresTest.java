/*
 * Robolectric tests of small pieces of per-user state: a chat's do-not-disturb flag, the
 * blacklist, and the analytics line sent when a city is picked. The first test walks from a user's
 * profile into the chat settings and the profile's more screen, and checks the MsgDisturbManager
 * and BlackUserListStore singletons after each toggle. It then reopens the screen to see the
 * stored state shown again. The second test reads the backend's request log for the stats line.
 */
package com.in66.inchat.delegate;

import static com.bellaza.app.cityparty.main.usercenter.MyPageTest.await;
import static com.bellaza.app.cityparty.main.usercenter.MyPageTest.follow;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.bellaza.app.cityparty.main.publish.PublishTest;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.in66.cityparty.host.Host;
import com.in66.inchat.delegate.store.BlackUserListStore;
import com.in66.inchat.delegate.store.MsgDisturbManager;
import com.in66.inchat.delegate.widget.ToggleButton;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.server.Backend;
import standin.server.State;

/** Small jobs kept on the device or sent to the stats host: do-not-disturb, blacklist, analytics events. */
@RunWith(RobolectricTestRunner.class)
public class SmallStoresTest {

    /** Mute a chat from its settings, then blacklist its user from the profile's "more": both kept, and shown again. */
    @Test
    public void quietChatAndBlacklistAreKept() throws Exception {
        Backend.start();
        BeanLoginData other = Host.signIn("13800022011");
        Host.signIn("13800022010");
        Host host = new Host();
        Activity profile = com.in66.inchat.user.activity.ChatProfileTest.profile(host, other);
        // The contact label's text settling is the sign that the profile's data has loaded.
        await(() -> "保存联系人".contentEquals(((TextView) profile.findViewById(com.in66.inchat.user.R.id.tv_user_profile_contact)).getText()));
        profile.findViewById(com.in66.inchat.user.R.id.tv_user_profile_chat).performClick();
        Activity chat = host.follow();
        chat.findViewById(com.in66.inchat.chat.R.id.iv_chat_activity_title_right).performClick();
        // The title button opens a popup window; its settings entry is reached through the latest
        // popup Robolectric recorded.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.in66.inchat.chat.R.id.chat_activity_menu_tv_set).performClick();
        Activity settings = host.follow();
        // The stored flag starts true for this user, and the toggle below turns it to false.
        assertTrue(MsgDisturbManager.getInstance().getMsgDisturb(other.id));
        settings.findViewById(com.in66.inchat.chat.R.id.tb_message_no_disturbing_arrow).performClick();
        await(() -> !MsgDisturbManager.getInstance().getMsgDisturb(other.id));
        assertFalse(MsgDisturbManager.getInstance().getMsgDisturb(other.id));
        // Both screens are closed and the looper idled so the profile is on top again.
        settings.finish();
        chat.finish();
        Host.idle();

        profile.findViewById(com.in66.inchat.user.R.id.tv_user_profile_more).performClick();
        Activity more = host.follow();
        more.findViewById(com.in66.inchat.user.R.id.tb_user_other_add_black).performClick();
        // Waits until the blacklist store holds the user.
        await(() -> BlackUserListStore.getInstance(profile).isUserInBlackList(other.id));
        more.finish();
        // Just over a second passes before the same screen is reopened; elsewhere in these tests
        // the app ignores a second profile start within 1 s.
        Thread.sleep(1100);
        profile.findViewById(com.in66.inchat.user.R.id.tv_user_profile_more).performClick();
        Activity again = host.follow();
        // The freshly opened screen reads the kept blacklist state into its toggle.
        assertTrue(((ToggleButton) again.findViewById(com.in66.inchat.user.R.id.tb_user_other_add_black)).isOn());
        host.close();
    }

    /** Picking a city sends its analytics event, with the city, to the stats host. */
    @Test
    public void cityPickReachesTheStatsHost() throws Exception {
        // The backend's state holds the request log that the stats check reads.
        State state = Backend.start().state;
        Host.signIn("13800022012");
        Host host = new Host();
        host.launch();
        Activity main = host.follow();
        main.findViewById(com.bellaza.app.cityparty.main.R.id.home_city_tv).performClick();
        Activity cities = PublishTest.next(host, main);
        RecyclerView rv = (RecyclerView) cities.findViewById(com.bellaza.app.cityparty.main.R.id.switch_city_rv);
        // Waits until the city list has bound its first row.
        await(() -> rv.findViewHolderForAdapterPosition(0) != null);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Expected prefix of the logged stats request for the city-select event.
        String sent = "stat onepiece/router.html {action=um client tcpa index city select";
        await(() -> state.log.stream().anyMatch(l -> l.startsWith(sent) && l.contains("city=北京")));
        // The whole log becomes the failure message.
        assertTrue(state.log.toString(), state.log.stream().anyMatch(l -> l.startsWith(sent) && l.contains("city=北京")));
        host.close();
    }
}
