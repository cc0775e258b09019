package com.bellaza.app.cityparty.main.usercenter;

import static com.bellaza.app.cityparty.main.usercenter.MyPageTest.await;
import static com.bellaza.app.cityparty.main.usercenter.MyPageTest.follow;
import static com.bellaza.app.cityparty.main.usercenter.MyPageTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;
import com.in66.cityparty.host.Host;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.server.Backend;
import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class OtherPageTest {

    /** Another user's page: its header spans the page; follow, report from the "more" menu, then chat. */
    @Test
    public void followReportAndChat() throws Exception {
        // The server state is kept so that follows and reports can be read back without going
        // through the UI.
        State state = Backend.start().state;
        BeanLoginData other = Host.signIn("13800001912");
        // me signs in after other, and the follow and report checks below expect me as the acting
        // user.
        BeanLoginData me = Host.signIn("13800001911");
        Host host = new Host();
        RouteManager.UserCenter.routeOtherPage(RuntimeEnvironment.getApplication(), other.id);
        Activity page = follow(host);
        await(() -> shows(page.getWindow().getDecorView(), other.name));
        // the header (its "In 记" row) spans the list
        assertEquals(page.findViewById(R.id.usercenter_contain_view).getWidth(), page.findViewById(R.id.usercenter_layout_in_title).getWidth());

        page.findViewById(R.id.usercenter_follow_btn).performClick();
        // Polls until the follow request has reached the server's follow set for me.
        await(() -> state.set(state.follows, me.id).contains(other.id));
        assertTrue(state.set(state.follows, me.id).contains(other.id));

        page.findViewById(R.id.usercenter_more).performClick();
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) menu.getChildAt(0)).getChildAt(0).performClick();
        // This is a prefix with no closing brace, because the log line may carry more fields after
        // reporter_id.
        String report = "report {type=user, target_id=" + other.id + ", reporter_id=" + me.id;
        await(() -> state.log.stream().anyMatch(l -> l.startsWith(report)));
        assertTrue(state.log.stream().anyMatch(l -> l.startsWith(report)));

        page.findViewById(R.id.usercenter_chat_btn).performClick();
        Activity chat = follow(host);
        assertEquals(other.id, chat.getIntent().getStringExtra("user_id"));
        host.close();
    }

    /** A long friends list, half of it men: scrolled down, a friend with no gender shows no gender icon. */
    @Test
    public void friendsWithoutGenderShowNoIcon() throws Exception {
        Backend.start();
        Set<String> unknown = new HashSet<>();
        // 16 friends with phones 13800002910 to 13800002925. Even indices get gender 1. The 8 odd
        // ones stay without a gender and are tracked by name.
        BeanLoginData[] friends = new BeanLoginData[16];
        for (int i = 0; i < friends.length; i++) {
            friends[i] = Host.signIn("138000029" + (10 + i));
            if (i % 2 == 0) {
                Host.post(Constants.Link.HOST + "api/user/updateprofile", "_token=" + friends[i].token + "&gender=1");
            } else {
                unknown.add(friends[i].name);
            }
        }
        // My number sits just below the friends' range, so it never collides with theirs.
        BeanLoginData me = Host.signIn("13800002909");
        for (BeanLoginData f : friends) {
            // Watching both ways makes each pair friends, and the friend count of 16 awaited below
            // counts these pairs.
            Host.post(Constants.Link.HOST + "client/ta/watch", "_token=" + f.token + "&userId=" + me.id);
            Host.post(Constants.Link.HOST + "client/ta/watch", "_token=" + me.token + "&userId=" + f.id);
        }
        Host host = new Host();
        RouteManager.UserCenter.routeOtherPage(RuntimeEnvironment.getApplication(), me.id);
        Activity mine = follow(host);
        await(() -> shows(mine.findViewById(R.id.usercenter_user_friend_count), "16"));
        mine.findViewById(R.id.usercenter_friend_count_layout).performClick();
        Activity list = follow(host);
        RecyclerView rows = list.findViewById(R.id.usercenter_contain_view);
        // Either of the first two names is enough to know that the first rows have drawn.
        await(() -> shows(rows, friends[0].name) || shows(rows, friends[1].name));
        // Eight 300 px scrolls, 2400 px in all, push rows off screen, so RecyclerView reuses row
        // views that may earlier have shown a man's gender icon.
        for (int step = 0; step < 8; step++) {
            rows.scrollBy(0, 300);
            Host.idle();
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                TextView name = row.findViewById(R.id.usercenter_user_name);
                // Rows with no name view are skipped. The name text is what gets matched against
                // the set of friends without a gender.
                if (name != null && unknown.contains(name.getText().toString())) {
                    // The assert message is the name, so a failure shows which friend still has an
                    // icon.
                    assertNull(name.getText().toString(), ((ImageView) row.findViewById(R.id.usercenter_user_gender)).getDrawable());
                }
            }
        }
        host.close();
    }

    /** Both follow each other: my page's friend count opens the friends list, which shows the other user. */
    @Test
    public void friendsList() throws Exception {
        Backend.start();
        BeanLoginData other = Host.signIn("13800001914");
        BeanLoginData me = Host.signIn("13800001913");
        Host.post(Constants.Link.HOST + "client/ta/watch", "_token=" + other.token + "&userId=" + me.id);
        Host.post(Constants.Link.HOST + "client/ta/watch", "_token=" + me.token + "&userId=" + other.id);
        Host host = new Host();
        RouteManager.UserCenter.routeOtherPage(RuntimeEnvironment.getApplication(), me.id);
        Activity mine = follow(host);
        // The count check uses substring matching, so "1" would also pass for a larger count that
        // contains that digit.
        await(() -> shows(mine.findViewById(R.id.usercenter_user_friend_count), "1"));
        mine.findViewById(R.id.usercenter_friend_count_layout).performClick();
        Activity list = follow(host);
        await(() -> shows(list.findViewById(R.id.usercenter_contain_view), other.name));
        assertTrue(shows(list.findViewById(R.id.usercenter_contain_view), other.name));
        assertTrue(shows(list.findViewById(R.id.navigation_bar_title), list.getString(R.string.usercenter_friend_list)));
        host.close();
    }
}
