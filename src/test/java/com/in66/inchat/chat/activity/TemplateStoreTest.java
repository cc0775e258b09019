/*
 * Robolectric test that signs in two users on a freshly started local backend and opens a chat
 * between them. It taps the input panel's preset-image button, then the first entry in the picture
 * list, and follows to the activity that opens. After a fixed wait it checks that the template
 * pager on that screen has no pages.
 */
package com.in66.inchat.chat.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.in66.cityparty.chat.CityChatTest;
import com.in66.cityparty.host.Host;
import com.in66.inchat.chat.R;
import com.in66.inchat.chat.widget.ChatInputPanelsTest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class TemplateStoreTest {

    /**
     * Runs after each test so that state left by the shared chat test helper is cleared before the
     * next test starts.
     */
    @After
    public void processEnds() throws Exception {
        new CityChatTest().processEnds();
    }

    /** The template panel's 预设 on a server with no templates yet (the type list comes without data): the store opens empty. */
    @Test
    public void emptyStoreOpens() throws Exception {
        Backend.start();
        BeanLoginData other = Host.signIn("13800002217");
        Host.signIn("13800002216");
        Host host = new Host();
        Activity chat = ChatInputPanelsTest.chatWith(host, other);
        chat.findViewById(R.id.inputview_btn_pre_img).performClick();
        Host.idle();
        ((android.support.v7.widget.RecyclerView) chat.findViewById(R.id.inputview_rv_pic)).getChildAt(0).performClick();
        Activity store = CityChatTest.follow(host);
        // Forty rounds of 50 ms, about two seconds in all, with Host.idle between sleeps, give the
        // store's asynchronous loading time to finish before the page count is read.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            Host.idle();
        }
        // A count of zero means the pager adapter was built from a type list with no data.
        assertEquals(0, ((ViewPager) store.findViewById(R.id.template_list_vp)).getAdapter().getCount());
        host.close();
    }
}
