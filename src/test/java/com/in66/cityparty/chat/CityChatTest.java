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

@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class CityChatTest {

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            Host.idle();
        }
    }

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
        Activity top = host.top();
        for (int i = 0; i < 40 && top == host.top(); i++) {
            Thread.sleep(50);
            Host.idle();
            host.follow();
        }
        return host.top();
    }

    /** Starts from the launcher; the main screen opens on the message tab. */
    public static Activity messageTab(Host host) {
        host.launch();
        Intent main = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        main.putExtra(Constants.Key.MAIN_TAB_SELECTED, 1);
        return host.start(main);
    }

    @Test
    public void textGoesBothWays() throws Exception {
        Backend.start();
        BeanLoginData other = Host.signIn("13800002002");
        Host.signIn("13800002001");
        String me = Host.signIn("13800002001").id;
        Host.post(Constants.Link.HOST + "im/single/send", "_token=" + other.token + "&to_user_id=" + me + "&msg=hi+there&msg_type=text&msg_id=1");
        Host host = new Host();
        Activity main = messageTab(host);
        RecyclerView list = main.findViewById(R.id.conversation_rv);
        await(() -> texts(list).contains("hi there"));
        host.screenshot(main, "msgtab");
        System.out.println("LIST " + texts(list));
        list.getChildAt(1).findViewById(R.id.ll_parent).performClick();
        Activity chat = follow(host);
        System.out.println("CHATACT " + chat);
        RecyclerView rv = chat.findViewById(R.id.chat_rv);
        await(() -> texts(rv).contains("hi there"));
        ((EditText) chat.findViewById(R.id.et_chat_msg)).setText("hello back");
        chat.findViewById(R.id.tv_send_btn).performClick();
        String hist = "";
        for (int i = 0; i < 50 && !hist.contains("hello back"); i++) { Thread.sleep(50); Host.idle();
            hist = Host.get(Constants.Link.HOST + "standin/tim/history?user=" + other.qcloud.tid + "&peer=" + me); }
        System.out.println("HIST " + hist);
        Host.post(Constants.Link.HOST + "im/single/send", "_token=" + other.token + "&to_user_id=" + me + "&msg=second&msg_type=text&msg_id=2");
        await(() -> texts(rv).contains("second"));
        System.out.println("CHAT " + rv.getAdapter().getItemCount() + " " + texts(rv));
        host.screenshot(chat, "chat");
        host.close();
    }
}
