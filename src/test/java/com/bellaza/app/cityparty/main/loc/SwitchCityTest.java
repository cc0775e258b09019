/*
 * Opens the city switch screen from the home screen's city label and picks the list's first row.
 * It then checks that the home label and the stored station's province code follow the pick.
 */
package com.bellaza.app.cityparty.main.loc;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.publish.PublishTest;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.in66.cityparty.host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class SwitchCityTest {

    @Test
    public void pickedCityBecomesTheHomeStation() throws Exception {
        Backend.start();
        Host.signIn("13800001808");
        Host host = new Host();
        host.launch();
        Activity main = host.follow();
        main.findViewById(R.id.home_city_tv).performClick();
        Activity cities = PublishTest.next(host, main);
        RecyclerView rv = (RecyclerView) cities.findViewById(R.id.switch_city_rv);
        // findViewHolderForAdapterPosition returns null until row 0 is bound and laid out, so this
        // polls up to 200 × 50 ms, about 10 s, before using it.
        for (int i = 0; i < 200 && rv.findViewHolderForAdapterPosition(0) == null; i++) {
            Thread.sleep(50);
            Host.idle();
        }
        TextView first = (TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_city_switch_name_tv);
        assertEquals("北京", first.getText().toString());
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // One idle lets the click's result reach the home screen and the stored prefs before they
        // are read.
        Host.idle();
        assertEquals("北京", ((TextView) main.findViewById(R.id.home_city_tv)).getText().toString());
        assertEquals("01", LoginPrefs.getInstance(main).getCityPartyInitialData().station.province_code);
        host.close();
    }
}
