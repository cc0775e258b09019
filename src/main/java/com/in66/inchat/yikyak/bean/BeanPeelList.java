/*
 * Holds one page of peels under data: a cursor for paging, the main, hot and activity peel lists,
 * share content, and the place at the current position.
 */
package com.in66.inchat.yikyak.bean;

import com.in66.inchat.delegate.bean.data.DataPeelInfo;
import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

public class BeanPeelList extends BaseBean {
    public BeanData data;

    public static class BeanData {
        public String cursor;
        public String distance_limit;
        public String hot_discuss_num;
        public List<DataPeelInfo> activity_peel_list; // 可满足条件的活动主题列表，当分页游标为1的时候返回。
        public List<DataPeelInfo> peel_list; // 主题列表
        public List<DataPeelInfo> hot_list;
        public BeanPeelDetail.BeanShareData share_info;

        public String is_remote;//是否在漫游模式下：1:是

        public BeanCurrentPlace current_place;//当前坐标下的可展示位置，gps点亮区域内无识别场所，则返回undefined
    }

    /**
     * Same fields as BeanPlaceList.BeanPlace except particular_address.
     */
    public static class BeanCurrentPlace {
        public String name;// "名称"
        public String address;// "详细地址"
        public String gps;// "xxx,xxx"
        public String activity_id;// 活动ID
        public boolean is_activity;// 是否为活动
    }
}
