package com.bellaza.app.cityparty.main.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bellaza.app.cityparty.main.MainActivity;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.usercenter.adapter.UserCenterMyPageAdapter;
import com.bellaza.lib.cityparty.delegate.event.publish.UpdateUIEvent;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;
import org.robolectric.RuntimeEnvironment;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.in66.cityparty.host.Host;
import java.util.function.BooleanSupplier;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            Host.idle();
        }
    }

    /** Whether a TextView under the view shows the text. */
    public static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Starts what the program asked for, waiting for ARouter's interceptor thread. */
    public static Activity follow(Host host) throws InterruptedException {
        Activity before = host.top();
        await(() -> host.follow() != before);
        return host.top();
    }

    /** Main screen, "mine" tab: my name from client/user/profile and my activity from client/my/feed. */
    @Test
    public void myTabShowsProfileAndFeed() throws Exception {
        Backend.start();
        BeanLoginData me = Host.signIn("13800001901");
        Host.post(Constants.Link.HOST + "standin/activity/create", "_token=" + me.token + "&name=Picnic");
        Host host = new Host();
        // the main screen's route with the "mine" tab picked (the home tab is another helper's part)
        ARouter.getInstance().build(RouteManager.RoutePath.MAIN_ACTIVITY)
                .withInt(Constants.Key.MAIN_TAB_SELECTED, MainActivity.TAB_MINE).navigation(RuntimeEnvironment.getApplication());
        Activity main = follow(host);
        TextView name = main.findViewById(R.id.usercenter_tv_username);
        RecyclerView list = main.findViewById(R.id.usercenter_contain_view);
        // the first feed row, below the header
        await(() -> {
            list.scrollToPosition(1);
            return shows(list, "Picnic");
        });
        assertEquals(me.name, name.getText().toString());
        assertTrue(shows(list, "Picnic"));
        host.close();
    }

    static Activity mineTab(Host host) throws InterruptedException {
        ARouter.getInstance().build(RouteManager.RoutePath.MAIN_ACTIVITY)
                .withInt(Constants.Key.MAIN_TAB_SELECTED, MainActivity.TAB_MINE).navigation(RuntimeEnvironment.getApplication());
        return follow(host);
    }

    /** My feed of 12 activities: scrolling to the end of the first page of 10 loads the next; a publish's reload shows the first page with the new one. */
    @Test
    public void feedLoadsMoreAndReloadsAfterPublish() throws Exception {
        Backend.start();
        BeanLoginData me = Host.signIn("13800001902");
        for (int i = 0; i < 12; i++) {
            Host.post(Constants.Link.HOST + "standin/activity/create", "_token=" + me.token + "&name=Walk" + i);
        }
        Host host = new Host();
        Activity main = mineTab(host);
        RecyclerView list = main.findViewById(R.id.usercenter_contain_view);
        UserCenterMyPageAdapter feed = (UserCenterMyPageAdapter) list.getAdapter();
        await(() -> feed.getBasicItemCount() == 10);
        await(() -> {
            list.scrollBy(0, 3000);   // the user scrolls to the end of the first page
            return feed.getBasicItemCount() == 12;
        });
        assertEquals(12, feed.getBasicItemCount());
        Host.post(Constants.Link.HOST + "standin/activity/create", "_token=" + me.token + "&name=Late");
        EventBus.getDefault().post(new UpdateUIEvent());   // as the home screen does when a publish has gone up
        await(() -> {
            list.scrollToPosition(1);
            return shows(list, "Late");
        });
        assertTrue(shows(list, "Late"));   // the first page again, newest first
        assertEquals(10, feed.getBasicItemCount());
        host.close();
    }

    /** My page's "In 记" row opens my In diary page, on the app's web host, in the web view. */
    @Test
    public void inDiaryOpensInWebView() throws Exception {
        Backend.start();
        BeanLoginData me = Host.signIn("13800001904");
        Host host = new Host();
        Activity main = mineTab(host);
        TextView name = main.findViewById(R.id.usercenter_tv_username);
        await(() -> name.length() > 0);
        main.findViewById(R.id.usercenter_layout_in_title).performClick();
        Activity web = follow(host);
        assertEquals("WebViewContainerActivity", web.getClass().getSimpleName());
        assertEquals("http://webchat.example/webview/user/in_timeline?user_id=" + me.id, web.getIntent().getStringExtra("webview_url"));
        host.close();
    }

    /** My avatar opens the profile form; a new name saved there shows in my page's head. */
    @Test
    public void headReloadsAfterEditing() throws Exception {
        Backend.start();
        Host.signIn("13800001903");
        Host host = new Host();
        Activity main = mineTab(host);
        TextView name = main.findViewById(R.id.usercenter_tv_username);
        await(() -> name.length() > 0);
        main.findViewById(R.id.usercenter_user_head).performClick();
        Activity fill = follow(host);
        ((EditText) fill.findViewById(R.id.user_info_fill_name_et)).setText("Renamed");
        fill.findViewById(R.id.user_info_fill_save_tv).performClick();
        await(() -> "Renamed".contentEquals(name.getText()));
        assertEquals("Renamed", name.getText().toString());
        host.close();
    }
}
