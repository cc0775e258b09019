package com.in66.lib.in.chat.util;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class ChatDateUtilTest {

    @Test
    public void todayShowsTimeOnlyAndOlderDaysShowTheDate() {
        // the framework's clock under Robolectric, which DateUtils.isToday reads
        long now = ShadowSystem.currentTimeMillis();
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(now)), ChatDateUtil.getFormatTime(now));
        long lastYear = now - 400L * 24 * 3600 * 1000;
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(lastYear)),
                ChatDateUtil.getFormatTime(lastYear));
    }
}
