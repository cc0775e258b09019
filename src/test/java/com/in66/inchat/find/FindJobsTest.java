package com.in66.inchat.find;

import static com.in66.cityparty.chat.CityChatTest.await;
import static com.in66.cityparty.chat.CityChatTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;
import com.in66.cityparty.chat.CityChatTest;
import com.in66.cityparty.host.Host;
import com.in66.inchat.find.activity.UCFindUserActivity;
import com.in66.inchat.user.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class FindJobsTest {
    static final String CHAT = com.in66.inchat.lib.constant.Constants.Link.HOST;
    Host host = new Host();

    @After
    public void close() throws Exception {
        host.close();
        new CityChatTest().processEnds();
    }

    /** My own profile (a link to my user page handed to the main screen), then its friends count: the find screen. */
    UCFindUserActivity findScreen(BeanLoginData me) throws Exception {
        ARouter.getInstance().build(RouteManager.RoutePath.MAIN_ACTIVITY).withInt(Constants.Key.MAIN_TAB_SELECTED, 4)
                .withString("jump_protocal_string", RouteManager.Intercept.KEY_USER + "?user_id=" + me.id)
                .navigation(RuntimeEnvironment.getApplication());
        CityChatTest.follow(host);
        Activity profile = host.follow();
        await(() -> profile.findViewById(R.id.tv_user_profile_follow) != null);
        profile.findViewById(R.id.tv_user_profile_follow).performClick();
        return (UCFindUserActivity) host.follow();
    }

    static View header(Activity find, int id) {
        RecyclerView rv = find.findViewById(R.id.find_recyclerview);
        Host.idle();
        return rv.getChildAt(0).findViewById(id);
    }

    /** The find screen lists my friends; its search finds a user by name and opens a stranger's profile. */
    @Test
    public void searchFindsUser() throws Exception {
        Backend.start();
        BeanLoginData friend = Host.signIn("13800002201");
        BeanLoginData stranger = Host.signIn("13800002202");
        BeanLoginData me = Host.signIn("13800002200");
        Host.post(CHAT + "api/v200/user/add-friend", "_token=" + me.token + "&uid=" + friend.id);
        UCFindUserActivity find = findScreen(me);
        RecyclerView rv = find.findViewById(R.id.find_recyclerview);
        await(() -> texts(rv).contains(friend.name));
        assertTrue(texts(rv), texts(rv).contains(friend.name));
        header(find, R.id.transition_common_search_bar).performClick();
        Host.idle();
        EditText box = find.findViewById(R.id.transition_common_search_box);
        box.setText(stranger.name);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = find.findViewById(R.id.find_search_recycleview);
        await(() -> texts(found).contains(stranger.name));
        assertTrue(texts(found), texts(found).contains(stranger.name));
        found.getChildAt(found.getChildCount() - 1).performClick();
        Activity profile = host.follow();
        assertEquals(stranger.id, profile.getIntent().getStringExtra("uid"));
    }
}
