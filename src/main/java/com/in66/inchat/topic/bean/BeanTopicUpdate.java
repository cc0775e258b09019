/*
 * Response whose data carries only a topic_id string.
 */
package com.in66.inchat.topic.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

public class BeanTopicUpdate extends BaseBean{

    public BaseData data;

    public static class BaseData{
        public String topic_id;
    }
}
