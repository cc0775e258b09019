/*
 * Response bean extending BaseBean whose data wraps a list of live messages; each message carries
 * sender and receiver ids and types, a timestamp, text or a file URL, and a generic attribute map.
 */
package com.in66.inchat.delegate.bean.live;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class BeanBaseLiveMsg extends BaseBean {
    public BeanLiveMsg data;

    public static class BeanLiveMsg implements Serializable {
        public List<BeanDataLiveMsg> msg_list;
    }

    public static class BeanDataLiveMsg<K, V> implements Serializable {
        public String msg_id;
        public String from_id;
        public String from_name;
        public String from_pic_url;
        public String to_id;
        public long time;
        public String type;
        public String file_url;
        public Map<K, V> attr;
        public String text;// 文本消息
        public String from_type;
        public String to_type;
        public String voice_time;
        public String belong_id;
        public String belong_type;
        public boolean merge; // 文本消息是否合并

        /**
         * Equality rests only on msg_id, so list lookups and removals match messages by id; a
         * message whose msg_id is null equals nothing, not even itself.
         */
        @Override
        public boolean equals(Object obj) {
            if (msg_id != null && obj instanceof BeanDataLiveMsg) {
                return msg_id.equals(((BeanDataLiveMsg) obj).msg_id);
            }
            return false;
        }
    }
}
