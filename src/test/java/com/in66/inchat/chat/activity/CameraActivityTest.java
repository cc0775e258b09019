package com.in66.inchat.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.bellaza.infashion.invideo.imageprocess.tool.LiveFilterTool;
import com.in66.cityparty.chat.CityChatTest;
import com.in66.cityparty.host.Host;
import com.in66.inchat.chat.adapter.PasterAdapter;
import com.in66.inchat.chat.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat camera: on a phone with OpenGL ES 2.0 it opens without a camera frame and lists the live filters in their order and the stickers. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    /** A phone with OpenGL ES 2.0, which the preview draws the default sticker with. */
    @org.junit.Before
    public void openGlEs2() {
        android.content.pm.ConfigurationInfo gl = new android.content.pm.ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        org.robolectric.Shadows.shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
    }

    @Test
    public void cameraOpensWithTheLiveFilterList() {
        Host host = new Host();
        Activity camera = host.start(new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class));
        assertFalse(camera.isFinishing());
        RecyclerView list = camera.findViewById(R.id.live_filter_recyclerview);
        String[] order = camera.getResources().getStringArray(R.array.camera_live_filter_order);
        assertEquals(order.length, list.getAdapter().getItemCount());
        assertEquals("IF_BLACKWHITE_FILTER", LiveFilterTool.mFilterKeys[LiveFilterTool.mIdGray]);
        host.close();
    }

    /** The sticker list: the close cell and the bundled stickers; the first entry takes the first one, a tap another. */
    @Test
    public void stickerListFromTheBundledTemplates() throws Exception {
        Host host = new Host();
        Activity camera = host.start(new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class));
        RecyclerView list = camera.findViewById(R.id.camera_paster_list);
        PasterAdapter stickers = (PasterAdapter) list.getAdapter();
        CityChatTest.await(() -> stickers.getSelectedPos() == 1);   // its art unpacked and read
        assertEquals(4, stickers.getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        list.getChildAt(3).performClick();
        assertEquals(3, stickers.getSelectedPos());
        host.close();
    }
}
