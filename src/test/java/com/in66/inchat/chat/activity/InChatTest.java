package com.in66.inchat.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.bellaza.app.cityparty.main.MainActivity;
import com.bellaza.infashion.lib.api.BellazaAPI;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.in66.cityparty.chat.CityChatTest;
import com.in66.cityparty.host.Host;
import com.in66.inchat.chat.R;
import com.in66.inchat.chat.adapter.AdapterChatList;
import com.in66.inchat.chat.adapter.viewholder.TextHolder;
import com.in66.inchat.delegate.bean.BeanCameraData;
import com.in66.inchat.delegate.bean.BeanUserProfile;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.im.bean.ImMessage;
import com.in66.inchat.delegate.im.manager.ImClient;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.topic.TopicJobsTest;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.server.Backend;

/** The in-chat 1:1 chat over the long connection (MsgService through the stand-in's wire). */
@RunWith(RobolectricTestRunner.class)
public class InChatTest {
    @After
    public void processEnds() throws Exception {
        new CityChatTest().processEnds();
        // the long connection, its listeners and the bridge end with the process
        EventBus.getDefault().unregister(ImClient.getInstance().msgServiceClient);
        BellazaAPI.instance().event().stop();
        Field api = BellazaAPI.class.getDeclaredField("_apiObject");
        api.setAccessible(true);
        api.set(null, null);
    }

    /** The app's user sends a text, the other user has it; the other user answers and it shows in the open chat. */
    @Test
    public void textGoesBothWays() throws Exception {
        Backend.start();
        BeanLoginData other = Host.signIn("13800002102");
        BeanLoginData me = Host.signIn("13800002101");
        Host host = new Host();
        Activity chat = chat(host, main(host), other);
        type(chat, "hello inchat");
        assertTrue(wire(other).contains("hello inchat"));
        send(other, me.id, "10", "answer back", null);
        RecyclerView rv = chat.findViewById(R.id.rv_chat_activity_list);
        CityChatTest.await(() -> CityChatTest.texts(rv).contains("answer back"));
        assertTrue(CityChatTest.texts(rv), CityChatTest.texts(rv).contains("hello inchat|"));
        host.close();
    }

    /**
     * A text sent while the app was closed comes in the offline batch: the message tab's badge counts it, the tab's
     * chat list (InConfig MAIN_TAB_CHAT) shows it with one unread right under the IM list and no hint, its row opens
     * the chat with it, and after a restart the chat shows it again.
     */
    @Test
    public void offlineTextListedAndKeptAfterRestart() throws Exception {
        Backend.start();
        BeanLoginData other = Host.signIn("13800002104");
        BeanLoginData me = Host.signIn("13800002103");
        send(other, me.id, "10", "while away", null);
        Host host = new Host();
        Activity main = main(host);
        TextView badge = main.findViewById(com.in66.cityparty.R.id.main_tab_message_unread_tv);
        CityChatTest.await(() -> badge.getVisibility() == View.VISIBLE);   // before the tab's page first opens
        assertEquals("1", badge.getText().toString());
        main.findViewById(com.in66.cityparty.R.id.main_tab_message).performClick();
        Host.idle();
        RecyclerView list = main.findViewById(R.id.rv_chat_list);
        CityChatTest.await(() -> CityChatTest.texts(list).contains("while away"));
        assertTrue(CityChatTest.texts(list), CityChatTest.texts(list).matches(".*\\|" + other.name + "\\|1\\|while away\\|"));
        // the tab lists something, so no hint; the in-chat rows follow the IM list's last row (its add-friend row)
        assertEquals(View.GONE, main.findViewById(com.in66.cityparty.R.id.conversation_empty_tv).getVisibility());
        RecyclerView im = main.findViewById(com.in66.cityparty.R.id.conversation_rv);
        View last = im.getChildAt(im.getChildCount() - 1);
        int[] lastAt = new int[2], listAt = new int[2];
        last.getLocationInWindow(lastAt);
        list.getLocationInWindow(listAt);
        assertEquals(lastAt[1] + last.getHeight(), listAt[1]);
        list.getChildAt(0).performClick();
        RecyclerView rv = CityChatTest.follow(host).findViewById(R.id.rv_chat_activity_list);
        assertTrue(CityChatTest.texts(rv), CityChatTest.texts(rv).contains("while away"));
        host.close();
        Host again = new Host();
        RecyclerView rv2 = chat(again, main(again), other).findViewById(R.id.rv_chat_activity_list);
        assertTrue(CityChatTest.texts(rv2), CityChatTest.texts(rv2).contains("while away"));
        again.close();
    }

