package com.bellaza.app.cityparty.main.usercenter;

import static com.bellaza.app.cityparty.main.usercenter.MyPageTest.await;
import static com.bellaza.app.cityparty.main.usercenter.MyPageTest.follow;
import static com.bellaza.app.cityparty.main.usercenter.MyPageTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;
import com.in66.cityparty.host.Host;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import standin.server.Backend;

/**
 * Native graphics mode gives bitmaps real pixels, and both the page colour taken from the picture
 * and the screenshot depend on them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityCodeTest {

    /**
     * My page's activity count lists my tickets; a ticket shows its code and its activity's picture (whose middle
     * colours the page, and which still draws after that), and turns signed-in once scanned.
     */
    @Test
    public void ticketSignIn() throws Exception {
        Backend.start();
        BeanLoginData me = Host.signIn("13800001941");
        String order = Host.post(Constants.Link.HOST + "standin/signup", "_token=" + me.token
                + "&act_id=77&act_name=Picnic&act_start_time=2099-01-01 10:00"
                + "&act_img_url=http://images.example/avatar/default.png");
        // Captures the order number, word characters only, from the JSON reply. It feeds the check
        // request at the end.
        Matcher m = Pattern.compile("\"order_no\":\"(\\w+)\"").matcher(order);
        assertTrue(m.find());
        Host host = new Host();
        // Routing to the user page with my own id opens my page.
        RouteManager.UserCenter.routeOtherPage(RuntimeEnvironment.getApplication(), me.id);
        Activity mine = follow(host);
        // shows matches by substring, so "1" would also pass on a count such as "10".
        await(() -> shows(mine.findViewById(R.id.usercenter_user_activity), "1"));
        mine.findViewById(R.id.usercenter_activity_count_layout).performClick();
        Activity list = follow(host);
        RecyclerView rows = list.findViewById(R.id.usercenter_activity_code_layout);
        await(() -> shows(rows, "Picnic"));
        assertTrue(shows(list.findViewById(R.id.navigation_bar_title), list.getString(R.string.usercenter_my_activity_title)));
        rows.getChildAt(0).performClick();
        Activity ticket = follow(host);
        TextView status = ticket.findViewById(R.id.usercenter_qrcode_status);
        await(() -> shows(ticket.findViewById(R.id.usercenter_activity_title), "Picnic"));
        ColorDrawable page = (ColorDrawable) ticket.findViewById(R.id.activity_detail_layout).getBackground();
        // The colour appears only after the picture has loaded and been sampled, hence the wait
        // before the assert.
        await(() -> page.getColor() == 0xFF6C8EBF);
        assertEquals(0xFF6C8EBF, page.getColor());
        host.screenshot(ticket, "ticket");
        // Stands for the scan: the server marks the order signed in, and the ticket page picks
        // that up with no user action.
        Host.get(Constants.Link.HOST + "standin/sign/check?order_no=" + m.group(1));
        String signed = ticket.getString(R.string.activity_qrcode_status_varifier_success);
        await(() -> signed.contentEquals(status.getText()));
        assertEquals(signed, status.getText().toString());
        host.close();
    }
}
