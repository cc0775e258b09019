/*
 * BaseBean subclass whose data is one BeanUserInfo, a Serializable profile with identity, display
 * text, location and education fields, a personal tag list, live data and extended activity
 * fields.
 */
package com.in66.inchat.delegate.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanTag;

import java.io.Serializable;
import java.util.List;

public class BeanUserProfile extends BaseBean {
    public BeanUserInfo data;

    /**
     * Extends BeanAbstractProfile; BeanFriends.Data.toUserInfo fills only id, name, desc, avatar,
     * alias and is_banana.
     */
    public static class BeanUserInfo extends BeanAbstractProfile implements Serializable {
        public String id;
        public String name; // 昵称
        public String desc; // 备注（自定义的描述信息, 即显示“xx的香蕉，由你xx介绍认识”）
        public String avatar; // 头像url
        public BeanLiveData live_data;
        public boolean is_friend;
        public String gender; //性别 多用
        public String birthday;
        public String constellation;
        public String address;
        public String number;
        public String alias; // alias: "备注名" -> 给你的好友打的备注, 即显示“xx的香蕉”, 如果没有备注之后统一xx需要alias+name合起来显示
        public String mobile;
        public String location; //上海闵行 多用
        public String province; //上海 多用
        public String city; //上海 多用
        public String education; // 学校 多用
        public List<BeanTag> personal_tag;//个人标签list
        public BeanExtend extend_info_for_activity;
        /**
         * Defaults to true, so an instance built without setting it counts as is_banana;
         * toUserInfo always overwrites it from the friend record.
         */
        public boolean is_banana = true;
        public String banana_page;
        public String bananas;
    }

    /**
     * BeanExtend and BeanLiveData implement Serializable, as does BeanUserInfo, which holds them
     * as fields.
     */
    public static class BeanExtend implements Serializable {
        public String movies;
        public String follows;
        public String activities;
        public String movie_link;
    }

    public static class BeanLiveData implements Serializable {
        public String data_num;
        public String data_url;
    }
}
