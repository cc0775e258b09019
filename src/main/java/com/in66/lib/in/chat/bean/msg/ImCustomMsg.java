/*
 * Link-card message: data holds the content text and an entity_info whose title, picture URL and
 * protocol build the card.
 */
package com.in66.lib.in.chat.bean.msg;

import java.io.Serializable;

public class ImCustomMsg extends BaseImMsg {

    public ImCustomData data;

    public static class ImCustomData implements Serializable {
        public int type;
        public String content;
        public String time;
        public ImCustomEntity entity_info;
    }

    public static class ImCustomEntity implements Serializable {
        public String protocol;
        public String pic_url;
        public String title;
    }
}
