package com.bellaza.app.cityparty.main.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bellaza.app.cityparty.main.MainActivity;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;
import org.robolectric.RuntimeEnvironment;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.in66.cityparty.host.Host;
import java.util.function.BooleanSupplier;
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
}