    /** Logout stops the long connection; the next user's login starts it for them, so their text comes in. */
    @Test
    public void nextUserAfterLogout() throws Exception {
        Backend.start();
        BeanLoginData other = Host.signIn("13800002107");
        BeanLoginData next = Host.signIn("13800002106");
        Host.signIn("13800002105");
        Host host = new Host();
        com.bellaza.lib.cityparty.delegate.utils.LoginOutUtil.out(main(host), "", 0);
        host.close();
        Host.signIn("13800002106");
        send(other, next.id, "10", "for next", null);
        Host again = new Host();
        Activity main = main(again);
        main.findViewById(com.in66.cityparty.R.id.main_tab_message).performClick();
        Host.idle();
        RecyclerView list = main.findViewById(R.id.rv_chat_list);
        CityChatTest.await(() -> CityChatTest.texts(list).contains("for next"));
        assertTrue(CityChatTest.texts(list), CityChatTest.texts(list).contains("for next"));
        again.close();
    }

    /** After the IM reset that a switch to the mobile network posts, the other user's text still comes in. */
    @Test
    public void textAfterImReset() throws Exception {
        Backend.start();
        BeanLoginData other = Host.signIn("13800002197");
        BeanLoginData me = Host.signIn("13800002196");
        Host host = new Host();
        Activity chat = chat(host, main(host), other);
        type(chat, "before reset");
        EventBus.getDefault().post(new com.in66.inchat.delegate.event.ImSwitchEvent(
                com.in66.inchat.delegate.event.ImSwitchEvent.RESET));
        Host.idle();
        RecyclerView rv = chat.findViewById(R.id.rv_chat_activity_list);
        // the stopped connection's last long poll may still take one text (the stand-in does not cut it)
        for (int i = 0; i < 3 && !CityChatTest.texts(rv).contains("after reset"); i++) {
            send(other, me.id, "10", "after reset " + i, null);
            CityChatTest.await(() -> CityChatTest.texts(rv).contains("after reset"));
        }
        assertTrue(CityChatTest.texts(rv), CityChatTest.texts(rv).contains("after reset"));
        host.close();
    }

    /** A photo with its caption, a GIF emoji and a voice message from the other user get their rows. */
    @Test
    public void receivedPhotoGifVoiceShow() throws Exception {
        Backend.start();
        BeanLoginData other = Host.signIn("13800002106");
        BeanLoginData me = Host.signIn("13800002105");
        Host host = new Host();
        RecyclerView rv = chat(host, main(host), other).findViewById(R.id.rv_chat_activity_list);
        send(other, me.id, "11", "look", "\"file_path\":\"photo/a.jpg\",\"photo_width\":\"800\",\"photo_height\":\"600\"");
        send(other, me.id, "14", "", "\"emoji_url\":\"emoji/wave.gif\"");
        send(other, me.id, "12", "", "\"file_path\":\"voice/a.amr\",\"duration\":\"4\"");
        CityChatTest.await(() -> rows(rv, 12) == 1);
        assertTrue(rows(rv, 11) == 1 && rows(rv, 14) == 1);
        rv.scrollToPosition(2); // the photo, the oldest, above the GIF and the voice: a person scrolls up to it
        Host.idle();
        assertTrue(CityChatTest.texts(rv), CityChatTest.texts(rv).contains("look|"));
        rv.scrollToPosition(0);
        Host.idle();
        assertTrue(CityChatTest.texts(rv), CityChatTest.texts(rv).startsWith(other.name + "|4\"|"));
        host.close();
    }

