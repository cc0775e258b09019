package com.in66.inchat.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import com.bellaza.infashion.invideo.imageprocess.tool.LiveFilterTool;
import com.in66.cityparty.host.Host;
import com.in66.inchat.chat.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat camera: it opens without a camera frame and lists the live filters in their order. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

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
}
