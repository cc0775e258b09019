/*
 * Newer topic list response that groups items into sections, each with its own id, name, icon and
 * rank-icon flag, reusing BeanDataTopicListItem for entries.
 */
package com.in66.inchat.topic.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

/**
 * Description : aim to 新接口
 */
public class BeanBaseTopicMainListNew extends BaseBean {
        public List<BeanDataTopicList> data;

    public static class BeanDataTopicList {

        public String type_id;
        public String name;
        public String icon;
        public boolean need_rank;//是否需要热度排名icon
        //展示的图标和数据
        public List<BeanBaseTopicMainList.BeanDataTopicListItem> data;
    }
}
