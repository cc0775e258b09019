/*
 * BaseBean subclass whose data is a list of friend records; each record can be converted through
 * toUserInfo into the profile type used elsewhere.
 */
package com.in66.inchat.delegate.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

public class BeanFriends extends BaseBean {
    public List<Data> data;

    public static class Data {
        public String id;
        public String name;
        public String number;
        public String avatar;
        public String alias;
        public int status;
        public int type;
        public String source_desc;
        public String source_id;

        public boolean is_banana;

        /**
         * Builds a new BeanUserInfo, copying name, id, avatar, alias and is_banana directly and
         * putting source_desc into desc; number, status, type and source_id are not carried over.
         */
        public BeanUserProfile.BeanUserInfo toUserInfo() {
            BeanUserProfile.BeanUserInfo beanUserInfo = new BeanUserProfile.BeanUserInfo();
            beanUserInfo.name = name;
            beanUserInfo.id = id;
            beanUserInfo.desc = source_desc;
            beanUserInfo.avatar = avatar;
            beanUserInfo.alias = alias;
            beanUserInfo.is_banana = is_banana;

            return beanUserInfo;
        }
    }


}
