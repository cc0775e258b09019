/*
 * Response model for a list of posts, where data holds post items that bundle author info, image
 * or video size, vote options and sort rules. Counts and yes/no flags arrive as strings, so
 * callers must parse them before doing arithmetic or tests. Several int and boolean fields sit
 * beside them for state the client fills in, such as exposure, upload progress and vote tallies.
 */
package com.in66.inchat.topic.bean;

import com.in66.inchat.topic.R;
import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

/**
 * Description : aim to 贴子列表信息
 */
public class BeanBasePostList extends BaseBean {

    public List<BeanPostItem> data;

    public static class BeanPostItem {
        public boolean is_banana_feed;
        public String id;
        public String user_id;
        public String desc;
        public String type;
        public String feed_type;// 图片： ‘image’; 视频：‘video’；动态表情：‘gif’

        public String topic_id;
        public String topic_name;
        public String topic_color;
        /**
         * Holds an Android color resource id, not a color value, so it must be resolved through
         * Resources before drawing; it defaults to the resource named here.
         */
        public int local_color = R.color.rcolor_fccc00;
        public String topic_cover_img;

        public String created_at;
        public String updated_at;

        /**
         * Kept as a string, as are view_num and zan_count below, so it must be parsed before any
         * arithmetic or comparison.
         */
        public String total_zan;

        /**
         * A list of rule lists, where each inner list holds PostSortRuleItem entries whose type
         * string selects one of the filters described in that class.
         */
        public List<List<BeanBaseTopicMainList.PostSortRuleItem>> sort_rules;//排序规则

        public UserInfoData user_info;
        public ImgObjData img_obj;
        public List<OptionListData> option_list;//投票的选项
        public String is_online;//是否上线 ['是', '否']
        public String topic_status;//话题是否上线 ['是', '否']
        public String view_num;
        public String zan_count;
        public String is_zan;
        public String is_voted;//是否已投票，是：1，否：0
        public String voted_option;//投票的选项id
        public String user_zan;//是否已赞，是：1，否：0
        public String nearby_stat;//附近 1在首页显示 0 不显示

        public boolean isExpose;//是否已经曝过光
        //////////发布贴子专用
        public boolean isMine;
        public boolean isLocal;//是否是本地贴子（未上传）
        public int uploadStatus;//上传状态
        public int uploadProgress;//上传进度
        //////////投票贴子专用
        public int totalVote; // 投票总数
    }

    //投票选项bean
    public static class OptionListData {
        /**
         * Server count kept as a string; the int realNum below is the numeric form once the client
         * sets it.
         */
        public String vote_num; //投票数目
        public String id;
        public String desc;
        public String post_id;
        public String created_at;
        public String updated_at;
        /////////本地赋值
        //投票比例
        public int ratio;
        //实际投票数
        public int realNum;
        //是否是我选择的
        public boolean isMySelect;
        //本地卡片背景颜色
        public int localColor;
    }

    /**
     * Shares its simple name with other beans' nested UserInfoData classes, but it is a distinct
     * type, so values cannot be assigned across them.
     */
    public static class UserInfoData {
        public String id;
        public String name;
        public String gender;
        public String avatar;
    }

    /**
     * Height and width are strings and need parsing before they are used in layout math.
     */
    public static class ImgObjData {
        public String url;//图片url，文字贴子为空
        public String height;
        public String width;
        public String res_url;//视频对应的图片url
        public String duration;//视频长度
    }
}