    /**
     * The photo button opens the camera; its answer (a taken photo with a caption; no camera frames here) is
     * uploaded and sent as a photo message that the other user gets.
     */
    @Test
    public void sendPhoto() throws Exception {
        Backend.start();
        BeanLoginData other = Host.signIn("13800002118");
        Host.signIn("13800002117");
        Host host = new Host();
        Activity chat = chat(host, main(host), other);
        new CameraActivityTest().openGlEs2();
        chat.findViewById(R.id.inputview_btn_takephoto).performClick();
        Activity camera = CityChatTest.follow(host);
        File photo = new File(chat.getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        BeanCameraData taken = new BeanCameraData();
        taken.photoPath = photo.getPath();
        taken.text = "sunset";
        shadowOf(chat).receiveResult(camera.getIntent(), 10000, new Intent().putExtra("", taken));
        RecyclerView rv = chat.findViewById(R.id.rv_chat_activity_list);
        CityChatTest.await(() -> rows(rv, 11) == 1 && data(rv).get(0).getStatus() == 2);
        String otherHas = wire(other);
        assertTrue(otherHas, otherHas.contains("\\\"type\\\":\\\"11\\\"") && otherHas.contains("sunset") && otherHas.contains("file_path"));
        host.close();
    }

    /** Two photos sent one right after the other, while the first is still going up, are both sent. */
    @Test
    public void sendTwoPhotosAtOnce() throws Exception {
        Backend.start();
        BeanLoginData other = Host.signIn("13800002124");
        Host.signIn("13800002123");
        Host host = new Host();
        Activity chat = chat(host, main(host), other);
        new CameraActivityTest().openGlEs2();
        chat.findViewById(R.id.inputview_btn_takephoto).performClick();
        Activity camera = CityChatTest.follow(host);
        for (String name : new String[] {"first", "second"}) {
            File photo = new File(chat.getCacheDir(), name + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            BeanCameraData taken = new BeanCameraData();
            taken.photoPath = photo.getPath();
            taken.text = name;
            shadowOf(chat).receiveResult(camera.getIntent(), 10000, new Intent().putExtra("", taken));
        }
        RecyclerView rv = chat.findViewById(R.id.rv_chat_activity_list);
        for (int i = 0; i < 3; i++) { // both go up and are acked; a loaded machine takes longer than one wait
            CityChatTest.await(() -> data(rv).stream().filter(m -> m.getType() == 11 && m.getStatus() == 2).count() == 2);
        }
        assertEquals(2, data(rv).stream().filter(m -> m.getType() == 11 && m.getStatus() == 2).count());
        host.close();
    }

    /** The chat opens on the newest 20 messages; scrolling up to the oldest loads the 5 before them. */
    @Test
    public void historyPages() throws Exception {
        Backend.start();
        BeanLoginData other = Host.signIn("13800002108");
        BeanLoginData me = Host.signIn("13800002107");
        for (int i = 1; i <= 25; i++) {
            send(other, me.id, "10", "m" + i, null);
            Thread.sleep(2);
        }
        Host host = new Host();
        Activity main = main(host);
        CityChatTest.await(() -> ImClient.getInstance().chatManager.getConversation(other.id) != null);
        RecyclerView rv = chat(host, main, other).findViewById(R.id.rv_chat_activity_list);
        CityChatTest.await(() -> rows(rv, 10) > 0);
        assertEquals(20, rows(rv, 10));
        for (int i = 0; i < 200 && rows(rv, 10) < 25; i++) {
            rv.scrollBy(0, -40);
            Host.idle();
            Thread.sleep(5);
        }
        assertEquals(25, rows(rv, 10));
        host.close();
    }

    /** Long-press on an own message, "recall": the row turns recalled and the other user gets the recall (type 1000). */
    @Test
    public void recallOwnMessage() throws Exception {
        Backend.start();
        BeanLoginData other = Host.signIn("13800002110");
        Host.signIn("13800002109");
        Host host = new Host();
        Activity chat = chat(host, main(host), other);
        ImMessage sent = type(chat, "oops");
        RecyclerView rv = chat.findViewById(R.id.rv_chat_activity_list);
        ((TextHolder) rv.findViewHolderForAdapterPosition(0)).mTvContentRight.performLongClick();
        popup(R.id.chat_msg_menu_back).performClick();
        CityChatTest.await(() -> sent.getStatus() == 5);
        assertEquals(5, sent.getStatus());
        String otherHas = wire(other);
        assertTrue(otherHas, otherHas.contains("\\\"type\\\":\\\"1000\\\"") && otherHas.contains(sent.getMessageId()));
        host.close();
    }

    /** Menu "save", pick a message, "Save": the chat record is drawn as one long image into a file. */
    @Test
    public void saveAsLongImage() throws Exception {
        Backend.start();
        BeanLoginData other = Host.signIn("13800002114");
        Host.signIn("13800002113");
        Host host = new Host();
        Activity chat = chat(host, main(host), other);
        type(chat, "keep this");
        chat.findViewById(R.id.iv_chat_activity_title_right).performClick();
        popup(R.id.chat_activity_menu_tv_save).performClick();
        Host.idle();
        RecyclerView rv = chat.findViewById(R.id.rv_chat_activity_list);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_chat_msg_iv_select).performClick();
        chat.findViewById(R.id.iv_chat_activity_title_right_save).performClick();
        host.follow(); // the host runs the long-image service the screen started
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the rows' image wait
        CityChatTest.await(() -> scanned() != null);
        assertTrue(scanned() != null && new File(scanned().getData().getPath()).length() > 0);
        host.close();
    }

    /** Chat menu "set" opens the 1:1 settings; "clear chat record" empties the open chat and its stored history. */
    @Test
    public void clearHistory() throws Exception {
        Backend.start();
        BeanLoginData other = Host.signIn("13800002116");
        Host.signIn("13800002115");
        Host host = new Host();
        Activity chat = chat(host, main(host), other);
        type(chat, "to be cleared");
        chat.findViewById(R.id.iv_chat_activity_title_right).performClick();
        popup(R.id.chat_activity_menu_tv_set).performClick();
        CityChatTest.follow(host).findViewById(R.id.rl_clear_chat_record).performClick();
        Host.idle();
        RecyclerView rv = chat.findViewById(R.id.rv_chat_activity_list);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertTrue(ImClient.getInstance().chatManager.getMessages(other.id).isEmpty());
        host.close();
    }

    /** A user who blocked the app's user does not get the text: the server refuses it and the row shows the resend mark. */
    @Test
    public void sendToBlockerFails() throws Exception {
        Backend.start();
        BeanLoginData me = Host.signIn("13800002119");
        BeanLoginData other = Host.signIn("13800002120");
        Host.post(Constants.Link.HOST + "api/user/defriend", "_token=" + other.token + "&user_id=" + me.id);
        Host.signIn("13800002119");
        Host host = new Host();
        Activity chat = chat(host, main(host), other);
        ((EditText) chat.findViewById(R.id.inputview_et_editview)).setText("are you there");
        chat.findViewById(R.id.inputview_btn_send).performClick();
        RecyclerView rv = chat.findViewById(R.id.rv_chat_activity_list);
        CityChatTest.await(() -> data(rv).get(0).getStatus() == 3 && rv.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.iv_item_chat_msg_fail_hint).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_item_chat_msg_fail_hint).getVisibility());
        assertTrue(!wire(other).contains("are you there"));
        host.close();
    }

    /** A peel's anonymous chat: the text goes through the chat group both are in and reaches the peel's author. */
    @Test
    public void anonymousPeelChatReachesAuthor() throws Exception {
        Backend.start();
        BeanLoginData author = Host.signIn("13800002191");
        Host.post(Constants.Link.HOST + "api/v200/peel/add", "_token=" + author.token + "&content=who+am+i&_gps=121.47,31.23&is_anonymous=1");
        Host.signIn("13800002192");
        Host host = new Host();
        Activity main = TopicJobsTest.mainTab(host, MainActivity.TAB_PEEL);
        CityChatTest.await(() -> TopicJobsTest.shown(main, "who am i") != null);
        View row = TopicJobsTest.shown(main, "who am i");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tv_peel_list_chat).performClick();
        Activity chat = CityChatTest.follow(host);
        assertEquals(ChatActivity.class, chat.getClass());
        type(chat, "who wrote this");
        assertTrue(wire(author).contains("who wrote this"));
        host.close();
    }

    /** Starts from the launcher and waits for the main screen (ARouter starts it from another thread). */
    static Activity main(Host host) throws InterruptedException {
        host.launch();
        for (int i = 0; i < 100 && !(host.follow() instanceof MainActivity); i++) {
            Thread.sleep(50);
            Host.idle();
        }
        return host.top();
    }

    /** Opens the 1:1 chat with the other user, as a profile's chat button does. */
    static Activity chat(Host host, Activity from, BeanLoginData other) throws InterruptedException {
        BeanUserProfile.BeanUserInfo info = new BeanUserProfile.BeanUserInfo();
        info.id = other.id;
        info.name = other.name;
        LauncherFacade.Chat.launchChatActivity(from, other.id, 0, info, "test");
        return CityChatTest.follow(host);
    }

    /** Types and sends a text in the open chat, and waits for the server's ack (status 2). */
    static ImMessage type(Activity chat, String text) throws InterruptedException {
        RecyclerView rv = chat.findViewById(R.id.rv_chat_activity_list);
        ((EditText) chat.findViewById(R.id.inputview_et_editview)).setText(text);
        chat.findViewById(R.id.inputview_btn_send).performClick();
        CityChatTest.await(() -> data(rv).get(0).getStatus() == 2);
        return data(rv).get(0);
    }

    static List<ImMessage> data(RecyclerView rv) {
        return ((AdapterChatList) rv.getAdapter()).getDatas();
    }

    static long rows(RecyclerView rv, int type) {
        return data(rv).stream().filter(m -> m.getType() == type).count();
    }

    static View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    static Intent scanned() {
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    /** What the other user's long connection gets in one poll. */
    static String wire(BeanLoginData user) throws Exception {
        return Host.get(Constants.Link.HOST + "wire/getWireList?wait=1000&uid=" + user.id + "&token=" + user.token);
    }

    /** The other user's send over its long connection (wire/send), as the app sends it. */
    static void send(BeanLoginData from, String to, String type, String text, String attr) throws Exception {
        JSONObject m = new JSONObject();
        m.put("request_id", "r" + System.nanoTime());
        m.put("type", type);
        m.put("from_id", from.id);
        m.put("from_name", from.name);
        m.put("to_id", to);
        m.put("to_type", "1");
        m.put("text", text);
        m.put("attr", "{\"user_name\":\"" + from.name + "\"" + (attr == null ? "" : "," + attr) + "}");
        Host.post(Constants.Link.HOST + "wire/send", "uid=" + from.id + "&token=" + from.token
                + "&type=chat_msg_send&service=exmsg&message=" + URLEncoder.encode(m.toJSONString(), "UTF-8"));
    }
}
