/*
 * Creates a group chat from the find screen with one friend selected, then checks through the
 * group query that the friend's name is in the group. It then renames the group on its name screen
 * and checks the new name through the same query. Teardown and the message-tab, follow, await and
 * texts helpers all come from CityChatTest.
 */
package com.in66.inchat.find.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.in66.cityparty.chat.CityChatTest;
import com.in66.cityparty.host.Host;
import com.in66.inchat.chat.settings.activity.ChatSettingGroupNameActivity;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.user.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {
    /**
     * Runs CityChatTest's teardown after each test, so this class ends its tests the same way.
     */
    @After
    public void processEnds() throws Exception {
        new CityChatTest().processEnds();
    }

    /** Picks a friend on the find screen, creates the group, then renames it on the group-name screen. */
    @Test
    public void createAndRename() throws Exception {
        Backend.start();
        BeanLoginData other = Host.signIn("13800002112");
        BeanLoginData me = Host.signIn("13800002111");
        // The friendship makes the other account appear on the find screen's list.
        Host.post(Constants.Link.HOST + "api/v200/user/add-friend", "_token=" + me.token + "&uid=" + other.id);
        Host host = new Host();
        Activity main = CityChatTest.messageTab(host);
        // Starts group creation straight from the message tab. CityChatTest.follow then yields the
        // find screen that it opens.
        LauncherFacade.Find.launchGroupChatCreate(main, null, "");
        Activity find = CityChatTest.follow(host);
        RecyclerView rv = find.findViewById(R.id.find_recyclerview);
        CityChatTest.await(() -> CityChatTest.texts(rv).contains(other.name));
        // Selects the first row, then uses the navigation bar's right button to create the group
        // from that selection.
        rv.getChildAt(0).performClick();
        find.findViewById(R.id.transition_common_navigation_bar_right).performClick();
        Activity chat = CityChatTest.follow(host);
        // The chat screen's sessionId extra is the group id, used by both the query and the rename
        // screen.
        String group = chat.getIntent().getStringExtra("sessionId");
        String query = Constants.Link.HOST + "im/group/query?_token=" + me.token + "&group_id=" + group;
        // The query response doubles as the assertion message, so a failure shows what the Backend
        // returned.
        assertTrue(Host.get(query), Host.get(query).contains(other.name));
        // The rename screen is started directly with the group id and "old" as the current name,
        // not through the chat settings.
        Activity rename = host.start(new Intent(chat, ChatSettingGroupNameActivity.class)
                .putExtra("group_id", group).putExtra("group_name", "old"));
        ((EditText) rename.findViewById(com.in66.inchat.chat.R.id.et_group_chat_name)).setText("Weekend");
        rename.findViewById(com.in66.inchat.chat.R.id.transition_common_navigation_bar_right).performClick();
        // Saving finishes the screen. Waiting for that keeps the query below from running before
        // the rename has been sent.
        CityChatTest.await(rename::isFinishing);
        // The name is matched with its quotes, so it must appear as a whole JSON string value.
        assertTrue(Host.get(query), Host.get(query).contains("\"Weekend\""));
        host.close();
    }
}
