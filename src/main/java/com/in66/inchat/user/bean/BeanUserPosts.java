/*
 * Holds a user's post list. Each entry extends BeanAbstractProfile, names its topic and topic
 * cover, and carries an image in img_obj.
 */
package com.in66.inchat.user.bean;

import com.in66.inchat.delegate.bean.BeanAbstractProfile;
import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

/**
 * @package com.in66.inchat.user.bean
 */
public class BeanUserPosts extends BaseBean {
    public List<BeanData> data;

    public static class BeanData extends BeanAbstractProfile {
        public String topic_id;
        public String type;
        public String updated_at;
        public BeanImg img_obj;
        public String desc;
        public String user_id;
        public String created_at;
        public String id;
        public String topic_cover_img;
        public String topic_name;
        public String topic_cover;
    }

    /**
     * Height and width are strings here, so layout code has to parse them first.
     */
    public static class BeanImg {
        public String url;
        public String height;
        public String width;
    }
}
