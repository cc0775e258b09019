/*
 * Holds one peel's details under data: the peel itself, its comments, and share content per
 * channel. Comments keep their codes as strings, point to a parent through parent_comment_id and
 * parent_comment_info, and hold voice media in BeanMediaObject.
 */
package com.in66.inchat.yikyak.bean;

import com.in66.inchat.delegate.bean.data.DataPeelInfo;
import com.in66.inchat.delegate.bean.data.DataUserInfo;
import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

public class BeanPeelDetail extends BaseBean {

    public BeanData data;

    /**
     * One share card with title, description, image and url; BeanShareData holds one per channel.
     */
    public static class BeanShareItem {
        public String title;
        public String desc;
        public String img;
        public String url;
    }

    public static class BeanInchat {
        public String peel_sum;
        public String discuss_sum;
    }

    public static class BeanData {
        public DataPeelInfo peel_info;
        public List<BeanCommentInfo> comment_info;
        public BeanShareData share_info;
    }

    public static class BeanShareData {
        public BeanShareItem wechat;
        public BeanShareItem moments;
        public BeanShareItem qq;
        public BeanShareItem weibo;
        public BeanInchat inchat;
    }

    /**
     * Also the element type of BeanCommentList. is_myself is the only real boolean here; the other
     * yes/no fields are "1"/"2" strings.
     */
    public static class BeanCommentInfo {
        public String id;// 评论id
        public String user_id;
        public String content;
        public BeanMediaObject media_obj;
        public String created_at;// 评论时间戳 time
        public String zan_num;// 点赞数量
        public String zan_status;// 点赞状态 1:已赞 2:未赞
        public String parent_comment_id; // 父id
        public String comment_type;// 评论类型 1:文字 2:语音 3:语音加文字
        public boolean is_myself;//是否为评论自己
        public String is_anonymous;//是否为匿名 1:是 2:否
        public String allow_chat;// 是否允许聊天 1:是 2:否

        /**
         * 仅在附近和漫游使用
         */
        public String location;// 用户前活动记录中的位置名称，为空显示UI不显示位置描述
        public String is_online;//用户是否在线，0:为空不显示，1:离线，2:在线

        /**
         * 仅在漫游使用，但UI层面复用
         */
        public String is_remote;//是否为漫游主题，1:否，2:是

        public DataUserInfo user_info;//说个主题人的用户信息

        /**
         * Display fields of the parent comment, using the same comment_type and is_anonymous codes
         * as the comment itself.
         */
        public ParentCommentInfo parent_comment_info;//父评论信息
    }

    public static class ParentCommentInfo {
        public String user_id;
        public String user_name;
        public String content;
        public String comment_type;// 评论类型 1:文字 2:语音 3:语音加文字
        public BeanMediaObject media_obj;
        public String is_anonymous;//是否为匿名 1:是 2:否
    }

    /**
     * url, duration and voice_type describe the recording; background and isPlaying are flags next
     * to them that start as 0 and false by Java defaults.
     */
    public static class BeanMediaObject {
        public String url;
        public String duration;
        public int voice_type;
        /**
         * 标识变量
         */
        public int background;//0:未获取不使用播放动效,1:创始人正在使用,2:创始人未使用
        public boolean isPlaying;//true:正在播放,false:未播放
    }
}
