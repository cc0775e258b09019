/*
 * Tests the chat list and the chat screen against the Backend. Each test logs out of the IM
 * session, signs the peer in first and the user last, because the last signIn is the stored login
 * the app runs as. Messages are sent through the backend's send endpoint before or during the run.
 * The screens are read as flattened visible text, and the test waits for server pushes by polling
 * with the main looper running. The static helpers and the @After cleanup are reused by
 * ConversationListTest.
 */
package com.in66.cityparty.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.in66.cityparty.host.Host;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class CityChatTest {

    /**
     * Up to 200 rounds of 50 ms, about 10 s. Returns without error on timeout.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            Host.idle();
        }
    }

    /**
     * Walks the views depth first, adding each visible TextView's text and "|". A hidden view adds
     * nothing, with its children. For example, a row showing "A" then "hi" gives "A|hi|". EditText
     * and Button are TextViews too.
     */
    public static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** ARouter runs its interceptors off the main thread: waits for the start it asks for. */
    public static Activity follow(Host host) throws InterruptedException {
        // Waits until a new activity is on top, calling follow() each round so that a start
        // ARouter asks for late is carried out. It gives up after about 5 s.
        Activity top = host.top();
        for (int i = 0; i < 100 && top == host.top(); i++) {
            Thread.sleep(50);
            Host.idle();
            host.follow();
        }
        return host.top();
    }

    /** Starts from the launcher (through the login screen) and taps the main screen's message tab. */
    public static Activity messageTab(Host host) {
        host.launch();
        // follow() carries out the starts the launcher screen asks for and returns the main
        // screen.
        Activity main = host.follow();
        main.findViewById(R.id.main_tab_message).performClick();
        Host.idle();
        return main;
    }

    /**
     * Tests share one JVM: what a process end clears is cleared by hand (the IM session, the cached login),
     * so that the next test's Application starts as a restarted app.
     */
    @org.junit.After
    public void processEnds() throws Exception {
        com.in66.lib.in.chat.delegate.TencentImDelegate.getInstance().logout();
        // LoginPrefs keeps the user data in a static field. Clearing it makes the next test read
        // the login from stored preferences.
        java.lang.reflect.Field prefs = com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs.class.getDeclaredField("mUserData");
        prefs.setAccessible(true);
        prefs.set(null, null);
        // the launch throttle's last start: the next test's clock starts again where this one's did
        java.lang.reflect.Field last = com.in66.inchat.delegate.common.Launcher.class.getDeclaredField("sCN");
        last.setAccessible(true);
        last.set(null, null);
    }

    static void freshProcess() {
        // Only the IM session is ended. The stored login stays for the signIn calls that follow.
        com.in66.lib.in.chat.delegate.TencentImDelegate.getInstance().logout();
    }

    /**
     * The text goes into the form unencoded, so a "+" arrives as a space: "hi+there" shows as "hi
     * there". Every send uses msg_id 1.
     */
    static void send(BeanLoginData from, String to, String text) throws Exception {
        Host.post(Constants.Link.HOST + "im/single/send", "_token=" + from.token + "&to_user_id=" + to
                + "&msg=" + text + "&msg_type=text&msg_id=1");
    }

    @Test
    public void textGoesBothWays() throws Exception {
        Backend.start();
        freshProcess();
        BeanLoginData other = Host.signIn("13800002002");
        String me = Host.signIn("13800002001").id;
        send(other, me, "hi+there");
        Host host = new Host();
        Activity main = messageTab(host);
        RecyclerView list = main.findViewById(R.id.conversation_rv);
        await(() -> texts(list).contains("hi there"));
        // The row must end with an unread count of 1.
        assertTrue(texts(list), texts(list).contains("hi there|") && texts(list).endsWith("|1|"));
        // Opens the conversation by clicking the list's second child.
        list.getChildAt(1).findViewById(R.id.ll_parent).performClick();
        Activity chat = follow(host);
        RecyclerView rv = chat.findViewById(R.id.chat_rv);
        await(() -> texts(rv).contains("hi there"));
        EditText input = chat.findViewById(R.id.et_chat_msg);
        // A message of spaces is not sent: the chat still holds one item afterwards.
        input.setText("  ");
        chat.findViewById(R.id.tv_send_btn).performClick();
        assertEquals(1, rv.getAdapter().getItemCount());
        input.setText("hello back");
        chat.findViewById(R.id.tv_send_btn).performClick();
        String history = "";
        // Reads the backend's IM history between the peer and me until the reply is there, polling
        // about 5 s.
        for (int i = 0; i < 100 && !history.contains("hello back"); i++) {
            Thread.sleep(50);
            history = Host.get(Constants.Link.HOST + "standin/tim/history?user=" + other.qcloud.tid + "&peer=" + me);
        }
        assertTrue(history, history.contains("hello back"));
        send(other, me, "second");
        await(() -> texts(rv).contains("second"));
        // The reply comes before the peer's later message, which is the last item.
        assertTrue(texts(rv), texts(rv).contains("hello back|") && texts(rv).endsWith("second|"));
        host.close();
    }

    /** A new test's Application is a restart: the list and the chat come from the server's history. */
    @Test
    public void historyAfterRestart() throws Exception {
        Backend.start();
        freshProcess();
        BeanLoginData other = Host.signIn("13800002004");
        BeanLoginData me = Host.signIn("13800002003");
        // Both messages are sent before the app starts, so the app can only show them from the
        // server's history.
        send(me, other.id, "before+restart");
        send(other, me.id, "answer");
        Host host = new Host();
        Activity main = messageTab(host);
        RecyclerView list = main.findViewById(R.id.conversation_rv);
        await(() -> texts(list).contains("answer"));
        // Only the peer's answer counts as unread: the row ends with 1.
        assertTrue(texts(list), texts(list).endsWith("|1|"));
        list.getChildAt(1).findViewById(R.id.ll_parent).performClick();
        RecyclerView rv = follow(host).findViewById(R.id.chat_rv);
        await(() -> texts(rv).contains("answer"));
        // My message comes first and the peer's answer last.
        assertTrue(texts(rv), texts(rv).matches(".*before restart\\|.*answer\\|"));
        host.close();
    }

    /** After a logout the next user's list shows their own conversations, named after the other party. */
    @Test
    public void nextUserAfterLogout() throws Exception {
        Backend.start();
        freshProcess();
        BeanLoginData other = Host.signIn("13800002009");
        BeanLoginData next = Host.signIn("13800002008");
        Host.signIn("13800002007");
        Host host = new Host();
        messageTab(host);
        // Logs out the first user through the app's own logout, then ends the run before the next
        // user signs in.
        com.bellaza.lib.cityparty.delegate.utils.LoginOutUtil.out(host.top(), "", 0);
        host.close();
        Host.signIn("13800002008");
        send(other, next.id, "for+next");
        Host again = new Host();
        RecyclerView list = messageTab(again).findViewById(R.id.conversation_rv);
        // The row must show the peer's name followed by the text.
        await(() -> texts(list).contains(other.name + "|for next|"));
        assertTrue(texts(list), texts(list).contains(other.name + "|for next|"));
        again.close();
    }

    /** A peer's custom message whose data is no JSON neither empties the list nor stops the chat. */
    @Test
    public void unreadableCustomMessage() throws Exception {
        Backend.start();
        freshProcess();
        BeanLoginData other = Host.signIn("13800002006");
        BeanLoginData me = Host.signIn("13800002005");
        send(other, me.id, "first");
        // The custom message's data is the Base64 of text that is not JSON.
        Host.post(Constants.Link.HOST + "standin/tim/send", "from=" + other.qcloud.tid + "&to=" + me.qcloud.tid
                + "&data=" + java.util.Base64.getEncoder().encodeToString("not json".getBytes()));
        Host host = new Host();
        Activity main = messageTab(host);
        RecyclerView list = main.findViewById(R.id.conversation_rv);
        // Waits until the list has more than one child, which is the count the click on child 1
        // needs.
        await(() -> list.getAdapter().getItemCount() > 1);
        list.getChildAt(1).findViewById(R.id.ll_parent).performClick();
        RecyclerView rv = follow(host).findViewById(R.id.chat_rv);
        await(() -> texts(rv).contains("first"));
        // The chat loaded its items despite the message whose data is not JSON.
        assertEquals(2, rv.getAdapter().getItemCount());
        host.close();
    }
}
