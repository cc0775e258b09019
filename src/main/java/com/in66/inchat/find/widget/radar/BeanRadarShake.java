package com.in66.inchat.find.widget.radar;

import com.bellaza.infashion.lib.http.bean.BaseBean;

/**
 * Answer of api/user/shake: how many times the radar may poll for results.
 */
public class BeanRadarShake extends BaseBean {
    public ShakeData data;

    public static class ShakeData {
        public String polling_times;
    }
}
