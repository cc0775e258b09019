/*
 * Opens the profile editor's area dialog and waits for the province wheel to fill from the
 * backend. It drags the wheel up a little more than one row to reach the second province, waits
 * for that province's cities and districts, then confirms. The expected address is built by asking
 * the same endpoint directly: the second province, its first city and its first district, joined
 * by spaces. Each wait polls with a 50 ms sleep and Host.idle, up to 100 times.
 */
package com.in66.inchat.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.in66.cityparty.host.Host;
import com.in66.inchat.delegate.widget.wheel.AbstractWheelTextAdapter;
import com.in66.inchat.delegate.widget.wheel.WheelView;
import com.in66.inchat.user.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import standin.server.Backend;

/** The profile editor's area row: CitySelectDialog loads provinces, then the cities and districts of the one scrolled to. */
@RunWith(RobolectricTestRunner.class)
public class CityPickTest {

    /**
     * Sends a down, move and up at x=10, starting at y=200 over 100 ms, all sharing one down time.
     * A negative dy moves the finger up, which scrolls the wheel toward later items.
     */
    private static void drag(WheelView wheel, float dy) {
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 200 + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 200 + dy, 0));
    }

    /**
     * An empty query returns the province list. "?province_code=" returns that province's city and
     * district lists. Both are read from the reply's "data" object.
     */
    private static JSONObject area(String query) throws Exception {
        return JSON.parseObject(Host.get(Constants.Link.HOST + "client/setting/province" + query)).getJSONObject("data");
    }

    @Test
    public void scrollingToTheSecondProvinceLoadsItsCitiesAndDistricts() throws Exception {
        Backend.start();
        Host.signIn("13800001761");
        Host host = new Host();
        host.launch();
        Activity main = host.follow();
        Activity edit = host.start(new Intent(main, EditProfileActivity.class));
        Host.idle();
        edit.findViewById(R.id.ll_edit_profile_address).performClick();
        WheelView province = ShadowDialog.getLatestDialog().findViewById(R.id.wv_cityparty_province);
        // The adapter is null or empty until the provinces arrive, so the drag must wait for them.
        for (int i = 0; i < 100 && (province.getViewAdapter() == null || province.getViewAdapter().getItemsCount() == 0); i++) {
            Thread.sleep(50);
            Host.idle();
        }
        JSONObject second = area("").getJSONArray("province").getJSONObject(1);
        JSONObject cities = area("?province_code=" + second.getString("code"));
        // The expected text assumes the dialog selects the first city and district of the new
        // province.
        String expected = second.getString("name") + " " + cities.getJSONArray("city").getJSONObject(0).getString("name")
                + " " + cities.getJSONArray("district").getJSONObject(0).getString("name");

        // The drag spans 1.2 rows, measured from the first row's height, so the wheel passes one
        // row and settles on index 1 instead of snapping back.
        drag(province, -((android.view.ViewGroup) province.getChildAt(0)).getChildAt(0).getHeight() * 1.2f);
        // each step reuses the wheel's rows: the adapter keeps no more text views than the wheel shows
        assertTrue(((AbstractWheelTextAdapter) province.getViewAdapter()).getTestViews().size()
                <= ((ViewGroup) province.getChildAt(0)).getChildCount());
        // The confirm button stays disabled until the second province's cities and districts have
        // loaded, so the test polls until it is enabled.
        TextView sure = ShadowDialog.getLatestDialog().findViewById(R.id.tv_cityparty_dialog_area_sure);
        for (int i = 0; i < 100 && !sure.isEnabled(); i++) {
            Thread.sleep(50);
            Host.idle();
        }
        sure.performClick();
        // Confirming writes the chosen province, city and district back into the editor's address
        // row.
        assertEquals(expected, ((TextView) edit.findViewById(R.id.tv_edit_profile_address)).getText().toString());
        host.close();
    }
}
