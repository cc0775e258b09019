package com.in66.inchat.chat.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.in66.cityparty.chat.CityChatTest;
import com.in66.cityparty.host.Host;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.bean.BeanUserProfile;
import com.in66.inchat.chat.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.server.Backend;

@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class InChatTest {

    @Test
    public void textGoesBothWaysOverTheLongConnection() throws Exception {
        Backend.start();
        BeanLoginData other = Host.signIn("13800002102");
        BeanLoginData me = Host.signIn("13800002101");
        Host host = new Host();
        Activity main = CityChatTest.messageTab(host);
        BeanUserProfile.BeanUserInfo info = new BeanUserProfile.BeanUserInfo();
        info.id = other.id;
        info.name = other.name;
        LauncherFacade.Chat.launchChatActivity(main, other.id, 0, info, "test");
        Activity chat = CityChatTest.follow(host);
        System.out.println("DBG chat " + chat);
        RecyclerView rv = chat.findViewById(R.id.rv_chat_activity_list);
        ((EditText) chat.findViewById(R.id.inputview_et_editview)).setText("hello inchat");
        chat.findViewById(R.id.inputview_btn_send).performClick();
        for (int i = 0; i < 40; i++) { Thread.sleep(50); Host.idle(); }
        System.out.println("DBG rv " + rv.getAdapter().getItemCount() + " " + CityChatTest.texts(rv));
        System.out.println("DBG wire " + Host.get("http://" + com.in66.inchat.lib.constant.Constants.Link.HOST_MC + ":80/wire/getWireList?uid=" + other.id + "&token=" + other.token + "&wait=0"));
        host.screenshot(chat, "inchat");
        host.close();
    }
}
