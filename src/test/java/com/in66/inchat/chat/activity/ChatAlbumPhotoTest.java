package com.in66.inchat.chat.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.in66.cityparty.chat.CityChatTest;
import com.in66.cityparty.host.Host;
import com.in66.inchat.chat.R;
import com.in66.inchat.chat.adapter.viewholder.ImageHolder;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import standin.server.Backend;

/**
 * The chat's photo row with the pictures decoded as a phone decodes them (in InChatTest's legacy graphics every
 * resource decodes to some bitmap). A class of its own: a test of another graphics mode gets a second sandbox, which
 * binds the stand-in's port again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatAlbumPhotoTest {

    /** A photo picked in the camera's album, sent without a time limit, gets its photo row. */
    @Test
    public void sendAlbumPhoto() throws Exception {
        Backend.start();
        BeanLoginData other = Host.signIn("13800002122");
        Host.signIn("13800002121");
        Host host = new Host();
        Activity chat = InChatTest.chat(host, InChatTest.main(host), other);
        new CameraActivityTest().openGlEs2();
        chat.findViewById(R.id.inputview_btn_takephoto).performClick();
        Activity camera = CityChatTest.follow(host);
        camera.findViewById(R.id.iv_album).performClick();
        Activity gallery = CityChatTest.follow(host);
        File photo = new File(chat.getCacheDir(), "album.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // the gallery hands back the picked photo, as its "完成" does
        gallery.setResult(4098, new Intent().putExtra("_saved_photo__edit_photo_infopath", photo.getPath()));
        gallery.finish();
        host.follow();
        camera.findViewById(R.id.tv_send).performClick();   // the first send asks for the burn time
        InChatTest.popup(R.id.tv_time_1).performClick();     // no time limit
        camera.findViewById(R.id.tv_send).performClick();
        host.follow();
        RecyclerView rv = chat.findViewById(R.id.rv_chat_activity_list);
        CityChatTest.await(() -> InChatTest.rows(rv, 11) == 1);
        Host.idle();
        assertTrue(rv.findViewHolderForAdapterPosition(0) instanceof ImageHolder);
        host.close();
    }
}
