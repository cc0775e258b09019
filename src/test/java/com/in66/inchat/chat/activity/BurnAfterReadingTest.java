package com.in66.inchat.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import com.alibaba.fastjson.JSONObject;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.in66.cityparty.chat.CityChatTest;
import com.in66.cityparty.host.Host;
import com.in66.inchat.chat.R;
import com.in66.inchat.chat.widget.ChatInputPanelsTest;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.delegate.bean.BeanCameraData;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class BurnAfterReadingTest {
    @After
    public void processEnds() throws Exception {
        new CityChatTest().processEnds();
    }

    /** The other user's 5 s burn photo, opened by me from our chat: the viewer. */
    static Activity openBurnPhoto(Host host, BeanLoginData other, BeanLoginData me) throws Exception {
        return openBurnPhoto(host, other, me, "burn.png");
    }

    static Activity openBurnPhoto(Host host, BeanLoginData other, BeanLoginData me, String file) throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        Backend.start().route("images.example/burn.png", r -> standin.server.Reply.bytes("image/png", png.toByteArray()));
        sendBurn(other, me, file);
        Activity chat = ChatInputPanelsTest.chatWith(host, other);
        RecyclerView rv = chat.findViewById(R.id.rv_chat_activity_list);
        CityChatTest.await(() -> rv.getChildCount() > 0);
        // the burn photo's row (the list also shows a time bar)
        rv.getChildAt(0).performClick();
        return CityChatTest.follow(host);
    }

    /** The other user's 5 s burn message of that file, sent to me. */
    static void sendBurn(BeanLoginData other, BeanLoginData me, String file) throws Exception {
        JSONObject m = new JSONObject();
        m.put("request_id", "burn" + me.id);
        m.put("type", "15");
        m.put("from_id", other.id);
        m.put("from_name", other.name);
        m.put("to_id", me.id);
        m.put("to_type", "1");
        m.put("text", "");
        m.put("file_url", file);
        m.put("attr", "{\"burnTime\":\"5\",\"burnMessageType\":\"1\"}");
        Host.post(Constants.Link.HOST + "wire/send", "uid=" + other.id + "&token=" + other.token
                + "&type=chat_msg_send&service=exmsg&message=" + URLEncoder.encode(m.toJSONString(), "UTF-8"));
    }

    /** A burn photo from the other user: a tap opens the viewer, reports the view (300) to the sender, and the viewer closes when its time is up. */
    @Test
    public void receiverOpensItOnce() throws Exception {
        Backend.start();
        BeanLoginData other = Host.signIn("13800002222"), me = Host.signIn("13800002221");
        Host host = new Host();
        Activity viewer = openBurnPhoto(host, other, me);
        assertTrue(viewer instanceof BurnImageActivity);
        String receipt = ChatInputPanelsTest.wire(other, "\\\"300\\\"");
        assertTrue(receipt, receipt.contains("\\\"type\\\":\\\"300\\\"") && receipt.contains("viewcount\\\\\\\":\\\\\\\"1"));
        // the photo shows for its 5 s, then the viewer closes by itself
        for (int i = 0; i < 200 && !viewer.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(viewer.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
        host.close();
    }

    /** A burn photo whose picture is gone from the server: the viewer says so and closes instead of loading forever. */
    @Test
    public void missingPhotoClosesTheViewer() throws Exception {
        Backend.start();
        // a new process: the last test's long connection, kept for its user, ends
        com.bellaza.infashion.lib.api.BellazaAPI.instance().event().stop();
        BeanLoginData other = Host.signIn("13800002228"), me = Host.signIn("13800002227");
        Host host = new Host();
        openBurnPhoto(host, other, me, "gone.png");
        for (int i = 0; i < 200 && !(host.follow() instanceof ChatActivity); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(String.valueOf(host.top()), host.top() instanceof ChatActivity);
        host.close();
    }

    /** A photo the camera hands back with a 5 s burn time goes to the other user as a burn message (15). */
    @Test
    public void senderSendsABurnPhoto() throws Exception {
        Backend.start();
        BeanLoginData other = Host.signIn("13800002224");
        Host.signIn("13800002223");
        Host host = new Host();
        Activity chat = ChatInputPanelsTest.chatWith(host, other);
        chat.findViewById(R.id.inputview_btn_takephoto).performClick();
        Intent camera = Shadows.shadowOf(chat).peekNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // no camera frame here: the camera screen's result is handed back as it returns it
        File photo = File.createTempFile("burn", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BeanCameraData bean = new BeanCameraData();
        bean.photoPath = photo.getPath();
        bean.time = 5;
        Shadows.shadowOf(chat).receiveResult(camera, 10000, new Intent().putExtra("", bean));
        String got = ChatInputPanelsTest.wire(other, "burnTime");
        assertTrue(got, got.contains("\\\"type\\\":\\\"15\\\"") && got.contains("burnTime\\\\\\\":\\\\\\\"5"));
        host.close();
    }
}
