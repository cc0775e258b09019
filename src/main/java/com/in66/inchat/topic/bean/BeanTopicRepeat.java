/*
 * Response whose data holds one repeated flag, which reads false when not set.
 */
package com.in66.inchat.topic.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

public class BeanTopicRepeat extends BaseBean{

    public BeanData data;

    public static class BeanData{
        public boolean repeated;
    }
}
