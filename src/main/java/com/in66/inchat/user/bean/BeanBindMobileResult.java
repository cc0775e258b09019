package com.in66.inchat.user.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

/**
 * Read data only after checking it for null.
 */
public class BeanBindMobileResult extends BaseBean {
    public DataBean data;

    /**
     * Counters and flags such as level, verified, photo_count and publish_status arrive as
     * strings. They must be parsed before any numeric comparison, and photo_count may be absent.
     */
    public static class DataBean {
        public String id;
        public String name;//登录名
        public String real_name;//微信昵称
        public String avatar;//头像
        public String avatar_large;//头像大图，默认为空
        public String source;//来源
        public String source_id;//第三方id
        public String number;//相当于 user_identity中的name
        public String level;//用户等级
        public String in_verified;//大v的标记：0不是，1是 verified=1 时用得到
        public String verified_type;//大v类型：0 个人；1 官方
        public String verified_reason;//大v身份说明：认证企业 verified=1的时候用得上
        public String verified;//实名制认证0：不通过；1：是
        public String gender;//性别
        public String desc;//给自己的简介 个性签名
        public String address;//显示判断是否设置
        public String province;//省份
        public String city;//城市
        public String photo_count;//默认为nil照片数量
        public String watch_count;//关注数量
        public String fans_count;//粉丝数量
        public String publish_status;//允许发布照片并且记录发布的照片数量：0不能，其他 number of photos allowed to upload
        public String comment_status;//允许评论照片并且记录评论的照片数量：0不能，其他 number of comment photos allowed
        public String task_status;//允许参与活动参数并且记录参与活动的数量:0不能，其他 number of participated activities allowed
        public String created_at;//用户注册时间
        public String updated_at;//用户最近数据更新时间
        public String token;
        public String server;
        public String private_key;
    }

}
