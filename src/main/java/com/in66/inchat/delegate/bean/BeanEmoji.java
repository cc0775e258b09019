/*
 * BaseBean subclass whose data is a list of emoji entries, each with an id, a cover and a gif
 * string.
 */
package com.in66.inchat.delegate.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

public class BeanEmoji extends BaseBean {
    public List<BeanEmojiData> data;

    public static class BeanEmojiData {
        public String id;
        public String cover;
        public String gif;
    }
}
