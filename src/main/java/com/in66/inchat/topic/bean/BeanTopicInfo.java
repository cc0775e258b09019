/*
 * Response model for a topic's editable info, covering name, notice, keyword list, cover image,
 * creator, invite details and a passphrase. The cover and user types sit beside BaseData rather
 * than inside it.
 */
package com.in66.inchat.topic.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

/**
 * Description : aim to 话题列表信息
 */
public class BeanTopicInfo extends BaseBean {

    public BaseData data;
    public static class BaseData{
        public String id;
        public String user_id;
        public String name;
        public String notice;
        public String type;
        public List<String> keywords;
        public CoverImgObjData cover_img_obj;
        public String invite_user_list_url;
        public String invite_total;
        public UserInfoData user_info;
        public String passphrase;
    }

    public static class CoverImgObjData {
        /**
         * Starts as an empty string, so an unassigned cover url reads as non-null.
         */
        public String url = "";
        public String height;
        public String width;
    }

    public static class UserInfoData {
        public String id;
        public String name;
        public String avatar;
        public String gender;
    }
}
