/*
 * Deletes a conversation that holds one unread message. The test uses a long press and the
 * dialog's confirm button, then checks that the row's text and the tab badge go and the empty-list
 * text shows. It reuses CityChatTest's sending, waiting and message-tab helpers.
 */
package com.in66.cityparty.chat;

import static com.in66.cityparty.chat.CityChatTest.await;
import static com.in66.cityparty.chat.CityChatTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.in66.cityparty.host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

    @org.junit.After
    public void processEnds() throws Exception {
        // processEnds touches only static state, so a new CityChatTest instance is enough to run
        // it.
        new CityChatTest().processEnds();
    }

    /** Message tab: a long press on a conversation with an unread message deletes it; the tab's badge goes too. */
    @Test
    public void deleteRowClearsItsUnread() throws Exception {
        Backend.start();
        CityChatTest.freshProcess();
        BeanLoginData other = Host.signIn("13800002251");
        String me = Host.signIn("13800002250").id;
        CityChatTest.send(other, me, "delete+me");
        Host host = new Host();
        Activity main = CityChatTest.messageTab(host);
        RecyclerView list = main.findViewById(R.id.conversation_rv);
        TextView badge = main.findViewById(R.id.main_tab_message_unread_tv);
        // Waits for both the row's text and the badge, since the two may arrive in separate looper
        // rounds.
        await(() -> texts(list).contains("delete me") && badge.getVisibility() == View.VISIBLE);
        // One unread message gives a badge of "1".
        assertEquals("1", badge.getText().toString());
        list.getChildAt(1).findViewById(R.id.ll_parent).performLongClick();
        // The latest dialog is the one the long press opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        Host.idle();
        assertFalse(texts(list), texts(list).contains("delete me"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.conversation_empty_tv).getVisibility());
        // With the only unread conversation gone, the badge is hidden, not left showing 0.
        assertEquals(View.GONE, badge.getVisibility());
        host.close();
    }
}
