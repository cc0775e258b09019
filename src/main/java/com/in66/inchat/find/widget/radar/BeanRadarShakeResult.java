package com.in66.inchat.find.widget.radar;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

/**
 * Answer of api/user/shakeresult: the users found by the radar so far.
 */
public class BeanRadarShakeResult extends BaseBean {
    public List<BeanShakeResult> data;

    public static class BeanShakeResult {
        public String id;
        public String name;
        public String avatar;
        public boolean is_friend;
        public boolean is_banana;
    }
}
