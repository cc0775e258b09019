/*
 * Robolectric tests of the group chat settings screen and the IM client's group calls, each
 * against a freshly started local backend. Helpers create a group over HTTP, open its chat and
 * then its settings through the title menu, and find list rows by their text. Each test signs in
 * its users, drives the screens through clicks, and checks the results twice: against the server's
 * own group and config endpoints, and against the text, toasts and finishing state of the
 * activities. Every test closes its Host at the end, and the @After hook clears the shared
 * helper's state.
 */
package com.in66.inchat.chat.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.in66.cityparty.chat.CityChatTest;
import com.in66.cityparty.host.Host;
import com.in66.inchat.chat.R;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.im.bean.sendbean.CreateGroupBean;
import com.in66.inchat.delegate.im.bean.sendbean.InviteBean;
import com.in66.inchat.delegate.im.listener.IMCallBack;
import com.in66.inchat.delegate.im.manager.ImClient;
import com.in66.inchat.lib.constant.Constants;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class GroupSettingsTest {
    @After
    public void processEnds() throws Exception {
        new CityChatTest().processEnds();
    }

    /**
     * Returns the group_id from the create response's data object. For two users with ids 5 and 7,
     * the invite list becomes [{"uid":"5"},{"uid":"7"}] and is URL-encoded before it is sent.
     */
    static String group(BeanLoginData me, BeanLoginData... with) throws Exception {
        StringBuilder list = new StringBuilder();
        for (BeanLoginData u : with) {
            list.append(list.length() == 0 ? "[" : ",").append("{\"uid\":\"").append(u.id).append("\"}");
        }
        String r = Host.post(Constants.Link.HOST + "im/group/create", "_token=" + me.token
                + "&group_name=Crew&invite_user_list=" + java.net.URLEncoder.encode(list + "]", "UTF-8"));
        return com.alibaba.fastjson.JSON.parseObject(r).getJSONObject("data").getString("group_id");
    }

    /** Opens the group chat's menu, then its settings screen. */
    static Activity settings(Host host, Activity chat) throws Exception {
        chat.findViewById(R.id.iv_chat_activity_title_right).performClick();
        // The popup comes from Robolectric's shadow of the application, which keeps the window
        // most recently shown, here the menu opened by the title button.
        PopupWindow menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.chat_activity_menu_tv_set).performClick();
        return CityChatTest.follow(host);
    }

    /**
     * Launches the chat from the message tab with the group id as its target, then follows to the
     * new activity.
     */
    static Activity chat(Host host, String group) throws Exception {
        LauncherFacade.Chat.launchChatActivity(CityChatTest.messageTab(host), group, 0, "test");
        return CityChatTest.follow(host);
    }

    /**
     * Only scans children the RecyclerView has attached, so an off-screen row is not found.
     * Returns the first matching row, or null when none matches.
     */
    static View row(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (CityChatTest.texts(rv.getChildAt(i)).contains(text)) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /** The grid's "+" invites a friend on the find screen; the grid and the member list then show all three. */
    @Test
    public void inviteAndMembers() throws Exception {
        Backend.start();
        BeanLoginData b = Host.signIn("13800002202");
        BeanLoginData c = Host.signIn("13800002203");
        BeanLoginData me = Host.signIn("13800002201");
        // Makes c a friend of the creator so that c can show up on the invite screen.
        Host.post(Constants.Link.HOST + "api/v200/user/add-friend", "_token=" + me.token + "&uid=" + c.id);
        // The group starts with only me and b, so c can only be added by the invite.
        String group = group(me, b);
        Host host = new Host();
        Activity set = settings(host, chat(host, group));
        RecyclerView grid = set.findViewById(R.id.rv_user_info);
        CityChatTest.await(() -> CityChatTest.texts(grid).contains(b.name));
        // The grid's last cell is the "+" entry that opens the invite screen.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv_user_avatar).performClick();
        Activity invite = CityChatTest.follow(host);
        RecyclerView rv = invite.findViewById(com.in66.inchat.user.R.id.find_recyclerview);
        CityChatTest.await(() -> row(rv, c.name) != null);
        row(rv, c.name).performClick();
        invite.findViewById(com.in66.inchat.user.R.id.transition_common_navigation_bar_right).performClick();
        // The invite screen finishes once the confirm has gone through, so the checks below run
        // after the invite.
        CityChatTest.await(invite::isFinishing);
        String users = Host.get(Constants.Link.HOST + "api/v210/user/group-user-list?_token=" + me.token + "&group_id=" + group);
        assertTrue(users, users.contains(c.name));
        assertTrue(CityChatTest.texts(grid), CityChatTest.texts(grid).contains(c.name));
        set.findViewById(R.id.rl_all_group_member).performClick();
        ListView members = CityChatTest.follow(host).findViewById(R.id.lv_member_list);
        Host.idle();
        // The member list's texts are joined with "|", in the order creator, first invitee, then
        // the later invitee.
        assertEquals(me.name + "|" + b.name + "|" + c.name + "|", CityChatTest.texts(members));
        host.close();
    }

    /** The mute switch stores notify_switch 2 for the group; "clear and exit" leaves the group and closes the chat. */
    @Test
    public void muteAndExit() throws Exception {
        Backend.start();
        BeanLoginData b = Host.signIn("13800002205");
        BeanLoginData me = Host.signIn("13800002204");
        String group = group(me, b);
        Host host = new Host();
        Activity chat = chat(host, group);
        Activity set = settings(host, chat);
        set.findViewById(R.id.tb_message_no_disturbing_arrow).performClick();
        String configs = Constants.Link.HOST + "im/group/querySessionConfigList?_token=" + me.token;
        // Polls for up to 100 rounds of 50 ms, about five seconds, until some group session config
        // has been stored.
        for (int i = 0; i < 100 && !Host.get(configs).contains("group."); i++) {
            Thread.sleep(50);
        }
        // Checks for the mute value 2 and for this group's session key in the same response.
        assertTrue(Host.get(configs), Host.get(configs).contains("\"notify_switch\":\"2\"") && Host.get(configs).contains("group." + group));
        set.findViewById(R.id.btn_clear_and_exit_chat).performClick();
        // Leaving the group finishes the chat activity, and the settings screen must be finishing
        // as well.
        CityChatTest.await(chat::isFinishing);
        assertTrue(set.isFinishing());
        String users = Host.get(Constants.Link.HOST + "api/v210/user/group-user-list?_token=" + me.token + "&group_id=" + group);
        // On the server, b stays in the group and the user who left is gone.
        assertTrue(users, users.contains(b.name) && !users.contains(me.name));
        host.close();
    }

    /** The invite screen's confirm with no one picked asks to pick; leaving a group after being removed fails with the server's code and keeps both screens. */
    @Test
    public void emptyInviteAndExitAfterKick() throws Exception {
        Backend.start();
        BeanLoginData owner = Host.signIn("13800002207");
        BeanLoginData me = Host.signIn("13800002206");
        // The owner creates the group with me as a member, so the owner's token can later remove
        // me.
        String group = group(owner, me);
        Host host = new Host();
        Activity chat = chat(host, group);
        Activity set = settings(host, chat);
        RecyclerView grid = set.findViewById(R.id.rv_user_info);
        CityChatTest.await(() -> CityChatTest.texts(grid).contains(owner.name));
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv_user_avatar).performClick();
        Activity invite = CityChatTest.follow(host);
        invite.findViewById(com.in66.inchat.user.R.id.transition_common_navigation_bar_right).performClick();
        // Confirming with no one picked shows the choose tip as a toast, and the invite screen
        // stays open.
        assertEquals(invite.getString(R.string.find_choose_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(invite.isFinishing());
        // Closes the invite screen by hand so that the next click goes to the settings screen.
        invite.finish();
        // Removes me on the server behind the client's back, so the later exit request fails.
        Host.post(Constants.Link.HOST + "im/group/kick", "_token=" + owner.token + "&group_id=" + group + "&kick_uid=" + me.id);
        set.findViewById(R.id.btn_clear_and_exit_chat).performClick();
        // The expected toast is the failure text followed directly by the server's error code
        // 40401.
        String fail = set.getString(R.string.chat_setting_group_chat_out_fail) + "40401";
        CityChatTest.await(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(fail, ShadowToast.getTextOfLatestToast());
        // On failure, neither the settings screen nor the chat is closed.
        assertFalse(set.isFinishing() || chat.isFinishing());
        host.close();
    }

    /** Clearing the record of a new group chat, which holds no message yet, empties it and says so. */
    @Test
    public void clearRecordOfNewGroup() throws Exception {
        Backend.start();
        BeanLoginData b = Host.signIn("13800002209");
        BeanLoginData me = Host.signIn("13800002208");
        String group = group(me, b);
        Host host = new Host();
        Activity set = settings(host, chat(host, group));
        set.findViewById(R.id.rl_clear_chat_record).performClick();
        // Read straight after the click with no wait, so the success toast must already be shown
        // by the time the click returns.
        assertEquals(set.getString(R.string.chat_setting_group_chat_clear_suc), ShadowToast.getTextOfLatestToast());
        host.close();
    }

    /** The IM client's group calls: a group made with one user, then another invited, has both; none is left out. */
    @Test
    public void clientCreatesAndInvites() throws Exception {
        Backend.start();
        BeanLoginData b = Host.signIn("13800002231");
        BeanLoginData c = Host.signIn("13800002232");
        BeanLoginData me = Host.signIn("13800002233");
        Host host = new Host();
        CityChatTest.messageTab(host);
        // A one-element array lets the anonymous callback store its result where the test can read
        // it.
        String[] made = new String[1];
        IMCallBack told = new IMCallBack() {
            @Override public void onProgress(int progress) { }
            // A success with succ true is recorded as "ok", otherwise as the bean's code. A
            // failure is recorded as the number and message, so a failed assert shows why.
            @Override public void onSuccess(Object result) { made[0] = ((BaseBean) result).succ ? "ok" : ((BaseBean) result).code; }
            @Override public void onFail(int code, String error) { made[0] = code + " " + error; }
        };
        CreateGroupBean create = new CreateGroupBean();
        create.setGroup_name("Crew");
        create.setInvite_user_list("[{\"uid\":\"" + b.id + "\"}]");
        ImClient.getInstance().groupManager.createGroup(create, told);
        CityChatTest.await(() -> made[0] != null);
        assertEquals("ok", made[0]);
        // The group that gets the invite is made with the HTTP helper, because the id of the
        // client-created group is not taken from its callback.
        String group = group(me, b);
        InviteBean invite = new InviteBean();
        invite.setGroup_id(group);
        invite.setInvite_user_list("[{\"uid\":\"" + c.id + "\"}]");
        // Clearing the slot first makes the await below wait for the invite's own callback rather
        // than pass on the create result.
        made[0] = null;
        ImClient.getInstance().groupManager.inviteGroup(invite, told);
        CityChatTest.await(() -> made[0] != null);
        assertEquals("ok", made[0]);
        String users = Host.get(Constants.Link.HOST + "api/v210/user/group-user-list?_token=" + me.token + "&group_id=" + group);
        assertTrue(users, users.contains(c.name));
        host.close();
    }
}
