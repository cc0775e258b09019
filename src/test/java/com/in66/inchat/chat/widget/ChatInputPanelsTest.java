package com.in66.inchat.chat.widget;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.in66.cityparty.chat.CityChatTest;
import com.in66.cityparty.host.Host;
import com.in66.inchat.chat.R;
import com.in66.inchat.delegate.bean.BeanUserProfile;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.lib.constant.Constants;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.server.Backend;

/** The chat input's emoji and template panels. */
@RunWith(RobolectricTestRunner.class)
public class ChatInputPanelsTest {
    @After
    public void processEnds() throws Exception {
        new CityChatTest().processEnds();
    }

    static Activity chatWith(Host host, BeanLoginData other) throws Exception {
        BeanUserProfile.BeanUserInfo info = new BeanUserProfile.BeanUserInfo();
        info.id = other.id;
        info.name = other.name;
        LauncherFacade.Chat.launchChatActivity(CityChatTest.messageTab(host), other.id, 0, info, "test");
        return CityChatTest.follow(host);
    }

    static String wire(BeanLoginData user, String until) throws Exception {
        String got = "";
        for (int i = 0; i < 10 && !got.contains(until); i++) {
            got += Host.get(Constants.Link.HOST + "wire/getWireList?wait=1000&uid=" + user.id + "&token=" + user.token);
            Host.idle();
        }
        return got;
    }

    /** The emoji button loads the server's GIFs into the panel; tapping one sends it to the other user. */
    @Test
    public void emojiPanelSendsAGif() throws Exception {
        Backend.start().state.files.put("emoji/wave.gif", "GIF89a-wave".getBytes());
        BeanLoginData other = Host.signIn("13800002212");
        Host.signIn("13800002211");
        Host host = new Host();
        Activity chat = chatWith(host, other);
        chat.findViewById(R.id.inputview_btn_expression).performClick();
        ViewPager pager = chat.findViewById(R.id.viewpager_expression);
        CityChatTest.await(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).findViewById(R.id.item_viewpaper_expression_1).performClick();
        String got = wire(other, "wave.gif");
        assertTrue(got, got.contains("\\\"type\\\":\\\"14\\\"") && got.contains("emoji/wave.gif"));
        host.close();
    }
}
